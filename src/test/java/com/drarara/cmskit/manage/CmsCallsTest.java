package com.drarara.cmskit.manage;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarara.cmskit.manage.image.ImageProcessType;
import com.drarara.cmskit.manage.query.YcoreFileInfoPageResult;
import com.drarara.cmskit.manage.upload.YcoreFileUpload;
import com.drarara.cmskit.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.CmsApi;
import stubserver.CmsExample;
import stubserver.StubServer;

/** Each cmskit call through its manager against the in-process CMS stand-in; results are read back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library does not need the app's Application
public class CmsCallsTest {
    private File dir;

    @Before
    public void setUp() {
        // one server for the JVM: LogTool reads cs.log.url once
        if (System.getProperty("cs.cms.url") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("cs.cms.url", server.url() + "/cms");
            System.setProperty("cs.log.url", server.url() + "/ycorelog/");
        }
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    private CmsExample client(String token) {
        return new CmsExample(RuntimeEnvironment.getApplication(), System.getProperty("cs.cms.url"), token);
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void simpleUploadWithExpiredTokenRefreshesItAndRetries() throws Exception {
        CmsExample cms = client("expired");
        File f = file("id.jpg", 3000);
        YcoreFileUpload o = CmsExample.upload(f, "e_appl_no", "P-1");
        assertNull(cms.simpleUpload(o).error);
        assertEquals(1, cms.tokenRefreshes);
        assertEquals(EncryptUtils.getFileMd5(f), o.getMd5());
        CmsExample.Waiter got = cms.download(CmsExample.download(o.getObjectId(), dir, "id-copy.jpg"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dir, "id-copy.jpg").toPath()));
        assertEquals("P-1", got.meta.get("e_appl_no"));
    }

    @Test
    public void blockUploadStopsAndResumesWithoutResendingBlocks() throws Exception {
        CmsExample cms = client(CmsApi.TOKEN);
        File f = file("talk.mp4", 1200 * 1024);
        YcoreFileUpload o = CmsExample.upload(f, "case", "blocks");
        assertTrue(cms.blockUpload(o, true).canceled);
        CmsExample.Waiter resumed = cms.blockUpload(o, false);
        assertNull(resumed.error);
        assertTrue(resumed.progress.toString(), resumed.progress.get(0) > 50);
        cms.download(CmsExample.download(o.getObjectId(), dir, "talk-copy.mp4"));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(dir, "talk-copy.mp4").toPath()));
    }

    @Test
    public void imageInfoAndProcessing() throws Exception {
        CmsExample cms = client(CmsApi.TOKEN);
        File png = new File(dir, "card.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        YcoreFileUpload o = CmsExample.upload(png, "kind", "card");
        cms.simpleUpload(o);
        Map<?, ?> info = (Map<?, ?>) cms.image(CmsExample.image(o.getObjectId(), ""), ImageProcessType.BASE_INFO).result;
        assertEquals(40, info.get("width"));
        byte[] small = (byte[]) cms.image(CmsExample.image(o.getObjectId(), "/2/w/10/h/10"), ImageProcessType.BASE_PROCESS).result;
        assertEquals(5, ImageIO.read(new ByteArrayInputStream(small)).getHeight());
    }

    @Test
    public void queryAndMetaUpdates() throws Exception {
        CmsExample cms = client(CmsApi.TOKEN);
        YcoreFileUpload a = CmsExample.upload(file("a.jpg", 100), "batch", "q1");
        YcoreFileUpload b = CmsExample.upload(file("b.jpg", 200), "batch", "q1");
        cms.simpleUpload(a);
        cms.simpleUpload(b);
        assertEquals(2, ((YcoreFileInfoPageResult) cms.query(CmsExample.query("batch", "q1")).result).getTotal());
        a.setMeta(CmsExample.meta("state", "one"));
        assertNull(cms.updateMeta(a).error);
        YcoreFileInfoPageResult one = (YcoreFileInfoPageResult) cms.query(CmsExample.query("state", "one")).result;
        assertEquals(a.getObjectId(), one.getList().get(0).get("objectId"));
        Map<String, String> meta = new java.util.HashMap<>();
        meta.put("x-cms-object-meta-state", "both");
        Object failed = cms.batchUpdateMeta(Arrays.asList(a.getObjectId(), b.getObjectId(), "nope"), CmsExample.BUCKET, meta).result;
        assertEquals(Collections.singletonList("nope"), failed);
        assertEquals(2, ((YcoreFileInfoPageResult) cms.query(CmsExample.query("state", "both")).result).getTotal());
    }

    @Test
    public void logLineReachesTheLogServer() throws Exception {
        assertTrue(client(CmsApi.TOKEN).sendLog("test log line").toString().contains("test log line"));
    }
}
