/*
 * OkHttp request body for a JSON string: the string is encoded once, and length, type and writing
 * are all delegated to a BytesRequestBody.
 */
package com.brivelia.net.body;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class JsonRequestBody extends RequestBody {

    private BytesRequestBody body;
    public JsonRequestBody(String content){
        try {
            // UTF-8 bytes, so contentLength counts bytes, not characters: {"a":"é"} is 9
            // characters but 10 bytes.
            body=new BytesRequestBody(content.getBytes("utf-8"), MediaType.parse("application/json; charset=utf-8"));
        }catch (Exception e){
            Log.e("JsonRequestBody","编码错误");
            // Uses the platform default charset if the UTF-8 step throws, while the declared media
            // type still says utf-8.
            body=new BytesRequestBody(content.getBytes(), MediaType.parse("application/json; charset=utf-8"));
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
