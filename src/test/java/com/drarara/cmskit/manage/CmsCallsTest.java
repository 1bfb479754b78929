/*
 * Drives the cmskit client through CmsExample against one StubServer. It covers an expired token
 * on a simple upload, block uploads repeated and resumed, an HTML reply to an image-info call, and
 * cutting a file whose name has no dot. setUp publishes the server's URLs as the system properties
 * cs.cms.url and cs.log.url, and each test builds a CmsExample from that URL and a token. Test
 * files are seeded random bytes in the app's cache directory, so a download can be compared byte
 * for byte with its source.
 */
package com.drarara.cmskit.manage;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarara.cmskit.manage.image.ImageProcessType;
import com.drarara.cmskit.manage.upload.YcoreFileUpload;
import com.sun.net.httpserver.HttpServer;
import com.drarara.cmskit.util.CommonUtils;
import com.drarara.cmskit.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import stubserver.CmsApi;
import stubserver.CmsExample;
import stubserver.StubServer;

/** The faults the example's test would not catch: an expired token refreshed and the upload retried, a resumed block upload sending no block twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library does not need the app's Application
public class CmsCallsTest {
    /**
     * Cache directory of the Robolectric application, looked up again before every test; every
     * test file and download copy is written here.
     */
    private File dir;

    @Before
    public void setUp() {
        // one server for the JVM: LogTool reads cs.log.url once
        if (System.getProperty("cs.cms.url") == null) {
            // System properties outlive a single test, so the null check above starts the server
            // only in the first setUp, and later tests reuse it.
            StubServer server = StubServer.start(0);
            // Both URLs point at the same server, the cms one under /cms and the log one under
            // /ycorelog/. They are set together, so checking cs.cms.url alone is enough.
            System.setProperty("cs.cms.url", server.url() + "/cms");
            System.setProperty("cs.log.url", server.url() + "/ycorelog/");
        }
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    private CmsExample client(String token) {
        // Every client gets the stub's cms URL. Only the token differs: "expired" or the stub's
        // accepted CmsApi.TOKEN.
        return new CmsExample(RuntimeEnvironment.getApplication(), System.getProperty("cs.cms.url"), token);
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the content repeatable, so again.mp4 and talk.mp4,
        // both 1200 * 1024 bytes, hold identical bytes.
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void simpleUploadWithExpiredTokenRefreshesItAndRetries() throws Exception {
        // The "expired" token makes the stub reject the first attempt. Success therefore needs
        // exactly one token refresh followed by a retried upload.
        CmsExample cms = client("expired");
        File f = file("id.jpg", 3000);
        YcoreFileUpload o = CmsExample.upload(f, "e_appl_no", "P-1");
        assertNull(cms.simpleUpload(o).error);
        assertEquals(1, cms.tokenRefreshes);
        // After the upload, the upload object carries the same MD5 as the local file.
        assertEquals(EncryptUtils.getFileMd5(f), o.getMd5());
        // Downloading by the objectId from the upload also returns its metadata, so e_appl_no
        // comes back as P-1.
        CmsExample.Waiter got = cms.download(CmsExample.download(o.getObjectId(), dir, "id-copy.jpg"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dir, "id-copy.jpg").toPath()));
        assertEquals("P-1", got.meta.get("e_appl_no"));
    }

    @Test
    public void blockUploadOfTheSameObjectTwiceSucceeds() throws Exception {
        CmsExample cms = client(CmsApi.TOKEN);
        // 1200 KB is 1,228,800 bytes. With the 512 KB block size used below 400 MB, that makes
        // three blocks: 524,288 + 524,288 + 180,224.
        YcoreFileUpload o = CmsExample.upload(file("again.mp4", 1200 * 1024), "case", "again");
        assertNull(cms.blockUpload(o, false).error);
        assertNull(cms.blockUpload(o, false).error);
    }

    @Test
    public void blockUploadStopsAndResumesWithoutResendingBlocks() throws Exception {
        CmsExample cms = client(CmsApi.TOKEN);
        File f = file("talk.mp4", 1200 * 1024);
        YcoreFileUpload o = CmsExample.upload(f, "case", "blocks");
        // With true as the second argument the first run ends canceled, leaving part of the object
        // on the server. The second run, with false, must finish it.
        assertTrue(cms.blockUpload(o, true).canceled);
        CmsExample.Waiter resumed = cms.blockUpload(o, false);
        assertNull(resumed.error);
        // A first progress value above 50 shows the resumed run started from the blocks already
        // sent rather than from zero. On failure the whole progress list is printed.
        assertTrue(resumed.progress.toString(), resumed.progress.get(0) > 50);
        cms.download(CmsExample.download(o.getObjectId(), dir, "talk-copy.mp4"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dir, "talk-copy.mp4").toPath()));
    }

    @Test
    public void anHtmlPageForImageInfoIsReportedAsAnError() throws Exception {
        // A loopback server that answers every path with a 200 text/html sign-in page in place of
        // the JSON the client expects.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            byte[] page = "<html><body>Sign in to this network</body></html>".getBytes();
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        proxy.start();
        try {
            // The client points straight at that page server with a valid token, so only the
            // reply's body and content type are wrong.
            CmsExample cms = new CmsExample(RuntimeEnvironment.getApplication(), "http://localhost:" + proxy.getAddress().getPort(), CmsApi.TOKEN);
            // The BASE_INFO request must end with a non-null error instead of treating the HTML as
            // image information.
            assertNotNull(cms.image(CmsExample.image("any", ""), ImageProcessType.BASE_INFO).error);
        } finally {
            // Stopping inside finally releases the server even when the assertion fails.
            proxy.stop(0);
        }
    }

    // Cutting a block logs through LogTool, which reads cs.log.url once, so it is tested after setUp.
    @Test
    public void aFileWithoutADotIsCutIntoBlocks() throws Exception {
        File f = new File(dir, "noext");
        Files.write(f.toPath(), new byte[10]);
        // For a 10-byte file, getFileBlockSize(10) is 512 KB, so block 0 is the whole file and its
        // length is 10.
        assertEquals(10, CommonUtils.getFileBlock(f, CommonUtils.getFileBlockSize(10), 0).length());
    }
}
