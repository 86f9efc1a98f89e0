/*
 * Base for local video tracks. It binds the track to a render view through the engine, sends SEI
 * messages for this track only, and attaches frame listeners to the renderer.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNLocalVideoTrack;
import com.qiniu.droid.rtc.QNRenderView;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTextureView;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import java.util.ArrayList;
import java.util.Arrays;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNLocalVideoTrack 的实现类
 */
public class LocalVideoTrack extends LocalTrackBase implements QNLocalVideoTrack {

    public LocalVideoTrack(String id, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(id, coreTrack, source, manager);
    }

    /**
     * A null view detaches rendering by clearing the video sink directly. A QNSurfaceView and a
     * QNTextureView go to separate engine methods, and any other QNRenderView subtype is ignored
     * without error.
     */
    @Override
    public void play(QNRenderView view) {
        if (view == null) {
            setVideoSink(null);
            return;
        }
        if (view instanceof QNSurfaceView) {
            manager.setRenderWindow(this, (QNSurfaceView) view);
        } else if (view instanceof QNTextureView) {
            manager.setRenderTextureWindow(this, (QNTextureView) view);
        }
    }

    @Override
    public void sendSEI(String message, int repeatCount) {
        manager.sendSeiMessage(new ArrayList<>(Arrays.asList(this)), message, repeatCount);
    }

    /**
     * Same as the two-argument form but with a caller-supplied uuid, and routed to sendSeiPayload
     * instead of sendSeiMessage; both forms wrap this track in a one-element list.
     */
    @Override
    public void sendSEI(String message, byte[] uuid, int repeatCount) {
        manager.sendSeiPayload(new ArrayList<>(Arrays.asList(this)), message, uuid, repeatCount);
    }

    @Override
    public void setVideoFrameListener(QNVideoFrameListener listener) {
        getVideoRenderer().setFrameListener(listener);
    }

}
