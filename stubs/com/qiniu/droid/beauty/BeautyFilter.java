// Stand-in for com.qiniu.droid.beauty.BeautyFilter (Qiniu's native beauty filter, not served): passes frames through unchanged.
package com.qiniu.droid.beauty;

import android.content.Context;

public class BeautyFilter {
    public void init(Context context, String configPath, int flags) {
    }

    public void updateSize(Context context, int width, int height) {
    }

    /** Draws oldTexture into targetTexture with the beauty applied; here: nothing changes. */
    public boolean process(int oldTexture, int width, int height, int targetTexture) {
        return false;
    }

    public void setRedden(float level) {
    }

    public void setSmoothLevel(float level) {
    }

    public void setWhiten(float level) {
    }

    public void setSoftwareMode(boolean software) {
    }

    public void release() {
    }
}
