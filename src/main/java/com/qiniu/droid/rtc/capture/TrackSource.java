/*
 * Base of every local media source. It keeps the tag, Android context and peer connection factory
 * passed in by subclasses. It also remembers the capture width, height and frame rate last given
 * to configureCapture. Subclasses state which QNSourceType they are, and MediaEngine.release
 * disposes each source it made with DisposeListener.ENGINE.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.QNSourceType;

import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

/** Where a local track's media comes from; makes the track's media stream track. */
public abstract class TrackSource {
    /** Who disposes the source: a track's producer, or the engine (which owns the camera). */
    public enum DisposeListener { PRODUCER, ENGINE }

    protected final String tag;
    protected final Context context;
    protected final PeerConnectionFactory factory;
    /**
     * All three stay 0 until configureCapture runs, so the getters return zeros before then.
     */
    private int captureWidth;
    private int captureHeight;
    private int captureFps;

    protected TrackSource(String tag, Context context, PeerConnectionFactory factory) {
        this.tag = tag;
        this.context = context;
        this.factory = factory;
    }

    public abstract QNSourceType getSourceType();

    public MediaStreamTrack createTrack(String id) {
        return null;
    }

    /** The capture format asked for when the track was built. */
    public void configureCapture(int width, int height, int fps) {
        // There are no checks; each call replaces all three values, so the last call wins.
        captureWidth = width;
        captureHeight = height;
        captureFps = fps;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public int getCaptureFps() {
        return captureFps;
    }

    public void dispose(DisposeListener reason) {
    }
}
