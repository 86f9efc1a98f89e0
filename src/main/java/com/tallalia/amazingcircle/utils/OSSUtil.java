/*
 * Uploads one local file to an OSS bucket and hands back its public URL. uploadOSS builds a fresh
 * client from the static settings on every call, sends the file under a generated date-and-UUID
 * key, and returns at once while the SDK finishes the upload on its own thread. On success, the
 * URL is posted to the main thread and given to whichever listener is set when that post runs, so
 * setting the listener right after uploadOSS is enough. On failure, the error is logged and a
 * toast is shown, and the listener is never called.
 */
package com.tallalia.amazingcircle.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads one local image to Aliyun OSS and reports its public URL.
 * <p>
 * Usage: {@code new OSSUtil().uploadOSS(context, path)} then {@code setOnUploadSuccessListener(...)}:
 * the upload runs in the background and the listener set by then is called on the main thread.
 * The endpoint, bucket and keys are settings (tests point {@link #endpoint} at a local server).
 */
public class OSSUtil {

    /** The OSS endpoint, e.g. "https://oss-cn-hangzhou.aliyuncs.com". */
    public static String endpoint = "https://oss.example";
    /**
     * These static settings are read at each uploadOSS call, so changing them affects only later
     * uploads.
     */
    public static String bucketName = "amazingcircle";
    public static String accessKeyId = "YOUR_OSS_ACCESS_KEY_ID";
    public static String accessKeySecret = "YOUR_OSS_ACCESS_KEY_SECRET";
    /** Objects go to {@code <objectDir><yyyyMMdd>/<uuid><extension>}. */
    public static String objectDir = "images/";

    public interface OnUploadSuccessListener {
        void onUploadSuccess(String url);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the caller and read when the posted result runs on the main thread, hence
     * volatile.
     */
    private volatile OnUploadSuccessListener listener;

    public void setOnUploadSuccessListener(OnUploadSuccessListener listener) {
        this.listener = listener;
    }

    public void uploadOSS(Context context, String filePath) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // Each timeout is 15 seconds, and a failed request is retried up to twice before onFailure
        // runs.
        conf.setMaxErrorRetry(2);
        conf.setHttpDnsEnable(false);
        // the SDK sends this Host when the endpoint is an address rather than an OSS domain
        conf.setIpWithHeader(Uri.parse(endpoint).getEncodedAuthority());
        OSSCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        // Using the application context keeps the client and the failure toast from holding on to
        // the Activity that was passed in.
        final Context appContext = context.getApplicationContext();
        final OSSClient oss = new OSSClient(appContext, endpoint, credentials, conf);

        final String objectKey = objectKey(filePath);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // An unsigned URL built from the endpoint, bucket and key; no further request is
                // made to get it.
                final String url = oss.presignPublicObjectURL(bucketName, objectKey);
                Logger.i("OSS upload done: " + url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read once into a local, so a listener cleared between
                        // the check and the call cannot lead to a call on null.
                        OnUploadSuccessListener l = listener;
                        if (l != null) {
                            l.onUploadSuccess(url);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.e("OSS upload failed: " + (serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private static String objectKey(String filePath) {
        String ext = "";
        int dot = filePath.lastIndexOf('.');
        // An extension counts only when the last dot follows the last slash: "/x/photo.jpg" keeps
        // ".jpg", while "/a.b/photo" keeps none.
        if (dot > filePath.lastIndexOf('/')) {
            ext = filePath.substring(dot);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // For example, "photo.jpg" becomes "images/<yyyyMMdd>/<32 hex chars>.jpg"; the random UUID
        // keeps uploads on the same day from colliding.
        return objectDir + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
