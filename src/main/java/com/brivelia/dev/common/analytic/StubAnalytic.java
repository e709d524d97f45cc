/*
 * Contract for an analytics implementation loaded at runtime: init and setApi configure it,
 * onResume and onPause receive lifecycle calls, and onEvent reports actions with JSON data.
 */
package com.brivelia.dev.common.analytic;

import android.content.Context;

import org.json.JSONObject;

/**
 * 运行时加载的统计实现（bi.jar里的com.brivelia.dev.common.analytics.TestAnalytic）的接口
 */
public interface StubAnalytic {

    void init(Context context);

    void setApi(String api);

    void onResume(Context context);

    void onPause(Context context);

    void onEvent(Context context, String action, JSONObject data);

    String getVersion();
}
