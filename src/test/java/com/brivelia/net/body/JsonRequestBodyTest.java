/*
 * Checks both JSON request bodies the same way: UTF-8 content type, length in bytes, and output
 * that stays the same when written twice.
 */
package com.brivelia.net.body;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class JsonRequestBodyTest {

    /**
     * The Chinese name takes three UTF-8 bytes per character, so the byte length is longer than
     * the string length and a char-based length would fail.
     */
    private static final String JSON = "{\"name\":\"中央一台\",\"id\":1}";

    @Test
    public void bothJsonBodiesSendUtf8BytesAsJsonAndCanBeWrittenTwice() throws Exception {
        byte[] utf8 = JSON.getBytes(StandardCharsets.UTF_8);
        for (RequestBody body : new RequestBody[]{new JsonRequestBody(JSON),
                new com.brivelia.request.body.JsonRequestBody(JSON)}) {
            assertEquals("application/json; charset=utf-8", body.contentType().toString());
            assertEquals(utf8.length, body.contentLength());
            // Writing twice shows the body can be sent again, as happens on a retry.
            for (int i = 0; i < 2; i++) {
                Buffer sink = new Buffer();
                body.writeTo(sink);
                assertEquals(JSON, sink.readUtf8());
            }
        }
    }
}
