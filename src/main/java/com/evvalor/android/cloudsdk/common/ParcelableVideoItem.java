/*
 * Wraps a VideoItem so it can travel in Intents and Bundles as a Parcelable, and adds a
 * local-video flag that lives only on the wrapper. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order and with the same types, because a parcel stores
 * values by position. The getters read straight through to the wrapped item, and equality and
 * hashing depend only on the video Id.
 */
package com.evvalor.android.cloudsdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvalor.cloudsdk.presentation.VideoItem;

public class ParcelableVideoItem implements Parcelable {

    /**
     * When built from a VideoItem this is the caller's own object, so changes made through either
     * reference are seen by both.
     */
    private VideoItem mVideoItem;
    private boolean mIsLocalVideo = false;

    /**
     * The read order mirrors writeToParcel one for one. A new field must be added at the same
     * position in both places, or every later value is read from the wrong slot.
     */
    public ParcelableVideoItem(Parcel in){
        mVideoItem = new VideoItem();
        mVideoItem.AdditionalInformation = in.readString();
        mVideoItem.ContentUrl = in.readString();
        mVideoItem.DefaultFlashPlayer = in.readString();
        mVideoItem.FlashVars = in.readString();
        mVideoItem.Hash = in.readString();
        mVideoItem.Id = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        mVideoItem.IsReady = (in.readInt() == 1);
        mVideoItem.IsReview = (in.readInt() == 1);
        // A null coordinate was written as 0, so it comes back as 0.0 rather than null.
        mVideoItem.Latitude = in.readDouble();
        mVideoItem.Longitude = in.readDouble();
        mVideoItem.MagicLink = in.readString();
        mVideoItem.PosterUrl = in.readString();
        mVideoItem.ShareDate = in.readString();
        mVideoItem.RecordedDate = in.readString();
        mVideoItem.UploadDateTime = in.readString();
        mVideoItem.NumberOfLikes = in.readInt();
        mVideoItem.ViewCount = in.readInt();
        mVideoItem.UserLikesVideo = (in.readInt() == 1);
        mVideoItem.ThumbnailUrl = in.readString();
        mVideoItem.Title = in.readString();
        mVideoItem.Url = in.readString();
        // The local flag is read after Url and before Tags, matching the order in which it is
        // written.
        mIsLocalVideo = in.readInt() == 1;
        // Fills the list object that the new VideoItem already holds in Tags, rather than
        // assigning a new list.
        in.readStringList(mVideoItem.Tags);
    }

    public ParcelableVideoItem(VideoItem videoItem){
        mVideoItem = videoItem;
    }

    /**
     * Determines if the video has valid coordinates
     * @return if the coordinates are valid
     */
    public boolean hasValidCoordinates(){
        return mVideoItem.hasValidCoordinates();
    }

    public Integer getMicroLatitude(){ return mVideoItem.getMicroLatitude(); }
    public Integer getMicroLongitude(){ return mVideoItem.getMicroLongitude(); }

    public String getAdditionalInformation() { return mVideoItem.AdditionalInformation; }
    public String getContentUrl() { return mVideoItem.ContentUrl; }
    public String getDefaultFlashPlayer() { return mVideoItem.DefaultFlashPlayer; }
    public String getFlashVars() { return mVideoItem.FlashVars; }
    public String getHash() { return mVideoItem.Hash; }
    public String getId() { return mVideoItem.Id; }
    public boolean getIsReady() { return mVideoItem.IsReady; }
    public boolean getIsReview() { return mVideoItem.IsReview; }
    /**
     * After a parcel round trip this is never null, because writing turns a null coordinate into
     * 0.
     */
    public Double getLatitude() { return mVideoItem.Latitude; }
    public Double getLongitude() { return mVideoItem.Longitude; }
    public String getMagicLink() { return mVideoItem.MagicLink; }
    public String getPosterUrl() { return mVideoItem.PosterUrl; }
    public String getShareDate() { return mVideoItem.ShareDate; }
    public String getRecordedDate() { return mVideoItem.RecordedDate; }
    public String getUploadDateTime() { return mVideoItem.UploadDateTime; }
    public int getNumberOfLikes() { return mVideoItem.NumberOfLikes; }
    public int getViewCount() { return mVideoItem.ViewCount; }
    public boolean getUserLikesVideo(){ return mVideoItem.UserLikesVideo; }
    public String getThumbnailUrl() { return mVideoItem.ThumbnailUrl; }
    public String getTitle() { return mVideoItem.Title; }
    public String getUrl() { return mVideoItem.Url; }
    public long getShareTimeStamp() { return mVideoItem.getShareDateAsUnixTimestamp(); }

    /**
     * Sets a flag to indicate if this particular media item is a local video.
     * @param localVideo whether the media item is a local video
     */
    public void setIsLocalVideo(boolean localVideo){
        mIsLocalVideo = localVideo;
    }

    /**
     * Returns a flag indicating if this particular media item is a local video.
     * @return whether the media item is a local video
     */
    public boolean getIsLocalVideo(){
        return mIsLocalVideo;
    }

    public VideoItem getVideoItem() { return mVideoItem; }

    /**
     * Two items are equal only when both Ids are non-null and match, and the local flag plays no
     * part. An item with a null Id is not equal to anything, not even itself.
     */
    public boolean equals(Object object){
        return (object instanceof ParcelableVideoItem)
                && (mVideoItem.Id != null)
                && (((ParcelableVideoItem)object).mVideoItem.Id != null)
                && (((ParcelableVideoItem)object).mVideoItem.Id.equals(mVideoItem.Id));
    }

    /**
     * Consistent with equals: equal items share a non-null Id and therefore the same hash, and a
     * null Id hashes to 0.
     */
    public int hashCode(){
        return mVideoItem.Id == null ? 0 : mVideoItem.Id.hashCode();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideoItem.AdditionalInformation);
        dest.writeString(mVideoItem.ContentUrl);
        dest.writeString(mVideoItem.DefaultFlashPlayer);
        dest.writeString(mVideoItem.FlashVars);
        dest.writeString(mVideoItem.Hash);
        dest.writeString(mVideoItem.Id);
        dest.writeInt(mVideoItem.IsReady ? 1 : 0);
        dest.writeInt(mVideoItem.IsReview ? 1 : 0);
        // Coordinates are always written as doubles so the number of slots stays fixed; a null
        // coordinate is written as 0.
        if(mVideoItem.Latitude != null){
            dest.writeDouble(mVideoItem.Latitude);
        } else{
            dest.writeDouble(0);
        }
        if(mVideoItem.Longitude != null){
            dest.writeDouble(mVideoItem.Longitude);
        } else{
            dest.writeDouble(0);
        }
        dest.writeString(mVideoItem.MagicLink);
        dest.writeString(mVideoItem.PosterUrl);
        dest.writeString(mVideoItem.ShareDate);
        dest.writeString(mVideoItem.RecordedDate);
        dest.writeString(mVideoItem.UploadDateTime);
        dest.writeInt(mVideoItem.NumberOfLikes);
        dest.writeInt(mVideoItem.ViewCount);
        dest.writeInt(mVideoItem.UserLikesVideo ? 1 : 0);
        dest.writeString(mVideoItem.ThumbnailUrl);
        dest.writeString(mVideoItem.Title);
        dest.writeString(mVideoItem.Url);
        // The wrapper's own flag is written between Url and Tags, the same position the
        // constructor reads it from.
        dest.writeInt(mIsLocalVideo ? 1 : 0);
        dest.writeStringList(mVideoItem.Tags);
    }

    /**
     * The Parcelable contract requires this field; the system uses it to rebuild items and item
     * arrays on the receiving side.
     */
    public static final Parcelable.Creator<ParcelableVideoItem> CREATOR = new Parcelable.Creator<ParcelableVideoItem>() {
        public ParcelableVideoItem createFromParcel(Parcel in) {
            return new ParcelableVideoItem(in);
        }

        public ParcelableVideoItem[] newArray(int size) {
            return new ParcelableVideoItem[size];
        }
    };


}
