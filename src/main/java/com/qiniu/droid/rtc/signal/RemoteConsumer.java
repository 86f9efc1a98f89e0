/*
 * Represents one subscribed remote audio or video track. attachTrack binds a WebRTC track to the
 * renderers. Remote pause, resume and close from signaling are applied to that track. Static
 * helpers turn consumers into JSON for signaling. The class also acts as the frame decryptor
 * observer: Decrypt either takes off an appended trailer and hands it to the frame cipher, or
 * decrypts or copies the frame. It shares a lock with close around the cipher. The closed and
 * paused flags make close, pause and resume act only once per change, and attachTrack opens a
 * closed consumer again.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.format.FrameCipher;
import com.qiniu.droid.rtc.qos.FirstFrameReporter;
import com.qiniu.droid.rtc.ReportTools;
import com.qiniu.droid.rtc.renderer.relay.FrameForwarder.FirstFrameCallback;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.FrameDecryptorImpl;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public abstract class RemoteConsumer extends QNTrackImpl implements FirstFrameReporter, QNRemoteTrack, FirstFrameCallback,
        FrameDecryptorImpl.DecryptorObserver {
    /**
     * Guards frameTransformer so that close cannot null it while Decrypt is in the middle of using
     * it.
     */
    private final Object lock = new Object();
    /**
     * WebRTC track given by attachTrack and dropped by destroy, so pause, resume and volume must
     * check it for null.
     */
    private MediaStreamTrack track = null;
    private JSONObject rtpParams;
    /**
     * Set by close and remoteClose and cleared again by attachTrack. While it is set, pause,
     * resume and volume calls return early.
     */
    private boolean closed;
    /**
     * Compared by equals and by RemotePeer.addConsumers to decide whether an incoming consumer
     * replaces this one.
     */
    private String version;
    /**
     * Records remote pause so that remotePause and remoteResume act only when the state really
     * changes.
     */
    private boolean paused = false;
    /**
     * Cipher used by Decrypt and GetMaxByteSize. When it is null, frames are passed through
     * unchanged.
     */
    private FrameCipher frameTransformer;

    /**
     * Clears closed, so a closed consumer can be attached again. A video track feeds the video
     * renderer, which then calls onFirstFrame on its first frame. An audio track feeds the audio
     * renderer. The cast follows getKind, so the track must be of the matching WebRTC type.
     */
    public void attachTrack(@NonNull MediaStreamTrack track) {
        this.track = track;
        this.closed = false;
        if (QNTrackKind.VIDEO.equals(getKind())) {
            ((VideoTrack) this.track).addSink(getVideoRenderer());
            getVideoRenderer().setFirstFrameCallback(this);
        } else if (QNTrackKind.AUDIO.equals(getKind())) {
            ((AudioTrack) this.track).addSink(getAudioRenderer());
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRtpParams(JSONObject rtpParams) {
        this.rtpParams = rtpParams;
    }

    public JSONObject getRtpParams() {
        return rtpParams;
    }

    public void close() {
        Logger.debug("Consumer", "close()");

        if (this.closed) {
            return;
        }
        // Only audio consumers drop the cipher here. It is done under the lock, so a Decrypt
        // already in progress finishes with the cipher first.
        if (QNTrackKind.AUDIO.equals(getKind())) {
            synchronized (lock) {
                frameTransformer = null;
            }
        }
        this.closed = true;

        this.destroy();
    }

    /**
     * Remote close. Unlike close it keeps the frame cipher, so Decrypt can still use it until
     * destroy runs.
     */
    public void remoteClose() {
        Logger.debug("Consumer", "remoteClose()");

        if (this.closed) {
            return;
        }
        this.closed = true;

        this.destroy();
    }

    public void remotePause() {
        Logger.debug("Consumer", "remotePause()");

        // Returns early when already paused, so a repeated mute signal does not call setMuted
        // again.
        if (this.closed || this.paused) {
            return;
        }
        this.paused = true;
        // Marks the track muted and disables the WebRTC track. The null check covers a consumer
        // that is not yet attached or is already destroyed.
        setMuted(true);
        if (track != null) {
            track.setEnabled(false);
        }

    }

    public void remoteResume() {
        Logger.debug("Consumer", "remoteResume()");

        if (this.closed || !this.paused) {
            return;
        }

        // Undoes remotePause in the same order.
        this.paused = false;
        setMuted(false);
        if (track != null) {
            track.setEnabled(true);
        }
    }

    public void setRemoteOutVolume(double value) {
        Logger.debug("Consumer", "setRemoteOutVolume() " + value);

        if (this.closed) {
            return;
        }

        // Volume applies only to audio consumers, so calls for video are ignored.
        if (!QNTrackKind.AUDIO.equals(getKind())) {
            return;
        }
        if(track!=null) {
            ((AudioTrack) track).setVolume(value);
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Clears the signaling parameters and the track, but not closed or version. attachTrack
        // can bind a new track later.
        rtpParams = null;

        if (this.track != null) {
            this.track = null;
        }
    }

    @Override
    public String toString() {
        return "[ userId : " + userID +
                ", trackId: " + trackID +
                ", mute: " + isMuted() +
                "]";
    }

    /**
     * Two consumers are equal on the same track id. The version must also match only when this
     * side has a version, so a versioned consumer can equal an unversioned one in one direction
     * only, as RemotePeer.addConsumers keeps an unversioned consumer whatever version arrives.
     */
    @Override
    public boolean equals(Object obj) {
        if (this.trackID == null) {
            return false;
        } else if (obj instanceof RemoteConsumer) {
            boolean result = this.trackID.equals(((RemoteConsumer) obj).trackID);
            if (version == null) {
                return result;
            } else {
                return result && version.equals(((RemoteConsumer) obj).version);
            }
        } else {
            return false;
        }
    }

    /**
     * Hashes the track id only, so consumers that equals matches always hash alike.
     */
    @Override
    public int hashCode() {
        return HashUtil.hash(23, this.trackID);
    }

    /**
     * Builds one object per consumer with trackid, the kind name in lower case and rtpparams, in
     * the collection's iteration order.
     */
    public static JSONArray toJsonArray(Collection<RemoteConsumer> consumerList) {
        JSONArray jsonArray = new JSONArray();

        for (RemoteConsumer consumer : consumerList) {
            JSONObject jsonTrack = new JSONObject();

            JsonUtils.put(jsonTrack, "trackid", consumer.getTrackID());
            JsonUtils.put(jsonTrack, "kind", consumer.getKind().name().toLowerCase(Locale.ENGLISH));
            JsonUtils.put(jsonTrack, "rtpparams", consumer.getRtpParams());

            jsonArray.put(jsonTrack);
        }

        return jsonArray;
    }

    public static JSONArray toJsonArrayWithProfile(Collection<RemoteConsumer> consumerList, boolean supportProfile) {
        JSONArray jsonArray = new JSONArray();

        for (RemoteConsumer consumer : consumerList) {
            JSONObject jsonTrack = new JSONObject();

            JsonUtils.put(jsonTrack, "trackid", consumer.getTrackID());
            // Without profile support only trackid is sent. With it, the first active setting adds
            // its profile value and a mode of maintain when enabled, auto otherwise. A consumer
            // with no such setting still gets only trackid.
            if (supportProfile) {
                TrackSetting setting = findActiveSetting(consumer);
                if (setting != null) {
                    JsonUtils.put(jsonTrack, "profile", setting.getProfile().getValue());
                    JsonUtils.put(jsonTrack, "mode", setting.isEnabled() ? "maintain" : "auto");
                }
            }

            jsonArray.put(jsonTrack);
        }

        return jsonArray;
    }

    /**
     * Walks getTrackStats in order and returns the first entry whose isMuted() is true, cast to
     * TrackSetting. Returns null when the list is null or no entry matches.
     */
    public static TrackSetting findActiveSetting(QNTrackImpl track) {
        for (int i = 0; track.getTrackStats() != null && i < track.getTrackStats().size(); i++) {
            if (track.getTrackStats().get(i).isMuted()) {
                return (TrackSetting) track.getTrackStats().get(i);
            }
        }
        return null;
    }

    /**
     * Maps each array entry to a TrackSetting by upper-casing it with the English locale and
     * looking up the profile constant of that name, so "high" becomes HIGH.
     */
    public static List<TrackSetting> parseTrackSettings(JSONArray jsonArray) {
        List<TrackSetting> settings = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String profile = jsonArray.optString(i);
            settings.add(new TrackSetting(QNTrackProfile.valueOf(profile.toUpperCase(Locale.ENGLISH))));
        }
        return settings;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "track_id", getTrackID());
        return json;
    }

    @Override
    public void onFirstFrame() {
        // Records the first decoded frame under this track id with the reporting singleton.
        // attachTrack registers this callback only for video.
        ReportTools.getInstance().recordFirstFrame(getTrackID());
        Logger.info("Consumer", "onFrame recordFirstFrameDecoded");
    }

    @Override
    public int Decrypt(FrameDecryptorImpl.DecryptorInfo frameHolder) {
        // Always returns 0; the result goes back through frameHolder.frame and frameSize. Both
        // buffers are reset first: encryptedFrame is limited to encryptedSize, and frame is opened
        // to its full capacity from position 0.
        int trailerSize = 0;
        frameHolder.encryptedFrame.limit(frameHolder.encryptedSize);
        frameHolder.frame.limit(frameHolder.frame.capacity());
        frameHolder.frame.rewind();
        // A trailer ends in 6 bytes: 'Q', 'N' and its big-endian length
        if (frameHolder.encryptedSize > 6) {
            byte magic1 = frameHolder.encryptedFrame.get(frameHolder.encryptedSize-6);
            byte magic2 = frameHolder.encryptedFrame.get(frameHolder.encryptedSize-6+1);
            if (magic1 == 'Q' && magic2 == 'N') {
                ByteOrder oldorder = frameHolder.encryptedFrame.order();
                frameHolder.encryptedFrame.order(ByteOrder.BIG_ENDIAN);
                // Reads the length big-endian whatever the buffer's byte order, then restores that
                // order for the caller.
                trailerSize = frameHolder.encryptedFrame.getInt(frameHolder.encryptedSize-6+2);
                frameHolder.encryptedFrame.order(oldorder);
                // Rejects a negative length, or one that leaves no payload before the trailer, and
                // then treats the frame as having no trailer.
                if(trailerSize < 0 || trailerSize >= frameHolder.encryptedSize - 6) {
                    trailerSize = 0;
                }
            }
        }
        // For a frame with a trailer, the bytes are copied unchanged and frameSize leaves out the
        // trailer and its 6-byte marker. For example, encryptedSize 100 with a length of 20 gives
        // frameSize 100 - 26 = 74, and the trailer fills bytes 74 to 93.
        if(trailerSize > 0) {
            frameHolder.frame.put(frameHolder.encryptedFrame);
            frameHolder.frame.flip();
            frameHolder.frameSize = frameHolder.frame.remaining()-(trailerSize+6);
            synchronized(lock) {
                if (frameTransformer != null ) {
                    // Copies the trailer out of the clear buffer into its own array, then rewinds
                    // frame so that readers of the frame start at its beginning.
                    ByteBuffer trailer = ByteBuffer.allocate(trailerSize);
                    frameHolder.frame.position(frameHolder.frameSize);
                    frameHolder.frame.get(trailer.array(), 0, trailerSize);
                    frameHolder.frame.rewind();
                    frameTransformer.consumeTrailer(trailer, trailerSize);
                }
            }
        }else {
            // Without a trailer the cipher decrypts into frame. If there is no cipher, or it
            // returns zero or less, the encrypted bytes pass through unchanged at encryptedSize.
            int clearsize = 0;
            synchronized(lock) {
                if (frameTransformer != null ) {
                    clearsize = frameTransformer.decrypt(frameHolder.encryptedFrame, frameHolder.encryptedSize, frameHolder.frame);
                }
            }
            if(clearsize > 0 ) {
                frameHolder.frameSize = clearsize;
            }else {
                frameHolder.frame.put(frameHolder.encryptedFrame);
                frameHolder.frame.flip();
                frameHolder.frameSize = frameHolder.encryptedSize;
            }

        }
        return 0;
    }

    @Override
    public int GetMaxByteSize(int encryptedSize)
    {
        int size = 0;
        // Asks the cipher for the largest clear size. Falls back to encryptedSize when there is no
        // cipher or the cipher reports 0.
        if(frameTransformer != null) {
            size = frameTransformer.getMaxDecryptedSize(encryptedSize);
        }
        if(size == 0){
            size = encryptedSize;
        }
        return size;
    }

}
