// Stand-in for RongCloud IMLib (not served): io.rong.imlib.model.MessageContent, base class of the
// app's custom messages. encode/Parcelable members have defaults so subclasses may override them or not.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    /** Serialised form sent to the IM server (never sent here). */
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
