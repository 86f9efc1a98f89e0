/*
 * Collects QoS events through a QosEventCollector, batches them into JSON report items, keeps
 * pending items in a cache file with one item per line, and POSTs them to host + path on a
 * background thread. start must run first: it binds the application context, loads or creates a
 * persistent SDK id and reloads cached items; until then every report and flush call does nothing.
 * Each report call hands its event to the collector. checkFlush moves the collected data into
 * reportItems after flushCount events and writes not-yet-cached items to the file. flush starts an
 * upload once dataCount reaches flushDataCount or a leave-room or uninit event arrives.
 * reportItems, dataCount and the file are shared with the upload thread through lock and the
 * synchronized methods, and uploading allows only one upload thread at a time.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class QosReporter {
    /**
     * These flags are read only by uploadJson: with skipUpload set, no request is sent, and the
     * result is !mockFailed after an optional sleep of mockDelayMs.
     */
    static private boolean skipUpload = false;
    static private boolean mockFailed = false;
    static private int mockDelayMs = 0;

    static private boolean enabled = true;
    /**
     * Checked after each cache append; when the file grows past this size it is cut to half of it.
     */
    static private int maxCacheBytes = 1024 * 1024;
    /**
     * Bound on the total "items" entries across reportItems; reaching it in removeUploaded
     * discards every pending item held in memory.
     */
    static private int maxDataCount = 500;


    /**
     * uploaded means the item's JSON line is already in the cache file, not that the server
     * accepted it. Items read back from the file start as true, and fresh collector data starts as
     * false.
     */
    private class ReportItem {
        JSONObject json;
        boolean uploaded;

        ReportItem(JSONObject json, boolean uploaded) {
            this.json = json;
            this.uploaded = uploaded;
        }
    }


    private final String tag;
    private final String cacheFileName;
    private final String host;
    private final String path;
    private final int maxEventCount;
    private final int flushCount;
    private final int flushDataCount;

    private final Object lock = new Object();
    private CopyOnWriteArrayList<ReportItem> reportItems;
    /**
     * File position recorded at flush time; removeFromCache uses it as the most leading bytes it
     * may drop.
     */
    private volatile long cacheOffset;
    private volatile boolean uploading = false;
    /**
     * Count of "items" entries in reportItems: reset by flush, recomputed in removeUploaded,
     * accumulated in recoverCache.
     */
    private volatile int dataCount;

    private Context context;
    private String sdkId;
    private QosEventCollector collector;
    private RandomAccessFile cacheFile;

    // report config
    QosReporter(String tag, String host, String path,
                String cacheFileName, int flushCount, int flushDataCount, int maxEventCount) {
        this.tag = tag;
        this.host = host;
        this.path = path;
        this.cacheFileName = cacheFileName;
        this.flushCount = flushCount;
        this.flushDataCount = flushDataCount;
        this.maxEventCount = maxEventCount;
    }


    // 开启上报时必须先调用这个函数初始化
    boolean start(Context context, String sessionId) {
        if (context == null) {
            Logger.error(tag, "Error: context is null!");
            return false;
        }
        // Stored before the isEnabled check because isEnabled needs a non-null context.
        this.context = context.getApplicationContext();

        if (isEnabled()) {
            initSdkId();
            collector = new QosEventCollector(this.context, this.sdkId, sessionId);
            reportItems = new CopyOnWriteArrayList<>();
            // load report cache file
            recoverCache();
        } else {
            return false;
        }

        return true;
    }

    void report(String roomId, String uid, String userId) {
        if (isEnabled()) {
            this.collector.setRoomInfo(roomId, uid, userId);
        }
    }

    void report(String streamId) {
        if (isEnabled()) {
            this.collector.setStreamId(streamId);
        }
    }


    synchronized void flush() {
        if (!isEnabled()) {
            return;
        }

        // Only one upload runs at a time. This flag is set here and cleared by the upload thread,
        // so a flush that comes in between is simply dropped.
        if (uploading) {
            return;
        }

        // 清理计数
        dataCount = 0;
        // add cache data
        addCollectedData();

        // copy reports
        synchronized (lock) {
            // The copy is taken under lock, so the upload thread works on a fixed list while new
            // data can still be added to reportItems.
            final List<ReportItem> snapshot = new ArrayList<>(reportItems);
            try {
                // Marks how far the file has been written, so removeFromCache never drops bytes
                // appended after this flush.
                cacheOffset = cacheFile.getFilePointer();
            } catch (IOException e) {
                Logger.error(tag, "Get file position fail: " + e.getMessage());
            }

            // With nothing to send, uploading stays false and no thread starts.
            if (snapshot.size() > 0) {
                uploading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            upload(snapshot);
                        } catch (Exception e) {
                            Logger.error(tag, e.getMessage());
                        }
                    }
                }).start();
            }
        }

    }

    private boolean isEnabled() {
        return enabled && context != null;
    }

    synchronized void report(QosEvent event, boolean uninit) {
        if (isEnabled()) {
            // add to array
            this.collector.addEvent(event);
            // Leave-room and uninit events always force an upload. The event types in
            // isUploadEvent force one only when uninit is false and the collector holds more than
            // maxEventCount events. Example: with maxEventCount 20, a publish-tracks event
            // arriving as the 21st event flushes.
            boolean flush = event.type == QosEventType.EVENT_UNINIT.getValue() || event.type == QosEventType.EVENT_LEAVE_ROOM.getValue();
            // check report trigger
            if (!flush && isUploadEvent(event.type) && !uninit && this.collector.getEventCount() > maxEventCount) {
                flush = true;
            }
            checkFlush(flush);
        }
    }

    /**
     * Same as the two-argument form, but without the event-count trigger.
     */
    synchronized void report(QosEvent event) {
        if (isEnabled()) {
            // add to array
            this.collector.addEvent(event);
            // check report trigger
            boolean flush = event.type == QosEventType.EVENT_UNINIT.getValue() || event.type == QosEventType.EVENT_LEAVE_ROOM.getValue();
            checkFlush(flush);
        }
    }

    private boolean isUploadEvent(int type) {
        return type == QosEventType.EVENT_MCS_AUTH.getValue() ||
                type == QosEventType.EVENT_SDK_ERROR.getValue() ||
                type == QosEventType.EVENT_PUBLISH_TRACKS.getValue() ||
                type == QosEventType.EVENT_SUBSCRIBE_TRACKS.getValue() ||
                type == QosEventType.EVENT_UNPUBLISH_TRACKS.getValue() ||
                type == QosEventType.EVENT_UNSUBSCRIBE_TRACKS.getValue() ||
                type == QosEventType.EVENT_PUBLISH_PC.getValue() ||
                type == QosEventType.EVENT_SUBSCRIBE_PC.getValue();
    }

    /**
     * sampleInterval falls back to 10 when the reply is empty, lacks the key or fails to parse.
     */
    private void parseSampleInterval(String resp) {
        int sampleInterval = 10;
        if (!TextUtils.isEmpty(resp) && resp.contains("sampleInterval")) {
            try {
                JSONObject json = new JSONObject(resp);
                sampleInterval = json.optInt("sampleInterval", 10);
            } catch (JSONException e) {
                Logger.error(tag, e.getMessage());
            }
        }
    }


    /**
     * Sends items in order and stops at the first failure, so the remaining items stay pending in
     * their original order for the next flush. Null or empty items are skipped and never removed.
     * Runs on the thread started by flush and clears uploading when it ends.
     */
    private void upload(List<ReportItem> reports) {
        uploading = true;
        List<ReportItem> uploaded = new ArrayList<>();

        boolean isOk;
        for (ReportItem report : reports) {
            if (report == null || report.json.length() == 0) {
                Logger.warn(tag, "invalid data " + report);
                continue;
            }

            // Each item goes out as its own POST.
            isOk = uploadJson(host + path, report.json.toString());
            Logger.debug(tag, "uploadReport isOk = " + isOk);
            if (isOk) {
                uploaded.add(report);
            } else {
                // stop when failed
                break;
            }
        }

        // save result
        removeUploaded(uploaded);

        uploading = false;
    }

    /**
     * Success means the request returned a non-null reply; an empty url or body fails without
     * sending anything.
     */
    private boolean uploadJson(String url, String json) {
        if (skipUpload) {
            if (mockDelayMs > 0) {
                try {
                    Thread.sleep(mockDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return !mockFailed;
        }

        String resp;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            Logger.error(tag, "something is null!");
            return false;
        } else {
            HttpRequest httpRequest = new HttpRequest("POST", url, json);
            httpRequest.setContentType("application/x-gzip");
            resp = httpRequest.execute(true);

            //解析上报结果
            parseSampleInterval(resp);
        }
        return resp != null;
    }

    /**
     * Removes sent items from memory and from the file, then recounts dataCount over the items
     * that remain. Every remaining item not yet cached is appended to the file, and then all items
     * are marked as cached. checkFlush passes null only to persist newly collected items.
     */
    private void removeUploaded(List<ReportItem> done) {
        StringBuilder toCache = new StringBuilder();

        synchronized (lock) {
            if (done != null && done.size() > 0) {
                reportItems.removeAll(done);

                StringBuilder doneCache = new StringBuilder();
                for(int i = 0; i < done.size(); i++) {
                    doneCache.append(done.get(i).json.toString());
                    doneCache.append("\n");
                }
                removeFromCache(doneCache.toString());
            }

            // clear data when limit
            dataCount = 0;
            for (int i = 0; i < reportItems.size(); i++) {
                try {
                    dataCount += reportItems.get(i).json.getJSONArray("items").length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!reportItems.get(i).uploaded) {
                    toCache.append(reportItems.get(i).json.toString());
                    toCache.append("\n");
                }
            }

            // Example: with maxDataCount 500, remaining items holding 300 and 250 entries give
            // 550, so reportItems is emptied.
            if (dataCount >= maxDataCount) {
                Logger.warn(tag, "clear qos data cause reach max limit " + dataCount + " vs " + maxDataCount);
                reportItems.clear();
                dataCount = 0;
            }
        }

        // update report cache
        if (toCache.length() > 0 && appendToCache(toCache.toString())) {
            markUploaded();
        }
    }

    /**
     * An item whose JSON has no "items" array adds nothing to dataCount.
     */
    private synchronized void recoverCache() {
        // load cached reports
        reportItems = readCache();

        // recalculate data count
        for (int i = 0; i < reportItems.size(); i++) {
            try {
                dataCount += reportItems.get(i).json.getJSONArray("items").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Opens the cache file in read-write mode, creating it if absent, and parses one JSON object
     * per line. Reading stops at the first unparsable line and keeps the items before it. The file
     * pointer stays where reading stopped, and later writes start there.
     */
    private CopyOnWriteArrayList<ReportItem> readCache() {
        CopyOnWriteArrayList<ReportItem> cacheItems = new CopyOnWriteArrayList<>();

        try {
            cacheFile = new RandomAccessFile(new File(context.getFilesDir().getPath() + "/" + cacheFileName), "rw");
            try {
                for (String line = cacheFile.readLine(); line != null; line = cacheFile.readLine()) {
                    cacheItems.add(new ReportItem(new JSONObject(line), true));
                }
            } catch (IOException | JSONException e) {
                Logger.error(tag, "Error to read cache file: " + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            Logger.error(tag, "Error to create/write cache file: " + e.getMessage());
        }

        Logger.info(tag, "recover data: " + cacheItems.size());

        return cacheItems;
    }

    /**
     * Example: the file holds 300 bytes with the pointer at its end, the sent lines total 120
     * bytes and cacheOffset is 300. removed is 120, so bytes 120 to 300 are read into leftCache.
     * The file is then emptied and those 180 bytes are written back, leaving the pointer at 180.
     */
    private void removeFromCache(String json) {
        try {

            // The uploaded lines are the earliest ones in the file, before cacheOffset. The lines
            // after them are kept, the file is emptied and those lines are written back.
            long fileEnd = cacheFile.getFilePointer();
            // The cap at cacheOffset keeps data written after the flush snapshot from being
            // counted as sent.
            long removed = Math.min(json.getBytes().length, cacheOffset);
            StringBuilder leftCache = new StringBuilder();

            // save left cache data
            if (fileEnd != removed) {
                // store in temp string
                cacheFile.seek(removed);
                for (String line = cacheFile.readLine(); line != null; line = cacheFile.readLine()) {
                    leftCache.append(line + "\n");
                }
                // reset
                cacheFile.seek(fileEnd);
            }

            // truncate to file start
            cacheFile.setLength(0);

            // write left content
            if (leftCache.length() > 0) {
                cacheFile.write(leftCache.toString().getBytes());
            }

        } catch (IOException e) {
            Logger.error(tag, "Error on remove local file: " + e.getMessage());
        }
    }

    /**
     * Writes at the current file pointer, which readCache and removeFromCache leave after the
     * existing data.
     */
    private boolean appendToCache(String json) {
        boolean saved = true;
        try {
            cacheFile.write(json.getBytes());

            if (cacheFile.length() > maxCacheBytes) {
                Logger.warn(tag, "local cache reach limit " + cacheFile.length() + " vs " + maxCacheBytes);

                // Keeps the earliest bytes and moves the pointer back to the new end. Example:
                // with a limit of 1048576, a file of 1100000 bytes becomes 524288 bytes.
                cacheFile.setLength(maxCacheBytes / 2);
            }
        } catch (IOException e) {
            saved = false;
            Logger.error(tag, "Error on saving json data");
        }
        return saved;
    }

    private void markUploaded() {
        synchronized (lock) {
            for (int i = 0; i < reportItems.size(); i++) {
                reportItems.get(i).uploaded = true;
            }
        }
    }

    /**
     * Moves the collector's data into reportItems as one item that is not yet cached, then clears
     * the collector. Empty data adds nothing and leaves the collector as it is.
     */
    private void addCollectedData() {
        synchronized (lock) {
            JSONObject data = collector.getData();
            if (data != null && data.length() > 0) {
                reportItems.add(new ReportItem(data, false));
                collector.clear();
            }
        }
    }


    /**
     * uninit carries the force flag from the report methods. Example: with flushCount 10 and
     * flushDataCount 50, the 10th event moves the collected data into reportItems and writes it to
     * the file. An upload starts once dataCount reaches 50 or a forced event arrives.
     */
    private void checkFlush(boolean uninit) {
        if (collector.getEventCount() >= flushCount) {
            // add cache data to array
            addCollectedData();
            // write pending reports to the cache file
            removeUploaded(null);
        }

        if (dataCount >= flushDataCount || uninit) {
            // do upload
            flush();
        }
    }

    /**
     * Reuses the id stored under SDK_ID in the private rtc_qos preferences, and generates and
     * saves a new one on first use, so the id stays the same across restarts.
     */
    private void initSdkId() {
        if (TextUtils.isEmpty(sdkId)) {
            SharedPreferences sp = context.getSharedPreferences("rtc_qos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String sdkId = sp.getString("SDK_ID", null);
            if (sdkId == null) {
                sdkId = IdGenerator.generateId();
                editor.putString("SDK_ID", sdkId);
                editor.apply();
            }
            this.sdkId = sdkId;
        }
    }


}
