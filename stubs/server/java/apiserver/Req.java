/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Req: one API call as the handlers see it (the ApiParam body and head,
 * the uploaded files, the caller's buyer), read leniently as the client sends it.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Req {
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    final Store db;
    final JSONObject body;
    final JSONObject head;
    /** http://host:port/ of this request, as the client addressed the server. */
    final String base;
    final Map<String, byte[]> files;

    Req(Store db, JSONObject body, JSONObject head, String base, Map<String, byte[]> files) {
        this.db = db;
        this.body = body;
        this.head = head;
        this.base = base;
        this.files = files;
    }

    /** The first non-null value among the given keys (aliases). */
    Object get(String... keys) {
        for (String k : keys) {
            Object v = body.get(k);
            if (v != null) return v;
        }
        return null;
    }

    String str(String... keys) {
        Object v = get(keys);
        return v == null ? null : v.toString().trim();
    }

    long lng(long def, String... keys) {
        Double d = num(get(keys));
        return d == null ? def : d.longValue();
    }

    int integer(int def, String... keys) {
        Double d = num(get(keys));
        return d == null ? def : d.intValue();
    }

    /** A number given as a number or as text such as "1,000.00"; null when absent or empty. */
    Double dbl(String... keys) {
        return num(get(keys));
    }

    static Double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1.0 : 0.0;
        if (v == null) return null;
        String s = v.toString().replaceAll("[^0-9.\\-]", "");
        if (s.isEmpty()) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int page() {
        return Math.max(1, integer(1, "page", "current"));
    }

    int pageNum() {
        int n = integer(20, "pageNum", "size", "pageSize");
        return n <= 0 ? 20 : n;
    }

    /** The buyer of a valid head.access_token, or null (guest). */
    JSONObject optBuyer() {
        String token = head == null ? null : head.getString("access_token");
        if (token == null || token.isEmpty()) return null;
        for (JSONObject b : db.rows("buyers")) {
            if (token.equals(b.getString("token"))
                    && b.getLongValue("tokenAt") + TOKEN_LIFE > System.currentTimeMillis()) {
                return b;
            }
        }
        return null;
    }

    /** The caller's buyer; a missing, unknown, rotated or expired token answers 2222. */
    JSONObject buyer() {
        JSONObject b = optBuyer();
        if (b == null) throw new ApiError(2222, "未登录或登录信息已过期");
        return b;
    }
}
