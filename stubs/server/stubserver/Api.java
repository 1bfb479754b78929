/*
 * The app's API endpoints on the stub server (stand-in for the real back end): accounts and tokens, master
 * data from the seed file, stored policies and messages, and plain stand-ins for the cloud face compare and
 * OCR services. One method per endpoint; replies are {success, data, result, messages} unless the app's
 * code that parses them reads another shape (noted at those methods).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class Api {
    private final StubServer srv;
    private final JSONObject seed;
    private final Map<String, Function<StubServer.Req, Object>> routes = new HashMap<>();
    /**
     * All accounts, tokens, codes, policies and messages live only in these maps, filled from the
     * seed at start. Restarting the stub drops every registration, password change, upload and
     * token made since then. Only the files written through srv and the appended logs stay on
     * disk, whereas a real back end keeps its accounts and policies.
     */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();      // access token -> {userId, expiry ms}
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> userId
    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code sent
    private final Map<String, JSONObject> policies = new LinkedHashMap<>(); // contNo -> stored policy
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, JSONObject> serials = new HashMap<>();   // serialNum -> {contNo, backet, path}
    private final Map<String, Long> secretIds = new HashMap<>();       // tmpSecretId -> expiry ms
    private final SecureRandom random = new SecureRandom();
    private int counter = 1000;

    Api(StubServer srv, JSONObject seed) {
        this.srv = srv;
        this.seed = seed;
        for (Object u : seed.getJSONArray("users")) users.put(((JSONObject) u).getString("userId"), (JSONObject) u);
        for (Object p : seed.getJSONArray("policies")) policies.put(((JSONObject) p).getString("contNo"), (JSONObject) p);
        for (Object m : seed.getJSONArray("messages")) messages.add((JSONObject) m);
        route("/sso/login", r -> login(r, false));
        route("/sso/uaa/login", r -> login(r, true));
        route("/sso/refresh", this::refresh);
        route("/sso/register", this::register);
        route("/qcqp/message", this::sms);
        route("/sso/foreignVerification", this::forgotCode);
        route("/sso//foreign", this::forgotReset);
        route("/qcqp/quacheck", this::agentCheck);
        route("/sso/channel", r -> ok(null, list("channels", null, null)));
        route("/sso/comlist", r -> ok(null, companies()));
        route("/api/policy/findinsurcom", r -> ok(null, companies()));
        route("/sso/orglist", this::orgs);
        route("/sso/bank", r -> ok(null, seed.getJSONArray("banks")));
        route("/sso/properson", this::managers);
        route("/upload/version", this::version);
        route("/api/user/version", this::version);
        route("/time", r -> ok(new JSONObject().fluentPut("time", now()), null));
        route("/crashInformation", this::crash);
        route("/sl/login", this::launch);
        route("/qcqp/qryPolicy", this::corePolicy);
        route("/Ocr/Verification", this::idOcr);
        route("/api/user/all", this::userAll);
        route("/api/user/extended", this::extended);
        route("/api/user/headImg", this::headImg);
        route("/api/user/changepwd", this::changePwd);
        route("/api/user/changePhoneNo", this::changePhone);
        route("/api/user/feedback", this::feedback);
        route("/api/policy/typename", this::products);
        route("/api/policy/mergeTalkRunTime", this::script);
        route("/api/policy/hint", this::hints);
        route("/api/policy/getFileInfo", r -> ok(null, seed.getJSONArray("fileInfo")));
        route("/api/qcloud/newSign", this::newSign);
        route("/api/policy/allByQ", this::commit);
        route("/api/policy/pageUpload", this::pageUpload);
        route("/api/policy/state", this::state);
        route("/api/policy/showAll", this::showAll);
        route("/api/policy/changeBusinum", this::changeBusinum);
        route("/api/message/pageMessage", this::pageMessage);
        route("/api/message/single", this::single);
        route("/api/policy/compareface", this::compareFace);
        route("/api/policy/generalBasicOCR", this::basicOcr);
    }

    private void route(String path, Function<StubServer.Req, Object> h) {
        routes.put(path, h);
    }

    /** Paths under /api/ need a valid access token; an expired or unknown one gets a failed reply. */
    synchronized void handle(StubServer.Req r) throws IOException {
        Function<StubServer.Req, Object> h = routes.get(r.path);
        Object out;
        if (h == null) {
            StubServer.reply(r.ex, 404, "text/plain", ("no such path " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.startsWith("/api/") && userOf(r) == null) out = fail("登录已过期，请重新登录");
        else out = h.apply(r);
        StubServer.reply(r.ex, 200, "application/json;charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---- reply helpers ----

    private static JSONObject ok(JSONObject data, JSONArray result) {
        JSONObject o = new JSONObject(true).fluentPut("success", "true").fluentPut("data", data == null ? new JSONObject() : data);
        if (result != null) o.put("result", result);
        return o.fluentPut("messages", new JSONArray());
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("success", "false").fluentPut("data", new JSONObject())
                .fluentPut("result", new JSONArray()).fluentPut("messages", new JSONArray().fluentAdd(msg));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    /** Seed list entries whose field `key` equals `value` (all when key is null). */
    private JSONArray list(String name, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray(name))
            if (key == null || value.equalsIgnoreCase(str((JSONObject) o, key))) out.add(o);
        return out;
    }

    private JSONObject first(String name, String key, String value) {
        JSONArray a = list(name, key, value);
        return a.isEmpty() ? null : a.getJSONObject(0);
    }

    private JSONObject userBy(String key, String value) {
        if (value.isEmpty()) return null;
        for (JSONObject u : users.values()) if (value.equals(str(u, key))) return u;
        return null;
    }

    private JSONObject userOf(StubServer.Req r) {
        Object[] t = tokens.get(r.token());
        return t == null || (Long) t[1] < System.currentTimeMillis() ? null : users.get((String) t[0]);
    }

    private JSONObject issueToken(String userId) {
        String access = hex(16), refresh = hex(16);
        // The system property cs.stub.tokenSeconds, when set, overrides the seed's lifetime. For
        // example, 60 gives an expiry 60000 ms ahead. Nothing expires a refresh token: it lasts
        // until refresh() consumes it or the stub stops.
        int seconds = Integer.parseInt(System.getProperty("cs.stub.tokenSeconds", seed.getString("tokenSeconds")));
        tokens.put(access, new Object[]{userId, System.currentTimeMillis() + seconds * 1000L});
        refreshTokens.put(refresh, userId);
        return new JSONObject(true).fluentPut("access_token", access).fluentPut("token_type", "bearer")
                .fluentPut("expires_in", String.valueOf(seconds)).fluentPut("refresh_token", refresh);
    }

    /** The client's form of a password: MD5(MD5(pwd) upper-cased + randomCode), upper-cased. */
    private static boolean passwordOk(JSONObject u, String sent, String randomCode) {
        return !sent.isEmpty() && sent.equalsIgnoreCase(md5(str(u, "password") + randomCode));
    }

    // ---- accounts ----

    /** Phone login checks the double MD5 with randomCode; UAA login (by agent code) sends the plain MD5. */
    synchronized boolean secretOk(String secretId) {
        Long expiry = secretIds.get(secretId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    private Object login(StubServer.Req r, boolean uaa) {
        JSONObject u = userBy(uaa ? "agentCode" : "phoneNo", r.s("usercode"));
        if (u == null) return fail("用户不存在");
        boolean good = uaa ? r.s("password").equalsIgnoreCase(str(u, "password")) : passwordOk(u, r.s("password"), r.s("randomCode"));
        if (!good) return fail("用户名或密码错误");
        if (u.getBooleanValue("mustReset")) {
            JSONObject o = fail("首次登录，请先修改密码");
            o.getJSONObject("data").put("phoneNum", str(u, "phoneNo"));
            return o;
        }
        return ok(issueToken(str(u, "userId")), null);
    }

    private Object refresh(StubServer.Req r) {
        String userId = refreshTokens.remove(r.s("refreshToken"));
        return userId == null ? fail("刷新令牌无效，请重新登录") : ok(issueToken(userId), null);
    }

    private Object register(StubServer.Req r) {
        String phone = r.s("phoneNo");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
        if (r.s("name").isEmpty() || r.s("password").isEmpty()) return fail("姓名和密码不能为空");
        if (userBy("phoneNo", phone) != null) return fail("该手机号已经注册，无法再次注册");
        if (userBy("agentCode", r.s("agentCode")) != null) return fail("该工号已经注册，无法再次注册");
        if (smsCodes.containsKey(phone) && !smsCodes.get(phone).equals(r.s("vcode"))) return fail("验证码错误");
        JSONObject u = new JSONObject(true);
        for (String k : new String[]{"comCode", "orgCode", "agentCode", "name", "brithday", "idNo", "sex", "phoneNo", "channel",
                "role", "bankCode", "dotCode", "distributor", "manageCode", "manageName"}) u.put(k, r.s(k));
        u.put("userId", "U" + (++counter));
        u.put("password", r.s("password").toUpperCase());
        for (String k : new String[]{"cciaNo", "isecDate", "isecNo", "headImg"}) u.put(k, "");
        users.put(u.getString("userId"), u);
        smsCodes.remove(phone);
        return ok(new JSONObject().fluentPut("userId", u.getString("userId")), null);
    }

    /** SMS stand-in: records (and prints) the code the phone made. Reply read as {result, errorMsg[]}. */
    private Object sms(StubServer.Req r) {
        String phone = r.s("phoneNo");
        String err = !phone.matches("1\\d{10}") ? "手机号格式错误"
                : userBy("phoneNo", phone) != null ? (userOf(r) == null ? "该手机号已经注册，无法再次注册" : "该手机号已经注册过，无法再次注册") // a signed-in user is changing the number
                : r.s("smsContent").isEmpty() ? "短信内容不能为空" : null;
        if (err != null) return new JSONObject(true).fluentPut("result", "false").fluentPut("errorMsg", new JSONArray().fluentAdd(err));
        smsCodes.put(phone, r.s("smsContent"));
        System.out.println("stubserver SMS to " + phone + ": " + r.s("smsContent"));
        return new JSONObject(true).fluentPut("result", "true").fluentPut("errorMsg", new JSONArray());
    }

    /** Code for resetting a forgotten password: {phoneNo|phoneNum[, smsContent]}; without smsContent the server makes one. */
    private Object forgotCode(StubServer.Req r) {
        String phone = r.any("phoneNo", "phoneNum", "usercode");
        if (userBy("phoneNo", phone) == null) return fail("该手机号未注册");
        String code = r.s("smsContent").isEmpty() ? String.format("%06d", random.nextInt(1000000)) : r.s("smsContent");
        smsCodes.put(phone, code);
        System.out.println("stubserver SMS to " + phone + ": " + code);
        return ok(null, null);
    }

    /** Reset a password with the code sent: {phoneNo|phoneNum, vcode|valicode|code, password|newPassword = MD5(pwd) upper}. */
    private Object forgotReset(StubServer.Req r) {
        String phone = r.any("phoneNo", "phoneNum", "usercode");
        JSONObject u = userBy("phoneNo", phone);
        if (u == null) return fail("该手机号未注册");
        String code = r.any("vcode", "valicode", "code", "verification");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
        String pwd = r.any("password", "newPassword");
        if (pwd.isEmpty()) return fail("新密码不能为空");
        u.put("password", pwd.toUpperCase());
        u.put("mustReset", false);
        smsCodes.remove(phone);
        return ok(null, null);
    }

    /** Agent check against the seed agents. Reply read as top-level {ReturnMsg, ManageCom, ManageName}. */
    private Object agentCheck(StubServer.Req r) {
        JSONObject a = first("agents", "agentCode", r.s("agentCode"));
        String msg = a == null ? "未查询到该代理人" : !str(a, "agentName").equals(r.s("agentName")) ? "代理人姓名与工号不符"
                : !r.s("branchCode").isEmpty() && !r.s("branchCode").equalsIgnoreCase(str(a, "branchCode")) ? "分支机构代码不符" : null;
        return new JSONObject(true).fluentPut("ReturnCode", msg == null ? "S" : "E").fluentPut("ReturnMsg", msg == null ? "校验通过" : msg)
                .fluentPut("ManageCom", msg == null ? str(a, "ManageCom") : "").fluentPut("ManageName", msg == null ? str(a, "ManageName") : "");
    }

    private Object userAll(StubServer.Req r) {
        JSONObject u = userOf(r), d = new JSONObject(true);
        for (String k : new String[]{"userId", "comCode", "orgCode", "agentCode", "name", "sex", "idNo", "phoneNo", "cciaNo", "isecDate",
                "isecNo", "headImg", "channel", "brithday", "distributor", "role"}) d.put(k, str(u, k));
        JSONObject com = first("companies", "comCode", str(u, "comCode"));
        d.put("comInfo", new JSONObject(true).fluentPut("comCode", str(u, "comCode")).fluentPut("comName", str(com, "comName"))
                .fluentPut("comType", str(com, "comType")));
        JSONObject org = first("orgs", "orgCode", str(u, "orgCode"));
        d.put("orgInfo", new JSONObject(true).fluentPut("orgCode", str(u, "orgCode")).fluentPut("comCode", str(u, "comCode"))
                .fluentPut("orgName", str(org, "orgName")));
        return ok(d, null);
    }

    private Object extended(StubServer.Req r) {
        JSONObject u = userOf(r);
        if (r.s("name").isEmpty()) return fail("姓名不能为空");
        for (String k : new String[]{"cciaNo", "isecNo", "isecDate", "name", "sex", "channel", "role"}) u.put(k, r.s(k));
        return ok(null, null);
    }

    private Object headImg(StubServer.Req r) {
        if (r.file == null || r.file.length == 0) return fail("请选择头像图片");
        JSONObject u = userOf(r);
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
        String name = "head/" + str(u, "userId") + "-" + (++counter) + ext;
        try {
            srv.storeFile(name, r.file);
        } catch (IOException e) {
            return fail("头像保存失败");
        }
        u.put("headImg", srv.fileUrl(name));
        return ok(new JSONObject().fluentPut("headImg", u.getString("headImg")), null);
    }

    private Object changePwd(StubServer.Req r) {
        JSONObject u = userOf(r);
        if (!passwordOk(u, r.s("oldPassword"), r.s("randomCode"))) return fail("原密码错误");
        if (r.s("newPassword").isEmpty()) return fail("新密码不能为空");
        u.put("password", r.s("newPassword").toUpperCase());
        return ok(null, null);
    }

    private Object changePhone(StubServer.Req r) {
        JSONObject u = userOf(r);
        String phone = r.s("newPhoneNum");
        if (!passwordOk(u, r.s("password"), r.s("randomCode"))) return fail("密码错误");
        if (r.s("valicode").isEmpty() || !r.s("valicode").equals(smsCodes.get(phone))) return fail("验证码错误");
        if (userBy("phoneNo", phone) != null) return fail("该手机号已经注册过，无法再次注册");
        u.put("phoneNo", phone);
        smsCodes.remove(phone);
        return ok(null, null);
    }

    private Object feedback(StubServer.Req r) {
        if (r.s("content").isEmpty()) return fail("反馈内容不能为空");
        append("feedback.log", now() + " " + str(userOf(r), "userId") + " [" + r.s("priority") + "] " + r.s("title") + ": " + r.s("content"));
        return ok(null, null);
    }

    private Object crash(StubServer.Req r) {
        append("crash.log", now() + "\n" + r.s("equipmentInformation") + "\n" + r.s("crashInformation") + "\n");
        return ok(null, null);
    }

    private void append(String name, String line) {
        try {
            File f = new File(srv.storeDir, name);
            Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
                    java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- master data ----

    private JSONArray companies() {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("companies"))
            out.add(new JSONObject(true).fluentPut("display", str((JSONObject) o, "comName")).fluentPut("value", str((JSONObject) o, "comCode")));
        return out;
    }

    private Object orgs(StubServer.Req r) {
        JSONArray out = new JSONArray();
        for (Object o : list("orgs", "comCode", r.s("comCode")))
            out.add(new JSONObject(true).fluentPut("value", str((JSONObject) o, "orgCode")).fluentPut("display", str((JSONObject) o, "orgName")));
        return ok(null, out);
    }

    private Object managers(StubServer.Req r) {
        JSONObject site = first("sites", "bankNetWorkCode", r.s("bankNetWorkCode"));
        return ok(null, site == null ? new JSONArray() : site.getJSONArray("managers"));
    }

    /** data.message "1" with the package when the app's versionId is older than the latest, else "2". */
    private Object version(StubServer.Req r) {
        JSONObject v = seed.getJSONObject("version");
        String latest = System.getProperty("cs.stub.latestVersion", v.getString("versionId"));
        JSONObject d = new JSONObject(true);
        if (compareVersions(r.s("versionId"), latest) < 0) {
            // a patch is checked on the phone against the package it makes, which the seed names under "package"
            File f = srv.file(v.getString(v.getString("file").endsWith(".patch") ? "package" : "file"));
            try {
                d.fluentPut("message", "1").fluentPut("versionPath", srv.fileUrl(v.getString("file"))).fluentPut("versionId", latest)
                        .fluentPut("md5", md5(Files.readAllBytes(f.toPath())).toLowerCase()).fluentPut("versionInfor", v.getString("versionInfor"));
            } catch (IOException e) {
                return fail("更新包不存在");
            }
        } else {
            d.fluentPut("message", "2").fluentPut("md5", "").fluentPut("versionId", r.s("versionId"));
        }
        return ok(d, null);
    }

    private static int compareVersions(String a, String b) {
        if (a.isEmpty()) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Products of the requested company (and channel, when the product names channels), narrowed by the keyword. */
    private Object products(StubServer.Req r) {
        String com = r.any("insurComCode", "comCode"), channel = r.s("channel"), key = r.s("findMessage");
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            JSONArray channels = p.getJSONArray("channels");
            if (!com.isEmpty() && !com.equals(str(p, "comCode"))) continue;
            if (!channel.isEmpty() && channels != null && !channels.contains(channel)) continue;
            JSONArray risks = new JSONArray();
            for (Object k : p.getJSONArray("riskList"))
                if (key.isEmpty() || str(p, "productName").contains(key) || str((JSONObject) k, "riskName").contains(key)) risks.add(k);
            out.add(new JSONObject(true).fluentPut("productCode", str(p, "productCode")).fluentPut("productName", str(p, "productName"))
                    .fluentPut("riskList", risks)); // every product stays a tab; a search only narrows its risks
        }
        return ok(null, out);
    }

    private String riskName(String riskType) {
        for (Object o : seed.getJSONArray("products"))
            for (Object k : ((JSONObject) o).getJSONArray("riskList"))
                if (riskType.equals(str((JSONObject) k, "riskType"))) return str((JSONObject) k, "riskName");
        return riskType;
    }

    private String riskNames(String riskTypes) {
        List<String> names = new ArrayList<>();
        for (String t : riskTypes.split(",")) if (!t.trim().isEmpty()) names.add(riskName(t.trim()));
        return String.join(",", names);
    }

    /**
     * The script: the seed's opening items, the items of each requested risk, then the closing ones, with
     * {appntName}, {insuredName}, {agentName}, {comName} and {riskNames} filled in. data.isFlag is the stored
     * policy's review state ("" when it was never uploaded).
     */
    private Object script(StubServer.Req r) {
        JSONObject s = seed.getJSONObject("scripts"), u = userOf(r);
        List<Object> items = new ArrayList<>(s.getJSONArray("opening"));
        for (String t : r.s("riskType").split(",")) {
            JSONArray ri = s.getJSONObject("risks").getJSONArray(t.trim());
            if (ri != null) items.addAll(ri);
        }
        items.addAll(s.getJSONArray("closing"));
        JSONObject appnt = r.json.getJSONObject("appnt"), insured = r.json.getJSONObject("insured");
        String[][] fill = {{"{appntName}", str(appnt, "name")}, {"{insuredName}", insured == null ? str(appnt, "name") : str(insured, "name")},
                {"{agentName}", str(u, "name")}, {"{comName}", str(first("companies", "comCode", r.s("comCode").isEmpty() ? str(u, "comCode") : r.s("comCode")), "comName")},
                {"{riskNames}", riskNames(r.s("riskType"))}};
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject w = new JSONObject(true);
            String text = str((JSONObject) o, "talkContent");
            for (String[] f : fill) text = text.replace(f[0], f[1]);
            w.fluentPut("id", String.valueOf(out.size() + 1)).fluentPut("step", str((JSONObject) o, "step")).fluentPut("talkContent", text)
                    .fluentPut("ordernum", String.valueOf(out.size()));
            for (String k : new String[]{"isRead", "question", "keys", "isUseBasicOCR", "isUseIDCardOCR"}) w.put(k, str((JSONObject) o, k));
            out.add(w);
        }
        JSONObject stored = policies.get(r.s("clientContNo"));
        return ok(new JSONObject(true).fluentPut("isFlag", stored == null ? "" : str(stored, "state")).fluentPut("updateTime", s.getString("updateTime")), out);
    }

    /** Papers to check: hints for every policy, or for one of the requested risks / the channel. Reply carries top-level hintInfo[]. */
    private Object hints(StubServer.Req r) {
        List<String> products = Arrays.asList(r.s("products").split(","));
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("hints")) {
            JSONObject h = (JSONObject) o;
            JSONArray risks = h.getJSONArray("riskTypes"), channels = h.getJSONArray("channels");
            boolean risk = risks == null || risks.isEmpty() || risks.stream().anyMatch(products::contains);
            boolean chan = channels == null || channels.isEmpty() || channels.contains(r.s("channel"));
            if (risk && chan) out.add(h.getString("text"));
        }
        return ok(null, null).fluentPut("hintInfo", out);
    }

    /** Core-system policy by number: {success, Tran_Response: JSON text {ReturnCode, ReturnMsg}, Transaction_Body: JSON text}; failure {success:false, msg}. */
    private Object corePolicy(StubServer.Req r) {
        if (r.s("uniqueNo").isEmpty()) return new JSONObject(true).fluentPut("success", "false").fluentPut("msg", "投保单号不能为空");
        JSONObject p = null;
        // The core system is not asked. Only numbers that are keys of the seed's corePolicies
        // answer, and in a comma-separated list the first number found there is used, so "X,Y"
        // with only Y in the seed returns Y's body.
        for (String no : r.s("uniqueNo").split(",")) if (p == null) p = seed.getJSONObject("corePolicies").getJSONObject(no.trim());
        String msg = p == null ? "核心系统未查询到投保单" + r.s("uniqueNo")
                : !str(p, "agentCode").isEmpty() && !str(p, "agentCode").equals(r.s("agentCode")) ? "该投保单不属于当前代理人" : null;
        JSONObject o = new JSONObject(true).fluentPut("success", "true")
                .fluentPut("Tran_Response", new JSONObject(true).fluentPut("ReturnCode", msg == null ? "S" : "E").fluentPut("ReturnMsg", msg == null ? "成功" : msg).toJSONString());
        if (msg == null) {
            JSONObject body = (JSONObject) p.clone();
            body.remove("agentCode");
            o.put("Transaction_Body", body.toJSONString());
        }
        return o;
    }

    /** External launch / QR: the seed's launch data for the given `data`, for the token's user or the launch's user, with a new token. */
    private Object launch(StubServer.Req r) {
        JSONObject l = seed.getJSONObject("launches").getJSONObject(r.s("data"));
        if (l == null) return fail("无效的跳转数据或二维码");
        JSONObject u = userOf(r);
        if (u == null) u = userBy("phoneNo", str(l, "phoneNo"));
        if (u == null) return fail("用户不存在");
        JSONObject d = (JSONObject) l.clone();
        d.remove("phoneNo");
        JSONArray result = (JSONArray) d.remove("result");
        d.put("token", issueToken(str(u, "userId")));
        return ok(d, result == null ? new JSONArray() : result);
    }

    // ---- policies ----

    private JSONObject owned(StubServer.Req r, String contNo) {
        JSONObject p = policies.get(contNo);
        return p != null && str(p, "userId").equals(str(userOf(r), "userId")) ? p : null;
    }

    private JSONObject otherWithBusiNum(String contNo, String busiNums) {
        for (JSONObject p : policies.values())
            if (!p.getString("contNo").equals(contNo))
                for (String b : busiNums.split(","))
                    if (!b.trim().isEmpty() && Arrays.asList(str(p, "busiNum").split(",")).contains(b.trim())) return p;
        return null;
    }

    /** Upload credentials for one policy. Failure carries data.isMove ("true" when the policy is already on the server). */
    private Object newSign(StubServer.Req r) {
        String contNo = r.s("contno"), busiNum = r.s("busiNum");
        JSONObject stored = policies.get(contNo);
        String move = "false", msg = null;
        if (contNo.isEmpty() || busiNum.isEmpty()) msg = "保单号和投保单号不能为空";
        else if (stored != null && !"LRZ".contains(str(stored, "state"))) {
            msg = "该保单已上传，无需重复上传";
            move = "true";
        } else if (otherWithBusiNum(contNo, busiNum) != null) msg = "投保单号已被其他保单使用";
        if (msg != null) {
            JSONObject o = fail(msg);
            o.getJSONObject("data").put("isMove", move);
            return o;
        }
        // These credentials are random hex made here and valid nowhere else. Only tmpSecretId is
        // kept, with its expiry in ms, for secretOk to check. The key and session token are never
        // stored, so no signature made with them is checked, whereas cloud temporary credentials
        // are issued and verified by the cloud itself. For example, with signSeconds 1800,
        // expiredTime is startTime + 1800 seconds and the map holds that value × 1000.
        long start = System.currentTimeMillis() / 1000, expired = start + Long.parseLong(seed.getString("signSeconds"));
        String secretId = "AKID" + hex(12);
        secretIds.put(secretId, expired * 1000);
        JSONObject sign = new JSONObject(true).fluentPut("credentials", new JSONObject(true).fluentPut("tmpSecretId", secretId)
                .fluentPut("tmpSecretKey", hex(16)).fluentPut("sessionToken", hex(24))).fluentPut("startTime", start).fluentPut("expiredTime", expired);
        String serial = "SN" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++counter);
        String bucket = r.s("backetName").isEmpty() ? seed.getString("bucket") : r.s("backetName");
        JSONObject d = new JSONObject(true).fluentPut("serialNum", serial).fluentPut("sign", sign.toJSONString()).fluentPut("backet", bucket)
                .fluentPut("path", contNo + "/" + (r.s("filename").isEmpty() ? contNo + ".zip" : r.s("filename")))
                .fluentPut("region", seed.getString("region")).fluentPut("contno", contNo);
        serials.put(serial, d);
        return ok(d, null);
    }

    /** Commit: the serial must be this policy's and its zip stored; the zip's video and pictures become served files. */
    private Object commit(StubServer.Req r) {
        String contNo = r.s("clientContNo");
        JSONObject sn = serials.get(r.s("serialNum"));
        if (sn == null || !contNo.equals(sn.getString("contno"))) return fail("保单流水号无效，请重新上传");
        // The zip is looked up in the stub's own object store (srv.cos), at zipUrl when the app
        // sends one or else at the path handed out by newSign, so only uploads made to this stub
        // can be committed.
        File zip = srv.cos.object(sn.getString("backet"), r.s("zipUrl").isEmpty() ? sn.getString("path") : r.s("zipUrl"));
        if (zip == null) return fail("影像文件未上传，请重新上传");
        JSONObject p = (JSONObject) r.json.clone();
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String base = new File(e.getName()).getName();
                srv.storeFile("policy/" + contNo + "/" + base, StubServer.readAll(in));
                files.put(base, srv.fileUrl("policy/" + contNo + "/" + base));
            }
        } catch (IOException e) {
            return fail("影像文件无法解压，请重新上传");
        }
        JSONObject video = p.getJSONObject("video");
        if (video != null) video.put("url", fileFor(files, str(video, "videoName") + "."));
        JSONArray pics = p.getJSONArray("pictures");
        JSONObject stored = policies.get(contNo);
        JSONArray storedPics = stored == null || stored.getJSONArray("pictures") == null ? new JSONArray() : stored.getJSONArray("pictures");
        if (pics != null) for (Object o : pics) {
            JSONObject pic = (JSONObject) o;
            pic.put("picUrl", fileFor(files, str(pic, "picNo")));
            // a picture that the commit brings no file for keeps the stored one of its kind (the app then holds only its URL)
            for (Object s : storedPics)
                if (str(pic, "picUrl").isEmpty() && str(pic, "busiType").equals(str((JSONObject) s, "busiType"))) pic.put("picUrl", str((JSONObject) s, "picUrl"));
        }
        p.fluentPut("contNo", contNo).fluentPut("userId", str(userOf(r), "userId")).fluentPut("state", "A").fluentPut("makeDate", now())
                .fluentPut("delFile", "N").fluentPut("isDel", "false").fluentPut("reviews", stored == null ? new JSONArray() : stored.getJSONArray("reviews"))
                .fluentPut("bankName", str(first("banks", "bankCode", r.s("bankCode")), "bankName"));
        policies.remove(contNo);
        policies.put(contNo, p);
        return ok(new JSONObject().fluentPut("contNo", contNo), null);
    }

    private static String fileFor(Map<String, String> files, String prefix) {
        for (Map.Entry<String, String> e : files.entrySet()) if (!prefix.isEmpty() && e.getKey().startsWith(prefix)) return e.getValue();
        return "";
    }

    private String stateName(String state) {
        return str(seed.getJSONObject("stateNames"), state);
    }

    private JSONObject listEntry(JSONObject p) {
        return new JSONObject(true).fluentPut("contNo", str(p, "contNo")).fluentPut("busiNum", str(p, "busiNum")).fluentPut("makeDate", str(p, "makeDate"))
                .fluentPut("stateFlag", str(p, "state")).fluentPut("stateName", stateName(str(p, "state")))
                .fluentPut("url", p.getJSONObject("video") == null ? "" : str(p.getJSONObject("video"), "url"))
                .fluentPut("delFile", str(p, "delFile")).fluentPut("isDel", str(p, "isDel")).fluentPut("operation", str(p, "operation"))
                .fluentPut("productName", riskNames(str(p, "riskType"))).fluentPut("name", str(p.getJSONObject("appnt"), "name"));
    }

    /** Page `pageNo` (from 0, 10 a page, newest first, made at or before sortTime) of `rows`; no result when the page is empty. */
    private static JSONArray page(List<JSONObject> rows, String dateKey, StubServer.Req r) {
        rows.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        String before = r.s("sortTime");
        rows.removeIf(x -> !before.isEmpty() && str(x, dateKey).compareTo(before) > 0);
        int from = (r.s("pageNo").isEmpty() ? 0 : Integer.parseInt(r.s("pageNo"))) * 10;
        if (from >= rows.size()) return null;
        return new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10))));
    }

    private Object pageUpload(StubServer.Req r) {
        List<JSONObject> mine = new ArrayList<>();
        String me = str(userOf(r), "userId");
        for (JSONObject p : policies.values()) if (str(p, "userId").equals(me)) mine.add(p);
        JSONArray page = page(mine, "makeDate", r);
        JSONArray out = null;
        if (page != null) {
            out = new JSONArray();
            for (Object p : page) out.add(listEntry((JSONObject) p));
        }
        return ok(new JSONObject().fluentPut("count", String.valueOf(mine.size())), out);
    }

    private Object state(StubServer.Req r) {
        JSONArray out = new JSONArray();
        JSONArray nos = r.json.getJSONArray("contNos");
        if (nos != null) for (Object no : nos) {
            JSONObject p = owned(r, String.valueOf(no));
            if (p != null) out.add(listEntry(p));
        }
        return ok(null, out);
    }

    private Object showAll(StubServer.Req r) {
        JSONObject p = owned(r, r.s("contNo"));
        if (p == null) return fail("未查询到该保单");
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"busiNum", "comCode", "makeDate", "riskType", "scanDate", "scanTime", "properson", "bankName", "bankCode",
                "banknetWork", "operation"}) d.put(k, str(p, k));
        if (p.containsKey("isSelf"))
            for (String k : new String[]{"isSelf", "channel", "orgCode", "resource", "sendScene"}) d.put(k, str(p, k));
        JSONArray pics = new JSONArray();
        if (p.getJSONArray("pictures") != null) for (Object o : p.getJSONArray("pictures"))
            if (!str((JSONObject) o, "busiType").equals("ScreenShoot"))
                pics.add(new JSONObject(true).fluentPut("picUrl", str((JSONObject) o, "picUrl")).fluentPut("busiType", str((JSONObject) o, "busiType")));
        d.put("pictures", pics);
        d.put("appnt", p.getJSONObject("appnt") == null ? new JSONObject() : p.getJSONObject("appnt"));
        d.put("insured", p.getJSONObject("insured") == null ? "null" : p.getJSONObject("insured"));
        JSONObject v = p.getJSONObject("video"), video = new JSONObject(true);
        for (String k : new String[]{"videoNo", "beginTime", "timeLength", "videoName", "videoType", "url"}) video.put(k, str(v, k));
        d.put("video", video);
        return ok(d, null);
    }

    private Object changeBusinum(StubServer.Req r) {
        if (r.s("newBusi").isEmpty()) return fail("新投保单号不能为空");
        String userId = str(userOf(r), "userId");
        JSONObject other = otherWithBusiNum("", r.s("newBusi"));
        if (other != null && !(str(other, "userId").equals(userId) && str(other, "busiNum").equals(r.s("oldBusi")))) return fail("投保单号已存在");
        for (JSONObject p : policies.values())
            if (str(p, "userId").equals(userId) && str(p, "busiNum").equals(r.s("oldBusi"))) p.put("busiNum", r.s("newBusi"));
        return ok(null, null);
    }

    private Object pageMessage(StubServer.Req r) {
        List<JSONObject> mine = new ArrayList<>();
        String me = str(userOf(r), "userId");
        for (JSONObject m : messages) if (str(m, "userId").equals(me)) mine.add(m);
        JSONArray page = page(mine, "makeDate", r);
        JSONArray out = null;
        if (page != null) {
            out = new JSONArray();
            for (Object o : page) {
                JSONObject m = (JSONObject) o, e = new JSONObject(true);
                for (String k : new String[]{"makeDate", "title", "message", "type", "contNo"}) e.put(k, str(m, k));
                out.add(e);
            }
        }
        return ok(null, out);
    }

    /** The review messages of one policy (result[]{type = the policy's review state, message}) and its video url (data.url). */
    private Object single(StubServer.Req r) {
        JSONObject p = owned(r, r.s("contNo"));
        if (p == null) return fail("未查询到该保单");
        JSONArray out = new JSONArray();
        for (JSONObject m : messages)
            if (str(m, "contNo").equals(r.s("contNo"))) out.add(new JSONObject(true).fluentPut("type", str(p, "state")).fluentPut("message", str(m, "message")));
        return ok(new JSONObject().fluentPut("url", p.getJSONObject("video") == null ? "" : str(p.getJSONObject("video"), "url")), out);
    }

    // ---- recognition stand-ins ----

    private static byte[] unbase64(String s) {
        try {
            return Base64.getMimeDecoder().decode(s.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** 16x16 grey thumbnail of an image, or null when it is no image. */
    private static double[] thumb(byte[] img) {
        try {
            java.awt.image.BufferedImage b = javax.imageio.ImageIO.read(new ByteArrayInputStream(img));
            if (b == null) return null;
            double[] t = new double[256];
            for (int i = 0; i < 256; i++) {
                int rgb = b.getRGB((i % 16) * b.getWidth() / 16, (i / 16) * b.getHeight() / 16);
                t[i] = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
            }
            return t;
        } catch (IOException e) {
            return null;
        }
    }

    /** Face compare stand-in: score 0..100 from the mean grey-level difference of the two images. Reply read as top-level score. */
    private Object compareFace(StubServer.Req r) {
        // Any two decodable pictures get a score, faces or not, while a real face-compare service
        // first looks for a face in each. The same picture twice gives 100. An all-white picture
        // against an all-black one differs by 255 in every cell, giving 100 − 255/255 × 100 = 0.
        // When either string does not decode to an image, the score stays 0.
        double[] a = thumb(unbase64(r.s("urlA"))), b = thumb(unbase64(r.s("urlB")));
        double score = 0;
        if (a != null && b != null) {
            double diff = 0;
            for (int i = 0; i < 256; i++) diff += Math.abs(a[i] - b[i]);
            score = 100 - diff / 256 / 255 * 100;
        }
        return ok(null, null).fluentPut("score", String.format("%.2f", score));
    }

    /** Document OCR stand-in: the seed's text for a known image digest. Reply read as top-level message. */
    private Object basicOcr(StubServer.Req r) {
        // Nothing is read from the picture. Text comes back only when the MD5 of the exact decoded
        // bytes is a key of the seed's basicOcr map, so the same document photographed again or
        // re-encoded fails, unlike a real OCR service.
        String text = seed.getJSONObject("basicOcr").getString(md5(unbase64(r.s("imageBase64"))));
        return text == null ? fail("未识别到单证内容").fluentPut("message", "未识别到单证内容")
                : ok(null, null).fluentPut("message", "识别成功：" + text);
    }

    /** ID card OCR stand-in (multipart file): {state "1", message, info{...}} for a known image digest, else state "0". */
    private Object idOcr(StubServer.Req r) {
        // As with basicOcr, the result depends only on the MD5 of the uploaded bytes being a key
        // of the seed's ocr map, not on what the card shows. A request with no multipart file gets
        // state "0".
        JSONObject info = r.file == null ? null : seed.getJSONObject("ocr").getJSONObject(md5(r.file));
        return info == null ? new JSONObject(true).fluentPut("state", "0").fluentPut("message", "识别失败，请重新拍摄")
                : new JSONObject(true).fluentPut("state", "1").fluentPut("message", "识别成功").fluentPut("info", info);
    }
}
