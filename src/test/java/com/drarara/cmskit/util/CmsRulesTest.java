/*
 * Pins three helper rules: the block size chosen for a file size together with the resulting block
 * count, FileDES.encrypt on a three-byte file, and FormatHeaderUtil's mapping from metadata to
 * x-cms-object-meta headers and back.
 */
package com.drarara.cmskit.util;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drarara.cmskit.exception.YcException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library does not need the app's Application
public class CmsRulesTest {
    /**
     * 1,048,576 bytes.
     */
    private static final long MB = 1024 * 1024;

    @Test
    public void blockSizeGrowsWithTheFile() throws Exception {
        // The size steps up at 400 MB and at 1024 MB: 512 KB below 400 MB, 1 MB from 400 MB up to
        // one byte under 1024 MB, and 2 MB at 1024 MB.
        assertEquals(512 * 1024, CommonUtils.getFileBlockSize(400 * MB - 1));
        assertEquals(MB, CommonUtils.getFileBlockSize(400 * MB));
        assertEquals(MB, CommonUtils.getFileBlockSize(1024 * MB - 1));
        assertEquals(2 * MB, CommonUtils.getFileBlockSize(1024 * MB));
        File f = File.createTempFile("blocks", ".bin");
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength gives the file 1 MB + 1 byte without writing data. With 512 KB blocks, two
            // blocks cover 1,048,576 bytes and the last byte needs a third.
            raf.setLength(1024 * 1024 + 1);
        }
        assertEquals(3, CommonUtils.getBlockCount(f.getPath()));
    }

    @Test
    public void encryptingATinyFileKeepsItsLength() throws Exception {
        File f = File.createTempFile("tiny", ".bin");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // Encrypting twice and then comparing shows a file this short comes back with its original
        // length and bytes.
        FileDES.encrypt(f.getPath());
        FileDES.encrypt(f.getPath());
        assertEquals(3, f.length());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void metaBecomesHeadersAndBack() {
        Map<String, Object> meta = new HashMap<>();
        meta.put("name", "张三 a");
        meta.put("tags", Arrays.asList("a", "b"));
        meta.put("age", 30);
        Map<String, String> headers = FormatHeaderUtil.formatHeader(meta);
        // Plain values keep their key after the x-cms-object-meta- prefix, and numbers become
        // their string form. A List gets list- before its key and is written as JSON.
        assertEquals("张三 a", headers.get("x-cms-object-meta-name"));
        assertEquals("[\"a\",\"b\"]", headers.get("x-cms-object-meta-list-tags"));
        assertEquals("30", headers.get("x-cms-object-meta-age"));
        Map<String, String> received = new HashMap<>();
        // The received headers are mixed case and URL-encoded. deFormatHeader decodes them, turns
        // the list- JSON back into a List, and drops Content-Type because it lacks the prefix,
        // which leaves two entries.
        received.put("X-Cms-Object-Meta-Name", EncodeUtils.urlEncode("张三 a"));
        received.put("X-Cms-Object-Meta-List-Tags", EncodeUtils.urlEncode("[\"a\",\"b\"]"));
        received.put("Content-Type", "text/plain");
        Map<String, Object> back = FormatHeaderUtil.deFormatHeader(received);
        assertEquals("张三 a", back.get("name"));
        assertEquals(Arrays.asList("a", "b"), back.get("tags"));
        assertEquals(2, back.size());
    }
}
