/*
 * Loads an analytics implementation from a dex bundle named "bi" on a background task, then
 * forwards lifecycle and event calls to it. init loads the helper classes and creates the main
 * class as a StubAnalytic, then initializes it. If loading fails, the task sleeps two seconds and
 * resubmits itself until the shared attempt counter reaches TRY_COUNT. Every forwarding method
 * checks mAnalytic first, so calls made before loading finishes, or after every attempt has
 * failed, do nothing.
 */
package com.brivelia.dev.common.analytic;

import android.content.Context;

import com.brivelia.dev.common.util.DexLoader;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;

import dalvik.system.DexFile;

import org.json.JSONObject;

public class StubVstAnalytic {
    private static final String TAG = "StubVstAnalytic";
    private static final int TRY_COUNT = 5;
    /**
     * Attempt counter shared by every init call and never reset, so a later init call continues
     * from the current count instead of getting five fresh attempts.
     */
    static int count = 0;

    /**
     * Written on the executor thread and read by callers on other threads; volatile makes the
     * finished load visible to those threads.
     */
    static volatile StubAnalytic mAnalytic = null;

    public static void init(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Counted before the attempt: with TRY_COUNT 5 and a count of zero, failed
                // attempts 1 to 4 each retry and a failed attempt 5 stops, so there are at most
                // five loads.
                count++;
                DexLoader loader = new DexLoader("bi") {
                    // Loads the classes the main analytics class depends on, from the same dex
                    // file and with the app's class loader.
                    @Override
                    protected void loadExtraClass(DexFile dexFile, Context context) {
                        dexFile.loadClass("com.brivelia.dev.common.analytics.AnalyticInfo", context.getClassLoader());
                        dexFile.loadClass("com.brivelia.dev.common.analytics.VstAnalyticDb", context.getClassLoader());
                        dexFile.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$TaskHandler", context.getClassLoader());
                        dexFile.loadClass("com.brivelia.dev.common.analytics.TestAnalytic$MovieClickEntry", context.getClassLoader());
                    }
                };
                loader.init(context);
                // A null result skips init and sends control to the retry branch below.
                mAnalytic = (StubAnalytic) loader.loadClass(context, "com.brivelia.dev.common.analytics.TestAnalytic");
                if(mAnalytic!=null){
                    //初始化
                    mAnalytic.init(context);
                }
                if (mAnalytic == null) {
                    if (count < TRY_COUNT) {
                        LogUtil.i(TAG,"第"+count+"次重试");
                        try {
                            // The sleep blocks the executor thread before the same Runnable is
                            // resubmitted; an exception here, such as an interrupt, ends the
                            // retries.
                            Thread.sleep(2 * 1000);
                            TaskExecutor.execute(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        });


    }

    public static void setApi(){
        // Does nothing until a load has succeeded.
        if(mAnalytic!=null){
            mAnalytic.setApi("http://stat.primary-site.example");
        }
    }
    public static void onResume(Context context) {
        // Exceptions thrown by the loaded implementation are caught and printed instead of being
        // passed to the calling activity.
        try {
            if(mAnalytic!=null)
            mAnalytic.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onPause(Context context) {
        try {
            if(mAnalytic!=null)
                mAnalytic.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, String action, JSONObject data) {
        try {
            if (mAnalytic != null) {
                LogUtil.i(TAG, "onEvent action = " + action + " data = " + data);
                mAnalytic.onEvent(context, action, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getVersion(){
        try {
            if(mAnalytic!=null)
                return mAnalytic.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback text, returned when nothing is loaded or when the loaded getVersion throws.
        return "加载失败";
    }
}
