/*
 * Describes a direct live stream that pushes a local audio and/or video track to a publish URL,
 * and serializes it to JSON. toJsonObject combines the inherited stream ID and URL with the
 * attached tracks' IDs.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class QNDirectLiveStreamingConfig extends QNLiveStreamingConfig {
    private static final String TAG = "QNDirectLiveStreamingConfig";
    private QNLocalAudioTrack mAudioTrack;
    private QNLocalVideoTrack mVideoTrack;
    private boolean mInternalForward = true;

    public QNLocalVideoTrack getVideoTrack() {
        return this.mVideoTrack;
    }

    public void setVideoTrack(QNLocalVideoTrack videoTrack) {
        this.mVideoTrack = videoTrack;
    }

    public QNLocalAudioTrack getAudioTrack() {
        return this.mAudioTrack;
    }

    public void setAudioTrack(QNLocalAudioTrack audioTrack) {
        this.mAudioTrack = audioTrack;
    }

    private String getPublishUrlInternal() {
        // Chooses the separator by whether the URL already has a query. For example, "x" becomes
        // "x?internal=true" and "x?a=1" becomes "x?a=1&internal=true".
        String separator = getUrl().contains("?") ? "&internal=" : "?internal=";
        return getUrl() + separator + this.mInternalForward;
    }

    @Override
    public int hashCode() {
        // Seeds with 23, then mixes in the stream ID and then the URL, so the attached tracks do
        // not affect the hash.
        return HashUtil.combineHash(HashUtil.combineHash(23, this.mStreamID), this.mUrl);
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JsonUtils.putField(object, "id", getStreamID());
        JsonUtils.putField(object, "publishUrl", getPublishUrlInternal());
        // True only when an audio track is set and no video track is; if both are null, the value
        // is false.
        JsonUtils.putField(object, "audioOnly", (getAudioTrack() == null || getVideoTrack() != null) ? false : true);
        // Omits tracks entirely when neither track is set; otherwise the audio entry comes before
        // the video entry.
        if (this.mAudioTrack != null || this.mVideoTrack != null) {
            JSONArray array = new JSONArray();
            if (this.mAudioTrack != null) {
                JSONObject audioObject = new JSONObject();
                JsonUtils.putField(audioObject, "trackid", this.mAudioTrack.getTrackID());
                array.put(audioObject);
            }
            if (this.mVideoTrack != null) {
                JSONObject videoObject = new JSONObject();
                JsonUtils.putField(videoObject, "trackid", this.mVideoTrack.getTrackID());
                array.put(videoObject);
            }
            JsonUtils.putField(object, "tracks", array);
        }
        Logger.debug(TAG, "QNDirectLiveStreamingConfig json : " + object.toString());
        return object;
    }
}
