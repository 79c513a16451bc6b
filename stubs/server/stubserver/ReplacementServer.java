package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;

/**
 * Replacement for all of the app's backends (training, news, top-up, orders, coupons, jobs, ads), on the JDK's HTTP
 * server at 127.0.0.1. One store in memory, seeded from /stubserver/seed.json at each start. Each backend lives under
 * its own path prefix; {@link #pointApp()} points the app's host fields there. Strings in the store may hold
 * "{base}", which is replaced by {@link #url()} in every answer.
 */
public final class ReplacementServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request: its normalized path and all parameters (query string, form, multipart or top-level JSON). */
    static final class Req {
        String method, path, body = "";
        final Map<String, String> p = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A non-JSON answer: an HTML page or a file. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final String[][] HOSTS = {
            {"HOSTSERVER", "/mobile"}, {"PAY_WX", "/pay/h5/pay"}, {"MARKETING_HOSTSERVER", "/marketing/api"},
            {"HOSTSERVER_AD", "/ad"}, {"HOSTSERVER_SHOP", "/shop/ThirdLogin"}, {"HOSTSERVER_RECHARGE", "/recharge"},
            {"HOSTSERVER_TBATB", "/tbatb"}, {"HOSTSERVER_JOB", "/job"}, {"NEW_DETAILS_H5", "/h5/common/newsDetailWeb"},
            {"H5_BASE_URL", "/h5/common"}, {"CTX_URL", "/assets"}, {"GET_HOME_MENU_RESOURCE", "/mobile/resource"},
            {"AGREEMENT_URL", "/assets/html/protocol.html"}, {"PRIVACY_URL", "/assets/html/statement.html"},
            {"COMMON_PROBLEM_URL", "/assets/html/help-app.html"}, {"ABOUT_UA_APP_URL", "/assets/html/company-profile.html"},
            {"ROBOT_SERVICE_URL", "/chat/mobile/service?prefix=safe_"},
            {"RECHARGE_AGREEMENT_URL", "/recharge/operatorAgreementWeb"}};
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject db;
    final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private long seq = 1000;

    private ReplacementServer(JsonObject seed) {
        db = seed;
        new TrainingApi(this).register();
        new CommerceApi(this).register();
    }

    /** Starts a server with a fresh store from the seed, on 127.0.0.1 and an ephemeral port. */
    public static ReplacementServer start() {
        try {
            return start(0);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static ReplacementServer start(int port) throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("/stubserver/seed.json is not on the class path");
        }
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ReplacementServer s = new ReplacementServer(seed);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Points every host field of Constant (and the ad and coupon modules' copies) at this server. */
    public void pointApp() {
        for (String[] h : HOSTS) {
            setStatic("com.selriza.android.safe.Constant", h[0], h[1]);
        }
        setStatic("com.ad.tibi.lib.http.TibiAdHttp", "AD_INFO_URL", "/ad/api/ad/manage/position/list");
        setStatic("com.ad.tibi.lib.http.TibiAdHttp", "AD_CLICK_COUNT_URL", "/ad/api/ad/log/add");
        setStatic("com.normemex.common.function.lib.api.ModuleApiConfig", "MARKETING_HOSTSERVER", "/marketing/api");
    }

    private void setStatic(String cls, String name, String path) {
        try {
            Field f = Class.forName(cls, true, ReplacementServer.class.getClassLoader()).getDeclaredField(name);
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                return;
            }
            f.setAccessible(true);
            Object old = f.get(null);
            boolean slash = old instanceof String && ((String) old).endsWith("/") && !path.endsWith("/");
            f.set(null, url() + path + (slash ? "/" : ""));
        } catch (ReflectiveOperationException | LinkageError e) {
            // class or field not there: nothing to point
        }
    }

    /** For tests only: a copy of one list of the store (e.g. "users", "feedback", "kaptchas"). */
    public synchronized JsonArray store(String name) {
        return list(name).deepCopy();
    }

    /** For tests only: adds an item (JSON) to one list of the store, e.g. an ad that only one test shows. */
    public synchronized void add(String name, String json) {
        list(name).add(JsonParser.parseString(json));
    }

    /** For tests only: puts the store back to the seed, so each test starts from the same data. */
    public synchronized void reset() {
        try (InputStreamReader r = new InputStreamReader(
                ReplacementServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            new ArrayList<>(db.keySet()).forEach(db::remove);
            seed.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** For tests only: marks a plan or top-up order paid (payments otherwise stay WAIT_PAY unless free). */
    public synchronized void markOrderPaid(String orderNo) {
        JsonObject o = CommerceApi.order(this, orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        CommerceApi.settle(this, o);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = read(ex);
            Handler h = routes.get(r.path);
            if (h == null) {
                h = routes.get(r.path.replaceAll("/[^/]+$", "/*"));
            }
            if (h == null && r.path.startsWith("/files/")) {
                h = this::file;
            }
            synchronized (this) {
                out = h == null ? null : h.handle(r);
            }
            if (out == null) {
                status = 404;
                out = fail("no such endpoint: " + r.path);
            }
        } catch (Exception e) {
            status = 500;
            out = fail(String.valueOf(e));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json;charset=utf-8",
                gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        byte[] bytes = raw.bytes;
        if (!raw.type.startsWith("image") && !raw.type.startsWith("video")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        form(r.p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        r.body = buf.toString(StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String body = r.body.trim();
        if (type.contains("json") || body.startsWith("{")) {
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.contains("multipart")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && m.find()) {
                    r.p.put(m.group(1), part.substring(head + 4).replaceAll("\r\n$", ""));
                }
            }
        } else {
            form(r.p, r.body);
        }
        return r;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- envelopes and store helpers

    JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", 0);
        o.addProperty("msg", "操作成功");
        o.addProperty("description", "操作成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    JsonObject okMsg(String msg, Object data) {
        JsonObject o = ok(data);
        o.addProperty("msg", msg);
        o.addProperty("description", msg);
        return o;
    }

    /** An object from key, value pairs. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A copy of the named fields of o. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k).deepCopy());
            }
        }
        return c;
    }

    /** A page of rows as {content, last}. */
    JsonObject content(List<JsonObject> rows, Req r, String pageKey, int size) {
        int page = r.num(pageKey, 1);
        size = r.num("pageSize", size);
        return obj("content", page(rows, page, size), "last", page * size >= rows.size());
    }

    JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", 500);
        o.addProperty("msg", msg);
        o.addProperty("description", msg);
        return o;
    }

    /** The {code, msg, data} envelope: code 1 is done, 0 shows msg. */
    JsonObject coded(int code, String msg, Object data) {
        JsonObject o = okMsg(msg, data);
        o.addProperty("success", code == 1);
        o.addProperty("code", code);
        return o;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
        return new Raw("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page 1-based; page size as sent. */
    JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    /** A copy of o without the named fields. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Decodes a RSA upload (Base64 of 128-byte blocks encrypted with the app's private key) into its k=v pairs. */
    Map<String, String> decrypt(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(s(db, "rsaPublicKey"))));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] in = Base64.getMimeDecoder().decode(data);
        int block = (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            plain.write(c.doFinal(in, i, Math.min(block, in.length - i)));
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : plain.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    /** Keeps an uploaded Base64 image and gives its URL (numeric file name, newer is larger). */
    String keepImage(String dir, String base64) {
        String id = String.valueOf(System.currentTimeMillis() * 10 + (++seq % 10));
        String path = "/files/" + dir + "/" + id + ".jpg";
        JsonObject files = db.has("files") ? db.getAsJsonObject("files") : new JsonObject();
        db.add("files", files);
        files.add(path, new JsonPrimitive(base64.replaceAll("\\s", "")));
        return "{base}" + path;
    }

    Raw file(Req r) {
        JsonObject files = db.getAsJsonObject("files");
        String kept = files == null ? "" : s(files, r.path);
        if (!kept.isEmpty()) {
            String b64 = kept.replaceFirst("^data:[^,]*,", "");
            return new Raw("image/jpeg", Base64.getMimeDecoder().decode(b64));
        }
        // A /files/ path with nothing kept gets no real media. A name ending in .mp4 gets an empty
        // video body, and any other name gets the same fixed PNG bytes, whatever image the name
        // refers to.
        if (r.path.endsWith(".mp4")) {
            return new Raw("video/mp4", new byte[0]);
        }
        return new Raw("image/png", PNG);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
