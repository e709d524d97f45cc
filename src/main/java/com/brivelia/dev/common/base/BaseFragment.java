/*
 * Support-library fragment base that reports each lifecycle callback to the hosting
 * BaseApplication and owns a main-thread Handler that uses the fragment itself as its callback.
 * onAttach caches the application. Each later callback forwards to the matching dispatch method
 * only when that cached application is a BaseApplication. handleMessage drops null messages, and
 * it also drops messages that arrive when the host activity is missing or finishing or when the
 * fragment is being removed or is detached, logging those last cases. It returns false in every
 * case, so subclasses override it to act on messages.
 */
package com.brivelia.dev.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.brivelia.dev.common.util.LogUtil;

/**
 * 该BaseFragment为基础的Fragment，可根据需要继承，也可用其他Fragment
 */
public class BaseFragment extends Fragment implements Handler.Callback {
    private Thread mainThread = Looper.getMainLooper().getThread();
    protected Handler handler;
    /**
     * Set in onAttach and null until then, so the instanceof checks skip dispatch for any callback
     * that runs before attachment.
     */
    private Application application;

    public BaseFragment(){
        // Built on the main looper in the constructor, so messages are handled on the main thread
        // whichever thread sends them.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onAttach (Activity activity){
        super.onAttach(activity);
        // A null activity leaves application unchanged; if it was never set, every later dispatch
        // becomes a no-op.
        if(activity!=null){
            application = activity.getApplication();
            // onAttach does its own dispatch only after caching, so the attach event reaches the
            // application on the first attachment.
            if(application instanceof BaseApplication){
                ((BaseApplication) application).dispatchFragmentAttach();
            }
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentCreate();
        }
    }

    @Override
    public void onStart () {
        super.onStart();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentStart();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentResume();
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentPause();
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentStop();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentSaveInstanceState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentDestroy();
        }
    }

    @Override
    public void onDetach () {
        super.onDetach();
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentDetach();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentActivityResult();
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(application instanceof BaseApplication){
            ((BaseApplication) application).dispatchFragmentActivityCreated();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg==null){
            return false;
        }
        // The host activity is checked before the fragment's own state, so a missing or finishing
        // activity gets its own log line.
        Activity activity = this.getActivity();
        if(activity==null||activity.isFinishing()){
            LogUtil.e("BaseFragment","recevie service callback but activity is null or finished!("+this.getClass().getName()+")");
            return false;
        }
        // Reached only with a live activity; a fragment mid-removal or already detached is logged
        // separately before the message is dropped.
        if(isRemoving()||isDetached()){
            LogUtil.e("BaseFragment","recevie service callback but fragment is isRemoving or isDetached!("+this.getClass().getName()+")");
            return false;
        }
        //后续如果有需要处理的才需要实现消息处理，基类不进行处理
        return false;
    }
}
