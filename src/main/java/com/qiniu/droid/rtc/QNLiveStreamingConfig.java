package com.qiniu.droid.rtc;

/**
 * A plain holder for the stream id and the URL; neither value is checked.
 */
public class QNLiveStreamingConfig {
    protected String mStreamID;
    protected String mUrl;

    /**
     * 获取配置中的 StreamID
     *
     * @return 配置中的 StreamID
     */
    public String getStreamID() {
        return mStreamID;
    }

    /**
     * 设置 StreamID
     *
     * @param streamID 自定义的 StreamID
     */
    public void setStreamID(String streamID) {
        // Accepts any value, including null.
        this.mStreamID = streamID;
    }

    /**
     * 获取配置中的直播地址
     *
     * @return 配置中的直播地址
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 设置直播地址
     *
     * @param url 直播地址
     */
    public void setUrl(String url) {
        // Stored as given, without any format check.
        this.mUrl = url;
    }
}
