/*
 * Holds one notice parsed from JSON, which NoticeManager draws over the video. parse returns a
 * bean only for type 0 or 1 with a non-empty title. Any other type, an empty title, empty input or
 * malformed JSON yields null. The fields are public and mutable, and NoticeManager sets showText
 * to true when there is no background.
 */
package com.brivelia.player.notice;

import android.text.TextUtils;

import com.brivelia.dev.common.util.LogUtil;

import org.json.JSONObject;

/**
 * 声明数据
 */
public class NoticeBean {

    private static final String TAG = "NoticeBean";

    //0的时候只显示title
    public int type;
    public String title;
    public String subTitle;
    public String desc;
    /**
     * Read from the JSON key "bg"; NoticeManager treats it as an image to load, or as the special
     * value "xwys".
     */
    public String background;
    public String tag;
    //是否显示文字
    public boolean showText;

    /**
     * optInt gives 0 when "type" is missing, so {"title":"A"} parses as a type 0 notice;
     * {"type":2,"title":"A"} returns null; missing strings become "".
     */
    public static NoticeBean parse(String json) {
        try {
            LogUtil.i(TAG, "json = " + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                int type = object.optInt("type");
                switch (type) {
                    case 0:
                    case 1:
                        String title = object.optString("title");
                        String subTitle = object.optString("subTitle");
                        String desc = object.optString("desc");
                        String background = object.optString("bg");
                        String tag = object.optString("tag");
                        boolean showText = object.optBoolean("showText");
                        if (!TextUtils.isEmpty(title)) {
                            NoticeBean bean = new NoticeBean();
                            bean.type = type;
                            bean.title = title;
                            bean.subTitle = subTitle;
                            bean.desc = desc;
                            bean.background = background;
                            bean.tag = tag;
                            bean.showText = showText;
                            return bean;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // background, tag and showText are left out of this text.
        return "NoticeBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
