/*
 * Wraps a JSON string as an OkHttp request body, encoding it to bytes once in the constructor and
 * delegating length, media type and writing to a BytesRequestBody.
 */
package com.brivelia.request.body;

import android.util.Log;

import com.brivelia.net.body.BytesRequestBody;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 特殊处理json数据编码
 *
 */
public class JsonRequestBody extends RequestBody {

    private BytesRequestBody body;

    public JsonRequestBody(String content){
        try{
            // On any exception the catch re-encodes with the platform default charset under the
            // same declared type; a null content throws again there and escapes the constructor.
            body = new BytesRequestBody(content.getBytes("utf-8"),MediaType.parse("application/json; charset=utf-8"));
        }catch(Exception e){
            Log.e("JsonRequestBody", "编码错误");
            body = new BytesRequestBody(content.getBytes(),MediaType.parse("application/json; charset=utf-8"));
        }
    }
    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
