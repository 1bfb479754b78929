/*
 * Stand-in for the app's API server, on the JDK's com.sun.net.httpserver. It also hosts the object-storage
 * stand-in (/cos, see Cos) and the CMS stand-in (CmsApi). App API paths are served under /mid (the app's
 * setting cs.api.url = url()+"/mid"); master data comes from one seed file, stubs/server/seed.json
 * (setting cs.stub.seed); uploaded and other stored files live in a store directory (setting cs.stub.store,
 * else a new temporary one) and are served by GET /files/<name>, falling back to stubs/server/files/.
 * Start: StubServer.start(0) in-process, or `main [port]` (default 8686), which prints url().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    final HttpServer server;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final File storeDir;
    private final boolean tempStore;
    final File seedFile;
    final Api api;
    final Cos cos;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        String store = System.getProperty("cs.stub.store");
        tempStore = store == null;
        storeDir = store != null ? new File(store) : Files.createTempDirectory("stubserver").toFile();
        storeDir.mkdirs();
        seedFile = findSeed();
        api = new Api(this, JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)));
        cos = new Cos(this);
        server.createContext("/mid/", ex -> serve(ex, () -> api.handle(new Req(ex, "/mid"))));
        server.createContext("/cos/", ex -> serve(ex, () -> cos.handle(ex)));
        server.createContext("/files/", ex -> serve(ex, () -> sendFile(ex)));
        CmsApi.register(server, storeDir);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops serving; a temporary store directory is deleted. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (tempStore) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(storeDir.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println(s.url());
    }

    /** stubs/server/seed.json, looked up from the working directory upwards, unless cs.stub.seed names it. */
    private static File findSeed() throws IOException {
        String p = System.getProperty("cs.stub.seed");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        throw new IOException("stubs/server/seed.json not found; set cs.stub.seed");
    }

    /** A stored file (store dir first, then the files shipped next to the seed), or null. */
    File file(String name) {
        if (name.contains("..")) return null;
        File f = new File(storeDir, "files/" + name);
        if (!f.isFile()) f = new File(seedFile.getParentFile(), "files/" + name);
        return f.isFile() ? f : null;
    }

    File storeFile(String name, byte[] bytes) throws IOException {
        File f = new File(storeDir, "files/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    private void sendFile(HttpExchange ex) throws IOException {
        File f = file(URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), "UTF-8"));
        if (f == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    interface Work {
        void run() throws Exception;
    }

    private static void serve(HttpExchange ex, Work w) {
        try {
            w.run();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One API request: its JSON (or form / query) fields, its uploaded file (multipart part or raw image body), and its token. */
    static class Req {
        final HttpExchange ex;
        final String path;
        JSONObject json = new JSONObject();
        byte[] file;
        String fileName = "";

        Req(HttpExchange ex, String prefix) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().substring(prefix.length());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (type.startsWith("image/") || type.startsWith("application/octet-stream")) file = body;
            else if (text.startsWith("{")) json = JSON.parseObject(text);
            else form(text);
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
        }

        private void form(String text) throws IOException {
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) json.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** Text parts become fields; the first part with a filename is the file. */
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = attr(head, "name");
                String fname = attr(head, "filename");
                if (fname != null && file == null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = fname;
                } else if (name != null) {
                    json.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        String s(String key) {
            String v = json.getString(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty of several field names (for callers that name a field in more than one way). */
        String any(String... keys) {
            for (String k : keys) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        /** The access token: header Authorization (with or without "Bearer "), header token, or field token / access_token. */
        String token() {
            Map<String, String> h = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(), v.get(0)));
            String t = h.getOrDefault("authorization", h.getOrDefault("token", h.getOrDefault("access_token", any("token", "access_token"))));
            return t.startsWith("Bearer ") ? t.substring(7).trim() : t.trim();
        }
    }
}
