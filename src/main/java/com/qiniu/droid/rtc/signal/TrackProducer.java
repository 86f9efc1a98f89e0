/*
 * Wraps a WebRTC MediaStreamTrack and its capture source as a published local track. Pausing and
 * resuming toggle both the track's enabled flag and the muted state, and closing disposes the
 * track and its source at most once. The class keeps consumers keyed by their id, serializes
 * itself to JSON for signalling and stats, and also serves as the frame-encryption observer. On
 * that path it appends an encryptor-written header, two marker bytes and the header length to each
 * outgoing frame. The lock field is shared between closeProducer and Encrypt so the encryptor
 * reference is cleared and read under the same monitor.
 */
package com.qiniu.droid.rtc.signal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.util.BitrateUtil;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.capture.BaseCaptureSource;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.format.FrameEncryptor;
import com.qiniu.droid.rtc.format.VideoFormat;
import com.qiniu.droid.rtc.qos.StatsReporter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.FrameEncryptorImpl;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class TrackProducer extends QNTrackImpl implements StatsReporter, FrameEncryptorImpl.EncryptorObserver {
    private String localId;
    private MediaStreamTrack track;
    private TrackSource source;
    private boolean closed;
    private boolean paused;
    private boolean multiStreamEnabled;

    /**
     * Keyed by consumerId; adding a consumer with an existing id replaces the earlier one.
     */
    private Map<Long, Consumer> consumers;
    /**
     * Reported divided by 1000 as "kbps" in the JSON outputs, and only when greater than zero.
     */
    private int bitrate;
    /**
     * Guards encryptor for Encrypt and closeProducer.
     */
    private final Object lock = new Object();
    /**
     * While null, Encrypt copies each frame through unchanged.
     */
    private FrameEncryptor encryptor;
    /**
     * Both the size of the scratch buffer the encryptor writes its header into and the fallback
     * extra allowance in GetMaxByteSize.
     */
    private int headerSize = 1000;

    public TrackProducer(String localId, @NonNull MediaStreamTrack track, @NonNull TrackSource source) {
        this.localId = localId;
        this.track = track;
        this.source = source;
        // The initial paused state follows the track, so a disabled track starts paused and muted.
        this.paused = !track.enabled();
        this.closed = false;

        this.consumers = new HashMap<>();
        // Any kind string other than "audio" is treated as video, and the cast to VideoTrack
        // assumes such a track really is one.
        if (track.kind().equals("audio")) {
            setKind(QNTrackKind.AUDIO);
        } else {
            setKind(QNTrackKind.VIDEO);
            ((VideoTrack)track).addSink(getVideoRenderer());
        }

        setMuted(isPaused());
    }

    public String getLocalId() {
        return localId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPaused() {
        return paused;
    }

    public TrackSource getSource() {
        return source;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    public boolean isMultiStreamEnabled() {
        return multiStreamEnabled;
    }

    public void setMultiStreamEnabled(boolean enabled) {
        this.multiStreamEnabled = enabled;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public Consumer getConsumer(Long consumerId) {
        return consumers.get(consumerId);
    }

    public void addConsumer(Consumer consumer) {
        consumers.put(consumer.consumerId, consumer);
    }

    /**
     * Repeated calls return at the closed check, because closed is set before destroy() runs.
     */
    public void closeProducer() {
        Logger.info("Producer", "close()");

        if(closed) return;

        // Only audio producers drop their encryptor here. Doing it under the lock means a
        // concurrent Encrypt either finishes with the old encryptor or sees null and passes frames
        // through.
        if (QNTrackKind.AUDIO.equals(getKind())) {
            synchronized (lock) {
                encryptor = null;
            }
        }

        closed = true;

        destroy();
    }

    /**
     * Returns false only when closed; an already paused producer returns true without touching the
     * track. The muted flag is set before the track is disabled.
     */
    public boolean pauseProducer() {
        Logger.info("Producer", "pause()");

        if (closed) {
            Logger.error("Producer", "pause() | Producer closed");
            return false;
        }

        if (paused) {
            Logger.info("Producer", "pause() | skip, already paused");
            return true;
        }

        paused = true;
        setMuted(true);
        track.setEnabled(false);

        return isPaused();
    }

    /**
     * Mirror of pauseProducer: false only when closed, and true when already running or after
     * re-enabling the track.
     */
    public boolean resumeProducer() {
        Logger.info("Producer", "resume()");

        if (closed) {
            Logger.info("Producer", "resume() | Producer closed");
            return false;
        }

        if (!paused) {
            Logger.info("Producer", "pause() | skip, already resumed");
            return true;
        }

        paused = false;
        setMuted(false);
        track.setEnabled(true);

        return !isPaused();
    }

    @Override
    protected void destroy() {
        // Super cleanup runs first; then the WebRTC track is disposed and the source is released
        // with the PRODUCER listener tag.
        super.destroy();

        if (track != null) {
            track.dispose();
        }
        if (source != null) {
            source.dispose(TrackSource.DisposeListener.PRODUCER);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A producer without a localId is never equal to anything, itself included, so it cannot
        // be found by equality in collections.
        if (localId == null) return false;
        return obj instanceof TrackProducer && localId.equals(((TrackProducer) obj).localId);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(23, localId);
    }

    /**
     * Camel-case stats form. With multi-stream on, kbps uses the encoded estimate instead of the
     * raw bitrate; for example, a bitrate of 800000 without multi-stream gives "kbps": 800.
     */
    public JSONObject toStatsJson() {
        JSONObject json = new JSONObject();

        // local id
        JsonUtils.put(json, "localid", getLocalId());
        // track kind
        JsonUtils.put(json, "kind", getKind().name().toLowerCase(Locale.ENGLISH));
        // master track
        JsonUtils.put(json, "master", isMaster());
        // track tag
        if (!TextUtils.isEmpty(getTag())) {
            JsonUtils.put(json, "tag", getTag());
        }
        // bitrate
        if (getBitrate() > 0) {
            if (multiStreamEnabled) {
                JsonUtils.put(json, "kbps", getEncodedBitrate() / 1000);
            } else {
                JsonUtils.put(json, "kbps", getBitrate() / 1000);
            }
        }
        // pause
        JsonUtils.put(json, "muted", isPaused());

        return json;
    }

    /**
     * For a video track on a capture source with an output format, the BitrateUtil estimate for
     * the output width and height is added to the configured bitrate. In every other case the
     * configured bitrate is returned unchanged.
     */
    private int getEncodedBitrate() {
        int bitrate = getBitrate();
        if (isVideo() && source instanceof BaseCaptureSource) {
            VideoFormat encodeFormat = ((BaseCaptureSource)source).getOutputFormat();
            if (encodeFormat != null) {
                bitrate += BitrateUtil.calculateBitrate(encodeFormat.width, encodeFormat.height);
            }
        }
        return bitrate;
    }

    /**
     * Minimal signalling form that carries the track id and pause state; toTrackIdJson below
     * carries the id alone.
     */
    public JSONObject toTrackJson() {
        JSONObject json = new JSONObject();

        // track id
        JsonUtils.put(json, "trackid", getTrackID());
        // pause
        JsonUtils.put(json, "muted", isPaused());

        return json;
    }

    public JSONObject toTrackIdJson() {
        JSONObject json = new JSONObject();

        // track id
        JsonUtils.put(json, "trackid", getTrackID());

        return json;
    }

    /**
     * Snake-case stats form. Unlike toStatsJson, kbps here is never adjusted for multi-stream, and
     * encode dimensions appear only for video capture sources that have an output format.
     */
    @Override
    public JSONObject getStats() {
        JSONObject json = new JSONObject();

        // local id
        JsonUtils.put(json, "local_id", getLocalId());
        // track id
        JsonUtils.put(json, "track_id", getTrackID());
        // pause
        JsonUtils.put(json, "muted", isPaused());
        // kind
        JsonUtils.put(json, "kind", getKind().name().toLowerCase(Locale.ENGLISH));
        // src type
        if (source != null) {
            JsonUtils.put(json, "source_type", source.getSourceType().name());
        }
        // tag
        if (!TextUtils.isEmpty(getTag())) {
            JsonUtils.put(json, "tag", getTag());
        }
        // bitrate
        if (getBitrate() > 0) {
            JsonUtils.put(json, "kbps", getBitrate() / 1000);
        }
        // master
        JsonUtils.put(json, "master", isMaster());

        if (isVideo() && source instanceof BaseCaptureSource) {
            // encode params
            VideoFormat encodeFormat = ((BaseCaptureSource)source).getOutputFormat();
            if (encodeFormat != null) {
                JsonUtils.put(json, "encode_video_width", encodeFormat.width);
                JsonUtils.put(json, "encode_video_height", encodeFormat.height);
            }
            // multi-stream
            JsonUtils.put(json, "multi_stream_enable", multiStreamEnabled);
        }

        return json;
    }

    /**
     * Both buffers are rewound to position 0: frame is limited to frameSize and encryptedFrame
     * opened to its full capacity before anything is written.
     */
    @Override
    public int Encrypt(FrameEncryptorImpl.EncryptorInfo encryptorInfo) {
        ((Buffer) encryptorInfo.frame).limit(encryptorInfo.frameSize);
        ((Buffer) encryptorInfo.encryptedFrame).limit(encryptorInfo.encryptedFrame.capacity());
        ((Buffer) encryptorInfo.frame).rewind();
        ((Buffer) encryptorInfo.encryptedFrame).rewind();

        boolean success = false;
        synchronized (lock) {
            if (this.encryptor != null) {
                // A fresh header buffer is allocated for every frame, and the encryptor reports
                // how many header bytes it wrote.
                ByteBuffer header = ByteBuffer.allocate(this.headerSize);
                ((Buffer) header).rewind();
                int headerSize = this.encryptor.writeHeader(header, this.headerSize);
                int size = this.encryptor.encrypt(encryptorInfo.frame, encryptorInfo.frameSize, encryptorInfo.encryptedFrame);
                // A positive header length produces the layout frame bytes, the header buffer's
                // remaining bytes, the two marker bytes, then a 4-byte big-endian header length,
                // flipped for reading.
                if (headerSize > 0) {
                    // frame, header, two marker bytes and the header length
                    encryptorInfo.encryptedFrame.put(encryptorInfo.frame);
                    encryptorInfo.encryptedFrame.put(header);
                    encryptorInfo.encryptedFrame.put((byte) 0x51);
                    encryptorInfo.encryptedFrame.put((byte) 0x4E);

                    encryptorInfo.encryptedFrame.order(ByteOrder.BIG_ENDIAN);
                    encryptorInfo.encryptedFrame.putInt(headerSize);
                    ((Buffer) encryptorInfo.encryptedFrame).flip();
                    success = true;
                } else if (size > 0) {
                    success = true;
                }
            }
        }
        // This fallback runs without an encryptor or when both calls report nothing. It copies the
        // frame as is, so with frameSize 1200 the encryptedSize comes out as 1200.
        if (!success) {
            encryptorInfo.encryptedFrame.put(encryptorInfo.frame);
            ((Buffer) encryptorInfo.encryptedFrame).flip();
        }
        // The size reported back is whatever remains readable in encryptedFrame; the method
        // returns 0 on every path.
        encryptorInfo.encryptedSize = encryptorInfo.encryptedFrame.remaining();
        return 0;
    }

    @Override
    public int GetMaxByteSize(int frameSize) {
        // The encryptor's own bound is used when it is non-zero; otherwise frameSize plus
        // headerSize is allowed, so 1200 becomes 2200.
        int maxSize = encryptor != null ? encryptor.maxHeaderSize(frameSize) : 0;
        if (maxSize == 0) {
            return headerSize + frameSize;
        }
        return maxSize;
    }
}
