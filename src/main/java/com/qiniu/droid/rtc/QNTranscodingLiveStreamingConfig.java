/*
 * Settings for a transcoding live stream, filled in by setters and turned into a JSON object by
 * toJsonObject. The stream ID and URL come from the QNLiveStreamingConfig superclass. Size, frame
 * rate, bitrate and holdLastFrame are always written to the JSON. The bitrate bounds, render mode,
 * watermarks and background are added only when set, and images only when they pass isValidate().
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QNTranscodingLiveStreamingConfig extends QNLiveStreamingConfig {

    private int mWidth;
    private int mHeight;
    private int mVideoFrameRate;
    private int mBitrate;
    private int mMinBitrate;
    private int mMaxBitrate;
    /**
     * Defaults to ASPECT_FILL; setting it to null leaves stretchMode out of the JSON.
     */
    private QNRenderMode mRenderMode = QNRenderMode.ASPECT_FILL;
    /**
     * May be null or empty; in either case the watermarks key is left out.
     */
    private List<QNTranscodingLiveStreamingImage> mWatermarks;
    private QNTranscodingLiveStreamingImage mBackground;
    private boolean mHoldLastFrame;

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

    public int getVideoFrameRate() {
        return mVideoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        mVideoFrameRate = videoFrameRate;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public int getMinBitrate() {
        return mMinBitrate;
    }

    public int getMaxBitrate() {
        return mMaxBitrate;
    }

    /**
     * Both bounds are set together. A bound of 0 or below is treated as unset and left out of the
     * JSON.
     */
    public void setBitrateRange(int minBitrate, int maxBitrate) {
        mMinBitrate = minBitrate;
        mMaxBitrate = maxBitrate;
    }

    public QNRenderMode getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(QNRenderMode renderMode) {
        mRenderMode = renderMode;
    }

    public List<QNTranscodingLiveStreamingImage> getWatermarks() {
        return mWatermarks;
    }

    public void setWatermarks(List<QNTranscodingLiveStreamingImage> watermarks) {
        mWatermarks = watermarks;
    }

    public QNTranscodingLiveStreamingImage getBackground() {
        return mBackground;
    }

    public void setBackground(QNTranscodingLiveStreamingImage background) {
        mBackground = background;
    }

    public boolean isHoldLastFrame() {
        return mHoldLastFrame;
    }

    public void setHoldLastFrame(boolean holdLastFrame) {
        mHoldLastFrame = holdLastFrame;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with 23 and folds in mStreamID and then mUrl through HashUtil. No other
        // field affects it, so configs that differ only in layout hash the same.
        int result = HashUtil.hash(23, mStreamID);
        result = HashUtil.hash(result, mUrl);

        return result;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "id", getStreamID());
        JsonUtils.put(object, "publishUrl", getUrl());
        // These five keys are written every time, so a value never set goes out as 0 or false.
        JsonUtils.put(object, "width", getWidth());
        JsonUtils.put(object, "height", getHeight());
        JsonUtils.put(object, "fps", getVideoFrameRate());
        JsonUtils.put(object, "kbps", getBitrate());
        JsonUtils.put(object, "holdLastFrame", mHoldLastFrame);
        // Each bitrate bound is optional on its own. For example, setBitrateRange(0, 1500) writes
        // maxRate 1500 and no minRate.
        if (getMinBitrate() > 0) {
            JsonUtils.put(object, "minRate", getMinBitrate());
        }
        if (getMaxBitrate() > 0) {
            JsonUtils.put(object, "maxRate", getMaxBitrate());
        }
        if (getRenderMode() != null) {
            JsonUtils.put(object, "stretchMode", getRenderMode().getMode());
        }

        if (mWatermarks != null && !mWatermarks.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (QNTranscodingLiveStreamingImage watermark : mWatermarks) {
                // Invalid watermarks are dropped one by one. If none remain, no watermarks key is
                // written at all, rather than an empty array.
                if (watermark.isValidate()) {
                    arr.put(watermark.toJsonObject());
                }
            }

            if (arr.length() > 0) {
                JsonUtils.put(object, "watermarks", arr);
            }
        }

        // The background is written only when it is present and valid.
        if (mBackground != null && mBackground.isValidate()) {
            JsonUtils.put(object, "background", mBackground.toJsonObject());
        }

        return object;
    }
}
