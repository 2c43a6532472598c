/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Orders: coupons, order creation from the cart lines, order lists and
 * details, cancel and date changes, and payments. Balance payment is done here for real; WeChat
 * Pay, Alipay, UnionPay and PingAn quick pay only get their request parameters and stay unpaid
 * until a test calls ApiServer.markPaid (no provider is reachable here). PingAn's card-binding page
 * is a plain stand-in form that binds the card it is sent.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Orders {
    private static KeyPair alipayKey;

    private Orders() {
    }

    static void routes(Map<String, ApiServer.Api> r) {
        r.put("coupon_validate", Orders::validateCoupon);
        r.put("orderCreate", Orders::create);
        r.put("orders", Orders::list);
        r.put("ordersUnPaid", Orders::unpaidCount);
        r.put("orderDetails", Orders::details);
        r.put("orderProgress", Orders::progress);
        r.put("orderCancel", Orders::cancelByBuyer);
        r.put("orderDateEdit", Orders::editDates);
        r.put("paySign", Orders::paySign);
        r.put("balancePay", Orders::balancePay);
        r.put("recharge", Orders::recharge);
        r.put("pingAnCards", (db, q) -> Wallet.mine(db, "quickCards", "buyerID", q.buyer()));
        r.put("pingAnBind", Orders::pingAnBind);
        r.put("pingAnMsg", Orders::pingAnMsg);
        r.put("pingAnPay", Orders::pingAnPay);
    }

    /** A parent product order (type 1); its trans orders have preID set. */
    static boolean isProductOrder(JSONObject o) {
        return o.getIntValue("type") == 1 && o.getLongValue("preID") == 0;
    }

    private static List<JSONObject> transOf(Store db, JSONObject o) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : db.rows("orders")) if (t.getLongValue("preID") == o.getLongValue("id")) list.add(t);
        return list;
    }

    private static void addLog(JSONObject order, String text, boolean end) {
        JSONArray logs = order.getJSONArray("logs");
        if (logs == null) order.put("logs", logs = new JSONArray());
        logs.add(Store.obj("id", String.valueOf(logs.size() + 1), "abstract", text, "created_at", Store.now(), "isEnd", end));
    }

    // ---- building orders ---------------------------------------------------------------------

    private static JSONObject line(JSONObject p, int qty, String attributes, double unit, double rebate, long flashId) {
        return Store.obj("id", p.getLongValue("id"), "name", p.getString("name"), "photo", p.getString("photo"),
                "salePrice", unit, "rebate", rebate, "attributes", attributes, "quality", qty,
                "supplierId", p.getLongValue("supplierId"), "flashID", flashId);
    }

    /** Stores a parent order from src's fields and the priced lines, and one trans order per supplier. */
    private static JSONObject build(Store db, JSONObject src, List<JSONObject> lines, JSONObject coupon) {
        double total = 0, rebate = 0;
        for (JSONObject l : lines) {
            total += l.getDoubleValue("salePrice") * l.getIntValue("quality");
            rebate += l.getDoubleValue("rebate") * l.getIntValue("quality");
        }
        String created = src.getString("created_at") == null ? Store.now() : src.getString("created_at");
        JSONObject o = Store.obj("id", src.getLongValue("id"), "type", 1, "preID", 0L, "orderNo", db.orderNo(),
                "buyerId", src.getLongValue("buyerId"), "supplierId", null, "designerID", src.getLongValue("designerID"),
                "consignee", src.getString("consignee"), "mobile", src.getString("mobile"), "phone", src.getString("phone"),
                "address", src.getString("address"), "coupon", coupon, "totalPrice", Store.money(total), "rebate", Store.money(rebate),
                "billingPrice", Store.money(total), "isPay", src.getIntValue("isPay"), "hasPay", null, "invoice", src.get("invoice"),
                "payment", src.getIntValue("payment"),
                "deliver_date", src.getString("deliver_date") == null ? Store.NO_DATE : src.getString("deliver_date"),
                "install_date", src.getString("install_date") == null ? Store.NO_DATE : src.getString("install_date"),
                "remarks", src.getString("remarks"), "status", src.getIntValue("status"), "carts", new JSONArray(new ArrayList<>(lines)),
                "balancePay", 0.0, "created_at", created, "updated_at", created, "logs", new JSONArray());
        if (o.getIntValue("isPay") == 1) o.put("hasPay", Store.yuan(due(o)));
        db.insert("orders", o);
        Map<Long, List<JSONObject>> bySupplier = new LinkedHashMap<>();
        for (JSONObject l : lines) bySupplier.computeIfAbsent(l.getLongValue("supplierId"), k -> new ArrayList<>()).add(l);
        int n = 1;
        for (Map.Entry<Long, List<JSONObject>> e : bySupplier.entrySet()) {
            JSONObject t = new JSONObject(true);
            t.putAll(o);
            double sub = 0, subRebate = 0;
            for (JSONObject l : e.getValue()) {
                sub += l.getDoubleValue("salePrice") * l.getIntValue("quality");
                subRebate += l.getDoubleValue("rebate") * l.getIntValue("quality");
            }
            t.put("id", 0L);
            t.put("preID", o.getLongValue("id"));
            t.put("orderNo", o.getString("orderNo") + "-" + n++);
            t.put("supplierId", e.getKey());
            t.put("coupon", null);
            t.put("totalPrice", Store.money(sub));
            t.put("rebate", Store.money(subRebate));
            t.put("billingPrice", Store.money(sub));
            t.put("hasPay", null);
            t.put("carts", new JSONArray(new ArrayList<>(e.getValue())));
            t.put("logs", new JSONArray());
            if (src.getJSONArray("logs") != null) {
                for (Object log : src.getJSONArray("logs")) addLog(t, log.toString(), false);
            }
            db.insert("orders", t);
        }
        return o;
    }

    /** The seed lists orders by their cart lines; they are priced and split like new ones. */
    static void seedOrders(Store db) {
        List<JSONObject> seeded = new ArrayList<>(db.rows("orders"));
        db.rows("orders").clear();
        for (JSONObject s : seeded) {
            List<JSONObject> lines = new ArrayList<>();
            for (Object c : s.getJSONArray("carts")) {
                JSONObject cart = (JSONObject) c;
                JSONObject p = Catalog.product(db, cart.getLongValue("pid"));
                lines.add(line(p, cart.getIntValue("quality"), cart.getString("attributes"),
                        p.getDoubleValue("salePrice"), p.getDoubleValue("rebate"), 0));
            }
            build(db, s, lines, null);
        }
    }

    // ---- coupons -----------------------------------------------------------------------------

    private static JSONObject checkCoupon(Store db, long id, String no, String password, double total) {
        JSONObject c = null;
        for (JSONObject row : db.rows("coupons")) {
            if (no != null && !no.isEmpty() ? no.equals(row.getString("coupon_no")) : row.getLongValue("id") == id) c = row;
        }
        if (c == null) throw ApiError.fail("代金券不存在");
        if (!c.getString("password").equals(password)) throw ApiError.fail("密码错误");
        if (c.getBooleanValue("used") || c.getLongValue("orderID") > 0) throw ApiError.fail("代金券已使用");
        if (c.getString("expires").compareTo(Store.today(0)) < 0) throw ApiError.fail("代金券已过期");
        if (total < c.getDoubleValue("minAmount")) throw ApiError.fail("订单金额不足");
        return c;
    }

    private static JSONObject couponView(JSONObject c, double total) {
        return Store.obj("id", c.getLongValue("id"), "coupon_no", c.getString("coupon_no"), "no", c.getString("coupon_no"),
                "password", "", "face_value", c.getDoubleValue("face_value"), "faceValue", c.getDoubleValue("face_value"),
                "totalPrice", total);
    }

    private static Object validateCoupon(Store db, Req r) {
        r.buyer();
        double total = r.dbl("totalPrice") == null ? 0 : r.dbl("totalPrice");
        JSONObject c = checkCoupon(db, r.lng(0, "id"), r.str("coupon_no", "no"), r.str("password"), total);
        return couponView(c, total);
    }

    // ---- create, list, details ---------------------------------------------------------------

    private static Object create(Store db, Req r) {
        JSONObject b = r.buyer();
        Object carts = r.get("carts");
        if (!(carts instanceof JSONArray) || ((JSONArray) carts).isEmpty()) throw ApiError.fail("请选择商品");
        String consignee = r.str("consignee"), mobile = r.str("mobile"), address = r.str("address");
        if (consignee == null || consignee.isEmpty() || mobile == null || mobile.isEmpty() || address == null || address.isEmpty()) {
            throw ApiError.fail("请选择收货地址");
        }
        // validate and price every line before anything changes
        Map<Long, Integer> wanted = new HashMap<>();
        Map<Long, Integer> flashUsed = new HashMap<>();
        List<JSONObject> lines = new ArrayList<>();
        for (Object c : (JSONArray) carts) {
            JSONObject cart = c instanceof JSONObject ? (JSONObject) c : new JSONObject();
            Double pid = Req.num(cart.get("pid"));
            JSONObject p = pid == null ? null : Catalog.product(db, pid.longValue());
            if (p == null || p.getIntValue("isSale") != 1) throw ApiError.fail("商品已下架");
            Double q = Req.num(cart.get("quality"));
            int qty = q == null ? 0 : q.intValue();
            if (qty <= 0) throw ApiError.fail("商品数量不正确");
            long id = p.getLongValue("id");
            if (p.getIntValue("reserves") < wanted.merge(id, qty, Integer::sum)) throw ApiError.fail(p.getString("name") + " 库存不足");
            JSONObject flash = Catalog.flashToday(db, id);
            int used = flashUsed.getOrDefault(id, 0);
            String attrs = cart.getString("attributes") == null ? "" : cart.getString("attributes");
            if (flash != null && flash.getIntValue("quality_limit") - flash.getIntValue("sales") - used >= qty) {
                flashUsed.put(id, used + qty);
                lines.add(line(p, qty, attrs, flash.getDoubleValue("total_fee"), flash.getDoubleValue("rebate"), flash.getLongValue("id")));
            } else {
                lines.add(line(p, qty, attrs, p.getDoubleValue("salePrice"), p.getDoubleValue("rebate"), 0));
            }
        }
        double total = 0;
        for (JSONObject l : lines) total += l.getDoubleValue("salePrice") * l.getIntValue("quality");
        total = Store.money(total);
        JSONObject coupon = null;
        JSONObject sentCoupon = r.body.getJSONObject("coupon");
        if (sentCoupon != null) {
            long couponId = sentCoupon.getLongValue("id");
            String no = sentCoupon.getString("coupon_no") != null ? sentCoupon.getString("coupon_no") : sentCoupon.getString("no");
            if (couponId > 0 || (no != null && !no.isEmpty())) coupon = checkCoupon(db, couponId, no, sentCoupon.getString("password"), total);
        }
        Double sentTotal = r.dbl("totalPrice");
        if (sentTotal != null && Math.abs(sentTotal - total) > 0.005) {
            db.log("orderCreate: client total " + Store.yuan(sentTotal) + " differs from the server's " + Store.yuan(total));
        }
        // take the stock and flash quota, then store the order
        for (JSONObject l : lines) {
            JSONObject p = Catalog.product(db, l.getLongValue("id"));
            p.put("reserves", p.getIntValue("reserves") - l.getIntValue("quality"));
            JSONObject flash = db.row("flashSales", l.getLongValue("flashID"));
            if (flash != null) flash.put("sales", flash.getIntValue("sales") + l.getIntValue("quality"));
        }
        JSONObject src = Store.obj("buyerId", b.getLongValue("id"), "consignee", consignee, "mobile", mobile, "phone", r.str("phone"),
                "address", address, "remarks", r.str("remarks"), "invoice", r.body.get("tax"),
                "deliver_date", date(r.get("deliver_date", "deliverDate")), "install_date", date(r.get("install_date", "installDate")));
        JSONObject o = build(db, src, lines, coupon == null ? null : couponView(coupon, total));
        if (coupon != null) coupon.put("orderID", o.getLongValue("id"));
        db.log("order " + o.getLongValue("id") + " (" + o.getString("orderNo") + ") created for buyer " + b.getLongValue("id")
                + ", total " + Store.yuan(total) + ", due " + Store.yuan(due(o)));
        return o;
    }

    /** Epoch ms or a yyyy-MM-dd text as yyyy-MM-dd; absent means unset ("1970-01-01"). */
    private static String date(Object v) {
        if (v == null || v.toString().isEmpty()) return Store.NO_DATE;
        if (v instanceof Number) return Store.dateOfMillis(((Number) v).longValue());
        return v.toString().length() >= 10 ? v.toString().substring(0, 10) : Store.NO_DATE;
    }

    /** What is left to pay: total less the coupon (product orders), the total (recharges). */
    static double due(JSONObject o) {
        JSONObject c = o.getJSONObject("coupon");
        return Store.money(Math.max(0, o.getDoubleValue("totalPrice") - (c == null ? 0 : c.getDoubleValue("face_value"))));
    }

    /** Unpaid product orders older than 24 h are cancelled when orders are next read. */
    private static void expire(Store db) {
        long cutoff = System.currentTimeMillis() - 24L * 3600 * 1000;
        for (JSONObject o : new ArrayList<>(db.rows("orders"))) {
            if (isProductOrder(o) && o.getIntValue("isPay") == 0 && o.getIntValue("status") == 0
                    && Store.millis(o.getString("created_at")) < cutoff) {
                cancel(db, o, "订单超时未支付，已自动取消");
            }
        }
    }

    private static void cancel(Store db, JSONObject o, String why) {
        o.put("status", 5);
        o.put("updated_at", Store.now());
        for (Object x : o.getJSONArray("carts")) {
            JSONObject l = (JSONObject) x;
            JSONObject p = Catalog.product(db, l.getLongValue("id"));
            if (p != null) p.put("reserves", p.getIntValue("reserves") + l.getIntValue("quality"));
            JSONObject flash = db.row("flashSales", l.getLongValue("flashID"));
            if (flash != null) flash.put("sales", Math.max(0, flash.getIntValue("sales") - l.getIntValue("quality")));
        }
        JSONObject c = o.getJSONObject("coupon");
        JSONObject coupon = c == null ? null : db.row("coupons", c.getLongValue("id"));
        if (coupon != null && coupon.getLongValue("orderID") == o.getLongValue("id")) coupon.put("orderID", 0);
        for (JSONObject t : transOf(db, o)) {
            t.put("status", 5);
            t.put("updated_at", Store.now());
            addLog(t, why, true);
        }
        db.log("order " + o.getLongValue("id") + " cancelled: " + why);
    }

    private static JSONObject ownOrder(Store db, Req r, JSONObject buyer) {
        JSONObject o = db.row("orders", r.lng(0, "id", "orderID", "order_id"));
        if (o == null || o.getLongValue("buyerId") != buyer.getLongValue("id")) throw ApiError.fail("订单不存在");
        return o;
    }

    private static Object list(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        Integer isPay = r.get("isPay") == null ? null : r.integer(0, "isPay");
        Integer status = r.get("status") == null ? null : r.integer(0, "status");
        String mobile = r.str("mobile");
        String keyword = r.str("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : Wallet.mine(db, "orders", "buyerId", b)) {
            if (!isProductOrder(o)) continue;
            if (isPay != null && (o.getIntValue("isPay") != isPay || o.getIntValue("status") == 5)) continue;
            if (status != null && o.getIntValue("status") != status) continue;
            if (mobile != null && !mobile.isEmpty() && !mobile.equals(o.getString("mobile"))) continue;
            if (keyword != null && !keyword.isEmpty()) {
                StringBuilder text = new StringBuilder(o.getString("orderNo") + " " + o.getString("consignee") + " " + o.getString("mobile"));
                for (Object l : o.getJSONArray("carts")) text.append(" ").append(((JSONObject) l).getString("name"));
                if (!text.toString().contains(keyword)) continue;
            }
            list.add(o);
        }
        return Store.page(Wallet.newestFirst(list), r);
    }

    private static Object unpaidCount(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        int n = 0;
        for (JSONObject o : Wallet.mine(db, "orders", "buyerId", b)) {
            if (isProductOrder(o) && o.getIntValue("isPay") == 0 && o.getIntValue("status") == 0) n++;
        }
        return n;
    }

    private static Object details(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        JSONObject o = ownOrder(db, r, b);
        if (!isProductOrder(o)) throw ApiError.fail("订单不存在");
        return Store.obj("order_pre", o, "order", transOf(db, o), "invoice", o.get("invoice"));
    }

    private static Object progress(Store db, Req r) {
        JSONObject o = ownOrder(db, r, r.buyer());
        List<JSONObject> logs = new ArrayList<>();
        JSONArray stored = o.getJSONArray("logs");
        if (stored != null) for (Object l : stored) logs.add(new JSONObject((JSONObject) l));
        int status = o.getIntValue("status");
        if (!logs.isEmpty() && (status == 4 || status == 5)) logs.get(logs.size() - 1).put("isEnd", true);
        return logs;
    }

    private static Object cancelByBuyer(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        JSONObject o = ownOrder(db, r, b);
        if (!isProductOrder(o)) throw ApiError.fail("订单不存在");
        if (o.getIntValue("status") == 5) throw ApiError.fail("订单已取消");
        if (o.getIntValue("isPay") != 0 || o.getIntValue("status") != 0) throw ApiError.fail("订单已支付，不能取消");
        cancel(db, o, "订单已取消");
        return "订单已取消";
    }

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, Store.DATE);
        } catch (DateTimeParseException e) {
            throw ApiError.fail("日期格式不正确");
        }
    }

    private static Object editDates(Store db, Req r) {
        JSONObject o = ownOrder(db, r, r.buyer());
        if (o.getIntValue("status") != 1) throw ApiError.fail("商家接单后才能修改日期");
        LocalDate earliest = LocalDate.now(Store.ZONE).plusDays(2);
        String deliver = r.str("deliver_date", "deliverDate");
        String install = r.str("install_date", "installDate");
        String newDeliver = o.getString("deliver_date");
        String newInstall = o.getString("install_date");
        if (deliver != null && !deliver.isEmpty()) {
            LocalDate d = parseDate(deliver);
            if (d.isBefore(earliest)) throw ApiError.fail("配送日期不能早于" + earliest.format(Store.DATE));
            newDeliver = d.format(Store.DATE);
        }
        if (install != null) {
            if (install.isEmpty()) {
                newInstall = Store.NO_DATE;
            } else {
                LocalDate d = parseDate(install);
                if (d.isBefore(earliest)) throw ApiError.fail("安装日期不能早于" + earliest.format(Store.DATE));
                newInstall = d.format(Store.DATE);
            }
        }
        if (!Store.NO_DATE.equals(newInstall) && !Store.NO_DATE.equals(newDeliver)
                && !parseDate(newInstall).isAfter(parseDate(newDeliver))) {
            throw ApiError.fail("安装日期须晚于配送日期");
        }
        if (!newDeliver.equals(o.getString("deliver_date"))) addLog(o, "修改配送日期为 " + newDeliver, false);
        if (!newInstall.equals(o.getString("install_date"))) {
            addLog(o, Store.NO_DATE.equals(newInstall) ? "取消安装日期" : "修改安装日期为 " + newInstall, false);
        }
        o.put("deliver_date", newDeliver);
        o.put("install_date", newInstall);
        o.put("updated_at", Store.now());
        return "修改成功";
    }

    // ---- payments ----------------------------------------------------------------------------

    /** The unpaid thing to pay: type 1 product order, 2 recharge order, 3 inner-buy sign-up. */
    private static JSONObject payTarget(Store db, int type, long id, JSONObject buyer) {
        JSONObject t;
        if (type == 3) {
            t = db.row("innerBuyOrders", id);
            if (t == null || (buyer != null && t.getLongValue("buyerID") != buyer.getLongValue("id"))) throw ApiError.fail("订单不存在");
            if (t.getIntValue("ispay") == 1) throw ApiError.fail("订单已支付");
            return t;
        }
        t = db.row("orders", id);
        if (t == null || t.getIntValue("type") != type || t.getLongValue("preID") != 0
                || (buyer != null && t.getLongValue("buyerId") != buyer.getLongValue("id"))) {
            throw ApiError.fail("订单不存在");
        }
        if (t.getIntValue("isPay") == 1) throw ApiError.fail("订单已支付");
        if (t.getIntValue("status") == 5) throw ApiError.fail("订单已取消");
        return t;
    }

    private static double dueOf(Store db, int type, JSONObject target) {
        if (type == 3) {
            JSONObject campaign = db.row("innerBuys", target.getLongValue("innerBuyID"));
            return campaign == null ? 0 : campaign.getDoubleValue("deposits");
        }
        return due(target);
    }

    /** 1 WeChat, 2 Alipay, 4 UnionPay; 0 when the request does not say. */
    private static int method(Req r) {
        String m = r.str("payment", "payType", "pay_type", "way");
        if (m == null) return 0;
        switch (m.toLowerCase()) {
            case "1": case "wechat": case "tenpay": case "weixin": return 1;
            case "2": case "alipay": return 2;
            case "4": case "unionpay": return 4;
            default: return 0;
        }
    }

    /** Opens a pending payment; the balance part is taken only when the payment completes. */
    private static JSONObject pending(Store db, Req r, JSONObject buyer, int type, long id, int method) {
        JSONObject target = payTarget(db, type, id, buyer);
        double due = dueOf(db, type, target);
        Double wanted = r.dbl("balancePay", "balance");
        double fromBalance = type == 1 && wanted != null
                ? Store.money(Math.max(0, Math.min(wanted, Math.min(buyer.getDoubleValue("balance"), due)))) : 0;
        double amount = Store.money(due - fromBalance);
        if (amount <= 0) throw ApiError.fail("请使用余额支付");
        JSONObject p = db.insert("payments", Store.obj("outTradeNo", db.orderNo(), "type", type, "orderID", id,
                "buyerID", buyer.getLongValue("id"), "method", method, "amount", amount, "balancePortion", fromBalance,
                "status", 0, "created_at", Store.now()));
        db.log("payment " + p.getString("outTradeNo") + " opened: order type " + type + " id " + id + ", method " + method
                + ", amount " + Store.yuan(amount) + " (+ balance " + Store.yuan(fromBalance) + "), waiting for the provider");
        return p;
    }

    private static Object paySign(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        int method = method(r);
        JSONObject p = pending(db, r, b, r.integer(1, "type"), r.lng(0, "id", "orderID", "order_id"), method);
        JSONObject base = db.config.getJSONObject("base");
        JSONObject keys = db.config.getJSONObject("pay");
        if (method == 2) return alipayOrder(keys.getString("alipayAppId"), p);
        // The UnionPay transaction number returned here is built locally from the trade number and
        // random digits. UnionPay's gateway does not issue it, so UnionPay's payment control would
        // not accept it.
        if (method == 4) return p.getString("outTradeNo") + db.randomDigits(7);
        String appid = base.getString("appID");
        String partner = keys.getString("wechatMchId");
        // The prepay id is made up locally from the trade number instead of coming from WeChat
        // Pay's unified-order call. The signature below follows WeChat's app-pay format, but
        // WeChat would not recognise this prepay id.
        String prepay = "wx" + p.getString("outTradeNo") + db.randomHex(6);
        String nonce = db.randomHex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Store.md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key=" + keys.getString("wechatKey")).toUpperCase();
        return Store.obj("appid", appid, "partnerid", partner, "prepayid", prepay, "package", "Sign=WXPay",
                "_package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", sign);
    }

    /** An Alipay app-pay order string, signed RSA2 with a key made at start. */
    private static String alipayOrder(String appId, JSONObject p) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", JSON.toJSONString(Store.obj("out_trade_no", p.getString("outTradeNo"),
                "total_amount", Store.yuan(p.getDoubleValue("amount")), "subject", "Selvozo 订单", "product_code", "QUICK_MSECURITY_PAY")));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Store.now());
        params.put("version", "1.0");
        StringBuilder content = new StringBuilder(), query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        try {
            // The signing key is generated inside this process, not the merchant key registered
            // with Alipay. Alipay therefore cannot verify the resulting sign, and the string only
            // has the shape of a real app-pay order.
            if (alipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKey = g.generateKeyPair();
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(alipayKey.getPrivate());
            s.update(content.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(s.sign());
            return query.append("sign=").append(URLEncoder.encode(sign, StandardCharsets.UTF_8)).toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The provider's confirmation, which only a test's own call brings (ApiServer.markPaid). */
    static void markPaid(Store db, int type, long id, int payment) {
        JSONObject target = payTarget(db, type, id, null);
        JSONObject buyer = db.row("buyers", target.getLongValue(type == 3 ? "buyerID" : "buyerId"));
        JSONObject pending = null;
        for (JSONObject p : db.rows("payments")) {
            if (p.getIntValue("type") == type && p.getLongValue("orderID") == id && p.getIntValue("status") == 0
                    && (p.getIntValue("method") == payment || p.getIntValue("method") == 0)) {
                pending = p;
            }
        }
        double fromBalance = pending == null ? 0 : pending.getDoubleValue("balancePortion");
        if (fromBalance > buyer.getDoubleValue("balance")) throw ApiError.fail("余额不足");
        if (pending != null) pending.put("status", 1);
        paid(db, type, target, buyer, payment, fromBalance);
    }

    /** The effects of a completed payment. */
    private static void paid(Store db, int type, JSONObject target, JSONObject buyer, int payment, double fromBalance) {
        double due = dueOf(db, type, target);
        String no = type == 3 ? "内购报名 " + target.getLongValue("id") : target.getString("orderNo");
        if (fromBalance > 0) {
            buyer.put("balance", Store.money(buyer.getDoubleValue("balance") - fromBalance));
            Wallet.balanceLog(db, buyer, 2, fromBalance, 0, "订单支付 " + no);
        }
        if (type == 3) {
            target.put("ispay", 1);
            target.put("payment", payment);
        } else {
            target.put("isPay", 1);
            target.put("payment", payment);
            target.put("balancePay", fromBalance);
            target.put("hasPay", Store.yuan(due));
            target.put("updated_at", Store.now());
        }
        if (type == 2) {
            buyer.put("balance", Store.money(buyer.getDoubleValue("balance") + target.getDoubleValue("totalPrice")));
            Wallet.balanceLog(db, buyer, 1, target.getDoubleValue("totalPrice"), 1, "余额充值");
        } else if (type == 1) {
            for (Object x : target.getJSONArray("carts")) {
                JSONObject l = (JSONObject) x;
                JSONObject p = Catalog.product(db, l.getLongValue("id"));
                if (p != null) p.put("sales", p.getIntValue("sales") + l.getIntValue("quality"));
            }
            JSONObject c = target.getJSONObject("coupon");
            JSONObject coupon = c == null ? null : db.row("coupons", c.getLongValue("id"));
            if (coupon != null) coupon.put("used", true);
            for (JSONObject t : transOf(db, target)) {
                t.put("isPay", 1);
                t.put("payment", payment);
                t.put("updated_at", Store.now());
                addLog(t, "订单已支付，等待商家接单", false);
            }
        }
        db.log("order " + no + " (type " + type + ") paid by method " + payment + ": " + Store.yuan(due));
    }

    private static Object balancePay(Store db, Req r) {
        JSONObject b = r.buyer();
        expire(db);
        JSONObject o = payTarget(db, 1, r.lng(0, "id", "orderID", "order_id"), b);
        double due = due(o);
        if (b.getDoubleValue("balance") < due) throw ApiError.fail("余额不足");
        paid(db, 1, o, b, 3, due);
        return "支付成功";
    }

    private static Object recharge(Store db, Req r) {
        JSONObject b = r.buyer();
        Double amount = r.dbl("total_fee", "totalPrice");
        if (amount == null || amount <= 0) throw ApiError.fail("请输入充值金额");
        amount = Store.money(amount);
        JSONObject o = db.insert("orders", Store.obj("type", 2, "preID", 0L, "orderNo", db.orderNo(), "buyerId", b.getLongValue("id"),
                "coupon", null, "totalPrice", amount, "rebate", 0.0, "billingPrice", amount, "isPay", 0, "hasPay", null, "payment", 0,
                "status", 0, "carts", new JSONArray(), "balancePay", 0.0, "deliver_date", Store.NO_DATE, "install_date", Store.NO_DATE,
                "created_at", Store.now(), "updated_at", Store.now(), "logs", null));
        db.log("recharge order " + o.getLongValue("id") + " of " + Store.yuan(amount) + " for buyer " + b.getLongValue("id"));
        return o;
    }

    // ---- PingAn quick pay (shown only when config base.pingAnSupport is 1) -------------------

    private static JSONObject card(Store db, Req r, JSONObject buyer) {
        String openId = r.str("openID", "openId");
        for (JSONObject c : Wallet.mine(db, "quickCards", "buyerID", buyer)) if (c.getString("openID").equals(openId)) return c;
        throw ApiError.fail("银行卡不存在");
    }

    /** The bank's card form (a stand-in): its submit goes to /pingan/bind with a one-time token naming the buyer. */
    private static Object pingAnBind(Store db, Req r) {
        JSONObject b = r.buyer();
        JSONObject o = payTarget(db, r.integer(1, "type"), r.lng(0, "id", "orderID", "order_id"), b);
        String token = db.randomHex(16);
        db.insert("pingAnBinds", Store.obj("token", token, "buyerID", b.getLongValue("id")));
        return "<html><head><meta charset='utf-8'></head><body><h3>平安快捷支付 · 绑定银行卡</h3>"
                + "<p>订单 " + o.getString("orderNo") + "，应付 ￥" + Store.yuan(due(o)) + "</p>"
                + "<form method='post' action='{base}pingan/bind'><input type='hidden' name='token' value='" + token + "'>"
                + "<p>卡号 <input name='accNo' required pattern='\\d{16,19}'></p>"
                + "<p>预留手机号 <input name='telephone' required pattern='1\\d{10}' value='" + b.getString("mobile") + "'></p>"
                + "<button type='submit'>绑定</button></form></body></html>";
    }

    /** The card form's submit: binds the card to the token's buyer and answers with a page saying how it went. */
    static String bindCard(Store db, Map<String, String> form) {
        JSONObject bind = null;
        for (JSONObject t : db.rows("pingAnBinds")) if (t.getString("token").equals(form.get("token"))) bind = t;
        String accNo = form.getOrDefault("accNo", ""), telephone = form.getOrDefault("telephone", "");
        String result = bind == null ? "绑卡请求已失效" : !accNo.matches("\\d{16,19}") ? "卡号格式不正确"
                : !telephone.matches("1\\d{10}") ? "手机号格式不正确" : "绑定成功";
        if (result.equals("绑定成功")) {
            db.rows("pingAnBinds").remove(bind);
            db.insert("quickCards", Store.obj("buyerID", bind.getLongValue("buyerID"), "plantBankID", "PA001",
                    "plantBankName", "平安银行", "openID", "pa-open-" + db.randomHex(8), "accNo", accNo,
                    "telephone", telephone, "bankType", 1));
        }
        db.log("PingAn card bind: " + result);
        return "<html><head><meta charset='utf-8'></head><body><h3>" + result + "</h3></body></html>";
    }

    private static Object pingAnMsg(Store db, Req r) {
        JSONObject b = r.buyer();
        JSONObject card = card(db, r, b);
        JSONObject p = pending(db, r, b, r.integer(1, "type"), r.lng(0, "id", "orderID", "order_id"), 5);
        Account.sendSms(db, card.getString("telephone"), "PingAn quick pay " + p.getString("outTradeNo"));
        return p.getString("outTradeNo");
    }

    /** Checks the card's SMS code and hands the payment to the bank; it stays unpaid until confirmed. */
    private static Object pingAnPay(Store db, Req r) {
        JSONObject b = r.buyer();
        JSONObject card = card(db, r, b);
        long id = r.lng(0, "id", "orderID", "order_id");
        payTarget(db, r.integer(1, "type"), id, b);
        Account.checkSms(db, card.getString("telephone"), r.str("sms", "code"));
        db.log("PingAn quick pay of order " + id + " submitted with card " + card.getString("accNo") + ", waiting for the bank");
        return "支付已提交，等待银行确认";
    }
}
