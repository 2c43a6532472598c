/*
 * Replacement for the Selvozo app's API server, written from the app's client code
 * (LaravelService, CommonService, BigBangPresenter and the models they read), for running and
 * testing the app here. All data lives in memory, loaded at start from stubs/server/seed.json.
 *
 * ApiServer: the HTTP side. Every call of the app is a multipart POST to .../api/app/<name> whose
 * part "param" holds the ApiParam JSON ({body, head, sign}); the answer is always HTTP 200 with the
 * Res envelope {err, err_code, err_msg, data}. It also serves the seed's images, the word-split
 * service (GET /zervice/segments/<text>) and the crash-report endpoint (POST /api/crash).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    /** One endpoint: computes the reply's data from the store and the request. */
    interface Api {
        Object call(Store db, Req r);
    }

    private static final Map<String, Api> ROUTES = new HashMap<>();
    private static final Pattern API_PATH = Pattern.compile(".*/api/app/([^/]+)/?");
    private static final SerializerFeature[] JSON_OUT = {
            SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect};

    static {
        Account.routes(ROUTES);
        Wallet.routes(ROUTES);
        Catalog.routes(ROUTES);
        Orders.routes(ROUTES);
        Content.routes(ROUTES);
    }

    private final Path seed;
    private volatile Store db;
    private final Path images;
    private final HttpServer http;
    private final ExecutorService pool;

    private ApiServer(int port) throws IOException {
        seed = Paths.get(System.getProperty("apiserver.seed", "stubs/server/seed.json"));
        db = new Store(seed);
        images = seed.toAbsolutePath().getParent().resolve("images");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        db.log("apiserver listening on " + baseUrl());
    }

    /** Starts the server on the port of args[0], else -Dapiserver.port, else 8080, on 127.0.0.1. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apiserver.port", 8080);
        new ApiServer(port);
    }

    /** Starts a server in this process on a free port; see {@link #baseUrl()} and {@link #stop()}. */
    public static ApiServer start() throws IOException {
        return new ApiServer(0);
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every line the server has logged so far (SMS codes, calls, crash reports), oldest first. */
    public List<String> logLines() {
        synchronized (db.log) {
            return new ArrayList<>(db.log);
        }
    }

    /**
     * Marks an order paid as the payment provider's notification would (WeChat 1, Alipay 2,
     * UnionPay 4, PingAn quick pay 5), with the balance part of the latest pending paySign request
     * for it. orderType is Order.type: 1 product order, 2 recharge, 3 inner-buy sign-up (its id).
     * Throws IllegalArgumentException when the order is unknown or already paid.
     */
    public static void markPaid(ApiServer server, int orderType, long orderId, int payment) {
        synchronized (server.db) {
            try {
                Orders.markPaid(server.db, orderType, orderId, payment);
            } catch (ApiError e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    /** Adds a row (JSON) to a table, as the server's operators would; with no id it takes the next free one. */
    public static void addRow(ApiServer server, String table, String json) {
        synchronized (server.db) {
            server.db.insert(table, JSON.parseObject(json, Feature.OrderedField));
        }
    }

    /** Removes every row of a table, as the server's operators would (ending all flash sales, say). */
    public static void clearRows(ApiServer server, String table) {
        synchronized (server.db) {
            server.db.rows(table).clear();
        }
    }

    /** Forgets every change since the start: the data is the seed's again, as each test begins. */
    public static void reset(ApiServer server) throws IOException {
        Store fresh = new Store(server.seed);
        synchronized (server.db) {
            server.db = fresh;
        }
    }

    /**
     * Publishes an app version as the server's operators would: the config names it as the latest
     * from now on (versionUrl "" for none). minVersion above the app's own code forces the update.
     */
    public static void publishVersion(ApiServer server, int versionCode, String versionName, String versionUrl, String versionInfo, int minVersion) {
        synchronized (server.db) {
            JSONObject version = server.db.config.getJSONObject("lastVersion");
            version.put("version_code", versionCode);
            version.put("version_name", versionName);
            version.put("version_url", versionUrl);
            version.put("version_info", versionInfo);
            version.put("min_version", minVersion);
        }
    }

    // ---- dispatch ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            Matcher m = API_PATH.matcher(path);
            if (m.matches()) api(ex, m.group(1));
            else if (path.startsWith("/zervice/segments/")) segments(ex, path.substring("/zervice/segments/".length()));
            else if (path.equals("/api/crash")) crash(ex);
            else if (path.equals("/pingan/bind")) bindCard(ex);
            else if (path.startsWith("/img/") || path.startsWith("/files/")) file(ex, path.substring(1));
            else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            db.log("error " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        String base = "http://" + host(ex) + "/";
        byte[] raw = ex.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = parts(ex.getRequestHeaders().getFirst("Content-Type"), raw);
        JSONObject res = new JSONObject(true);
        Object data = null;
        try {
            Api api = ROUTES.get(name);
            if (api == null) throw ApiError.fail("接口不存在");
            JSONObject param = null;
            byte[] text = parts.get("param");
            try {
                if (text != null) param = JSON.parseObject(new String(text, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                param = null;
            }
            if (param == null) throw ApiError.fail("参数错误");
            JSONObject body = param.get("body") instanceof JSONObject ? param.getJSONObject("body") : new JSONObject();
            JSONObject head = param.get("head") instanceof JSONObject ? param.getJSONObject("head") : new JSONObject();
            synchronized (db) {
                data = api.call(db, new Req(db, body, head, base, parts));
            }
            res.put("err", false);
            res.put("err_code", 0);
            res.put("err_msg", "");
        } catch (ApiError e) {
            res.put("err", true);
            res.put("err_code", e.code);
            res.put("err_msg", e.getMessage());
            data = null;
        } catch (RuntimeException e) {
            db.log("error in " + name + ": " + e);
            e.printStackTrace();
            res.put("err", true);
            res.put("err_code", 1);
            res.put("err_msg", "服务器异常");
            data = null;
        }
        res.put("data", aliases(data));
        db.log("api " + name + " -> " + res.get("err_code") + ("".equals(res.get("err_msg")) ? "" : " " + res.get("err_msg")));
        sendJson(ex, JSON.toJSONString(res, JSON_OUT).replace("{base}", base));
    }

    /**
     * A copy of the reply data in which every non-Boolean "isXxx" key also appears as "xxx": for a
     * Kotlin property such as `var isPay: Int?` fastjson knows only the setter name (setPay).
     */
    private static Object aliases(Object data) {
        if (data == null || data instanceof String || data instanceof Number || data instanceof Boolean) return data;
        Object copy = JSON.parse(JSON.toJSONString(data, JSON_OUT), Feature.OrderedField);
        addAliases(copy);
        return copy;
    }

    private static void addAliases(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            Map<String, Object> extra = new HashMap<>();
            for (Map.Entry<String, Object> e : o.entrySet()) {
                String k = e.getKey();
                if (k.length() > 2 && k.startsWith("is") && Character.isUpperCase(k.charAt(2)) && e.getValue() instanceof Number) {
                    extra.put(Character.toLowerCase(k.charAt(2)) + k.substring(3), e.getValue());
                }
                addAliases(e.getValue());
            }
            extra.forEach(o::putIfAbsent);
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) addAliases(o);
        }
    }

    /** Word split for the BigBang screen: {"errCode":0,"errMsg":"","data":["词",...]}. */
    private void segments(HttpExchange ex, String encoded) throws IOException {
        String text = URLDecoder.decode(encoded.replace("+", "%2B"), StandardCharsets.UTF_8);
        List<String> words;
        synchronized (db) {
            words = Content.segment(db, text);
        }
        db.log("segments " + words.size() + " words");
        JSONObject res = Store.obj("errCode", 0, "errMsg", "", "data", words);
        sendJson(ex, JSON.toJSONString(res, JSON_OUT));
    }

    /** The PingAn card form's submit (application/x-www-form-urlencoded), answered with an HTML page. */
    private void bindCard(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        parts(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes())
                .forEach((name, value) -> form.put(name, new String(value, StandardCharsets.UTF_8)));
        String page;
        synchronized (db) {
            page = Orders.bindCard(db, form);
        }
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** CommonService.sendError: keeps the report and answers like the API does. */
    private void crash(HttpExchange ex) throws IOException {
        String report = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = JSON.parse(report);
        } catch (RuntimeException e) {
            parsed = report;
        }
        synchronized (db) {
            db.insert("crashes", Store.obj("report", parsed, "created_at", Store.now()));
        }
        db.log("crash report: " + report.replaceAll("\\s+", " ").substring(0, Math.min(300, report.length())));
        sendJson(ex, "{\"err\":false,\"err_code\":0,\"err_msg\":\"\",\"data\":\"ok\"}");
    }

    /** Seed images from stubs/server/images and uploaded avatars; any query string is ignored. */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        if (path.startsWith("img/") && path.substring(4).matches("[\\w.-]+")) {
            Path f = images.resolve(path.substring(4));
            if (Files.isRegularFile(f)) data = Files.readAllBytes(f);
        } else {
            synchronized (db) {
                data = db.uploads.get(path);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
            send(ex, 200, png ? "image/png" : "image/jpeg", data);
        }
    }

    // ---- HTTP helpers ------------------------------------------------------------------------

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + http.getAddress().getPort() : h;
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The request's parts by name. multipart/form-data as Retrofit writes it; for curl and tests
     * also a urlencoded "param=..." form or the ApiParam JSON as the whole body.
     */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (nm.find()) {
                    byte[] data = new byte[end - (headEnd + 4)];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    parts.put(nm.group(1), data);
                }
                pos = next;
            }
        } else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parts.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            parts.put("param", body);
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
