// Stand-in for PLDroidPlayer (not served): com.pili.pldroid.player.widget.PLVideoView. There is no
// video decoder here: the calls are accepted and the view draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnErrorListener;

public class PLVideoView extends FrameLayout {
    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The path is ignored; PLDroidPlayer opens and plays it.
     */
    public void setVideoPath(String path) {
    }

    // With nothing played here no error is ever reported.
    public void setOnErrorListener(PLOnErrorListener listener) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setVolume(float left, float right) {
    }

    public void start() {
    }

    public void stopPlayback() {
    }
}
