/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Store: the server's in-memory data, loaded from the seed file at start,
 * and the small helpers every area shares (ids, dates, money, paging, the log).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String NO_DATE = "1970-01-01";
    /** Seed values "@today+N" (a date) and "@now-Nh" / "@now+Nd" (a date-time) are relative to the start. */
    private static final Pattern RELATIVE = Pattern.compile("@(today|now)(?:([+-]\\d+)([hd]?))?");

    /** The seed's "config" object (ApiConf.base, positions, lastVersion, payment keys). */
    final JSONObject config;
    /** The seed's "home" object (sliders, customerService). */
    final JSONObject home;
    /** Plain string lists of the seed, such as "avatars". */
    final JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** mobile -> {code, expiresAt, sentAt}: the latest SMS code sent to each number. */
    final Map<String, JSONObject> smsCodes = new HashMap<>();
    /** "buyerId:kind:targetId:date" for the once-a-day likes. */
    final Set<String> likes = new HashSet<>();
    /** Uploaded images, by path under the server root ("files/avatars/...", "files/idc/..."). */
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final SecureRandom random = new SecureRandom();

    Store(Path seedFile) throws IOException {
        seed = JSON.parseObject(Files.readString(seedFile, StandardCharsets.UTF_8), Feature.OrderedField);
        resolveDates(seed);
        config = seed.getJSONObject("config");
        home = seed.getJSONObject("home");
        for (String key : seed.keySet()) {
            Object v = seed.get(key);
            if (v instanceof JSONArray && !((JSONArray) v).isEmpty() && ((JSONArray) v).get(0) instanceof JSONObject) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) v) rows.add((JSONObject) o);
                tables.put(key, rows);
            }
        }
        Orders.seedOrders(this);
    }

    // ---- rows --------------------------------------------------------------------------------

    List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JSONObject row(String table, long id) {
        for (JSONObject r : rows(table)) if (r.getLongValue("id") == id) return r;
        return null;
    }

    /** Adds the row with the next free id (or the id it already has). */
    JSONObject insert(String table, JSONObject row) {
        if (row.getLongValue("id") <= 0) {
            long max = 0;
            for (JSONObject r : rows(table)) max = Math.max(max, r.getLongValue("id"));
            row.put("id", max + 1);
        }
        rows(table).add(row);
        return row;
    }

    JSONObject buyerByMobile(String mobile) {
        for (JSONObject b : rows("buyers")) if (b.getString("mobile").equals(mobile)) return b;
        return null;
    }

    // ---- log ---------------------------------------------------------------------------------

    void log(String line) {
        String stamped = LocalDateTime.now(ZONE).format(TIME) + " " + line;
        log.add(stamped);
        System.out.println(stamped);
    }

    // ---- values ------------------------------------------------------------------------------

    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    static String today(int plusDays) {
        return LocalDate.now(ZONE).plusDays(plusDays).format(DATE);
    }

    static long millis(String dateTime) {
        return LocalDateTime.parse(dateTime, TIME).atZone(ZONE).toInstant().toEpochMilli();
    }

    static String dateOfMillis(long ms) {
        return java.time.Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate().format(DATE);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String yuan(double v) {
        return String.format("%.2f", v);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** yyyyMMddHHmmss plus 4 random digits. */
    String orderNo() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + randomDigits(4);
    }

    /** PageData: {current_page, last_page, total, per_page, data} plus the property-name aliases. */
    static JSONObject page(List<?> items, int page, int size) {
        int total = items.size();
        int from = Math.min(total, (page - 1) * size);
        int to = Math.min(total, from + size);
        int last = Math.max(1, (total + size - 1) / size);
        JSONObject p = new JSONObject(true);
        p.put("current_page", page);
        p.put("last_page", last);
        p.put("total", total);
        p.put("per_page", size);
        p.put("currentPage", page);
        p.put("totalPage", last);
        p.put("data", new ArrayList<>(items.subList(from, to)));
        return p;
    }

    static JSONObject page(List<?> items, Req r) {
        return page(items, r.page(), r.pageNum());
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static void resolveDates(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getValue() instanceof String) e.setValue(relative((String) e.getValue()));
                else resolveDates(e.getValue());
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof String) a.set(i, relative((String) a.get(i)));
                else resolveDates(a.get(i));
            }
        }
    }

    private static String relative(String s) {
        Matcher m = RELATIVE.matcher(s);
        if (!m.matches()) return s;
        int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (m.group(1).equals("today")) return today(n);
        LocalDateTime t = LocalDateTime.now(ZONE);
        t = "d".equals(m.group(3)) ? t.plusDays(n) : t.plusHours(n);
        return t.format(TIME);
    }
}
