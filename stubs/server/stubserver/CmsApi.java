/*
 * Stand-in for the CMS server that the cmskit library talks to (job 44), on the stub server: the CMS under
 * /cms (library endpoint, setting cs.cms.url = url()+"/cms") and its log server under /ycorelog (setting
 * cs.log.url = url()+"/ycorelog/"). Objects are stored as <store>/cms/<bucket>/<id> with <id>.json holding
 * their size, md5 and meta; block uploads live in <store>/cms/rbu/<uploadId>/. Every /cms call needs the
 * header x-ycore-cms-admin-token = TOKEN (setting cs.cms.token); a wrong one gets HTTP 401 with code 401.
 * Answers are the envelope {code, message, content}, code 0 meaning success; downloads and processed
 * images are the bytes themselves. Meta travels in x-cms-object-meta-<key> headers, values URL-encoded.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CmsApi {
    public static final String TOKEN = System.getProperty("cs.cms.token", "cms-admin-token");
    private static final String META = "x-cms-object-meta-";
    private final File root;

    private CmsApi(File root) {
        this.root = root;
    }

    public static void register(HttpServer server, File storeDir) {
        System.setProperty("java.awt.headless", "true");
        CmsApi cms = new CmsApi(new File(storeDir, "cms"));
        server.createContext("/cms/", ex -> cms.serve(ex, true));
        server.createContext("/ycorelog/", ex -> cms.serve(ex, false));
    }

    private void serve(HttpExchange ex, boolean isCms) {
        try {
            if (!isCms) log(ex);
            else if (!TOKEN.equals(ex.getRequestHeaders().getFirst("x-ycore-cms-admin-token"))) answer(ex, 401, 401, "cms token timeout", null);
            else route(ex, ex.getRequestURI().getPath().substring("/cms/".length()));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                answer(ex, 500, 500, String.valueOf(e), null);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path) throws Exception {
        String[] p = path.split("/");
        for (String s : p) if (s.isEmpty() || s.startsWith(".")) throw new IllegalArgumentException("bad path " + path);
        if (path.startsWith("zuul/cms/api-object/object/upload/")) upload(ex, p[5], UUID.randomUUID().toString().replace("-", ""));
        else if (path.startsWith("zuul/cms/api-object/object/")) upload(ex, p[4], p[5]);
        else if (path.startsWith("zuul/cms/api-object/rbu/")) block(ex, p[4], p[5]);
        else if (path.startsWith("cms/api-object/rbu/") && p[4].equals("uploads")) uploads(ex, p[3]);
        else if (path.startsWith("cms/api-object/rbu/") && p.length == 6 && p[5].equals("profile")) profile(ex, p[4]);
        else if (path.startsWith("cms/api-object/rbu/") && p.length == 6 && p[5].equals("merge")) merge(ex, p[3], p[4]);
        else if (path.startsWith("cms/api-object/rbu/") && p.length == 7) mergeState(ex, p[6]);
        else if (path.startsWith("cms/api-object/object/") && p[4].equals("objectsId")) batchUpdate(ex, p[3]);
        else if (path.startsWith("cms/api-object/object/") && p.length == 6) update(ex, p[3], p[4]);
        else if (path.startsWith("cms/api-object/object/")) download(ex, p[3], p[4]);
        else if (path.startsWith("cms/api-image/image/")) image(ex, p[3], p[4]);
        else if (path.startsWith("cms-query-service/es/query/")) query(ex, p[3]);
        else answer(ex, 404, 404, "Not Found", null);
    }

    /** Simple upload: multipart "file", checked against md5 when given. */
    private void upload(HttpExchange ex, String bucket, String id) throws Exception {
        StubServer.Req r = new StubServer.Req(ex, "/cms");
        if (r.file == null) {
            answer(ex, 200, 500, "no file", null);
            return;
        }
        String md5 = Api.md5(r.file).toLowerCase();
        if (!r.s("md5").isEmpty() && !r.s("md5").equalsIgnoreCase(md5)) {
            answer(ex, 200, 500, "md5 mismatch", null);
            return;
        }
        Files.write(data(bucket, id).toPath(), r.file);
        save(ex, bucket, id, md5, r.file.length);
        answer(ex, 200, 0, "SUCCESS", new JSONObject().fluentPut("id", id).fluentPut("md5", md5));
    }

    /** Starts a block upload: headers X-Ycore-Blocks, x-ycore-cms-md5, file-size. */
    private void uploads(HttpExchange ex, String bucket) throws IOException {
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        String objectId = UUID.randomUUID().toString().replace("-", "");
        JSONObject up = new JSONObject().fluentPut("bucket", bucket).fluentPut("objectId", objectId)
                .fluentPut("blocks", Integer.parseInt(header(ex, "X-Ycore-Blocks"))).fluentPut("md5", header(ex, "x-ycore-cms-md5"))
                .fluentPut("size", Long.parseLong(header(ex, "file-size"))).fluentPut("state", "WAITING");
        writeJson(new File(rbu(uploadId), "info.json"), up);
        answer(ex, 200, 0, "SUCCESS", new JSONObject().fluentPut("uploadId", uploadId).fluentPut("objectId", objectId));
    }

    private void profile(HttpExchange ex, String objectId) throws IOException {
        StubServer.Req r = new StubServer.Req(ex, "/cms");
        JSONObject up = upload(r.s("uploadId"));
        if (up == null || !objectId.equals(up.getString("objectId"))) {
            answer(ex, 200, 404, "uploadId not found", null);
            return;
        }
        String state = blockState(r.s("uploadId"), up);
        answer(ex, 200, 0, "SUCCESS", new JSONObject()
                .fluentPut("X-Ycore-Blocks-merge-Complete", "SUCCESS".equals(up.getString("state")) ? "yes" : "no")
                .fluentPut("X-Ycore-Blocks-Complete", state.contains("0") ? "no" : "yes")
                .fluentPut("BlockState", state));
    }

    /** One block: multipart "file", query uploadId and index, header Content-MD5. */
    private void block(HttpExchange ex, String bucket, String objectId) throws IOException {
        StubServer.Req r = new StubServer.Req(ex, "/cms");
        JSONObject up = upload(r.s("uploadId"));
        if (up == null || !objectId.equals(up.getString("objectId")) || r.file == null) {
            answer(ex, 200, 404, "uploadId not found", null);
            return;
        }
        int index = Integer.parseInt(r.s("index"));
        if (index < 0 || index >= up.getIntValue("blocks") || !Api.md5(r.file).equalsIgnoreCase(header(ex, "Content-MD5"))) {
            answer(ex, 200, 500, "bad block " + index, null);
            return;
        }
        Files.write(new File(rbu(r.s("uploadId")), "block_" + index).toPath(), r.file);
        answer(ex, 200, 0, "SUCCESS", "SUCCESS");
    }

    /** Joins the blocks into the object and checks the whole file's md5; the state is then SUCCESS or FAILED. */
    private void merge(HttpExchange ex, String bucket, String objectId) throws Exception {
        StubServer.Req r = new StubServer.Req(ex, "/cms");
        String uploadId = r.s("uploadId");
        JSONObject up = upload(uploadId);
        if (up == null || !objectId.equals(up.getString("objectId"))) {
            answer(ex, 200, 902, "uploadId not found", null);
            return;
        }
        if (blockState(uploadId, up).contains("0")) {
            answer(ex, 200, 500, "blocks missing", null);
            return;
        }
        File data = data(bucket, objectId);
        try (OutputStream out = new FileOutputStream(data)) {
            for (int i = 0; i < up.getIntValue("blocks"); i++) Files.copy(new File(rbu(uploadId), "block_" + i).toPath(), out);
        }
        String md5 = Api.md5(Files.readAllBytes(data.toPath())).toLowerCase();
        boolean ok = md5.equalsIgnoreCase(up.getString("md5")) && data.length() == up.getLongValue("size");
        if (ok) {
            save(ex, bucket, objectId, md5, data.length());
        } else {
            data.delete();
        }
        writeJson(new File(rbu(uploadId), "info.json"), up.fluentPut("state", ok ? "SUCCESS" : "FAILED"));
        answer(ex, 200, 0, "SUCCESS", uploadId);
    }

    private void mergeState(HttpExchange ex, String uploadId) throws IOException {
        JSONObject up = upload(uploadId);
        if (up == null) answer(ex, 200, 902, "uploadId not found", null);
        else answer(ex, 200, 0, "SUCCESS", up.getString("state"));
    }

    /** The object's bytes, with its size and meta as headers. */
    private void download(HttpExchange ex, String bucket, String id) throws IOException {
        JSONObject info = info(bucket, id);
        if (info == null) {
            answer(ex, 404, 404, "Not Found", null);
            return;
        }
        ex.getResponseHeaders().set("X-Cms-Object-Meta-Cmscontentlength", info.getString("size"));
        for (Map.Entry<String, Object> m : info.getJSONObject("meta").entrySet()) {
            ex.getResponseHeaders().set(META + m.getKey(), URLEncoder.encode(String.valueOf(m.getValue()), "UTF-8"));
        }
        StubServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(data(bucket, id).toPath()));
    }

    /** ?imageInfo gives width, height, format and size; ?imageView/<mode>/w/<w>/h/<h> a PNG scaled to fit w x h. */
    private void image(HttpExchange ex, String bucket, String id) throws IOException {
        JSONObject info = info(bucket, id);
        String q = String.valueOf(ex.getRequestURI().getRawQuery());
        BufferedImage img = info == null ? null : ImageIO.read(data(bucket, id));
        if (img == null) {
            answer(ex, 200, info == null ? 404 : 501, info == null ? "Not Found" : "File Type Not Supported", null);
        } else if (q.startsWith("imageInfo")) {
            answer(ex, 200, 0, "SUCCESS", new JSONObject().fluentPut("width", img.getWidth()).fluentPut("height", img.getHeight())
                    .fluentPut("format", format(data(bucket, id))).fluentPut("size", info.getLongValue("size")));
        } else if (q.startsWith("imageView")) {
            List<String> o = Arrays.asList(q.split("/"));
            int w = o.contains("w") ? Integer.parseInt(o.get(o.indexOf("w") + 1)) : img.getWidth();
            int h = o.contains("h") ? Integer.parseInt(o.get(o.indexOf("h") + 1)) : img.getHeight();
            double scale = Math.min(1.0, Math.min((double) w / img.getWidth(), (double) h / img.getHeight()));
            BufferedImage out = new BufferedImage(Math.max(1, (int) Math.round(img.getWidth() * scale)),
                    Math.max(1, (int) Math.round(img.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            StubServer.reply(ex, 200, "image/png", bytes.toByteArray());
        } else {
            answer(ex, 200, 501, "not supported: " + q, null);
        }
    }

    /** One page of the bucket's objects whose meta has every meta header of the query. */
    private void query(HttpExchange ex, String bucket) throws IOException {
        StubServer.Req r = new StubServer.Req(ex, "/cms");
        JSONObject filter = meta(ex, new JSONObject());
        List<JSONObject> found = new ArrayList<>();
        File[] files = new File(root, bucket).listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                JSONObject info = readJson(f);
                if (info.getJSONObject("meta").entrySet().containsAll(filter.entrySet())) found.add(info);
            }
        }
        int page = Math.max(1, r.s("currentPage").isEmpty() ? 1 : Integer.parseInt(r.s("currentPage")));
        int size = Math.max(1, r.s("pageSize").isEmpty() ? 10 : Integer.parseInt(r.s("pageSize")));
        int from = Math.min(found.size(), (page - 1) * size);
        answer(ex, 200, 0, "SUCCESS", new JSONObject().fluentPut("currentPage", page).fluentPut("pageSize", size)
                .fluentPut("total", found.size()).fluentPut("list", found.subList(from, Math.min(found.size(), from + size))));
    }

    private void update(HttpExchange ex, String bucket, String id) throws IOException {
        JSONObject info = info(bucket, id);
        if (info == null) {
            answer(ex, 200, 404, "Not Found", null);
            return;
        }
        meta(ex, info.getJSONObject("meta"));
        writeJson(infoFile(bucket, id), info);
        answer(ex, 200, 0, "SUCCESS", "SUCCESS");
    }

    /** Body: a JSON array of object ids; the answer lists those that could not be updated. */
    private void batchUpdate(HttpExchange ex, String bucket) throws IOException {
        JSONArray ids = JSON.parseArray(new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        JSONArray failed = new JSONArray();
        for (String id : ids.toJavaList(String.class)) {
            JSONObject info = id.matches("[A-Za-z0-9_-]+") ? info(bucket, id) : null;
            if (info == null) {
                failed.add(id);
                continue;
            }
            meta(ex, info.getJSONObject("meta"));
            writeJson(infoFile(bucket, id), info);
        }
        answer(ex, 200, 0, "SUCCESS", failed);
    }

    /** POST /ycorelog/app/<company>/log/ appends the JSON entry, or a log file's form fields with its content as messages; GET lists the entries. */
    private void log(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        if (p.length < 5 || !p[3].matches("[A-Za-z0-9_-]+")) {
            answer(ex, 404, 404, "Not Found", null);
            return;
        }
        File file = new File(root, "log/" + p[3] + ".log");
        if ("GET".equals(ex.getRequestMethod())) {
            JSONArray lines = new JSONArray();
            if (file.isFile()) for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) lines.add(JSON.parse(l));
            answer(ex, 200, 0, "SUCCESS", lines);
            return;
        }
        StubServer.Req r = new StubServer.Req(ex, "/ycorelog");
        if (r.file != null) r.json.put("messages", new String(r.file, StandardCharsets.UTF_8));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (r.json.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(ex, 200, 0, "SUCCESS", "SUCCESS");
    }

    /** Adds the request's x-cms-object-meta-* headers (URL-decoded, keys lowercase) to meta. */
    private static JSONObject meta(HttpExchange ex, JSONObject meta) throws IOException {
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String key = h.getKey().toLowerCase();
            if (key.startsWith(META)) meta.put(key.substring(META.length()), URLDecoder.decode(h.getValue().get(0), "UTF-8"));
        }
        return meta;
    }

    private static String header(HttpExchange ex, String name) throws IOException {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : URLDecoder.decode(v, "UTF-8");
    }

    private String blockState(String uploadId, JSONObject up) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < up.getIntValue("blocks"); i++) {
            s.append("SUCCESS".equals(up.getString("state")) || new File(rbu(uploadId), "block_" + i).isFile() ? '1' : '0');
        }
        return s.toString();
    }

    private File rbu(String uploadId) {
        File dir = new File(root, "rbu/" + uploadId);
        dir.mkdirs();
        return dir;
    }

    private JSONObject upload(String uploadId) throws IOException {
        if (!uploadId.matches("[A-Za-z0-9]+")) return null;
        File f = new File(root, "rbu/" + uploadId + "/info.json");
        return f.isFile() ? readJson(f) : null;
    }

    private File data(String bucket, String id) {
        new File(root, bucket).mkdirs();
        return new File(root, bucket + "/" + id);
    }

    private File infoFile(String bucket, String id) {
        return new File(root, bucket + "/" + id + ".json");
    }

    private JSONObject info(String bucket, String id) throws IOException {
        File f = infoFile(bucket, id);
        return f.isFile() ? readJson(f) : null;
    }

    /** The object's info: the request's meta, its id, bucket, md5 and size. */
    private void save(HttpExchange ex, String bucket, String id, String md5, long size) throws IOException {
        writeJson(infoFile(bucket, id), new JSONObject().fluentPut("meta", meta(ex, new JSONObject()))
                .fluentPut("objectId", id).fluentPut("bucket", bucket).fluentPut("md5", md5).fluentPut("size", size));
    }

    private static String format(File f) throws IOException {
        try (javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(f)) {
            java.util.Iterator<javax.imageio.ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.hasNext() ? readers.next().getFormatName().toLowerCase() : "";
        }
    }

    private static JSONObject readJson(File f) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static void writeJson(File f, JSONObject json) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange ex, int http, int code, String message, Object content) throws IOException {
        JSONObject body = new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("content", content);
        StubServer.reply(ex, http, "application/json;charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
