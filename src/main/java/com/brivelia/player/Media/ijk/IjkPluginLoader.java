/*
 * Decides whether the native player plugin is usable and, if not, resolves a download URL and MD5
 * and hands them to a DownloadTask on TaskExecutor. It shares state with DownloadTask through
 * package-private statics: pluginLoaded, the latestRequestTime stamp used to discard superseded
 * downloads, and byte counters for progress. Installation is judged first by the app version code.
 * Failing that, it needs the extracted libraries plus a version string saved in preferences, which
 * DownloadTask writes after a successful unzip. unzipFile extracts archives flat into the app's
 * files directory.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.prefs.PreferenceUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.live.plugin.path.PluginPathProvider;
import com.brivelia.live.util.AppVersionUtil;
import com.brivelia.player.parse.PlayerParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class IjkPluginLoader {
    public interface LoadCallback{
        public void onComplete();
    }

    static final String TAG = "IjkPluginLoader";
    /**
     * Version string requested from PlayerParser and saved to preferences after install;
     * loadPlugin overwrites it when useLocalPlugin is set.
     */
    public static String version = "1.3";
    static boolean pluginLoaded;
    static long latestRequestTime;
    static int totalBytes;
    static int downloadedBytes;
    private static boolean useLocalPlugin =  false;

    /**
     * A relative path that the static initializer below makes absolute by prefixing the plugin
     * root. It is the download URL in local mode and the fallback when plugin info cannot be
     * parsed.
     */
    private static String pluginUrl = "/app/plugin/ijk1.3.zip";
    static {
        PluginPathProvider.initialize();
        pluginUrl = PluginPathProvider.getPluginRoot() + pluginUrl;
    }

    /**
     * Version codes above 105 count as compatible, and isPluginInstalled then reports the plugin
     * as installed without checking any files.
     */
    public static boolean isPluginCompatible(Context context){
        return AppVersionUtil.getVersionCode(context) >105;
    }

    /**
     * Reports completion at once when the plugin is already installed. Otherwise the callback
     * fires only from DownloadTask after a verified download and extraction, and not at all on
     * failure.
     */
    public static void loadPlugin(final Context context, final LoadCallback callback) {
        if (useLocalPlugin){
            version = String.valueOf(context.getApplicationContext().hashCode());
        }
        if (isPluginInstalled(context)) {
            pluginLoaded = true;
            Log.d("zip","loadingSuccess");
            callback.onComplete();
        } else {
            String url;
            String md5;
            if (useLocalPlugin){
                url = pluginUrl;
                md5 = "1a69b3b1a51e6f647376e8cfe66f456a";
            } else {
                String ijkSoJson = PlayerParser.getPluginInfo(version);
                LogUtil.i(TAG,"getijkSojson=" + ijkSoJson);
                JSONObject jsonObject;
                // optString yields an empty string for a missing key; info that cannot be parsed
                // falls back to pluginUrl and the fixed digest.
                try {
                    jsonObject = new JSONObject(ijkSoJson);
                    url = jsonObject.optString("url");
                    md5 = jsonObject.optString("md5");
                } catch (Exception e) {
                    e.printStackTrace();
                    url = pluginUrl;
                    md5 = "1a69b3b1a51e6f647376e8cfe66f456a";
                }
            }
            startDownload(context,callback,url,md5);
            LogUtil.i(TAG, "url  =" + url + " md5 = " + md5);
        }
    }

    /**
     * synchronized guards only the hand-off; each call queues an independent task, and the
     * latestRequestTime check inside DownloadTask decides whose result is applied.
     */
    private static synchronized void startDownload(final Context context, final LoadCallback callback, String url,String md5){
        TaskExecutor.execute(new DownloadTask(context, url,md5, callback));
    }

    /**
     * Returns false if any Throwable escapes and true otherwise; entries skipped by the checks
     * below still count as success.
     */
    static boolean unzipFile(File zipFile, File targetDir)  {
        int BUFFER = 1024;
        String strEntry; //保存每个zip的条目名称
        String nameString;

        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        String pathtarget = targetDir.getAbsolutePath();
        OutputStream dest = null;
        InputStream inputStream = null;
        ZipFile archive = null;
        try {
            if(!pathtarget.endsWith("/")){//必须以/结尾
                pathtarget += "/";
            }
            String basePath = targetDir.getCanonicalPath() + File.separator;
            archive = new ZipFile(zipFile);

            Enumeration<?> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                strEntry = entry.getName();
                inputStream = archive.getInputStream(entry);
                // Any asterisk in an entry name is treated as a path separator.
                String outPath = (pathtarget + strEntry).replaceAll("\\*", "/");
                // Entries whose canonical path falls outside the target directory are skipped.
                if (!new File(outPath).getCanonicalPath().startsWith(basePath)) {
                    continue;
                }

                //判断路径是否存在,不存在则创建文件路径
                String parentPath = "";
                if(outPath!=null&& outPath.length()>0) {
                    parentPath = outPath.substring(0, outPath.lastIndexOf("/"));
                }
                File file = new File(parentPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                //判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
                if (new File(outPath).isDirectory()) {
                    continue;
                }
                //去掉目录只拿文件名
                nameString = outPath.substring(outPath.lastIndexOf("/")+1,outPath.length());
                //输出文件路径
                String outputfilename = pathtarget +nameString;
                LogUtil.i(TAG,"outPath = ---->" + pathtarget+nameString);

                //创建输出流
                dest = new FileOutputStream(outputfilename);
                int count;
                byte [] data;
                data = new byte[BUFFER];

                while ((count = inputStream.read(data)) > 0) {
                    dest.write(data, 0, count);
                }
                dest.close();
                inputStream.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dest != null) {
                    dest.close();
                }
                if (archive != null) {
                    archive.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static File getPluginDir(Context context){
        return context.getFilesDir();
    }

    /**
     * Requires both a completed load in this process and a passing installation check; that check
     * may delete stale libraries as a side effect.
     */
    public static boolean isPluginReady (Context context){
        return pluginLoaded && isPluginInstalled(context);
    }

    /**
     * Array entries 3 to 5 (the koo libraries) must all exist and the stored version must equal
     * version; entries 0 to 2 are not checked. On any mismatch all six files are deleted so the
     * next download replaces them.
     */
    private static boolean isPluginInstalled(Context context){
        if (isPluginCompatible(context)){
            return true;
        }
        File[] files={
                new File(context.getFilesDir()+ "/libijkffmpeg.so"),
                new File(context.getFilesDir()+ "/libijkplayer.so"),
                new File(context.getFilesDir()+ "/libijksdl.so"),
                new File(context.getFilesDir()+ "/libkooffmpeg.so"),
                new File(context.getFilesDir()+ "/libkooplayer.so"),
                new File(context.getFilesDir()+ "/libkoosdl.so"),
        };
        boolean pluginExisted = true;
        for (int i = 0; i < 3; i++) {
            if (!files[i+3].exists()){
                pluginExisted = false;
                break;
            }
        }

        if (pluginExisted
                && TextUtils.equals(PreferenceUtil.getString("ijk_player_version",null),version)){
            return true;
        }else {
            for (int i = 0; i < 6; i++) {
                if (files[i].exists()){
                    files[i].delete();
                }
            }
            return false;
        }
    }

    /**
     * Invoked by DownloadTask after the callback on a successful install; its body is empty.
     */
    public static void onPluginReady(){

    }
}
