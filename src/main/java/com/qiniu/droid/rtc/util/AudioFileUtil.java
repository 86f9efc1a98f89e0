/*
 * Reads an audio file's duration from its metadata with MediaMetadataRetriever, and turns every
 * failure into 0.
 */
package com.qiniu.droid.rtc.util;

import android.media.MediaMetadataRetriever;

public class AudioFileUtil {
    /** Duration of the audio file in ms, 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key gives milliseconds as text, for example "215000". A missing key
            // gives null and so 0, and text that is not a number throws into the catch below.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Runs on every path, early returns included. A release that throws is swallowed
                // so that the duration still comes back.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
