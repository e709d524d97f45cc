/*
 * A lazily created singleton facade over HttpClient for fetching text and posting bytes. getString
 * and downloadString return null on failure. post instead throws IOException, and a caller that
 * gets a body must close it.
 */
package com.brivelia.net;

import android.content.Context;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.body.BytesRequestBody;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 文本下载和字节上传，经HttpClient执行（同步）
 */
public class DownloadClient {

    private static DownloadClient sInstance;

    protected DownloadClient() {
    }

    /**
     * context不使用，可为null
     */
    public static synchronized DownloadClient getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create one instance.
        if (sInstance == null) {
            sInstance = new DownloadClient();
        }
        return sInstance;
    }

    /**
     * GET的响应文本，失败返回null
     */
    public String getString(String url) {
        return HttpClient.getInstance().getString(url, null);
    }

    public String downloadString(String url) {
        return getString(url);
    }

    /**
     * POST字节内容（类型取headers里的Content-Type），返回响应体（调用方读完后关闭）；连不上或非2xx时抛出IOException
     */
    public ResponseBody post(String url, byte[] body, Map<String, String> headers) throws IOException {
        // Only the exact key "Content-Type" is looked up; without it the body is typed
        // application/octet-stream.
        String type = headers == null ? null : headers.get("Content-Type");
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        try {
            ResponseBody response = HttpClient.getInstance().call(new Request.Builder().url(url)
                    .post(new BytesRequestBody(body, mediaType)), headers);
            // call answers a non-2xx status with null, which becomes an exception here so post has
            // a single failure path.
            if (response == null) {
                throw new IOException("no answer");
            }
            return response;
        } catch (IOException e) {
            LogUtil.e("DownloadClient", "post " + url + " : " + e);
            // Logged, then rethrown unchanged.
            throw e;
        }
    }
}
