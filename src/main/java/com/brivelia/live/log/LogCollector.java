/*
 * Captures this process's logcat output into two rotating files in the app cache, and on request
 * uploads them to a log server together with crash and ANR traces. init stores the settings and
 * creates the single instance. start runs a LogCatThread that pipes logcat lines into the file
 * picked by getLogFile, and a main-thread Handler message fires after flushDelay to stop and
 * restart the thread so that writing moves to the next file. sendLog pauses the live thread so
 * that new lines are held in pendingLines, gathers the files on TaskExecutor, and gzips and posts
 * them through postLog; whatever the outcome, it then resumes logging and rotates. init must run
 * before start, because logPath and flushDelay are static fields that only it sets.
 */
package com.brivelia.live.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.net.DownloadClient;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingsPrefs;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.player.parse.DrmParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * There is one instance per process, created by getInstance; the static settings are shared and
 * set only by init.
 */
public class LogCollector {
    private static final String TAG = LogCollector.class.getSimpleName();
    private static LogCollector instance;
    private Context context;
    /**
     * This is the app's process id; formatPid pads it, and shouldLog matches it as a substring to
     * pick this process's logcat lines.
     */
    private int pid;
    /**
     * This is the cache folder, ending in a slash; rotating logs go in its log/ subfolder, crash
     * output under crash/, and the ANR copy as traces.txt directly inside it.
     */
    private static String logPath;
    private LogCatThread logThread = null;
    /**
     * Holds lines read while the thread is paused, as alternating timestamp and text entries. The
     * list belongs to the collector rather than the thread, so a thread started by a rotation
     * flushes what the paused one buffered. It is guarded by synchronizing on the list itself.
     */
    private List<String> pendingLines = new ArrayList<>();
    /**
     * catchAll writes every logcat line, not only this process's; loopEnabled keeps rotating after
     * the first rotation; dateEnabled swaps epoch-millisecond timestamps for formatted ones.
     */
    private static boolean catchAll, loopEnabled = true, dateEnabled;
    /**
     * Runs on the main looper, so resetLogFile executes on the main thread; message 1 is the only
     * one handled, and start posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                resetLogFile();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Milliseconds from each start to the next rotation, as passed to init.
     */
    private static int flushDelay;
    /**
     * Set by the first rotation. With loopEnabled false, the first rotation still restarts
     * logging, but the second ends it: logging runs for two delays and then stops.
     */
    private boolean started = false;

    private LogCollector(Context context) {
        this.context = context;
        pid = android.os.Process.myPid();
        LogUtil.i(TAG, "mPId = " + pid);
    }

    /**
     * Reads the main preferences through ComponentContext, not through the context passed to init;
     * MODE_MULTI_PROCESS asks for values written by other processes to be reread.
     */
    private static SharedPreferences getPrefs() {
        return ComponentContext.getContext().getApplicationContext().getSharedPreferences("main", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Each call overwrites the static path, delay and flags, but the instance itself is created
     * only on the first call.
     */
    public static LogCollector init(Context context, int delay) {
        LogUtil.i(TAG, "init -->");
        flushDelay = delay;
        logPath = context.getCacheDir().getAbsolutePath() + "/LogFile/";
        LogUtil.i(TAG, "sLogPatch = " + logPath);
        ensureDir(logPath);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            catchAll = prefs.getBoolean("logcat_all", false);
            loopEnabled = prefs.getBoolean("logcat_loop", true);
            dateEnabled = prefs.getBoolean("logcat_date", false);
            // A true result forces formatted timestamps, whatever the stored preference says.
            boolean excellent = ExcellentChecker.isExcellent(context);
            if (excellent) {
                dateEnabled = true;
            }
            LogUtil.i(TAG, "catchall = " + catchAll + " loop = " + loopEnabled + " date = " + dateEnabled + " isExcellent = " + excellent);
        }
        return getInstance(context);
    }

    /**
     * Uses double-checked creation; the context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public static LogCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (LogCollector.class) {
                if (instance == null) {
                    instance = new LogCollector(context);
                }
            }
        }
        return instance;
    }


    /**
     * Reuses the existing thread if stop was not called; otherwise a new thread opens its file
     * through getLogFile. Each call also schedules one rotation after flushDelay.
     */
    public synchronized void start() {
        LogUtil.i(TAG, "start-->");
        if (logThread == null) {
            logThread = new LogCatThread(pid, logPath + "log/");
        }
        TaskExecutor.execute(logThread);
        handler.sendEmptyMessageDelayed(1, flushDelay);
    }

    public synchronized void stop() {
        LogUtil.i(TAG, "stop-->");
        // Also drops the pending rotation message, so a stop with no later start ends rotation.
        handler.removeCallbacksAndMessages(null);
        if (logThread != null) {
            // Only clears a flag: readLine blocks, so the thread exits once the next logcat line
            // arrives.
            logThread.stopRunning();
            logThread = null;
        }
    }

    /**
     * 打开日志文件并写入.
     **/
    public class LogCatThread extends Thread {
        private BufferedReader reader = null;
        private Process process;
        private boolean running = false;
        String command = null;
        private FileOutputStream output = null;
        /**
         * While true, matching lines go to pendingLines instead of the file; sendLog sets it and
         * clears it when the upload finishes.
         */
        private boolean paused = false;
        String logFilePath;
        private String resolvedPath;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Picks the file through getLogFile and opens it for appending. If opening fails, output
         * stays null, and run keeps reading logcat but skips every line.
         */
        public LogCatThread(int pid, String logPath) {
            pidTag = formatPid(pid);
            LogUtil.i(TAG, "mPID = " + pidTag + ",file = " + logPath);
            this.logFilePath = logPath;
            File file = getLogFile(logFilePath);
            LogUtil.i(TAG, "logFile path = " + file.getAbsolutePath() + "exists = " + file.exists());
            try {
                resolvedPath = file.getAbsolutePath();
                Utils.modifyFile(resolvedPath);
                output = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Plain logcat with no filter; lines are selected later by shouldLog.
            command = "logcat";
        }

        private final String pidTag;

        public void stopRunning() {
            running = false;
        }

        public void run() {
            LogUtil.i("LogCatHelper run");
            this.running = true;
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                LogUtil.i(TAG, "mReader = " + reader);
                boolean headerLogged = false;
                // Used only when dateEnabled is set; otherwise the timestamp is the epoch
                // millisecond count followed by a space.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.S :", Locale.CHINA);
                while (running) {
                    String line = reader.readLine();
                    // running is checked again after the blocking read, so a line that arrives
                    // after stopRunning is not written.
                    if (line == null || !running) {
                        break;
                    }
                    if (line.length() == 0)
                        continue;
                    String ts = dateEnabled ? formatter.format(new Date(System.currentTimeMillis())) : System.currentTimeMillis() + " ";
                    if (output == null)
                        continue;
                    // Writes happen under the lock that guards pendingLines, so buffering and
                    // flushing cannot interleave.
                    synchronized (pendingLines) {
                        if (isPaused()) {
                            if (shouldLog(line, pidTag)) {
                                // Buffered lines keep only the timestamp and text, without the pid
                                // marker that live lines get.
                                pendingLines.add(ts + " ");
                                pendingLines.add(line + "\n");
                            }
                            continue;
                        }
                        // Each thread writes the device header once, ahead of its first line
                        // written while not paused, so every file opened after a rotation starts
                        // with it.
                        if (!headerLogged) {
                            String deviceInfo = buildDeviceInfo();
                            if (deviceInfo != null) {
                                output.write(deviceInfo.getBytes());
                            }
                            headerLogged = true;
                        }
                        // Lines held during a pause are flushed ahead of the current line, so the
                        // file keeps the order in which lines were read.
                        if (pendingLines.size() > 0) {
                            for (String data : pendingLines) {
                                output.write(data.getBytes());
                            }
                            pendingLines.clear();
                        }
                        // A written line is the timestamp, " ---", the padded pid, a space, the
                        // logcat text and a newline.
                        if (shouldLog(line, pidTag)) {
                            output.write(ts.getBytes());
                            output.write((" ---" + pidTag + " ").getBytes());
                            output.write(line.getBytes());
                            output.write("\n".getBytes());
                            // Any logged line containing lowercase anr sets the persisted flag
                            // that lets copyAnrTraces copy the trace file at the next upload.
                            if (line.contains("anr")) {
                                SettingsPrefs.putBoolean("ispullanrfile", true);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Runs whether the loop ended by stop, by end of stream or by an exception, so the
                // logcat process and both streams are released in each case.
                try {
                    if (process != null) {
                        process.destroy();
                        process = null;
                    }
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                    if (output != null) {
                        output.close();
                        output = null;
                    }
                } catch (Throwable t) {
                    ThrowableExtension.printStackTrace(t);
                }
            }
        }

    }
    /**
     * Returns the file's lines, each followed by a newline. A directory gives an empty string, and
     * so does a file that cannot be opened, because the exception is caught.
     */
    public String readFile(String path) {
        StringBuffer sb = new StringBuffer();
        File file = new File(path);
        if (file.isDirectory()) {
            Log.d(TAG, "The File doesn't not exist.");
        } else {
            InputStream instream = null;
            BufferedReader reader = null;
            InputStreamReader in = null;
            try {
                instream = new FileInputStream(file);
                if (instream != null) {
                    in = new InputStreamReader
                            (instream);
                    reader = new BufferedReader
                            (in);
                    String line;
                    //分行读取
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                Utils.closeIO(instream);
                Utils.closeIO(reader);
                Utils.closeIO(in);
            }
        }
        return sb.toString();
    }

    /**
     * Builds one header of key=value pairs joined by &, between start and end markers. If a lookup
     * throws, the text appended so far is returned without the end marker.
     */
    private String buildDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("---deviceinfo-------");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
                    Locale.getDefault());
            String strTime = format.format(new Date(System.currentTimeMillis()));
            String area = LocationUtils.getCountry(context) + LocationUtils.getArea(context) + LocationUtils.getProvince(context) + LocationUtils.getCity(context);
            sb.append("&startTime=").append(strTime);
            sb.append("&customId=").append(CustomIdProvider.getCustomId());
            sb.append("&mode=").append(Build.MODEL);
            sb.append("&packageName=").append(context.getPackageName());
            sb.append("&versionCode=").append(Utils.getVersionCode(context));
            sb.append("&versionName=").append(Utils.getVersionName(context));
            sb.append("&so=").append(DrmParser.getSoInfo());
            sb.append("&ip=").append(LocationUtils.getIp(context));
            sb.append("&area=").append(area);
            sb.append("&api=").append(Build.VERSION.SDK_INT);
            sb.append("&isp=").append(LocationUtils.getIsp(context));
            sb.append("&channel=").append(Utils.getUmengChannel(context));
            String extra = DrmParser.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                sb.append("&extra=" + extra);
            }
            sb.append("-----deviceinfo--end-----");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return sb.toString();
    }

    /**
     * With catchAll set, every line passes; otherwise a line must contain the padded pid. For
     * example, pid 812 is matched as two spaces followed by 812.
     */
    private boolean shouldLog(String line, String tag) {
        if (catchAll) return catchAll;
        return line.contains(tag);
    }

    /**
     * Left-pads with spaces to five characters: 42 becomes three spaces then 42, while 12345 and
     * longer ids are unchanged.
     */
    public static final String formatPid(int pid) {
        StringBuffer sb = new StringBuffer();
        sb.append(pid);
        while (sb.length() < 5) {
            sb.insert(0, " ");
        }
        return sb.toString();
    }

    /**
     * Acts only after an anr line was seen. It recreates traces.txt in logPath even when no system
     * file exists, so sendLog then marks the upload as an ANR.
     */
    public void copyAnrTraces() {
        if (!SettingsPrefs.getBoolean("ispullanrfile", false)) {
            return;
        }

        File source = new File("data/anr/traces.txt");
        File file = new File(logPath + "traces.txt");
        LogUtil.i(TAG, "exists = " + file.exists());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (source.exists()) {
            boolean copy = copyFile(source, file);
            LogUtil.i(TAG, "copy = " + copy);
        }
    }

    /**
     * Copies in 1024-byte chunks, overwriting toFile; it returns true only once the whole source
     * has been read, and false on any I/O failure.
     */
    private boolean copyFile(File file, File toFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            LogUtil.i(TAG, "copyFile-->file name = " + toFile.getAbsolutePath() + ",length = " + file.length());
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(toFile);
            byte[] bytes = new byte[1024];
            int i;
            while ((i = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, i);
            }
            return true;
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return false;
    }


    /**
     * Called by the handler and after every upload attempt. Stopping ends the current thread;
     * restarting builds a new one whose constructor calls getLogFile, which moves writing to the
     * other of the two files.
     */
    private synchronized void resetLogFile() {
        LogUtil.i(TAG, "resetLogFile-->");
        stop();
        if (loopEnabled || !started) {
            started = true;
            start();
        }
    }

    /**
     * Keeps at most two files. An empty folder gives log1.txt and one file of any name gives
     * log2.txt; with two files, the older one by modification time is deleted and its name reused,
     * so the newer log survives. Any other count returns null.
     */
    public File getLogFile(String dirStr) {
        File dir = new File(dirStr);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LogUtil.i(TAG, "exits =" + dir.exists());
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            int length = files.length;
            if (length == 0) {
                return new File(dirStr, "log1.txt");
            } else if (length == 1) {
                return new File(dirStr, "log2.txt");
            } else if (length == 2) {
                File file = null;
                if (files[0].lastModified() < files[1].lastModified()) {
                    file = files[0];
                } else {
                    file = files[1];
                }
                String name = file.getName();
                file.delete();
                return new File(dirStr, name);
            }
        }
        return null;
    }

    /**
     * Creates the folder and its parents if needed, and returns it whether or not creation
     * succeeded.
     */
    public static File ensureDir(String path) {
        File target = new File(path);
        if (!target.exists()) {
            target.mkdirs();
        }
        return target;
    }

    /**
     * Internal result of postLog; sendLog passes it on to the caller's ReportCallback.
     */
    public interface UploadCallback {
        void onSuccess(String logId);

        void onError(String errorMsg);
    }

    /**
     * Runs on the caller's thread, which is the TaskExecutor task from sendLog. Empty data fails
     * at once. Device details go in the query string, where model, area, type and isp are
     * URL-encoded and other values are appended as they are; the gzip bytes form the body.
     */
    private void postLog(String type, String logData, boolean isANR, boolean isCrash, UploadCallback callback) {
        Log.d(TAG, "post data = " + logData);
        if (TextUtils.isEmpty(logData)) {
            if (callback != null) callback.onError("数据为空");
            return;
        }
        BufferedReader src = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            StringBuilder builder = new StringBuilder(DrmParser.getLogHost() + "/xwlogs?");
            String area = LocationUtils.getCountry(context) + LocationUtils.getArea(context) + LocationUtils.getProvince(context) + LocationUtils.getCity(context);
            builder.append("mode=").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
            builder.append("&packageName=").append(context.getApplicationContext().getPackageName());
            builder.append("&versionCode=").append(Utils.getVersionCode(context));
            builder.append("&versionName=").append(Utils.getVersionName(context));
            builder.append("&ip=").append(LocationUtils.getIp(context));
            builder.append("&area=").append(URLEncoder.encode(area, "UTF-8"));
            // Carries the flags from sendLog: each is true when the crash file or trace copy was
            // included.
            builder.append("&error=").append(isCrash);
            builder.append("&anr=").append(isANR);
            builder.append("&type=").append(URLEncoder.encode("" + type, "UTF-8"));
            builder.append("&isp=").append(URLEncoder.encode("" + LocationUtils.getIsp(context), "UTF-8"));
            builder.append("&channel=").append(Utils.getUmengChannel(context));
            LogUtil.i(TAG, "logurl = " + builder.toString());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            // the log body is sent gzip-compressed
            ResponseBody responseBody = DownloadClient.getInstance(null)
                    .post(builder.toString(), gzip(logData).toByteArray(), headers);
            if (responseBody != null) {
                StringBuffer data = new StringBuffer();
                src = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-8"));
                String line;
                while ((line = src.readLine()) != null) {
                    data.append(line);
                }

                String result = data.toString();
                LogUtil.i(TAG, "rect=" + result);
                // Success needs code 1 and a non-empty number, which is passed on as the log id; a
                // parse or network failure reaches onError through the catch.
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String number = object.optString("number");
                if (callback != null) {
                    if (code == 1 && !TextUtils.isEmpty(number)) {
                        callback.onSuccess(number);
                    } else {
                        callback.onError("返回异常，code=" + code + (code == 1 ? " num=" + number : ""));
                    }
                }
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
            if (callback != null) callback.onError("访问异常");
        } finally {
            Utils.closeIO(is);
            Utils.closeIO(out);
            Utils.closeIO(src);
        }
    }

    /**
     * Returns null for null or empty input, which postLog never passes because it rejects empty
     * data first; the bytes come from getBytes in the platform default charset.
     */
    public static ByteArrayOutputStream gzip(String msg) throws IOException {
        if (msg == null || msg.length() == 0) {
            return null;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(msg.getBytes());
            gzipOutputStream.close();
            return out;
        }
    }

    /**
     * Public result type for sendLog callers.
     */
    public interface ReportCallback {
        void onSuccess(String logId);

        void onError(String errorMsg);
    }

    /**
     * Does nothing, and calls neither callback, when no log thread exists. Otherwise it pauses the
     * live thread so new lines are buffered, then builds and posts the payload on TaskExecutor.
     * After either result it resumes logging and rotates.
     */
    public void sendLog(final String type, final ReportCallback callback) {
        // The thread paused here is the one resumed below, whatever a rotation meanwhile did to
        // logThread.
        final LogCatThread pausedThread = logThread;
        if (pausedThread != null) {
            pausedThread.setPaused(true);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        copyAnrTraces();
                        // log1.txt is always read, even when missing, since readFile then returns
                        // an empty string; log2, the crash file and the trace copy are added only
                        // when present.
                        final File log1 = new File(logPath + "log/log1.txt");
                        final File log2 = new File(logPath + "log/log2.txt");
                        final File crashFile = new File(logPath + "crash/" + Build.MODEL + "_error.txt");
                        final File traceFile = new File(logPath + "traces.txt");
                        LogUtil.i(TAG, "sendFile.exists() =" + log1.exists());
                        boolean isCrash = false;
                        boolean isANR = false;
                        // The payload starts with the type on its own line, followed by each
                        // file's text between marker lines.
                        StringBuffer stringBuffer = new StringBuffer(type);
                        stringBuffer.append("\n");
                        //拼接第一个文件
                        stringBuffer.append("第一个10分钟日志开始");
                        stringBuffer.append("\n");
                        stringBuffer.append(readFile(logPath + "log/log1.txt"));
                        stringBuffer.append("第一个10分钟日志结束");
                        stringBuffer.append("\n");
                        stringBuffer.append("\n");
                        //拼接第二个文件
                        if (log2.exists()) {
                            stringBuffer.append("第二个10分钟日志开始");
                            stringBuffer.append("\n");
                            stringBuffer.append(readFile(logPath + "log/log2.txt"));
                            stringBuffer.append("第二个10分钟日志结束");
                            stringBuffer.append("\n");
                            stringBuffer.append("\n");
                        }
                        if (crashFile.exists()) {
                            isCrash = true;
                            stringBuffer.append("崩溃日志开始");
                            stringBuffer.append("\n");
                            stringBuffer.append(readFile(logPath + "crash/" + Build.MODEL + "_error.txt"));
                            stringBuffer.append("崩溃日志结束");
                            stringBuffer.append("\n");
                            stringBuffer.append("\n");
                        }
                        if (traceFile.exists()) {
                            isANR = true;
                            stringBuffer.append("anr日志开始");
                            stringBuffer.append("\n");
                            stringBuffer.append(readFile(logPath + "traces.txt"));
                            stringBuffer.append("anr日志结束");
                            stringBuffer.append("\n");
                        }
                        // Files are deleted only on success, so a failed upload leaves them in
                        // place for the next attempt.
                        postLog(type, stringBuffer.toString(), isANR, isCrash, new UploadCallback() {
                            @Override
                            public void onSuccess(String logId) {
                                LogUtil.i(TAG, "postLogData == true");
                                if (callback != null) callback.onSuccess(logId);
                                try {
                                    if (log1.exists()) {
                                        log1.delete();
                                    }
                                    if (log2.exists()) {
                                        log2.delete();
                                    }
                                    if (crashFile.exists()) {
                                        crashFile.delete();
                                    }
                                    if (traceFile.exists()) {
                                        traceFile.delete();
                                    }
                                    // resetLogFile replaces this thread and opens a new file; the
                                    // lines buffered during the upload stay in pendingLines and
                                    // are written by the new thread.
                                    pausedThread.setPaused(false);
                                    resetLogFile();
                                    // Clearing the flag after a success stops later uploads from
                                    // copying traces until another anr line is seen.
                                    SettingsPrefs.putBoolean("ispullanrfile", false);
                                } catch (Exception e) {
                                    if (callback != null) callback.onError(e.getMessage());
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                if (callback != null) callback.onError(errorMsg);
                                File file = new File(logPath);
                                try {
                                    // An IOException here sends a second onError after the one
                                    // already made.
                                    file.createNewFile();
                                    Utils.modifyFile(file);
                                } catch (IOException e) {
                                    if (callback != null) callback.onError(e.getMessage());
                                    ThrowableExtension.printStackTrace(e);
                                }
                                pausedThread.setPaused(false);
                                resetLogFile();
                            }
                        });
                    } catch (Throwable e) {
                        // A failure while building the payload reports its message, then resumes
                        // logging and rotates, just as the upload paths do.
                        if (callback != null) callback.onError(e.getMessage());
                        ThrowableExtension.printStackTrace(e);
                        pausedThread.setPaused(false);
                        resetLogFile();
                    }
                }
            });
        }
    }
}
