/*
 * Downloads the player plugin archive on a background thread, checks it against the expected MD5,
 * and unpacks it into the plugin directory through IjkPluginLoader. When a task starts, it writes
 * its own creation time into IjkPluginLoader.latestRequestTime. It applies its result only while
 * that value still matches, so a task that starts running later takes precedence. Progress goes
 * out through the loader's static totalBytes and downloadedBytes counters. On success the plugin
 * version is saved in preferences before the callback is notified.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;

import com.brivelia.dev.common.prefs.PreferenceUtil;
import com.brivelia.dev.common.util.FileHashUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

final class DownloadTask implements Runnable{
    final String url;
    final Context context;
    final IjkPluginLoader.LoadCallback callback;
    final String md5;
    /**
     * Creation time of the task, compared against IjkPluginLoader.latestRequestTime to tell
     * whether a newer task has started running since.
     */
    long startTime;

    DownloadTask(Context context, String url, String md5, IjkPluginLoader.LoadCallback callback) {
        this.context = context;
        this.url = url;
        this.md5 = md5;
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void run() {
        int num;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String cachefile =null;
        try {
            IjkPluginLoader.latestRequestTime = this.startTime;
            ResponseBody body = HttpClient.getInstance().download(url, null);
            // No response body means there is nothing to save, and the callback is not notified in
            // that case.
            if(body==null)return;
            cachefile = context.getCacheDir().getAbsolutePath() + "/player.zip";
            File file = new File(cachefile);
            inputStream = body.byteStream();
            // An archive already in the cache is reused only if its digest matches and this task
            // is still the latest; otherwise it is deleted and downloaded again. On the reuse path
            // the response stream is never read and is closed in finally.
            if (file.exists()){
                LogUtil.i(IjkPluginLoader.TAG,"---->md5 = "+md5+","+(IjkPluginLoader.latestRequestTime == startTime));
                if (FileHashUtil.calculateMd5(file).equals(md5)
                        && startTime == IjkPluginLoader.latestRequestTime){
                    if (!IjkPluginLoader.unzipFile(file, IjkPluginLoader.getPluginDir(context))) {
                        return;
                    }
                    IjkPluginLoader.pluginLoaded = true;
                    if(this.callback!=null){
                        PreferenceUtil.putString("ijk_player_version", IjkPluginLoader.version);
                        callback.onComplete();
                        IjkPluginLoader.pluginLoaded = true;
                        IjkPluginLoader.onPluginReady();
                    }
                    return;
                }
                file.delete();
                file.createNewFile();
            }

            // contentLength is -1 when the server sends no length, so totalBytes can be -1 while
            // downloadedBytes keeps growing.
            IjkPluginLoader.totalBytes= (int) body.contentLength();
            outputStream = new FileOutputStream(file);
            byte[] buff=new byte[1024*8];
            IjkPluginLoader.downloadedBytes = 0;
            while((num= inputStream.read(buff))!=-1) {
                IjkPluginLoader.downloadedBytes+=num;
                outputStream.write(buff,0,num);
            }
            outputStream.flush();
            if (FileHashUtil.calculateMd5(file).equals(md5) && startTime == IjkPluginLoader.latestRequestTime){
                boolean unzipped = IjkPluginLoader.unzipFile(file, IjkPluginLoader.getPluginDir(context));
                // The latest-request check is repeated here because a newer task may have started
                // during the download or the extraction. A failed extraction leaves pluginLoaded
                // unchanged and the callback uncalled.
                if(this.callback!=null && unzipped && startTime == IjkPluginLoader.latestRequestTime){
                    PreferenceUtil.putString("ijk_player_version", IjkPluginLoader.version);
                    callback.onComplete();
                    IjkPluginLoader.pluginLoaded = true;
                    IjkPluginLoader.onPluginReady();
                }
            }
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
