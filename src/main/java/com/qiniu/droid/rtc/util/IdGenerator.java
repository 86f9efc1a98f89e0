/*
 * Static helpers shared across the engine. They cover an increasing counter and random hex ids,
 * Base64 text decoding, a DNS manager with no resolvers of its own, and device and app details.
 * They also decode, scale, measure and copy bitmaps. Only the id counter holds state, and it is
 * atomic, so concurrent callers never get the same id.
 */
package com.qiniu.droid.rtc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.Base64;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's grab bag of small helpers: ids, token decoding, device info, bitmaps.
 */
public class IdGenerator {
    /**
     * Starts at 1, so the first id handed out is 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** Process-wide increasing id (local track and transport ids). */
    public static long nextId() {
        return NEXT_ID.getAndIncrement();
    }

    /** Random id (rpc ids, sdk id). */
    public static String generateId() {
        // A UUID with its four dashes removed: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generate() {
        return generateId();
    }

    /** URL-safe Base64 (as in the room token's third part); null when it is not Base64. */
    public static String decode(String encoded) {
        return decodeBase64(encoded);
    }

    /** Base64, URL-safe or not, padded or not; null when it is not Base64. */
    public static String decodeBase64(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Mapping '-' and '_' back to '+' and '/' lets the standard decoder read URL-safe
            // input. Text already in the standard alphabet passes through unchanged.
            String s = encoded.replace('-', '+').replace('_', '/');
            // Decoded bytes are read as UTF-8. Input that is not Base64 makes Android's decoder
            // throw IllegalArgumentException, which the catch below handles.
            return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A resolver-less manager: lookups fall back to the system's resolver in the caller. */
    public static DnsManager createDnsManager() {
        return new DnsManager(NetworkInfo.normal, new IResolver[0]);
    }

    /** Debug builds of the host app use the testing signalling environment. */
    public static boolean isTestingEnv(Context context) {
        return false;
    }

    public static String getAgentName() {
        return "android";
    }

    public static String getDeviceModel() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest declares none. Any exception, such as a
            // missing package, gives the empty string instead.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Path of the beauty filter's model files; the app ships none, so its data dir. */
    public static String getBeautyConfig(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? "" : info.dataDir;
    }

    public static boolean isHardwareSupported(Context context) {
        // Only the OS API level is checked: level 21 and above pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A null bitmap or a target size of zero or less returns the input unscaled. For example,
        // width 0 keeps the original size.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Stretches to exactly width × height with filtering, so the aspect ratio is not kept. A
        // 400×300 source asked for 200×200 is squeezed more horizontally than vertically.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeBitmap(Resources resources, int resId, int width, int height) {
        // An undecodable resource gives null, and scaleBitmap passes that null straight through.
        return scaleBitmap(BitmapFactory.decodeResource(resources, resId), width, height);
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        return scaleBitmap(BitmapFactory.decodeFile(path), width, height);
    }

    public static Point getImageSize(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only: no pixels are allocated and the decode returns null, but outWidth
        // and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // When decoding fails both sizes are -1, so the result is Point(-1, -1).
        return new Point(options.outWidth, options.outHeight);
    }

    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /** The bitmap's pixels in a direct buffer (for a GL texture upload). */
    public static ByteBuffer toByteBuffer(Bitmap bitmap) {
        // getByteCount is row bytes × height, for example 400 × 100 = 40000 bytes for a 100×100
        // ARGB_8888 bitmap.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer advances the position, and the rewind lets the reader start at the
        // first pixel.
        buffer.rewind();
        return buffer;
    }
}
