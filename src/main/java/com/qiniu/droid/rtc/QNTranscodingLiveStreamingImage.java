/*
 * A mutable image placement made of a url, a position and a size. isValidate requires a url and a
 * positive width and height. toJsonObject writes the fields under the keys url, x, y, w and h.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

/** An image (watermark or background) placed on a transcoded stream. */
public class QNTranscodingLiveStreamingImage {
    /**
     * A new image has a null url and all-zero numbers, so it fails isValidate until the url and
     * size are set.
     */
    private String url;
    private int x;
    private int y;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Only an image with a url and a size is sent. */
    public boolean isValidate() {
        // Width 100 with height 0 gives false; x and y are not checked, so negative offsets pass.
        return url != null && !url.isEmpty() && width > 0 && height > 0;
    }

    public JSONObject toJsonObject() {
        // Writes whatever is set without calling isValidate, so callers that need the check make
        // it first.
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "url", url);
        JsonUtils.put(json, "x", x);
        JsonUtils.put(json, "y", y);
        JsonUtils.put(json, "w", width);
        JsonUtils.put(json, "h", height);
        return json;
    }
}
