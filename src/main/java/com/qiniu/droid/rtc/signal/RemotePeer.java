/*
 * Holds one remote user's id, user data and consumers, keyed by track id, and applies signaling
 * updates to them. addConsumers merges incoming consumers and keeps an existing one unless its
 * version changes. The mute, profile, enable, disable and remove methods look up the stored
 * consumer by the incoming consumer's track id, act on that stored object and return what they
 * touched. close and remoteClose close every consumer and empty the map once. Equality and hash go
 * by user id only.
 */
package com.qiniu.droid.rtc.signal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNRemoteAudioTrack;
import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNRemoteUser;
import com.qiniu.droid.rtc.QNRemoteVideoTrack;
import com.qiniu.droid.rtc.QNTrackProfile;
import com.qiniu.droid.rtc.track.RemoteTrackBase;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemotePeer implements QNRemoteUser {
    private long updateTimestamp;
    private boolean closed;
    private String userId;
    private String userData;
    /**
     * Holds at most one consumer per track id; a replacement swaps the entry in place.
     */
    private Map<String, RemoteConsumer> consumers = new HashMap<>();

    public RemotePeer() {
    }

    public RemotePeer(String userId, String userData) {
        this();
        this.userId = userId;
        this.userData = userData;
    }

    @Override
    public String getUserID() {
        return userId;
    }

    @Override
    public String getUserData() {
        return userData;
    }

    @Override
    public List<QNRemoteAudioTrack> getAudioTracks() {
        // Filters the stored consumers by interface. The order is the HashMap's and is
        // unspecified.
        List<QNRemoteAudioTrack> audioTracks = new ArrayList<>();
        for (QNRemoteTrack track : consumers.values()) {
            if (track instanceof QNRemoteAudioTrack) {
                audioTracks.add(((QNRemoteAudioTrack) track));
            }
        }
        return audioTracks;
    }

    @Override
    public List<QNRemoteVideoTrack> getVideoTracks() {
        List<QNRemoteVideoTrack> videoTracks = new ArrayList<>();
        for (QNRemoteTrack track : consumers.values()) {
            if (track instanceof QNRemoteVideoTrack) {
                videoTracks.add(((QNRemoteVideoTrack) track));
            }
        }
        return videoTracks;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public List<RemoteConsumer> getConsumers() {
        // Returns a copy, so callers may iterate over it while the map changes.
        return new ArrayList<>(consumers.values());
    }

    public RemoteConsumer getConsumer(String trackId) {
        return consumers.get(trackId);
    }

    /**
     * New track ids go to addedList. If the stored consumer has a non-empty version that differs
     * from the incoming one, the stored consumer goes to replacedList and the incoming one takes
     * its place and joins addedList.
     */
    public void addConsumers(@NonNull final List<RemoteConsumer> consumerList,
                             @NonNull final List<RemoteConsumer> addedList,
                             final List<RemoteConsumer> replacedList) {

        Logger.debug("RemotePeer", "addConsumerList()");

        for (RemoteConsumer consumer : consumerList) {
            String trackId = consumer.getTrackID();
            if (TextUtils.isEmpty(trackId)) {
                Logger.warn("RemotePeer", "skip, no track Id");
                continue;
            }

            if (consumer.getKind() == null) {
                Logger.warn("RemotePeer", "skip, no kind info");
                continue;
            }

            if (TextUtils.isEmpty(consumer.getUserID())) {
                Logger.warn("RemotePeer", "skip, no user Id");
                continue;
            }

            // Consumers belonging to another user are skipped without a log entry.
            if (!consumer.getUserID().equals(getUserID())) {
                continue;
            }

            RemoteConsumer consumerNew = null;
            // For example, stored v1 and incoming v2 means replace. Stored v1 and incoming v1, or
            // no stored version at all, keeps the stored object and drops the incoming one.
            if (consumers.get(trackId) != null) {
                String version = consumers.get(trackId).getVersion();
                if (!TextUtils.isEmpty(version) && !version.equals(consumer.getVersion())) {
                    replacedList.add(consumers.get(trackId));
                    Logger.debug("RemotePeer", "replace old consumer " + consumers.get(trackId).getTrackID() + ", version: " + version);
                    addedList.add(consumer);
                    consumers.put(trackId, consumer);
                    consumerNew = consumer;
                } else {
                    consumerNew = consumers.get(trackId);
                }
            } else {
                addedList.add(consumer);
                consumers.put(trackId, consumer);
                consumerNew = consumer;
            }

            // Applies the incoming mute flag to whichever object ends up stored, so a kept
            // consumer still follows the latest mute state.
            if (consumer.isMuted()) {
                consumerNew.remotePause();
            } else {
                consumerNew.remoteResume();
            }
        }
    }

    /**
     * Applies each incoming mute flag to the stored consumer with that track id and skips unknown
     * ids. Every matched consumer is returned, even when its pause state did not change.
     */
    public List<RemoteConsumer> updateConsumerMute(@NonNull List<RemoteConsumer> consumerList) {
        List<RemoteConsumer> changedList = new ArrayList<>();
        for (RemoteConsumer consumer: consumerList) {
            if (TextUtils.isEmpty(consumer.getTrackID())) {
                Logger.warn("RemotePeer", "skip, no track Id");
                continue;
            }

            RemoteConsumer consumerNew = null;
            if (consumers.get(consumer.getTrackID()) != null) {
                consumerNew = consumers.get(consumer.getTrackID());
            } else {
                continue;
            }

            if (consumer.isMuted()) {
                consumerNew.remotePause();
            } else {
                consumerNew.remoteResume();
            }

            changedList.add(consumerNew);
        }
        return changedList;
    }

    /**
     * Applies the profile to the stored consumer, not the one passed in, and returns it. Returns
     * null for an empty or unknown track id.
     */
    public RemoteConsumer setConsumerProfile(@NonNull RemoteConsumer consumer, QNTrackProfile profile) {
        if (TextUtils.isEmpty(consumer.getTrackID())) {
            Logger.warn("RemotePeer", "skip, no track Id");
            return null;
        }

        RemoteConsumer consumerNew = null;
        if (consumers.get(consumer.getTrackID()) != null) {
            consumerNew = consumers.get(consumer.getTrackID());
        } else {
            return null;
        }

        consumerNew.applyProfile(profile);

        return consumerNew;
    }

    /**
     * Removes each matched consumer and closes it with remoteClose, which keeps its frame cipher.
     * Returns only the consumers actually found.
     */
    public List<RemoteConsumer> removeConsumers(@NonNull List<RemoteConsumer> consumerList) {
        List<RemoteConsumer> removedList = new ArrayList<>();
        for (RemoteConsumer consumer: consumerList) {
            if (TextUtils.isEmpty(consumer.getTrackID())) {
                continue;
            }

            RemoteConsumer consumerNew = consumers.remove(consumer.getTrackID());
            if (consumerNew != null) {
                consumerNew.remoteClose();
                removedList.add(consumerNew);
            }
        }
        return removedList;
    }

    /**
     * Marks each matched stored consumer as subscribed. The cast requires stored consumers to be
     * RemoteTrackBase instances.
     */
    public List<RemoteConsumer> enableConsumers(@NonNull List<RemoteConsumer> consumerList) {
        List<RemoteConsumer> changedList = new ArrayList<>();
        for (RemoteConsumer consumer: consumerList) {
            if (TextUtils.isEmpty(consumer.getTrackID())) {
                continue;
            }

            RemoteConsumer consumerNew = consumers.get(consumer.getTrackID());
            if (consumerNew != null) {
                ((RemoteTrackBase) consumerNew).setSubscribed(true);
                changedList.add(consumerNew);
            }
        }
        return changedList;
    }

    /**
     * Same lookup as enableConsumers, but clears the subscribed flag.
     */
    public List<RemoteConsumer> disableConsumers(@NonNull List<RemoteConsumer> consumerList) {
        List<RemoteConsumer> changedList = new ArrayList<>();
        for (RemoteConsumer consumer: consumerList) {
            if (TextUtils.isEmpty(consumer.getTrackID())) {
                continue;
            }

            RemoteConsumer consumerNew = consumers.get(consumer.getTrackID());
            if (consumerNew != null) {
                ((RemoteTrackBase) consumerNew).setSubscribed(false);
                changedList.add(consumerNew);
            }
        }
        return changedList;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Runs once, because closed is never reset in this class. Calling close on each consumer also
     * drops audio ciphers, which remoteClose does not.
     */
    public void close() {
        Logger.debug("RemotePeer", "close()");

        if (this.closed) {
            return;
        }
        this.closed = true;

        for (RemoteConsumer consumer : consumers.values()) {
            consumer.close();
        }

        this.consumers.clear();
    }

    /**
     * Same as close, but each consumer is closed with remoteClose, which keeps its frame cipher.
     */
    public void remoteClose() {
        Logger.debug("RemotePeer", "remoteClose()");

        if (this.closed) {
            return;
        }
        this.closed = true;

        for (RemoteConsumer consumer : consumers.values()) {
            consumer.remoteClose();
        }

        this.consumers.clear();
    }

    @Override
    public boolean equals(Object obj) {
        // Peers are equal on user id alone. A peer whose user id is null equals nothing, not even
        // itself.
        if (this.userId == null) {
            return false;
        } else if (obj instanceof RemotePeer) {
            return this.userId.equals(((RemotePeer) obj).userId);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(userData)) {
            return "[ userId : " + userId + ", userData: " + userData + "]";
        } else {
            return "[ userId : " + userId + "]";
        }
    }

    @Override
    public int hashCode() {
        // Hashes the user id only, to match equals.
        int result = HashUtil.hash(23, this.userId);
        return result;
    }
}
