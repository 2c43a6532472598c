/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Wallet: balance, balance log, withdrawals, bank card; and the
 * partner's pages: channel QR code, customers, team.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wallet {
    private Wallet() {
    }

    static void routes(Map<String, ApiServer.Api> r) {
        r.put("getBalance", (db, q) -> Store.money(q.buyer().getDoubleValue("balance")));
        r.put("accounts", (db, q) -> Account.view(db, q.buyer()));
        r.put("transactions", (db, q) -> Store.page(newestFirst(mine(db, "balanceLogs", "userID", q.buyer())), q));
        r.put("cashing", Wallet::withdraw);
        r.put("cashingList", (db, q) -> Store.page(newestFirst(mine(db, "drawLogs", "userID", q.buyer())), q));
        r.put("getBank", (db, q) -> bankView(q.buyer()));
        r.put("bankBind", Wallet::bindBank);
        r.put("wechatChannel", Wallet::channel);
        r.put("scanCustomers", Wallet::scanCustomers);
        r.put("orderCustomers", Wallet::orderCustomers);
        r.put("teamOrderTotal", Wallet::teamTotal);
        r.put("teams", Wallet::teams);
        r.put("teamMemberAdd", Wallet::addMember);
        r.put("team_contribution_set", Wallet::setContribution);
    }

    static List<JSONObject> mine(Store db, String table, String buyerKey, JSONObject buyer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : db.rows(table)) if (row.getLongValue(buyerKey) == buyer.getLongValue("id")) list.add(row);
        return list;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("created_at")))
                .thenComparing(o -> o.getLongValue("id")).reversed());
        return rows;
    }

    /** Adds a BalanceLog: status 1 income (+), 0 expense (-). */
    static void balanceLog(Store db, JSONObject buyer, int type, double amount, int status, String text) {
        db.insert("balanceLogs", Store.obj("userID", buyer.getLongValue("id"), "type", type, "totalPrice", Store.money(amount),
                "status", status, "abstract", text, "created_at", Store.now(), "updated_at", Store.now()));
        db.log("balance of buyer " + buyer.getLongValue("id") + ": " + (status == 1 ? "+" : "-") + Store.yuan(amount)
                + " " + text + ", now " + Store.yuan(buyer.getDoubleValue("balance")));
    }

    static JSONObject bankView(JSONObject buyer) {
        JSONObject bank = buyer.getJSONObject("bank");
        if (bank == null) return null;
        return Store.obj("id", buyer.getLongValue("id"), "buyerID", buyer.getLongValue("id"), "name", bank.getString("name"),
                "cardNo", bank.getString("cardNo"), "deposit", bank.getString("deposit"));
    }

    private static void requireSmsCheck(JSONObject b) {
        if (b.getLongValue("smsVerifiedUntil") < System.currentTimeMillis()) throw ApiError.fail("请先验证手机");
    }

    private static Object withdraw(Store db, Req r) {
        JSONObject b = r.buyer();
        Double amount = r.dbl("totalPrice");
        int lowest = db.config.getJSONObject("base").getIntValue("lowestCashing");
        if (amount == null || amount < lowest) throw ApiError.fail("提现金额不能低于" + lowest + "元");
        amount = Store.money(amount);
        if (amount > b.getDoubleValue("balance")) throw ApiError.fail("余额不足");
        if (b.getJSONObject("bank") == null) throw ApiError.fail("请先绑定银行卡");
        requireSmsCheck(b);
        b.put("balance", Store.money(b.getDoubleValue("balance") - amount));
        b.put("withDrawing", Store.money(b.getDoubleValue("withDrawing") + amount));
        db.insert("drawLogs", Store.obj("userID", b.getLongValue("id"), "status", 0, "totalPrice", amount,
                "created_at", Store.now(), "updated_at", Store.now()));
        balanceLog(db, b, 3, amount, 0, "余额提现");
        return true;
    }

    private static Object bindBank(Store db, Req r) {
        JSONObject b = r.buyer();
        String cardNo = r.str("cardNo");
        String name = r.str("name");
        String deposit = r.str("deposit");
        if (cardNo == null || !cardNo.replace(" ", "").matches("\\d{16,24}")) throw ApiError.fail("请填写正确的银行卡号");
        if (name == null || name.isEmpty()) throw ApiError.fail("请填写持卡人姓名");
        if (deposit == null || deposit.isEmpty()) throw ApiError.fail("请填写开户银行");
        requireSmsCheck(b);
        b.put("bank", Store.obj("name", name, "cardNo", cardNo.replace(" ", ""), "deposit", deposit));
        db.log("buyer " + b.getLongValue("id") + " bound bank card ending " + cardNo.substring(cardNo.length() - 4));
        return bankView(b);
    }

    // ---- partner -----------------------------------------------------------------------------

    private static Object channel(Store db, Req r) {
        JSONObject b = r.buyer();
        String ticket = "{base}img/qr.png?scene=" + b.getLongValue("id");
        b.put("ticket", ticket);
        return ticket;
    }

    /** Paid total, count and rebate of the buyer's product orders sent to a mobile. */
    private static double[] orderStats(Store db, long buyerId, String mobile) {
        double[] s = new double[3];
        for (JSONObject o : db.rows("orders")) {
            if (!Orders.isProductOrder(o) || (buyerId > 0 && o.getLongValue("buyerId") != buyerId)) continue;
            if (mobile != null && !mobile.equals(o.getString("mobile"))) continue;
            if (o.getIntValue("isPay") != 1 || o.getIntValue("status") == 5) continue;
            s[0] += o.getDoubleValue("totalPrice");
            s[1] += 1;
            s[2] += o.getDoubleValue("rebate");
        }
        return s;
    }

    private static Object scanCustomers(Store db, Req r) {
        JSONObject b = r.buyer();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : mine(db, "wxCustomers", "buyerID", b)) {
            JSONObject v = new JSONObject(true);
            v.putAll(w);
            v.put("id", w.getString("id"));
            v.put("buyerID", w.getString("buyerID"));
            v.put("scene_id", w.getString("buyerID"));
            double[] s = orderStats(db, 0, w.getString("mobile"));
            v.put("order_static", Store.obj("amounts", Store.yuan(s[0]), "total", String.valueOf((int) s[1]), "totalRebate", Store.yuan(s[2])));
            list.add(v);
        }
        return Store.page(list, r);
    }

    private static Object orderCustomers(Store db, Req r) {
        JSONObject b = r.buyer();
        Map<String, JSONObject> seen = new LinkedHashMap<>();
        for (JSONObject o : newestFirst(mine(db, "orders", "buyerId", b))) {
            if (!Orders.isProductOrder(o)) continue;
            String key = o.getString("consignee") + "\n" + o.getString("mobile");
            if (!seen.containsKey(key)) {
                seen.put(key, Store.obj("id", seen.size() + 1, "consignee", o.getString("consignee"), "mobile", o.getString("mobile")));
            }
        }
        return Store.page(new ArrayList<>(seen.values()), r).get("data");
    }

    private static List<JSONObject> members(Store db, JSONObject leader) {
        return mine(db, "buyers", "leaderID", leader);
    }

    private static Object teamTotal(Store db, Req r) {
        JSONObject b = r.buyer();
        double balance = 0, fee = 0;
        List<JSONObject> members = members(db, b);
        for (JSONObject m : members) {
            balance += m.getDoubleValue("balance");
            fee += orderStats(db, m.getLongValue("id"), null)[0];
        }
        return Store.obj("total_num", members.size(), "total_balance", Store.money(balance), "total_fee", Store.money(fee),
                "contribution", b.getIntValue("contribution"));
    }

    private static Object teams(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members(db, r.buyer())) {
            double[] s = orderStats(db, m.getLongValue("id"), null);
            list.add(Store.obj("id", m.getLongValue("id"), "name", m.getString("name"), "photo", m.getString("photo"),
                    "mobile", m.getString("mobile"), "total_num", (int) s[1], "total_fee", Store.money(s[0]),
                    "rebate", Store.money(s[2]), "balance", Store.money(m.getDoubleValue("balance"))));
        }
        return Store.page(list, r);
    }

    private static Object addMember(Store db, Req r) {
        JSONObject b = r.buyer();
        String mobile = r.str("mobile");
        JSONObject m = mobile == null ? null : db.buyerByMobile(mobile);
        if (m == null) throw ApiError.fail("该手机号未注册");
        if (m == b) throw ApiError.fail("不能添加自己");
        if (m.getLongValue("leaderID") == b.getLongValue("id")) throw ApiError.fail("该用户已是团队成员");
        if (m.getLongValue("leaderID") > 0) throw ApiError.fail("该用户已加入其他团队");
        Account.checkSms(db, mobile, r.str("code"));
        m.put("leaderID", b.getLongValue("id"));
        db.log("buyer " + m.getLongValue("id") + " joined the team of buyer " + b.getLongValue("id"));
        return "成员已添加";
    }

    private static Object setContribution(Store db, Req r) {
        JSONObject b = r.buyer();
        int c = r.integer(-1, "contribution");
        if (c < 0 || c > 10) throw ApiError.fail("贡献比例须在 0 到 10 之间");
        Account.checkSms(db, b.getString("mobile"), r.str("code"));
        b.put("contribution", c);
        return "设置成功";
    }
}
