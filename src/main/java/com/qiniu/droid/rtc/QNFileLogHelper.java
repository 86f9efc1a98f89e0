/*
 * Writes SDK log messages to rotating files in an app-specific QNRTCLog directory, keeps a JSON
 * info file beside each log file, and uploads a chosen file on request. The singleton owns a
 * HandlerThread, and onLogMessage, setRoomInfoAndSave and reportLogFile post their file work to
 * it, so the current file, the streams and the pruning are handled on that one thread. init must
 * run first because it sets the directory path and the File that every posted task uses. A log
 * file is replaced once it reaches 3 MB or after a successful report, and each new file starts
 * pruning of the oldest files beyond the configured count.
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.qos.PandoraManager;
import com.qiniu.droid.rtc.util.FileUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK 运行日志辅助类
 */
public class QNFileLogHelper {

    /**
     * Log 数据上报回调
     */
    public interface LogReportCallback {
        /**
         * Called on the logHelper thread after the upload succeeded and both the log file and its
         * info file were deleted.
         */
        void onReportSuccess(String logFileName);

        /**
         * Called on the logHelper thread when the file is missing, when the package built from it
         * is null, or when the HTTP request returns a nonzero code; message carries the reason.
         */
        void onReportError(String logFileName, String message);
    }

    private static final String TAG = "QNFileLogHelper";
    private static final int LOG_FILE_MAX_SIZE = 3 * 1024 * 1024; // 3MB
    /**
     * SimpleDateFormat is not thread-safe. This format is used only on the logHelper thread, but
     * LOG_TIME_FORMAT is used on the caller's thread in onLogMessage, so it is locked there.
     */
    private static final SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat("MM-dd-HH-mm-ss");
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static final String LOG_DIR = "QNRTCLog";
    private static final String NAME_CONNECTOR = "-";
    private static final String LOG_FILE_SUFFIX = ".log";
    /**
     * Marks info files: a log file name.log has its info file at name-qnloginfo.log, and names
     * containing this marker are skipped when log files are listed or counted.
     */
    private static final String LOG_INFO_POSTFIX = "qnloginfo";
    /**
     * Fields are time, process id, thread id, level, tag and message, separated by spaces, one
     * entry per line.
     */
    private static final String LOG_FORMAT = "%s %d %d %s %s: %s";
    /**
     * Default for mLogFileMaxCount, the number of log files (info files not counted) that may stay
     * in the directory.
     */
    private static final int LOG_MAX_NUM = 3;
    private static QNFileLogHelper mInstance = null;

    /**
     * Set by init and cleared by release; only init reads it, to ignore a second call while it is
     * set.
     */
    private boolean mInit;
    private String mLogDirPath;
    private String mUserPathPrefix;
    /**
     * Null until the first message is written and again after releaseStream; null makes
     * checkAndSaveFile open a new file pair.
     */
    private File mCurrentLogFile;
    private File mCurrentLogInfoFile;
    private File mLogDirPathFile;
    private FileOutputStream mCurrentOutputStream;
    private FileOutputStream mCurrentInfoOutputStream;
    private boolean mIsLogFileEnabled = true;
    private int mLogFileMaxCount = LOG_MAX_NUM;
    private int mPid;
    private Handler mLogHelperHandler;
    private Context mContext;

    /**
     * Starts the thread whose looper runs every posted file task one at a time, in posting order.
     */
    private QNFileLogHelper() {
        HandlerThread logHelperThread = new HandlerThread("logHelper");
        logHelperThread.start();
        mLogHelperHandler = new Handler(logHelperThread.getLooper());
    }

    public static synchronized QNFileLogHelper getInstance() {
        if (null == mInstance) {
            mInstance = new QNFileLogHelper();
        }
        return mInstance;
    }

    public void init(Context context) {
        if (context == null) {
            Logger.e(TAG, "Error: context is null!");
            return;
        }
        if (mInit) {
            Logger.d(TAG, "Not allow repeat init!");
            return;
        }
        // The application context is stored rather than the given one, so a short-lived context
        // passed in is not kept by the singleton.
        mContext = context.getApplicationContext();
        mPid = android.os.Process.myPid();
        // 日志文件保存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
            && mContext.getExternalFilesDir(null) != null) {
            // The external app files dir is used when storage is mounted and that dir is
            // available; otherwise the internal files dir is used.
            mLogDirPath = mContext.getExternalFilesDir(null).getPath() + File.separator + LOG_DIR;
        } else {
            mLogDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + LOG_DIR;
        }
        Logger.i(TAG, "QNFileLogHelper init, log file directory: " + mLogDirPath);
        // Only the path is fixed here; the directory itself is created by the first posted log
        // task.
        mLogDirPathFile = new File(mLogDirPath);
        mInit = true;
    }

    @VisibleForTesting
    String getLogDir() {
        return mLogDirPath;
    }

    /**
     * Only clears the flag so init can run again; open streams and the handler thread are left as
     * they are.
     */
    public void release() {
        mInit = false;
    }

    /**
     * Runs on the logHelper thread; nulling mCurrentLogFile makes the next message open a fresh
     * file pair and new streams.
     */
    private void releaseStream() {
        // 关闭输出流
        try {
            if (mCurrentOutputStream != null) {
                mCurrentOutputStream.close();
            }
            if (mCurrentInfoOutputStream != null) {
                mCurrentInfoOutputStream.close();
            }
        } catch (IOException e) {
            Log.e("QRTCDroid", TAG + " release: " + e.getMessage());
        }
        // 重置文件记录
        mCurrentLogFile = null;
        mCurrentLogInfoFile = null;
    }

    /**
     * Applies to later onLogMessage calls; the prefix is read only when the next new file is
     * named, so a change does not rename the open file.
     */
    public void setLogFileEnabled(boolean enabled, String filePrefix) {
        mIsLogFileEnabled = enabled;
        mUserPathPrefix = filePrefix;
        Logger.i(TAG, "Log file is " + (mIsLogFileEnabled ? "enabled" : "disabled")
            + "; prefix " + mUserPathPrefix);
    }

    public void setLogFileMaxCount(int maxCount) {
        mLogFileMaxCount = maxCount;
    }

    /**
     * The JSON is built on the caller's thread, but the write runs on the logHelper thread and
     * goes to whatever info stream is current then; if no file has been opened yet, that stream is
     * null and the info is dropped.
     */
    public void setRoomInfoAndSave(String userId, String roomName, String appId) {
        JSONObject roomInfoJson = new JSONObject();
        JsonUtils.put(roomInfoJson, "user_id", userId);
        JsonUtils.put(roomInfoJson, "room_name", roomName);
        JsonUtils.put(roomInfoJson, "app_id", appId);
        mLogHelperHandler.post(() -> saveOutputStream(mCurrentInfoOutputStream, roomInfoJson.toString()));
    }

    /**
     * Returns log file names oldest first by last-modified time, leaving out info files; returns
     * null when FileUtils.listFiles returns null.
     */
    public List<String> getLogFiles() {
        File[] files = FileUtils.listFiles(mLogDirPathFile);
        if (files != null) {
            List<String> logInfoFileNames = new ArrayList<>();
            // Arrays.asList wraps the array, so sorting reorders it in place; the list is
            // fixed-size but is only sorted and read here.
            List<File> filesList = Arrays.asList(files);
            Collections.sort(filesList, new FileComparator());
            for (File file : filesList) {
                if (file.getName().contains(LOG_INFO_POSTFIX)) {
                    continue;
                }
                logInfoFileNames.add(file.getName());
            }
            return logInfoFileNames;
        }
        return null;
    }

    @WorkerThread
    public void reportLogFile(String logFileName, LogReportCallback callback) {
        // Empty or null names are rejected on the caller's thread without calling the callback.
        if (logFileName == null || logFileName.isEmpty()) {
            Logger.d(TAG, "Bad report path!");
            return;
        }
        mLogHelperHandler.post(() -> {
            File reportLogFile = new File(mLogDirPath, logFileName);
            // A name without .log has no info file, and the report then goes out without base
            // info.
            File reportInfoFile = getInfoFileName(logFileName) == null ? null : new File(mLogDirPath, getInfoFileName(logFileName));
            String baseInfoString = reportInfoFile == null ? null : FileUtils.readFile(reportInfoFile, true);
            if (!reportLogFile.exists()) {
                if (callback != null) {
                    callback.onReportError(logFileName, "File not exist");
                }
                return;
            }
            // PandoraManager builds the upload body from the log file and the info JSON; null
            // means there is nothing to send.
            String logPackage = PandoraManager.getInstance().readLog(reportLogFile, baseInfoString);
            if (logPackage == null) {
                if (callback != null) {
                    callback.onReportError(logFileName, "content invalid");
                }
                return;
            }
            HttpRequest request = new HttpRequest("POST", PandoraManager.getInstance().getUrl(), logPackage);
            request.setContentType("application/json");
            request.setContentEncoding("gzip");
            request.setCompressEnabled(true);
            // A nonzero result counts as failure and leaves both files on disk.
            if (request.execute() != 0) {
                if (callback != null) {
                    callback.onReportError(logFileName, request.getErrorMessage());
                }
            } else {
                // Streams are closed before deleting, since the reported file may be the one being
                // written; the next message then starts a new file.
                releaseStream();
                reportLogFile.delete();
                if (reportInfoFile != null) {
                    reportInfoFile.delete();
                }
                Logger.i(TAG, "After report, delete " + logFileName);
                if (callback != null) {
                    callback.onReportSuccess(logFileName);
                }
            }
        });
    }

    /**
     * The timestamp is taken here, so it reflects when the call was made and not when the queued
     * task runs; the shared format is locked because callers may be on any thread.
     */
    public void onLogMessage(String level, String tag, String message, int tid) {
        if (!mIsLogFileEnabled) {
            return;
        }
        String logTime;
        synchronized (LOG_TIME_FORMAT) {
            logTime = LOG_TIME_FORMAT.format(new Date());
        }
        mLogHelperHandler.post(() -> {
            // mkdir creates only the last directory level, whose parent comes from the Context
            // files dir; if creation fails, the message is dropped.
            if (!mLogDirPathFile.exists() && !mLogDirPathFile.mkdir()) {
                Log.e("QRTCDroid", TAG + " Can not create dir " + mLogDirPath);
                return;
            }
            checkAndSaveFile(level, tag, message, tid, logTime);
        });
    }

    private void checkAndSaveFile(String level, String tag, String message, int tid, String logTime) {
        // A new file pair is opened when none is current or when the current file has reached 3 MB
        // (3,145,728 bytes); length is read from disk, so it counts every earlier write.
        if (mCurrentLogFile == null || mCurrentLogFile.length() >= LOG_FILE_MAX_SIZE) {
            // Example: prefix demo gives demo-MM-dd-HH-mm-ss.log and
            // demo-MM-dd-HH-mm-ss-qnloginfo.log; with no prefix, the name is the timestamp alone.
            String logFileName = mUserPathPrefix != null
                ? mUserPathPrefix + NAME_CONNECTOR + LOG_FILE_DATE_FORMAT.format(new Date())
                : LOG_FILE_DATE_FORMAT.format(new Date());
            mCurrentLogFile = new File(mLogDirPath, logFileName + LOG_FILE_SUFFIX);
            mCurrentLogInfoFile = new File(mLogDirPath, logFileName + NAME_CONNECTOR + LOG_INFO_POSTFIX + LOG_FILE_SUFFIX);
            Logger.i(TAG, "new log file path: " + mCurrentLogFile.getAbsolutePath());
            try {
                mCurrentOutputStream = new FileOutputStream(mCurrentLogFile);
                mCurrentInfoOutputStream = new FileOutputStream(mCurrentLogInfoFile);
            } catch (FileNotFoundException e) {
                Log.e("QRTCDroid", TAG + " e: " + e.getMessage());
                // If either stream cannot be opened, this message is dropped and no pruning runs.
                return;
            }
            // The write is posted rather than done directly, so the base info reaches the info
            // file after the current task finishes.
            saveCurrentBaseInfo();
            // 维护日志文件数量
            File[] files = mLogDirPathFile.listFiles();
            List<File> fileList = new ArrayList<>();
            for (File file : files) {
                if (file.getName().contains(LOG_INFO_POSTFIX)) {
                } else {
                    fileList.add(file);
                }
            }
            // Example: with the default maximum of 3 and five log files, sorting oldest first
            // deletes the two oldest, each with its info file, and the new file survives as the
            // newest.
            if (fileList.size() > mLogFileMaxCount) {
                Collections.sort(fileList, new FileComparator());
                int deleteTimes = fileList.size() - mLogFileMaxCount;
                for (int i = 0; i < deleteTimes; i++) {
                    if (getInfoFileName(fileList.get(i).getName()) != null) {
                        File willDeleteFile = new File(mLogDirPath, getInfoFileName(fileList.get(i).getName()));
                        willDeleteFile.delete();
                    }
                    fileList.get(i).delete();
                }
            }
        }
        // Line feeds are removed from the message, so each entry ends only at the newline that
        // saveOutputStream appends.
        String saveMessage = String.format(LOG_FORMAT, logTime, mPid, tid,
            level, tag, message.replace("\n", ""));
        saveOutputStream(mCurrentOutputStream, saveMessage);
    }

    private void saveCurrentBaseInfo() {
        JSONObject baseInfoJson = new JSONObject();
        JsonUtils.put(baseInfoJson, "bundle_id", IdGenerator.getBundleId(mContext));
        JsonUtils.put(baseInfoJson, "app_version", IdGenerator.getAppVersion(mContext));
        JsonUtils.put(baseInfoJson, "sdk_version", "4.0.0");
        JsonUtils.put(baseInfoJson, "device_model", IdGenerator.getDeviceModel());
        JsonUtils.put(baseInfoJson, "os_platform", "Android");
        JsonUtils.put(baseInfoJson, "os_version", IdGenerator.getOsVersion());
        mLogHelperHandler.post(() -> saveOutputStream(mCurrentInfoOutputStream, baseInfoJson.toString()));
    }

    /**
     * A null stream or message is ignored; write errors are only logged, so a failed write loses
     * that one line. Bytes use the platform default charset.
     */
    private void saveOutputStream(FileOutputStream fileOutputStream, String message) {
        if (null == fileOutputStream || null == message) {
            return;
        }
        try {
            fileOutputStream.write((message + "\n").getBytes());
        } catch (IOException e) {
            Log.e("QRTCDroid", TAG + " e: " + e.getMessage());
        }
    }

    /**
     * Cuts at the first .log: a.log gives a-qnloginfo.log, and null or a name without .log gives
     * null.
     */
    private String getInfoFileName(String fileName) {
        return fileName != null && fileName.contains(LOG_FILE_SUFFIX) ? fileName.substring(0, fileName.indexOf(LOG_FILE_SUFFIX)) + NAME_CONNECTOR + LOG_INFO_POSTFIX + LOG_FILE_SUFFIX : null;
    }

    /**
     * Orders by last-modified time, oldest first.
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Copies a logcat process's output line by line into its own 3 MB rotating files in the log
     * directory, keeps only lines that contain the process id, and stops when the output ends or
     * file logging is disabled.
     */
    private class LogcatDumpThread extends Thread {
        private Process logcatProcess;
        private BufferedReader bufferedReader;
        private FileOutputStream fileOutputStream;

        @Override
        public void run() {
            try {
                String tmpLog;
                logcatProcess = Runtime.getRuntime().exec(cmd);
                bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

                File logFileDir = new File(mLogDirPath);
                if (!logFileDir.exists()) {
                    logFileDir.mkdir();
                }
                File logPath = null;
                // The enabled flag is checked only after each line is read.
                while ((tmpLog = bufferedReader.readLine()) != null && mIsLogFileEnabled) {
                    if (tmpLog.length() == 0) {
                        continue;
                    }
                    if (logPath == null || logPath.length() >= LOG_FILE_MAX_SIZE) {
                        logPath = new File(logFileDir, LOG_FILE_DATE_FORMAT.format(new Date()) + ".log");
                        Logger.i(TAG, "QNFileLogHelper init, log file path: " + logPath.getAbsolutePath());
                        fileOutputStream = new FileOutputStream(logPath);
                        // Unlike checkAndSaveFile, this count includes info files.
                        File[] files = logFileDir.listFiles();
                        List<File> fileList = Arrays.asList(files);
                        Collections.sort(fileList, new FileComparator());
                        if (files.length > mLogFileMaxCount) {
                            int deleteTimes = files.length - mLogFileMaxCount;
                            for (int i = 0; i < deleteTimes; i++) {
                                fileList.get(i).delete();
                            }
                        }
                    }
                    if (!tmpLog.contains(Integer.toString(mPid))) {
                        continue;
                    }
                    fileOutputStream.write((tmpLog + "\n").getBytes());
                }
            } catch (IOException e) {
                Logger.e(TAG, "Error on dumping log: " + e.getMessage());
            } finally {
                // The process, the reader and the stream are each released however the loop ends.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                    logcatProcess = null;
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                        bufferedReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                        fileOutputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Logger.i(TAG, "QNFileLogHelper stop.");
            }
        }

        private String cmd = "logcat -v time thread | grep \\\"(\" + mPID + \")\\\"\"";
    }
}
