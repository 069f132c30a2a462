package com.evvalor.cloudsdk.storage.upload;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The Upload class represents an upload operation managed by the Upload Service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Upload implements Cloneable {

	/**
	 * STATUS_IN_PROGRESS	The upload has been scheduled but is not yet complete.
	 */
	public static final int STATUS_IN_PROGRESS = 0;
	/**
	 * STATUS_FAILED The upload failed with an irrecoverable error not due to cancellation
	 */
	public static final int STATUS_FAILED = 1;
	/**
	 * STATUS_CANCELED The upload was canceled prior to completion.
	 */
	public static final int STATUS_CANCELED = 2;
	/**
	 * STATUS_COMPLETED The upload has been successfully recorded.
	 */
	public static final int STATUS_COMPLETED= 3;
	
	/**
	 * NO_UPLOAD_ID_ASSIGNED represents the default value for the upload _id.
	 */
    public static final int NO_UPLOAD_ID_ASSIGNED = -1;

    /**
     * _version representation of this object, in case we need to
     * rollout any breaking changes.
     */
    public int _version = 2;
    
    /**
     * _id identifies the upload.
     */
    public int _id = NO_UPLOAD_ID_ASSIGNED;
	/**
	 * guid is a unique identifier for the upload that is return by the server.
	 * This value is used to access the upload.
	 */
    public String guid;
    /**
     * localPath represents the path to the video on the local system
     */
    public String localPath = null;
    /**
     * displayName represents the name to be recorded on the server for the upload
     */
    public String displayName;
    /**
     * chunkSize defined the MTU for this upload
     */
    public int chunkSize = 0;
    /**
     * tinyUrl representation of this resource
     */
    public String tinyUrl;
    /**
     * status reflects the runtime status of the upload
     */
    public int status = STATUS_IN_PROGRESS;
    
    /**
     * preUploadMetadata is a JSON serialized representation of any metadata that
     * should be attached to the video pre-upload.
     */
    public String preUploadMetadata;
    /**
     * postUploadMetadata is a JSON serialized representation of any metadata that
     * should be attached to the video post-upload.
     */
    public String postUploadMetadata;
    /**
     * retryCount is the number of times this upload has been retried by the
     * upload service.
     */
    public int retryCount;

    /**
     * Every field is set here: guid, tinyUrl and both metadata strings start empty rather than
     * null, localPath starts null, _id starts as NO_UPLOAD_ID_ASSIGNED and status starts as
     * STATUS_IN_PROGRESS. displayName is left null.
     */
    public Upload() {
    	_version = VERSION;
    	preUploadMetadata = "";
    	postUploadMetadata = "";
    	retryCount = 0;
    	guid = "";
    	localPath = null;
    	chunkSize = 0;
    	tinyUrl= "";
    	_id = -1;
    	status = 0;
    }
    
    @Override
    public Upload clone() {
    	// Copies field by field into a fresh Upload. Any new field must also be added here, in
    	// serialize and to the Jackson mapping, or it is lost.
    	Upload newUpload = new Upload();
    	
    	newUpload._version = this._version;
        newUpload._id = this._id;
        newUpload.guid = this.guid;
        newUpload.localPath = this.localPath;
        newUpload.displayName = this.displayName;
        newUpload.chunkSize = this.chunkSize;
        newUpload.tinyUrl = this.tinyUrl;
        newUpload.status = this.status;
        newUpload.preUploadMetadata = this.preUploadMetadata;
        newUpload.postUploadMetadata = this.postUploadMetadata;
        newUpload.retryCount = this.retryCount;
        
        return newUpload;
    }
    
   	public String serialize(){
   		ObjectNode rootNode = new ObjectMapper().createObjectNode();
		// Keys must match the public field names, because deserialize maps them back onto fields
		// by name.
		rootNode.put("_version", this._version);
		rootNode.put("_id", this._id);
		rootNode.put("guid", this.guid);
		rootNode.put("localPath", this.localPath);
		rootNode.put("displayName", this.displayName);
		rootNode.put("chunkSize", this.chunkSize);
		rootNode.put("tinyUrl",this.tinyUrl);
		rootNode.put("status", this.status);
		rootNode.put("preUploadMetadata", this.preUploadMetadata);
		rootNode.put("postUploadMetadata", this.postUploadMetadata);
		rootNode.put("retryCount", this.retryCount);
		
		return rootNode.toString();
   	}

    
    public static Upload deserialize(String uploadAsJSON) throws IOException {
    	Upload upload;
    	ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(mapper
				.getJsonFactory().createJsonParser(
						uploadAsJSON));
    	// The record must carry "_version". If the key is missing, get returns null and this line
    	// throws.
    	int version = rootNode.get("_version").asInt();
    	// Records older than VERSION are converted. Records at or above VERSION are read as they
    	// are.
    	if( version < VERSION ){
    		// older records carry a "completed" flag instead of a status
    		upload = mapper.readValue(uploadAsJSON, Upload.class);
    		// Older records must carry "completed". Any value other than true maps to
    		// STATUS_FAILED, so an unfinished old record comes back as failed.
    		Boolean completed = Boolean.valueOf(rootNode.get("completed").asBoolean());
    		if( completed == true){
    			upload.status = STATUS_COMPLETED;
    		} else {
    			upload.status = STATUS_FAILED;
    		}
    		// Raised to VERSION so that serializing this object again writes the current format.
    		upload._version = VERSION;
    	} else {
        	upload = mapper.readValue(uploadAsJSON, Upload.class);
    	}
    	
    	return upload;
    }

	private static final int VERSION = 2;
}
