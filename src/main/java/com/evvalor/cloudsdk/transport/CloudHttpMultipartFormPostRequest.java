/*
 * Sends a multipart/form-data POST: text form fields go first as UTF-8 parts, then binary file
 * parts in the order they were added, and a closing delimiter ends the body. Headers and method
 * are set through ChangeRequestBuilder before any bytes are written, and the 401 check at the end
 * reads the status.
 */
package com.evvalor.cloudsdk.transport;

import com.evvalor.cloudsdk.transport.ChangeRequestBuilder.ChangeRequestType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Multipart form post
 *
 */
public final class CloudHttpMultipartFormPostRequest extends CloudHttpRequest {
    protected String mJSONPayload;
    /**
     * getBoundary is called for the Content-Type and again for each part and the epilogue, so it
     * must return the same string every time or the body will not match the header.
     */
    private BoundaryGenerator mBoundaryGenerator;
    private String mEndpoint;
    protected List<FormFilePart> mFormBinaryFileFields;

    /** *encapsulates a file form part */
    class FormFilePart {
        public String formField;
        public String fileName;
        public byte[] data;
        public FormFilePart(String formField, String fileName, byte[] data){
            this.formField = formField;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public CloudHttpMultipartFormPostRequest(String endPoint){
        mBoundaryGenerator = new TimeStampBasedBoundaryGenerator();
        mEndpoint = endPoint;
        mFormBinaryFileFields = new ArrayList<FormFilePart>();
    }

    @Override
    public void startRequest() throws IOException {
        ChangeRequestBuilder changeRequest = new ChangeRequestBuilder(mEndpoint, ChangeRequestType.POST);
        String contentType = "multipart/form-data; boundary=" + mBoundaryGenerator.getBoundary();
        changeRequest.prepareHeaders(contentType, mHeaderFields.entrySet());

        // With no fields and no files nothing is written, not even the closing delimiter, so the
        // body is empty.
        boolean hasPayload = false;
        //add the form fields
        for(Map.Entry<String, String> field : mFormFields.entrySet()){
            changeRequest.writePayload(getFormPayload(field.getKey(), field.getValue()));
            hasPayload = true;
        }

        //add the form binary file fields
        for(FormFilePart part : mFormBinaryFileFields){
            changeRequest.writePayload(getBinaryPayloadPrologue(part.formField, part.fileName));
            changeRequest.writePayload(part.data);
            // Ends the raw bytes so the next delimiter starts on its own line.
            changeRequest.writePayload(CloudHttpDefines.CRLF);
            hasPayload = true;
        }

        //close out the payload
        if(hasPayload) {
            changeRequest.writePayload(getPayloadEpilogue());
        }
        mHttpConnection = changeRequest.build();
        throwIfNotAuthorized();
    }

    /**
     * For boundary B, key k and value v this yields --B, the disposition, type and encoding
     * headers, a blank line, then v, with each line ending in CRLF.
     */
    private String getFormPayload(String key, String value){
        StringBuilder sb = new StringBuilder();
        writeline(sb, "--", mBoundaryGenerator.getBoundary());
        writeline(sb, "Content-Disposition: form-data; name=\"", key,"\"");
        writeline(sb, "Content-Type: text/plain; charset=", CloudHttpDefines.CHARSET);
        writeline(sb, "Content-Transfer-Encoding: 8bit");
        writeline(sb);
        writeline(sb, value);
        return sb.toString();
    }

    private String getPayloadEpilogue(){
        StringBuilder sb = new StringBuilder();
        writeline(sb, "--", mBoundaryGenerator.getBoundary(), "--");
        return sb.toString();
    }

    private String getBinaryPayloadPrologue(String key, String filename){
        StringBuilder sb = new StringBuilder();
        writeline(sb, "--", mBoundaryGenerator.getBoundary());
        writeline(sb, "Content-Disposition: form-data; name=\"", key,"\"; filename=\"", filename,"\"");
        writeline(sb, "Content-Type: ", "application/octet-stream");
        writeline(sb, "Content-Transfer-Encoding: binary");
        writeline(sb);
        return sb.toString();
    }

    /**
     * Called with no strings it appends only CRLF, giving the blank line that separates part
     * headers from part content.
     */
    private void writeline(StringBuilder sb, String... strings){
        for(String s : strings){
            sb.append(s);
        }
        sb.append(CloudHttpDefines.CRLF);
    }

    /**
     * The array is held by reference, not copied. Parts with the same key are all kept, unlike
     * form fields, where a repeated key replaces the earlier value.
     */
    public void addFormFileField(String key, String filename, byte[] data){
        mFormBinaryFileFields.add(new FormFilePart(key, filename, data));
    }

}
