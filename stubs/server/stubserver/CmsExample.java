/*
 * Example of the cmskit library (job 44): runs each of its calls against the CMS stand-in (CmsApi) and prints
 * what the server gives back. The library needs Android, so this runs under Robolectric:
 *     mvn -B -ntp -q test -Dtest=CmsExampleTest
 * It uses the servers named by cs.cms.url and cs.log.url when set, else starts the stub server in-process.
 * The library's calls run on one HandlerThread (its answers come back on that thread's Looper); each method
 * here waits for its call's answer.
 */
package stubserver;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.drarara.cmskit.log.LogTool;
import com.drarara.cmskit.manage.CMSConfig;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.download.OnObjectDownLoadListener;
import com.drarara.cmskit.manage.download.YcoreFileDownload;
import com.drarara.cmskit.manage.image.ImageProcessType;
import com.drarara.cmskit.manage.image.OnImageProcessListener;
import com.drarara.cmskit.manage.image.YcoreImage;
import com.drarara.cmskit.manage.metainfo.OnBatchMetaInfosListener;
import com.drarara.cmskit.manage.metainfo.OnMetaInfoListener;
import com.drarara.cmskit.manage.query.OnFileInfoListener;
import com.drarara.cmskit.manage.query.YcoreFileInfo;
import com.drarara.cmskit.manage.query.YcoreFileInfoPageResult;
import com.drarara.cmskit.manage.upload.OnObjectUploadListener;
import com.drarara.cmskit.manage.upload.YcoreBreakpointUploadManage;
import com.drarara.cmskit.manage.upload.YcoreFileUpload;
import com.drarara.cmskit.util.DateUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CmsExample {
    public static final String BUCKET = "b-example";
    private final Handler handler;
    public int tokenRefreshes;

    /** Initialises the library with the given token; an expired one is refreshed to CmsApi.TOKEN. */
    public CmsExample(Context context, String cmsUrl, String token) {
        HandlerThread thread = new HandlerThread("cmskit-example");
        thread.start();
        handler = new Handler(thread.getLooper());
        CMSConfig config = new CMSConfig();
        config.setEndPoint(cmsUrl);
        config.setCMSToken(token);
        YcoreCMSClient.getInstance().init(context, config, callBack -> {
            tokenRefreshes++;
            callBack.onTokenGeted(CmsApi.TOKEN);
        });
    }

    public static List<String> run(Context context) throws Exception {
        // a server started here runs until the process ends: LogTool reads cs.log.url once
        if (System.getProperty("cs.cms.url") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("cs.cms.url", server.url() + "/cms");
            System.setProperty("cs.log.url", server.url() + "/ycorelog/");
        }
        List<String> out = new ArrayList<>();
        CmsExample cms = new CmsExample(context, System.getProperty("cs.cms.url"), "expired-token");
        File dir = context.getCacheDir();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(8, 8, 32, 16);
        File png = new File(dir, "card.png");
        ImageIO.write(img, "png", png);
        byte[] video = new byte[1300 * 1024];
        new Random(7).nextBytes(video);
        File mp4 = new File(dir, "talk.mp4");
        Files.write(mp4.toPath(), video);

        YcoreFileUpload picture = cms.simpleUpload(upload(png, "case", "example")).object;
        out.add("simple upload: " + picture.getObjectId() + " md5 " + picture.getMd5() + " (token refreshed " + cms.tokenRefreshes + "x)");
        YcoreFileUpload movie = upload(mp4, "case", "example");
        Waiter stopped = cms.blockUpload(movie, true);
        out.add("block upload stopped: cancelled=" + stopped.canceled + " progress " + stopped.progress);
        Waiter resumed = cms.blockUpload(movie, false);
        out.add("block upload resumed: " + movie.getObjectId() + " progress " + resumed.progress + " error " + resumed.error);
        Waiter got = cms.download(download(movie.getObjectId(), dir, "talk-copy.mp4"));
        out.add("download equal: " + Arrays.equals(video, Files.readAllBytes(new File(dir, "talk-copy.mp4").toPath())) + " meta " + got.meta);
        out.add("image info: " + cms.image(image(picture.getObjectId(), ""), ImageProcessType.BASE_INFO).result);
        BufferedImage small = ImageIO.read(new ByteArrayInputStream((byte[]) cms.image(image(picture.getObjectId(), "/2/w/16/h/16"), ImageProcessType.BASE_PROCESS).result));
        out.add("image process: " + small.getWidth() + "x" + small.getHeight());
        out.add("query case=example: " + ((YcoreFileInfoPageResult) cms.query(query("case", "example")).result).getTotal() + " objects");
        picture.setMeta(meta("status", "checked"));
        out.add("meta update: " + (cms.updateMeta(picture).error == null) + ", query status=checked: "
                + ((YcoreFileInfoPageResult) cms.query(query("status", "checked")).result).getTotal());
        Map<String, String> batchMeta = new HashMap<>(); // the batch call sends these as the header names themselves
        batchMeta.put("x-cms-object-meta-reviewed", "yes");
        Waiter batch = cms.batchUpdateMeta(Arrays.asList(picture.getObjectId(), movie.getObjectId(), "missing"), BUCKET, batchMeta);
        out.add("batch meta update failed ids: " + batch.result + ", query reviewed=yes: "
                + ((YcoreFileInfoPageResult) cms.query(query("reviewed", "yes")).result).getTotal());
        out.add("log lines on server: " + cms.sendLog("cmskit example log line"));
        out.add("log file on server, local copy deleted: " + cms.sendLogFile("cmskit example log file"));
        for (String line : out) System.out.println(line);
        return out;
    }

    public Waiter simpleUpload(YcoreFileUpload object) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initCommonUploadManage().uploadObject(object, w), object);
    }

    /** stop: cancels the upload as soon as the first block is in, so a later call resumes it. */
    public Waiter blockUpload(YcoreFileUpload object, boolean stop) throws InterruptedException {
        YcoreBreakpointUploadManage manage = YcoreCMSClient.getInstance().initBreakpointUploadManage();
        return call(w -> {
            w.stopper = stop ? () -> manage.cancelUpload(object) : null;
            manage.uploadObject(object, w);
        }, object);
    }

    public Waiter download(YcoreFileDownload download) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initDownloadManage().download(download, w), download);
    }

    public Waiter image(YcoreImage image, ImageProcessType type) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initImageProcessManage().imageProcess(image, type, w), image);
    }

    public Waiter query(YcoreFileInfo query) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initFileInfoManage().getFileInfo(query, w), query);
    }

    public Waiter updateMeta(YcoreCMSObject object) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initMetaInfoManage().updateMetaInfoManage(object, w), object);
    }

    public Waiter batchUpdateMeta(List<String> ids, String bucket, Map<String, String> meta) throws InterruptedException {
        return call(w -> YcoreCMSClient.getInstance().initMetaInfoManage().batchUpdateMetaInfoManage(ids, bucket, meta, w), null);
    }

    /** Sends one log line and returns the messages the log server holds once it has arrived. */
    public List<String> sendLog(String line) throws Exception {
        handler.post(() -> LogTool.sendInfoToServer(line));
        return awaitLog(line, null);
    }

    /** Leaves yesterday's log file in the library's log folder, sends the folder, and returns the messages the log server holds once the content has arrived and the file is deleted. */
    public List<String> sendLogFile(String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "drarara/log/" + DateUtil.date2Str(new Date(System.currentTimeMillis() - 86400000L)));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        handler.post(() -> LogTool.sendFileToServer(null));
        return awaitLog(content, file);
    }

    private List<String> awaitLog(String text, File sent) throws Exception {
        OkHttpClient http = new OkHttpClient();
        for (int i = 0; i < 100; i++) {
            String body = http.newCall(new Request.Builder().url(System.getProperty("cs.log.url") + "app/tax_master/log/").build()).execute().body().string();
            List<String> messages = new ArrayList<>();
            for (Object entry : JSON.parseObject(body).getJSONArray("content")) messages.add(((Map<?, ?>) entry).get("messages").toString().trim().replace("\n", " / "));
            if (messages.toString().contains(text) && (sent == null || !sent.exists())) return messages;
            Thread.sleep(100);
        }
        throw new IllegalStateException("log not received: " + text);
    }

    private Waiter call(Consumer<Waiter> start, YcoreCMSObject object) throws InterruptedException {
        Waiter w = new Waiter(object);
        handler.post(() -> start.accept(w));
        if (!w.done.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("no answer");
        return w;
    }

    public static YcoreFileUpload upload(File file, String key, String value) {
        YcoreFileUpload o = new YcoreFileUpload();
        o.setBucket(BUCKET);
        o.setFilePath(file.getAbsolutePath());
        o.setMeta(meta(key, value));
        return o;
    }

    public static YcoreFileDownload download(String objectId, File folder, String name) {
        YcoreFileDownload d = new YcoreFileDownload();
        d.setBucket(BUCKET);
        d.setObjectId(objectId);
        d.setFileFolderPath(folder.getAbsolutePath());
        d.setFileName(name);
        return d;
    }

    public static YcoreImage image(String objectId, String options) {
        YcoreImage i = new YcoreImage();
        i.setBucket(BUCKET);
        i.setObjectId(objectId);
        i.setOptions(options);
        return i;
    }

    public static YcoreFileInfo query(String key, String value) {
        YcoreFileInfo q = new YcoreFileInfo();
        q.setBucket(BUCKET);
        q.setMeta(meta(key, value));
        return q;
    }

    public static Map<String, Object> meta(String key, Object value) {
        Map<String, Object> meta = new HashMap<>();
        meta.put(key, value);
        return meta;
    }

    /** Listens to any of the library's calls and records its outcome. */
    public class Waiter implements OnObjectUploadListener, OnObjectDownLoadListener, OnImageProcessListener,
            OnFileInfoListener, OnMetaInfoListener, OnBatchMetaInfosListener {
        final CountDownLatch done = new CountDownLatch(1);
        public final YcoreFileUpload object;
        public final List<Integer> progress = new ArrayList<>();
        public Object result;
        public Map<String, Object> meta;
        public YcoreError error;
        public boolean canceled;
        Runnable stopper;

        Waiter(YcoreCMSObject object) {
            this.object = object instanceof YcoreFileUpload ? (YcoreFileUpload) object : null;
        }

        private void end(Object result, YcoreError error) {
            this.result = result;
            this.error = error;
            done.countDown();
        }

        @Override
        public void onStart(YcoreCMSObject o) {
        }

        @Override
        public void onProgress(YcoreCMSObject o, int p) {
            progress.add(p);
            if (stopper != null) handler.post(stopper);
            stopper = null;
        }

        @Override
        public void onNetworkFlow(YcoreCMSObject o, float speed) {
        }

        @Override
        public void onSuccess(YcoreCMSObject o) {
            end(o.getObjectId(), null);
        }

        @Override
        public void onError(YcoreCMSObject o, YcoreError e) {
            end(null, e);
        }

        @Override
        public void onCancel(YcoreCMSObject o) {
            canceled = true;
            done.countDown();
        }

        @Override
        public void onStart(YcoreFileDownload d, Map<String, Object> meta) {
            this.meta = meta;
        }

        @Override
        public void onProgress(YcoreFileDownload d, int p) {
            progress.add(p);
        }

        @Override
        public void onNetworkFlow(YcoreFileDownload d, float speed) {
        }

        @Override
        public void onSuccess(YcoreFileDownload d) {
            end(d.getObjectId(), null);
        }

        @Override
        public void onCancel(YcoreFileDownload d) {
            onCancel((YcoreCMSObject) d);
        }

        @Override
        public void onError(YcoreFileDownload d, YcoreError e) {
            end(null, e);
        }

        @Override
        public void onImageInfoSuccess(YcoreImage i, Map info) {
            end(info, null);
        }

        @Override
        public void onImageProcessSuccess(YcoreImage i, byte[] image) {
            end(image, null);
        }

        @Override
        public void onError(YcoreImage i, YcoreError e) {
            end(null, e);
        }

        @Override
        public void onSuccess(YcoreFileInfo q, YcoreFileInfoPageResult page) {
            end(page, null);
        }

        @Override
        public void onError(YcoreFileInfo q, YcoreError e) {
            end(null, e);
        }

        @Override
        public void onSuccess(List<String> ids, String bucket, Map<String, String> meta, List<String> errorIds) {
            end(errorIds, null);
        }

        @Override
        public void onError(List<String> ids, String bucket, Map<String, String> meta, YcoreError e) {
            end(null, e);
        }
    }
}
