package com.brivelia.dev.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textReadsBackAsWrittenAcrossBufferBoundaries() throws Exception {
        assumeTrue(StandardCharsets.UTF_8.equals(Charset.defaultCharset()));
        // 3-byte characters straddle the helpers' 1024-byte read buffer
        String text = "直播频道".repeat(500);
        File file = new File(tmp.getRoot(), "a.txt");
        FileUtils.writeString(text, file);
        assertTrue("FileUtils", text.equals(FileUtils.readString(file)));
        DownloadFileUtils.writeString(text, file);
        assertTrue("DownloadFileUtils", text.equals(DownloadFileUtils.readString(file)));
        assertNull(FileUtils.readString(new File(tmp.getRoot(), "none.txt")));
    }

    @Test
    public void md5DeleteAndQuietClose() throws Exception {
        File dir = tmp.newFolder("lib");
        File file = new File(dir, "bi.jar");
        FileUtils.writeString("abc", file);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtil.calculateMd5(file));
        assertEquals("", FileHashUtil.calculateMd5(new File(dir, "none")));

        new File(dir, "sub").mkdir();
        FileUtils.writeString("x", new File(dir, "sub/odex"));
        Utils.deleteFile(dir, false);
        assertTrue(dir.exists());
        assertArrayEquals(new String[0], dir.list());
        Utils.deleteFile(dir, true);
        assertFalse(dir.exists());

        FileIoUtils.closeQuietly(new Closeable() {
            @Override
            public void close() throws IOException {
                throw new IOException("closed twice");
            }
        });
    }
}
