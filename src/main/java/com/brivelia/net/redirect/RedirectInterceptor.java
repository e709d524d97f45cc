/*
 * OkHttp interceptor that rewrites requests aimed at a known set of download or live-stream hosts
 * onto matching mirror hosts, then forwards the request and logs the result. Download hosts are
 * checked first, and the first prefix match wins. Live hosts are tried only when no download host
 * matched. Failures from the rest of the chain are logged with both the original and the rewritten
 * URL and then rethrown unchanged.
 */
package com.brivelia.net.redirect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用层拦截器，把下载和直播域名改到镜像CDN并记录请求结果
 */
public final class RedirectInterceptor implements Interceptor{

    /**
     * 上传文件的接口路径
     */
    private static List<String> excludedPaths = new ArrayList<>();
    static {
        excludedPaths.add("AppSystem/UploadPic");
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    String[] downloadHosts = new String[]{
            "http://down.primary-site.example/",
            "http://down.second-site.example/",
            "http://down.third-site.example/",
    };
    String[] liveHosts = new String[]{
            "http://live.primary-site.example/",
            "http://live.second-site.example/",
            "http://live.third-site.example/",
    };
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String url = request.url().toString();
        final String originUrl = request.url().toString();
        // 下载域名匹配到后不再检查直播域名
        boolean matched = false;
        // Matching runs on the full URL string, scheme included, so only http URLs starting with
        // one of these exact prefixes are rewritten.
        for (int index = 0; index < downloadHosts.length; index++) {
            final String host =  downloadHosts[index];
            if(url.startsWith(host)){
                url = "http://res.mirror-cdn.example/" + url.substring(host.length());
                matched = true;
                break;
            }
        }

        if (!matched) {
            for (int index = 0; index < liveHosts.length; index++) {
                final  String host = liveHosts[index];
                if(url.startsWith(host)){
                    url = "http://live.mirror-cdn.example/" + url.substring(host.length());
                    break;
                }
            }
        }
        // A URL that matched no host is set back unchanged.
        builder.url(url);
        try {
            Response response=chain.proceed(builder.build());
            // A failed HTTP status logs the rewritten URL, while a successful one logs only the
            // status code.
            if(!response.isSuccessful()){
               Log.e( "ApplicationInterceptor", url);
            }else{
                Log.e( "ApplicationInterceptor", ""+response.code());
            }
            return response;
        } catch (Exception e) {
            Log.d( "ApplicationInterceptor", "出错了"+originUrl);
            Log.d( "ApplicationInterceptor", "出错了"+url);
            // Rethrowing passes the original exception on to the caller's own failure handling.
            throw  e;
        }
    }

}
