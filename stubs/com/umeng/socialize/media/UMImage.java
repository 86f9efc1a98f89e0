// Stand-in for Umeng Share (not served): com.umeng.socialize.media.UMImage, an image (by URL) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String title;

    public UMImage(Context context, String imageUrl) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }
}
