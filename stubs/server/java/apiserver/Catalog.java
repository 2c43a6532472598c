/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Catalog: home page, categories, brands, products, flash sales,
 * favourites and likes, cart refresh, packages (suits).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    private Catalog() {
    }

    static void routes(Map<String, ApiServer.Api> r) {
        r.put("home", Catalog::home);
        r.put("productNames", Catalog::productNames);
        r.put("categories", (db, q) -> categories(db, q.lng(0, "parentID", "parent_id")));
        r.put("products_hot_category", Catalog::hotCategories);
        r.put("cateBrands", Catalog::cateBrands);
        r.put("products", Catalog::products);
        r.put("products_hot", Catalog::hotProducts);
        r.put("productDetails", Catalog::details);
        r.put("product_praise", Catalog::praise);
        r.put("favorites", Catalog::favorites);
        r.put("setFavorite", Catalog::toggleFavorite);
        r.put("refreshCarts", Catalog::refreshCarts);
        r.put("products_panic", Catalog::flashSales);
        r.put("packageCategories", (db, q) -> db.rows("suitCategories"));
        r.put("packageDisplay", Catalog::packageDisplay);
        r.put("packages", Catalog::packages);
        r.put("packageHit", Catalog::hitPackage);
    }

    // ---- models ------------------------------------------------------------------------------

    static JSONObject category(JSONObject c) {
        return Store.obj("id", c.getLongValue("id"), "name", c.getString("name"), "parentID", c.getLongValue("parentID"),
                "photo", c.getString("photo"));
    }

    /** Today's flash sale of the product, while it has flash stock left; else null. */
    static JSONObject flashToday(Store db, long productId) {
        for (JSONObject f : db.rows("flashSales")) {
            if (f.getLongValue("pid") == productId && Store.today(0).equals(f.getString("buy_date"))
                    && f.getIntValue("quality_limit") > f.getIntValue("sales")) {
                return f;
            }
        }
        return null;
    }

    /** A product as list items, carts and order lines show it. */
    static JSONObject item(Store db, JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("id", p.getLongValue("id"));
        v.put("name", p.getString("name"));
        v.put("photo", p.getString("photo"));
        for (String k : new String[]{"salePrice", "marketPrice", "rebate"}) v.put(k, p.getDoubleValue(k));
        for (String k : new String[]{"reserves", "sales", "praises", "isSale", "isHot", "isOnline"}) v.put(k, p.getIntValue(k));
        JSONObject flash = flashToday(db, p.getLongValue("id"));
        v.put("varPrice", flash == null ? 0.0 : flash.getDoubleValue("total_fee"));
        v.put("varRebate", flash == null ? 0.0 : flash.getDoubleValue("rebate"));
        return v;
    }

    private static JSONObject detail(Store db, JSONObject p) {
        JSONObject v = item(db, p);
        JSONObject brand = db.row("brands", p.getLongValue("brandID"));
        v.put("brandName", brand == null ? null : brand.getString("name"));
        v.put("brandServices", brand == null ? "" : brand.getString("services"));
        v.put("thumbnails", p.getString("thumbnails"));
        v.put("details", p.getString("details"));
        v.put("parameters", p.getString("parameters"));
        v.put("isPackage", false);
        v.put("attr", p.get("attr"));
        JSONObject flash = flashToday(db, p.getLongValue("id"));
        if (flash != null) {
            v.put("panic_buying", Store.obj("total_fee", flash.getDoubleValue("total_fee"), "quality_limit", flash.getIntValue("quality_limit"),
                    "buy_date", flash.getString("buy_date"), "sales", flash.getIntValue("sales"),
                    "product", Store.obj("id", p.getLongValue("id"), "name", p.getString("name"))));
            v.put("price_rule", Store.obj("salePrice", flash.getDoubleValue("total_fee"), "rebate", flash.getDoubleValue("rebate")));
            v.put("salesReserves", flash.getIntValue("quality_limit") - flash.getIntValue("sales"));
        }
        return v;
    }

    static JSONObject product(Store db, long id) {
        return db.row("products", id);
    }

    /** True when the product's category is the given one or a child of it (0 means all). */
    private static boolean under(Store db, JSONObject p, long parentId) {
        if (parentId <= 0) return true;
        long cat = p.getLongValue("categoryID");
        if (cat == parentId) return true;
        JSONObject c = db.row("categories", cat);
        return c != null && c.getLongValue("parentID") == parentId;
    }

    private static List<JSONObject> items(Store db, List<JSONObject> products) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products) list.add(item(db, p));
        return list;
    }

    // ---- home and categories -----------------------------------------------------------------

    private static Object home(Store db, Req r) {
        List<JSONObject> cats = new ArrayList<>();
        for (JSONObject c : categoriesOf(db, 0)) if (cats.size() < 7) cats.add(category(c));
        JSONObject data = Store.obj("hotSearch", db.config.getJSONObject("base").get("hotSearch"),
                "sliders", db.home.get("sliders"), "categories", cats, "photos", new JSONArray(),
                "customerService", db.home.getString("customerService"));
        List<JSONObject> list = new ArrayList<>();
        list.add(data);
        return list;
    }

    private static Object productNames(Store db, Req r) {
        List<JSONObject> names = new ArrayList<>();
        for (JSONObject p : db.rows("products")) if (p.getIntValue("isSale") == 1) names.add(Store.obj("name", p.getString("name")));
        return names;
    }

    private static List<JSONObject> categoriesOf(Store db, long parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : db.rows("categories")) if (c.getLongValue("parentID") == parentId) list.add(c);
        list.sort(Comparator.comparingInt(c -> c.getIntValue("sort")));
        return list;
    }

    private static Object categories(Store db, long parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : categoriesOf(db, parentId)) list.add(category(c));
        return list;
    }

    private static Object hotCategories(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : categoriesOf(db, 0)) {
            for (JSONObject p : db.rows("products")) {
                if (p.getIntValue("isHot") == 1 && p.getIntValue("isSale") == 1 && under(db, p, c.getLongValue("id"))) {
                    list.add(category(c));
                    break;
                }
            }
        }
        return list;
    }

    private static Object cateBrands(Store db, Req r) {
        long parentId = r.lng(0, "parentID", "parent_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : db.rows("brands")) {
            for (JSONObject p : db.rows("products")) {
                if (p.getLongValue("brandID") == b.getLongValue("id") && under(db, p, parentId)) {
                    list.add(Store.obj("id", b.getLongValue("id"), "photo", b.getString("photo"), "name", b.getString("name"),
                            "parentId", parentId));
                    break;
                }
            }
        }
        return list;
    }

    // ---- products ----------------------------------------------------------------------------

    private static Object products(Store db, Req r) {
        String keyword = r.str("s", "keyword");
        Object cats = r.get("categoryID");
        List<Long> categoryIds = new ArrayList<>();
        if (cats instanceof JSONArray) {
            for (Object c : (JSONArray) cats) if (Req.num(c) != null) categoryIds.add(Req.num(c).longValue());
        } else if (Req.num(cats) != null) {
            categoryIds.add(Req.num(cats).longValue());
        }
        long parentId = r.lng(0, "parentID", "parent_id");
        long brandId = r.lng(0, "brandID");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.rows("products")) {
            if (p.getIntValue("isSale") != 1 || !under(db, p, parentId)) continue;
            if (!categoryIds.isEmpty() && !categoryIds.contains(p.getLongValue("categoryID"))) continue;
            if (brandId > 0 && p.getLongValue("brandID") != brandId) continue;
            if (keyword != null && !keyword.isEmpty()) {
                JSONObject brand = db.row("brands", p.getLongValue("brandID"));
                String text = (p.getString("name") + " " + (brand == null ? "" : brand.getString("name"))).toLowerCase();
                if (!text.contains(keyword.toLowerCase())) continue;
            }
            list.add(p);
        }
        String field = r.str("field");
        Comparator<JSONObject> order;
        if ("sales".equals(field) || "salePrice".equals(field) || "rebate".equals(field)) {
            order = Comparator.comparingDouble(p -> p.getDoubleValue(field));
            if (!"asc".equalsIgnoreCase(r.str("sort"))) order = order.reversed();
        } else {
            order = Comparator.comparing((JSONObject p) -> String.valueOf(p.getString("updated_at"))).thenComparingLong(p -> p.getLongValue("id"));
            if (!"asc".equalsIgnoreCase(r.str("sort"))) order = order.reversed();
        }
        list.sort(order);
        return Store.page(items(db, list), r);
    }

    private static Object hotProducts(Store db, Req r) {
        long parentId = r.lng(0, "parentID", "parent_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.rows("products")) {
            if (p.getIntValue("isHot") == 1 && p.getIntValue("isSale") == 1 && under(db, p, parentId)) list.add(p);
        }
        return Store.page(items(db, list), r);
    }

    private static Object details(Store db, Req r) {
        JSONObject p = product(db, r.lng(0, "productID", "id", "pid"));
        if (p == null) throw ApiError.fail("未查询到商品");
        return detail(db, p);
    }

    /** Once a day per buyer and target; guests just add one. */
    static boolean likeToday(Store db, JSONObject buyer, String kind, long id) {
        if (buyer == null) return true;
        return db.likes.add(buyer.getLongValue("id") + ":" + kind + ":" + id + ":" + Store.today(0));
    }

    private static Object praise(Store db, Req r) {
        JSONObject p = product(db, r.lng(0, "id", "productID", "pid"));
        if (p == null) throw ApiError.fail("未查询到商品");
        if (!likeToday(db, r.optBuyer(), "product", p.getLongValue("id"))) throw ApiError.fail("您今天已点赞了");
        p.put("praises", p.getIntValue("praises") + 1);
        return "点赞成功";
    }

    private static List<Long> favoriteIds(JSONObject buyer) {
        List<Long> ids = new ArrayList<>();
        JSONArray a = buyer.getJSONArray("favorites");
        if (a != null) for (Object o : a) ids.add(((Number) o).longValue());
        return ids;
    }

    private static Object favorites(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (long id : favoriteIds(r.buyer())) {
            JSONObject p = product(db, id);
            if (p != null) list.add(item(db, p));
        }
        return list;
    }

    private static Object toggleFavorite(Store db, Req r) {
        JSONObject b = r.buyer();
        long pid = r.lng(0, "pid", "id", "productID");
        if (product(db, pid) == null) throw ApiError.fail("未查询到商品");
        List<Long> ids = favoriteIds(b);
        if (!ids.remove(pid)) ids.add(pid);
        b.put("favorites", new JSONArray(new ArrayList<>(ids)));
        StringBuilder joined = new StringBuilder();
        for (long id : ids) joined.append(joined.length() == 0 ? "" : ",").append(id);
        return Store.obj("id", b.getLongValue("id"), "buyerID", b.getLongValue("id"), "pid", joined.toString());
    }

    private static Object refreshCarts(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        Object carts = r.get("carts");
        if (carts instanceof JSONArray) {
            for (Object o : (JSONArray) carts) {
                Double id = Req.num(o instanceof JSONObject ? ((JSONObject) o).get("pid") : o);
                if (id == null) continue;
                JSONObject p = product(db, id.longValue());
                list.add(p == null ? Store.obj("id", id.longValue(), "isSale", 0, "reserves", 0) : item(db, p));
            }
        }
        return list;
    }

    private static Object flashSales(Store db, Req r) {
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        for (int d = -1; d <= 3; d++) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : db.rows("flashSales")) {
                JSONObject p = product(db, f.getLongValue("pid"));
                if (p != null && Store.today(d).equals(f.getString("buy_date"))) {
                    list.add(Store.obj("total_fee", f.getDoubleValue("total_fee"), "quality_limit", f.getIntValue("quality_limit"),
                            "buy_date", f.getString("buy_date"), "sales", f.getIntValue("sales"), "product", item(db, p)));
                }
            }
            if (!list.isEmpty()) days.put(Store.today(d), list);
        }
        return days;
    }

    // ---- packages ----------------------------------------------------------------------------

    private static JSONObject suit(Store db, JSONObject s) {
        List<JSONObject> products = new ArrayList<>();
        for (Object id : s.getJSONArray("productIDs")) {
            JSONObject p = product(db, ((Number) id).longValue());
            if (p != null) products.add(item(db, p));
        }
        return Store.obj("id", s.getLongValue("id"), "name", s.getString("name"), "categoryID", s.getLongValue("categoryID"),
                "abstract", s.getString("abstract"), "details", s.getString("details"), "photo", s.getString("photo"),
                "thumbnails", JSON.toJSONString(s.getJSONArray("thumbnails")), "hits", s.getIntValue("hits"),
                "created_at", s.getString("created_at"), "updated_at", s.getString("updated_at"), "package_products", products);
    }

    private static Object suitsPage(Store db, Req r, List<JSONObject> suits) {
        List<JSONObject> sorted = Wallet.newestFirst(suits);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : sorted) list.add(suit(db, s));
        return Store.page(list, r);
    }

    private static Object packageDisplay(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : db.rows("suits")) if (s.getIntValue("display") == 1) list.add(s);
        return suitsPage(db, r, list);
    }

    private static Object packages(Store db, Req r) {
        long cat = r.lng(0, "categoryID");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : db.rows("suits")) {
            JSONObject c = db.row("suitCategories", s.getLongValue("categoryID"));
            if (cat <= 0 || s.getLongValue("categoryID") == cat || (c != null && c.getLongValue("parentID") == cat)) list.add(s);
        }
        return suitsPage(db, r, list);
    }

    private static Object hitPackage(Store db, Req r) {
        JSONObject s = db.row("suits", r.lng(0, "packageID", "id"));
        if (s == null) throw ApiError.fail("套装不存在");
        s.put("hits", s.getIntValue("hits") + 1);
        return String.valueOf(s.getIntValue("hits"));
    }
}
