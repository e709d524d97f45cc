/*
 * Static holder for the application context and for flags derived from the package name.
 * setContext keeps the application context and derives isCM and Package_Code from the package
 * name. setApplication also stores the Application but leaves those flags as they are.
 */
package com.brivelia.dev.common.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class ComponentContext {
    private static Context mContext;
    public static final String PC_CM = "cm";
    private static final String PC_XW = "xw";
    public static final String PC_ZD = "zudao";
    /**
     * Holds xw until setContext picks a code from the package name.
     */
    public static String Package_Code = PC_XW;
    public static boolean isCM = true;
    public static boolean mIsAdEnable = false;
    public static boolean isDebug = false;


    private static Application mApp;

    public static void setContext(Context context){
        // Stores the application context, not the caller's, so passing an activity does not keep
        // that activity in this static field.
        mContext = context.getApplicationContext();
        isCM = TextUtils.equals("com.cm.live", mContext.getPackageName());
        String packageName = mContext.getPackageName();
        // An empty name and com.brivelia.live leave Package_Code at its default, xw. com.cm.live gives
        // cm, com.live.zd gives zudao, and anything else gives xw.
        if (TextUtils.isEmpty(packageName)) {
        }else if (TextUtils.equals("com.brivelia.live", packageName)) {
        } else if (TextUtils.equals("com.cm.live", packageName)) {
            Package_Code = PC_CM;
        } else if (TextUtils.equals("com.live.zd", packageName)) {
            Package_Code = PC_ZD;
        } else {
            Package_Code = PC_XW;
        }
    }

    public static Context getContext(){
        return mContext;
    }

    /**
     * Requires setContext or setApplication to have run first; before that, getContext returns
     * null and this call throws NullPointerException.
     */
    public static final String getPackageName(){
        return ComponentContext.getContext().getPackageName();
    }

    public static void setApplication(Application app) {
        mApp = app;
        mContext = app.getApplicationContext();
    }
    public static Application getApplication() {
        return mApp;
    }

}
