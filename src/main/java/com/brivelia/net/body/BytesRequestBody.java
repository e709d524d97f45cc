/*
 * OkHttp request body that sends a given byte array with a given media type and reports its length
 * up front.
 */
package com.brivelia.net.body;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class BytesRequestBody extends RequestBody {

    private int length;
    private byte [] content;
    private MediaType mediaType;
    public BytesRequestBody(@NonNull byte [] content, @NonNull MediaType mediaType){
        this.content = content;
        this.mediaType = mediaType;
        // The length is fixed here and the array is kept by reference, so contentLength and
        // writeTo both use the array size at construction time.
        this.length = this.content.length;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content,0,length);
    }
}
