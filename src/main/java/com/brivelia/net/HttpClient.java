/*
 * A process-wide OkHttp wrapper that runs each request synchronously on the calling thread, with
 * 10 s connect and 30 s read timeouts and a RedirectInterceptor. The GET helpers go through
 * getResponseBody, which goes through call. call copies the headers onto the builder, executes the
 * request, and returns a body only for 2xx. The text helpers turn failures into null, while
 * download streams the body to a file and reports to an optional DownloadCallback. Whoever
 * receives a ResponseBody must close it.
 */
package com.brivelia.net;

import com.brivelia.dev.common.util.FileIoUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.redirect.RedirectInterceptor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求（同步，在调用线程执行），下载和直播域名经RedirectInterceptor改到镜像CDN
 */
public final class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile HttpClient sInstance;

    private final OkHttpClient mClient;

    private HttpClient() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RedirectInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        // The unlocked first check skips locking once the instance exists; the second check inside
        // the lock stops two threads from both building one.
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * GET：成功时返回响应体（调用方读完后关闭），失败返回null
     */
    public ResponseBody getResponseBody(String url, Map<String, String> headers) {
        try {
            // A builder given only a URL issues a GET, OkHttp's default method.
            return call(new Request.Builder().url(url), headers);
        } catch (Exception e) {
            // The catch takes any Exception, so a malformed URL rejected by url() also ends here
            // and yields null.
            LogUtil.e(TAG, "get " + url + " : " + e);
            return null;
        }
    }

    public ResponseBody download(String url, Map<String, String> headers) {
        return getResponseBody(url, headers);
    }

    /**
     * GET：成功时返回响应文本，失败返回null
     */
    public String getString(String url, Map<String, String> headers) {
        ResponseBody body = getResponseBody(url, headers);
        if (body == null) {
            return null;
        }
        try {
            // string() reads the whole body into memory, decoded with the response's charset.
            return body.string();
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + url + " : " + e);
            return null;
        } finally {
            // Closed in finally so the connection is released whether reading succeeded or not.
            body.close();
        }
    }

    public String get(String url, Map<String, String> headers) {
        return getString(url, headers);
    }

    /**
     * 下载到文件，callback（可为null）收到开始、进度、成功或失败；成功返回true
     */
    public boolean download(String url, String filePath, DownloadCallback callback) {
        if (callback != null) {
            // onStart is sent before the request, so the callback sees a start even when the
            // request then fails.
            callback.onStart();
        }
        boolean success = false;
        ResponseBody body = getResponseBody(url, null);
        if (body != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                // contentLength is -1 when the length is unknown; progress then stays 0
                // throughout.
                long total = body.contentLength();
                in = body.byteStream();
                out = new FileOutputStream(filePath);
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                    done += read;
                    // 300 of 1200 bytes gives 25; done * 100 is computed in long so large files do
                    // not overflow.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changed values are sent, so with an unknown length onProgress(0)
                    // arrives just once.
                    if (callback != null && progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
                // Set only once the loop reaches end of stream; an IOException leaves it false,
                // and the partly written file is not deleted here.
                success = true;
            } catch (IOException e) {
                LogUtil.e(TAG, "download " + url + " : " + e);
            } finally {
                FileIoUtils.closeQuietly(in);
                FileIoUtils.closeQuietly(out);
                body.close();
            }
        }
        // One of onSuccess or onFailure always follows, including when getResponseBody returned
        // null.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        return success;
    }

    /**
     * 加上请求头后执行：成功返回响应体，非2xx返回null
     */
    ResponseBody call(Request.Builder builder, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value for the same name rather than adding
                // another.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // execute() blocks the calling thread; connection and timeout errors reach the caller as
        // IOException.
        Response response = mClient.newCall(builder.build()).execute();
        if (response.isSuccessful()) {
            // The response is not closed here; closing the returned body releases it.
            return response.body();
        }
        LogUtil.e(TAG, "http " + response.code() + " " + response.request().url());
        // Closed here because no body is handed out on failure.
        response.close();
        return null;
    }
}
