/*
 * Object-storage stand-in (for the cloud storage the app uploads recordings to), on the stub server:
 *   POST /cos/{bucket}/{key}?uploads                    -> plain-text uploadId
 *   PUT  /cos/{bucket}/{key}?partNumber=N&uploadId=ID    body = the part's bytes
 *   GET  /cos/{bucket}/{key}?uploadId=ID                 -> comma-separated part numbers already stored
 *   POST /cos/{bucket}/{key}?uploadId=ID                 -> completes (parts joined in order), answers the ETag (MD5 hex)
 *   PUT  /cos/{bucket}/{key}                             body = the whole object, answers the ETag
 *   GET  /cos/{bucket}/{key}                             -> the object's bytes (404 if none)
 * Every request carries header Authorization: <tmpSecretId> issued by /api/qcloud/newSign and not expired, else 403.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Cos {
    private final StubServer srv;
    private final Map<String, String> uploads = new HashMap<>(); // uploadId -> "bucket/key"

    Cos(StubServer srv) {
        this.srv = srv;
    }

    /** The stored object, or null. */
    File object(String bucket, String key) {
        File f = new File(srv.storeDir, "cos/" + bucket + "/" + key);
        return key.contains("..") || !f.isFile() ? null : f;
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/cos/".length()), "UTF-8");
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String method = ex.getRequestMethod(), id = q.get("uploadId");
        if (!srv.api.secretOk(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).trim())) {
            text(ex, 403, "AccessDenied");
            return;
        }
        if (path.indexOf('/') <= 0 || path.contains("..")) {
            text(ex, 400, "InvalidObjectName");
            return;
        }
        File parts = new File(srv.storeDir, "cos-uploads/" + id);
        if (id != null && !path.equals(uploads.get(id))) {
            text(ex, 404, "NoSuchUpload");
        } else if (method.equals("POST") && q.containsKey("uploads")) {
            String newId = UUID.randomUUID().toString().replace("-", "");
            uploads.put(newId, path);
            new File(srv.storeDir, "cos-uploads/" + newId).mkdirs();
            text(ex, 200, newId);
        } else if (method.equals("PUT") && id != null) {
            int n = Integer.parseInt(q.getOrDefault("partNumber", "0"));
            if (n < 1) {
                text(ex, 400, "InvalidPartNumber");
                return;
            }
            // A part is stored under its number, and a second PUT with the same number replaces
            // the earlier bytes. The answer is an empty 200 with no ETag header, unlike the
            // S3-style part upload of public object storage, which returns each part's ETag.
            Files.write(new File(parts, String.valueOf(n)).toPath(), StubServer.readAll(ex.getRequestBody()));
            text(ex, 200, "");
        } else if (method.equals("GET") && id != null) {
            text(ex, 200, String.join(",", stored(parts).keySet().stream().map(String::valueOf).toArray(String[]::new)));
        } else if (method.equals("POST") && id != null) {
            File obj = target(path);
            try (OutputStream out = Files.newOutputStream(obj.toPath())) {
                for (File part : stored(parts).values()) Files.copy(part.toPath(), out);
            }
            for (File part : stored(parts).values()) part.delete();
            parts.delete();
            uploads.remove(id);
            etag(ex, obj);
        } else if (method.equals("PUT")) {
            File obj = target(path);
            Files.write(obj.toPath(), StubServer.readAll(ex.getRequestBody()));
            etag(ex, obj);
        } else if (method.equals("GET")) {
            File obj = new File(srv.storeDir, "cos/" + path);
            if (obj.isFile()) StubServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(obj.toPath()));
            else text(ex, 404, "NoSuchKey");
        } else {
            text(ex, 405, "MethodNotAllowed");
        }
    }

    private File target(String path) {
        File obj = new File(srv.storeDir, "cos/" + path);
        obj.getParentFile().mkdirs();
        return obj;
    }

    private static TreeMap<Integer, File> stored(File parts) {
        TreeMap<Integer, File> m = new TreeMap<>();
        File[] fs = parts.listFiles();
        if (fs != null) for (File f : fs) m.put(Integer.parseInt(f.getName()), f);
        return m;
    }

    private static void etag(HttpExchange ex, File obj) throws IOException {
        String md5 = Api.md5(Files.readAllBytes(obj.toPath())).toLowerCase();
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        text(ex, 200, md5);
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        StubServer.reply(ex, code, "text/plain;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
