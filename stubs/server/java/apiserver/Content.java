/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Content: app config, documents and messages, the classroom
 * (articles), services (FAQ, designers, professors, service requests), inner buy, stores, and the
 * word split of the BigBang screen.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Content {
    private Content() {
    }

    static void routes(Map<String, ApiServer.Api> r) {
        r.put("config", Content::config);
        r.put("doc", Content::doc);
        r.put("newsView", Content::news);
        r.put("article_attributes", (db, q) -> db.rows("docTags"));
        r.put("articles", Content::articles);
        r.put("article_hit", (db, q) -> count(article(db, q), "hits"));
        r.put("article_share_update", (db, q) -> String.valueOf(count(article(db, q), "shares")));
        r.put("article_praise", Content::praiseArticle);
        r.put("services", Content::faq);
        r.put("service_view", (db, q) -> String.valueOf(count(found(db.row("faqs", q.lng(0, "id")), "内容不存在"), "hits")));
        r.put("service_explain", Content::explain);
        r.put("admin_designers", Content::designers);
        r.put("admin_designer_view", Content::designerOrders);
        r.put("admin_designer_chose", Content::chooseDesigner);
        r.put("admin_designer_histories", Content::serviceLogs);
        r.put("professionals", Content::professors);
        r.put("professional_hit", (db, q) -> String.valueOf(count(found(db.row("professors", q.lng(0, "id")), "内容不存在"), "hits")));
        r.put("inner_buy", Content::innerBuy);
        r.put("inner_buy_signUp", Content::signUpInnerBuy);
        r.put("inner_buy_orders", Content::innerBuyOrders);
        r.put("companies", Content::stores);
    }

    private static JSONObject found(JSONObject row, String message) {
        if (row == null) throw ApiError.fail(message);
        return row;
    }

    /** Adds one to a counter and returns the new value. */
    private static int count(JSONObject row, String key) {
        row.put(key, row.getIntValue(key) + 1);
        return row.getIntValue(key);
    }

    // ---- config, documents, messages ---------------------------------------------------------

    private static Object config(Store db, Req r) {
        JSONObject base = new JSONObject(true);
        base.putAll(db.config.getJSONObject("base"));
        base.put("commonImgPath", "{base}img/");
        base.put("detailsImgPath", "{base}img/");
        List<String> days = new ArrayList<>();
        for (int d = 2; d <= 60; d++) days.add(Store.today(d));
        base.put("deliver_limit", days);
        return Store.obj("base", base, "expiredIn", System.currentTimeMillis() + 3600_000L,
                "lastVersion", db.config.get("lastVersion"), "positions", db.config.get("positions"));
    }

    /** The Doc model: thumbnails as Image objects, labels as DocTags, never-null text. */
    private static JSONObject docView(Store db, JSONObject d) {
        float scaling = d.getFloatValue("photo_scaling") > 0 ? d.getFloatValue("photo_scaling") : 0.75f;
        JSONArray thumbs = new JSONArray();
        if (d.getJSONArray("thumbnails") != null) {
            for (Object url : d.getJSONArray("thumbnails")) thumbs.add(Store.obj("img", url, "scaling", scaling));
        }
        JSONArray labels = new JSONArray();
        if (d.getJSONArray("labels") != null) {
            for (Object id : d.getJSONArray("labels")) {
                JSONObject tag = tag(db, ((Number) id).longValue());
                if (tag != null) labels.add(Store.obj("id", tag.getLongValue("id"), "name", tag.getString("name"), "children", null));
            }
        }
        return Store.obj("id", d.getLongValue("id"), "name", d.getString("name"), "isMark", d.getIntValue("isMark"),
                "photo", d.getString("photo"), "photo_scaling", scaling, "thumbnails", thumbs,
                "desc", d.getString("desc") == null ? "" : d.getString("desc"), "details", d.getString("details"),
                "labels", labels, "shares", d.getIntValue("shares"), "praises", d.getIntValue("praises"), "spanSize", 1);
    }

    private static JSONObject tag(Store db, long id) {
        for (JSONObject top : db.rows("docTags")) {
            if (top.getLongValue("id") == id) return top;
            for (Object c : top.getJSONArray("children")) if (((JSONObject) c).getLongValue("id") == id) return (JSONObject) c;
        }
        return null;
    }

    private static Object doc(Store db, Req r) {
        long category = r.lng(0, "id", "categoryID", "category_id");
        JSONObject latest = null;
        for (JSONObject d : db.rows("docs")) if (d.getLongValue("category") == category) latest = d;
        return docView(db, found(latest, "文档不存在"));
    }

    private static Object news(Store db, Req r) {
        JSONObject n = found(db.row("news", r.lng(0, "id")), "消息不存在");
        count(n, "hits");
        return n;
    }

    // ---- classroom ---------------------------------------------------------------------------

    private static JSONObject article(Store db, Req r) {
        return found(db.row("articles", r.lng(0, "id")), "文章不存在");
    }

    private static Object articles(Store db, Req r) {
        long parent = r.lng(0, "parent_id", "parentID");
        long attribute = r.lng(0, "attribute_id");
        String keyword = r.str("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : Wallet.newestFirst(new ArrayList<>(db.rows("articles")))) {
            List<Long> labels = new ArrayList<>();
            for (Object id : a.getJSONArray("labels")) labels.add(((Number) id).longValue());
            if (parent > 0 && !labels.contains(parent)) continue;
            if (attribute > 0 && !labels.contains(attribute)) continue;
            if (keyword != null && !keyword.isEmpty() && !(a.getString("name") + " " + a.getString("desc")).contains(keyword)) continue;
            list.add(docView(db, a));
        }
        return Store.page(list, r);
    }

    private static Object praiseArticle(Store db, Req r) {
        JSONObject a = article(db, r);
        if (!Catalog.likeToday(db, r.optBuyer(), "article", a.getLongValue("id"))) throw ApiError.fail("您今天已点赞了");
        count(a, "praises");
        return "点赞成功";
    }

    // ---- services ----------------------------------------------------------------------------

    private static Object faq(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : db.rows("faqs")) list.add(docView(db, d));
        return list;
    }

    private static Object explain(Store db, Req r) {
        String name = r.str("name");
        for (JSONObject d : db.rows("explains")) if (d.getString("name").equals(name)) return docView(db, d);
        throw ApiError.fail("内容不存在");
    }

    private static Object designers(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : db.rows("designers")) {
            long id = d.getLongValue("id");
            int served = 0;
            for (JSONObject s : db.rows("serviceLogs")) if (s.getLongValue("designerID") == id) served++;
            for (JSONObject o : db.rows("orders")) if (Orders.isProductOrder(o) && o.getLongValue("designerID") == id) served++;
            JSONObject v = new JSONObject(true);
            v.putAll(d);
            v.put("orders_pre", Store.obj("orderTotal", served));
            v.put("orderTotal", served);
            list.add(v);
        }
        return Store.page(list, r);
    }

    private static Object designerOrders(Store db, Req r) {
        long id = r.lng(0, "id", "admin_id");
        found(db.row("designers", id), "设计师不存在");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : db.rows("orders")) if (Orders.isProductOrder(o) && o.getLongValue("designerID") == id) list.add(o);
        return Store.page(Wallet.newestFirst(list), r);
    }

    private static Object chooseDesigner(Store db, Req r) {
        JSONObject b = r.buyer();
        JSONObject d = found(db.row("designers", r.lng(0, "admin_id", "id")), "设计师不存在");
        String name = r.str("name"), mobile = r.str("mobile");
        if (name == null || name.isEmpty()) throw ApiError.fail("请填写姓名");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw ApiError.fail("请填写正确的手机号码");
        db.insert("serviceLogs", Store.obj("buyerID", b.getLongValue("id"), "designerID", d.getLongValue("id"), "name", name,
                "mobile", mobile, "area", r.str("area"), "progress", r.str("progress"), "remarks", r.str("remarks"),
                "status", 0, "created_at", Store.now()));
        db.log("service request of buyer " + b.getLongValue("id") + " for designer " + d.getLongValue("id"));
        return Store.page(new ArrayList<>(), 1, 20);
    }

    private static Object serviceLogs(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : Wallet.newestFirst(Wallet.mine(db, "serviceLogs", "buyerID", r.buyer()))) {
            JSONObject d = db.row("designers", s.getLongValue("designerID"));
            list.add(Store.obj("status", s.getIntValue("status"), "created_at", s.getString("created_at"),
                    "adminName", d == null ? null : d.getString("name"), "adminPhoto", d == null ? null : d.getString("photo")));
        }
        return list;
    }

    private static Object professors(Store db, Req r) {
        int type = r.integer(0, "type", "cate");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.rows("professors")) {
            if (p.getIntValue("type") == type) {
                list.add(Store.obj("id", p.getLongValue("id"), "name", p.getString("name"), "photo", p.getString("photo"),
                        "company", p.getString("company"), "position", p.getString("position"), "desc", p.getString("desc"),
                        "details", p.getString("details")));
            }
        }
        return Store.page(list, r);
    }

    // ---- inner buy ---------------------------------------------------------------------------

    private static JSONObject campaignView(JSONObject c, JSONObject order) {
        return Store.obj("id", c.getLongValue("id"), "name", c.getString("name"), "details", c.getString("details"),
                "start_date", c.getString("start_date"), "end_date", c.getString("end_date"), "deposits", c.getDoubleValue("deposits"),
                "deposits_value", c.getDoubleValue("deposits_value"), "inner_buy_order", order);
    }

    private static JSONObject signUpView(Store db, JSONObject o, boolean withCampaign) {
        JSONObject c = db.row("innerBuys", o.getLongValue("innerBuyID"));
        return Store.obj("id", o.getLongValue("id"), "ispay", o.getIntValue("ispay"), "status", o.getIntValue("status"),
                "inner_buy", withCampaign && c != null ? campaignView(c, null) : null);
    }

    private static JSONObject currentCampaign(Store db) {
        JSONObject current = null;
        for (JSONObject c : db.rows("innerBuys")) {
            if (c.getString("end_date").compareTo(Store.today(0)) >= 0
                    && (current == null || c.getString("start_date").compareTo(current.getString("start_date")) >= 0)) {
                current = c;
            }
        }
        return current;
    }

    private static JSONObject signUpOf(Store db, JSONObject buyer, JSONObject campaign) {
        for (JSONObject o : Wallet.mine(db, "innerBuyOrders", "buyerID", buyer)) {
            if (o.getLongValue("innerBuyID") == campaign.getLongValue("id")) return o;
        }
        return null;
    }

    private static Object innerBuy(Store db, Req r) {
        JSONObject c = currentCampaign(db);
        if (c == null) return null;
        JSONObject b = r.optBuyer();
        JSONObject order = b == null ? null : signUpOf(db, b, c);
        return campaignView(c, order == null ? null : signUpView(db, order, false));
    }

    private static Object signUpInnerBuy(Store db, Req r) {
        JSONObject b = r.buyer();
        JSONObject c = found(db.row("innerBuys", r.lng(0, "inner_buy_id", "id")), "活动不存在");
        if (c.getString("end_date").compareTo(Store.today(0)) < 0) throw ApiError.fail("活动已结束");
        JSONObject o = signUpOf(db, b, c);
        if (o != null && o.getIntValue("ispay") == 1) throw ApiError.fail("您已报名");
        if (o == null) {
            o = db.insert("innerBuyOrders", Store.obj("buyerID", b.getLongValue("id"), "innerBuyID", c.getLongValue("id"),
                    "ispay", 0, "status", 0, "created_at", Store.now()));
            db.log("buyer " + b.getLongValue("id") + " signed up for inner buy " + c.getLongValue("id"));
        }
        return signUpView(db, o, true);
    }

    private static Object innerBuyOrders(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : Wallet.newestFirst(Wallet.mine(db, "innerBuyOrders", "buyerID", r.buyer()))) list.add(signUpView(db, o, true));
        return Store.page(list, r);
    }

    // ---- stores ------------------------------------------------------------------------------

    private static Object stores(Store db, Req r) {
        Double lat = r.dbl("lat"), lng = r.dbl("lng");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : db.rows("stores")) {
            int distance = lat == null || lng == null ? 0 : metres(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            list.add(Store.obj("id", s.getLongValue("id"), "name", s.getString("name"), "address", s.getString("address"),
                    "tel", s.getString("tel"), "isCooperated", s.getIntValue("isCooperated"), "distance", distance,
                    "lat", s.getDoubleValue("lat"), "lng", s.getDoubleValue("lng"), "company", Store.obj("shortName", s.getString("company"))));
        }
        list.sort(Comparator.comparingInt(s -> s.getIntValue("distance")));
        return list;
    }

    private static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---- word split --------------------------------------------------------------------------

    /**
     * Splits text into words: runs of Latin letters and digits stay whole, Chinese text is cut by
     * longest match against the known words (seed "words", category and brand names, hot
     * searches) and otherwise one character at a time, each punctuation mark is its own token,
     * white space is dropped.
     */
    static List<String> segment(Store db, String text) {
        Set<String> dict = new HashSet<>();
        for (Object w : db.seed.getJSONArray("words")) dict.add(w.toString());
        for (JSONObject c : db.rows("categories")) dict.add(c.getString("name"));
        for (JSONObject b : db.rows("brands")) dict.add(b.getString("name"));
        for (Object w : db.config.getJSONObject("base").getJSONArray("hotSearch")) dict.add(w.toString());
        int longest = 1;
        for (String w : dict) longest = Math.max(longest, w.length());
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (latinOrDigit(c)) {
                int j = i;
                while (j < text.length() && (latinOrDigit(text.charAt(j)) || (text.charAt(j) == '.' && j + 1 < text.length()
                        && Character.isDigit(text.charAt(j - 1)) && Character.isDigit(text.charAt(j + 1))))) {
                    j++;
                }
                words.add(text.substring(i, j));
                i = j;
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                int len = Math.min(longest, text.length() - i);
                while (len > 1 && !dict.contains(text.substring(i, i + len))) len--;
                words.add(text.substring(i, i + len));
                i += len;
            } else {
                int n = Character.charCount(text.codePointAt(i));
                words.add(text.substring(i, i + n));
                i += n;
            }
        }
        return words;
    }

    private static boolean latinOrDigit(char c) {
        return c < 128 && Character.isLetterOrDigit(c);
    }
}
