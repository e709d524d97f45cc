/*
 * FragmentActivity base that reports each lifecycle callback to a BaseApplication host and owns a
 * main-thread Handler whose messages go to ActivityMessageCallback. It tracks a started flag from
 * onStart and onStop and a resumed flag from onResume and onPause. In onDestroy it clears every
 * pending message and runnable on that handler before dispatching the destroy event.
 */
package com.brivelia.dev.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * 该BaseActivity为基础的Activity，可根据需要继承
 */
public class VSTBaseActivity extends FragmentActivity{
    private Thread mainThread = Looper.getMainLooper().getThread();
    private Handler.Callback callback;
    protected Handler handler;
    /**
     * The handler is built in the constructor, before onCreate, so it can be used from any
     * lifecycle method; its messages reach this activity through ActivityMessageCallback.
     */
    public VSTBaseActivity(){
        super();
        callback = new ActivityMessageCallback(this);
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * True between onResume and onPause, just as started is true between onStart and onStop.
     */
    private boolean resumed = false;
    private boolean started = false;
    /**
     * Static, so ActivityMessageCallback's call through VSTBaseActivity always uses this version
     * and gets false; a subclass method with the same signature hides it but is not called there.
     */
    protected static boolean canHandleMessage(){
        //基类不处理消息
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getApplication is checked on every callback, so an app whose Application is not a
        // BaseApplication gets no dispatches at all.
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityCreate();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        resumed = true;
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityResume();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        started = true;
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityStart();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        resumed = false;
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityPause();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        started = false;
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null as the token matches every queued message and runnable on this handler,
        // including delayed ones from postDelayed.
        handler.removeCallbacksAndMessages(null);
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivitySaveInstanceState();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchActivityResult();
        }
    }

    @Override
    protected void onUserLeaveHint () {
        super.onUserLeaveHint();
        if(getApplication() instanceof BaseApplication){
            ((BaseApplication) getApplication()).dispatchUserLeaveHint();
        }
    }

    /**
     * Runs r on the main thread after the delay, unless the activity is destroyed first. Posted
     * runnables bypass the message callback.
     */
    public final void postDelayed(Runnable r, long delayMillis){
        handler.postDelayed(r, delayMillis);
    }
}
