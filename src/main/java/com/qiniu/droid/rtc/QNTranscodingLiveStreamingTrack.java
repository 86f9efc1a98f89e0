/*
 * Places one track inside a transcoded output: track ID, position, size, stacking order, render
 * mode and an SEI flag, all set through plain setters. toJsonObject turns it into a JSON object
 * with short keys such as x, y, z, w and h.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

public class QNTranscodingLiveStreamingTrack {

    private String mTrackID;
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private int mZOrder;
    /**
     * Defaults to ASPECT_FILL; setting it to null leaves stretchMode out of the JSON.
     */
    private QNRenderMode mRenderMode = QNRenderMode.ASPECT_FILL;
    private boolean mSEIEnabled;

    public String getTrackID() {
        return mTrackID;
    }

    public void setTrackID(String trackID) {
        mTrackID = trackID;
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }

    public int getZOrder() {
        return mZOrder;
    }

    public void setZOrder(int ZOrder) {
        mZOrder = ZOrder;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public QNRenderMode getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(QNRenderMode renderMode) {
        mRenderMode = renderMode;
    }

    public boolean isSEIEnabled() {
        return mSEIEnabled;
    }

    public void setSEIEnabled(boolean SEIEnabled) {
        mSEIEnabled = SEIEnabled;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        // Only the render mode is conditional. Position, z-order, size and supportsei are always
        // written, so unset values go out as 0 or false.
        JsonUtils.put(object, "trackid", getTrackID());
        if (getRenderMode() != null) {
            JsonUtils.put(object, "stretchMode", getRenderMode().getMode());
        }
        JsonUtils.put(object, "x", getX());
        JsonUtils.put(object, "y", getY());
        JsonUtils.put(object, "z", getZOrder());
        JsonUtils.put(object, "w", getWidth());
        JsonUtils.put(object, "h", getHeight());
        JsonUtils.put(object, "supportsei", isSEIEnabled());

        return object;
    }

}
