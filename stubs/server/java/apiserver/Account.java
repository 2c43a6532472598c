/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. Account: SMS codes, sign-up, login, WeChat login and binding, the
 * buyer's profile, avatar and partner verification.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Account {
    private Account() {
    }

    static void routes(Map<String, ApiServer.Api> r) {
        r.put("getMobileCode", Account::getMobileCode);
        r.put("code_validate", Account::validateCode);
        r.put("register", Account::register);
        r.put("login", Account::login);
        r.put("pwdReset", Account::resetPassword);
        r.put("wechatAuth", Account::wechatAuth);
        r.put("buyerWechatBind", Account::wechatBind);
        r.put("buyer", (db, q) -> view(db, q.buyer()));
        r.put("BuyerUpdate", Account::update);
        r.put("avatarUploader", Account::uploadAvatar);
        r.put("idcUploader", Account::uploadIdCard);
        r.put("defaultAvatar", (db, q) -> db.seed.getJSONArray("avatars"));
        r.put("lastVerify", Account::lastVerify);
        r.put("cities", Account::cities);
    }

    // ---- the Buyer model ---------------------------------------------------------------------

    /** The Buyer as the app reads it, with its token and bank, and the computed wallet figures. */
    static JSONObject view(Store db, JSONObject b) {
        long id = b.getLongValue("id");
        double gross = 0, unSettled = 0;
        for (JSONObject log : db.rows("balanceLogs")) {
            if (log.getLongValue("userID") == id && log.getIntValue("type") == 4) gross += log.getDoubleValue("totalPrice");
        }
        for (JSONObject o : db.rows("orders")) {
            if (o.getLongValue("buyerId") == id && Orders.isProductOrder(o) && o.getIntValue("isPay") == 1
                    && o.getIntValue("status") != 4 && o.getIntValue("status") != 5) {
                unSettled += o.getDoubleValue("rebate");
            }
        }
        double balance = Store.money(b.getDoubleValue("balance"));
        JSONObject v = new JSONObject(true);
        v.put("id", id);
        for (String k : new String[]{"name", "nickname", "photo", "mobile"}) v.put(k, b.getString(k));
        v.put("sex", b.getIntValue("sex"));
        v.put("cityID", b.getLongValue("cityID"));
        v.put("cityId", b.getLongValue("cityID"));
        for (String k : new String[]{"cityName", "address", "company", "position", "unionID", "clientID", "ticket"}) {
            v.put(k, b.getString(k));
        }
        v.put("isVerify", b.getIntValue("isVerify"));
        v.put("balance", balance);
        v.put("withDrawing", Store.money(b.getDoubleValue("withDrawing")));
        v.put("grossIncome", Store.money(gross));
        v.put("unSettlement", Store.money(unSettled));
        boolean cash = balance >= db.config.getJSONObject("base").getIntValue("lowestCashing");
        v.put("isCash", cash);
        v.put("bank", Wallet.bankView(b));
        v.put("token", Store.obj("token", b.getString("token"), "expiredIn", b.getLongValue("tokenAt") + Req.TOKEN_LIFE));
        v.put("expiredIn", System.currentTimeMillis() + 24L * 3600 * 1000);
        return v;
    }

    /** A new token for the buyer; older ones stop working. */
    static void issueToken(Store db, JSONObject b) {
        b.put("token", db.randomHex(16));
        b.put("tokenAt", System.currentTimeMillis());
    }

    // ---- SMS codes ---------------------------------------------------------------------------

    /** Sends a 6-digit code, valid 5 minutes, to the number; the server log is the SMS gateway. */
    static String sendSms(Store db, String mobile, String why) {
        JSONObject last = db.smsCodes.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.getLongValue("sentAt") < 60_000) throw ApiError.fail("发送过于频繁，请稍后再试");
        String code = db.randomDigits(6);
        db.smsCodes.put(mobile, Store.obj("code", code, "sentAt", now, "expiresAt", now + 5 * 60_000));
        db.log("SMS to " + mobile + ": code " + code + " (" + why + ")");
        return code;
    }

    /** Checks and consumes the latest code sent to the number. */
    static void checkSms(Store db, String mobile, String code) {
        JSONObject sent = mobile == null ? null : db.smsCodes.get(mobile);
        if (sent == null || code == null || !code.equals(sent.getString("code"))
                || sent.getLongValue("expiresAt") < System.currentTimeMillis()) {
            throw ApiError.fail("验证码错误或已过期");
        }
        db.smsCodes.remove(mobile);
    }

    private static Object getMobileCode(Store db, Req r) {
        String mobile = r.str("mobile");
        int type = r.integer(0, "type", "codeType");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw ApiError.fail("请填写正确的手机号码");
        boolean registered = db.buyerByMobile(mobile) != null;
        if (type == 1 && !registered) throw ApiError.fail("该手机号未注册");
        if (type == 2 && registered) throw ApiError.fail("该手机号已注册");
        sendSms(db, mobile, "type " + type);
        return Store.obj("mobile", mobile, "isRegistered", registered,
                "code", null, "expiredIn", db.smsCodes.get(mobile).getLongValue("expiresAt"));
    }

    private static Object validateCode(Store db, Req r) {
        checkSms(db, r.str("mobile"), r.str("code"));
        JSONObject b = r.optBuyer();
        if (b != null) b.put("smsVerifiedUntil", System.currentTimeMillis() + 10 * 60_000);
        return "验证成功";
    }

    // ---- sign-up and login -------------------------------------------------------------------

    private static Object register(Store db, Req r) {
        String mobile = r.str("mobile");
        String password = r.str("password");
        String unionid = r.str("unionid", "unionID");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw ApiError.fail("请填写正确的手机号码");
        if (password == null || !password.matches("[0-9a-fA-F]{32}")) throw ApiError.fail("请设置密码");
        if (db.buyerByMobile(mobile) != null) throw ApiError.fail("该手机号已注册");
        checkSms(db, mobile, r.str("code"));
        if (unionid != null && buyerByUnionId(db, unionid) != null) throw ApiError.fail("该微信已绑定其他账号");
        JSONObject b = new JSONObject(true);
        b.put("mobile", mobile);
        b.put("password", password.toLowerCase());
        b.put("name", mobile.substring(0, 3) + "****" + mobile.substring(7));
        b.put("sex", 0);
        b.put("cityID", 0);
        b.put("unionID", unionid);
        b.put("isVerify", 0);
        b.put("balance", 0.0);
        b.put("withDrawing", 0.0);
        b.put("created_at", Store.now());
        db.insert("buyers", b);
        issueToken(db, b);
        db.log("buyer " + b.getLongValue("id") + " registered, mobile " + mobile);
        return view(db, b);
    }

    private static Object login(Store db, Req r) {
        JSONObject b = db.buyerByMobile(String.valueOf(r.str("mobile")));
        String password = r.str("password");
        if (b == null || password == null || !password.equalsIgnoreCase(b.getString("password"))) {
            throw ApiError.fail("账号或密码错误");
        }
        issueToken(db, b);
        return view(db, b);
    }

    private static Object resetPassword(Store db, Req r) {
        String mobile = r.str("mobile");
        String password = r.str("password");
        JSONObject b = mobile == null ? null : db.buyerByMobile(mobile);
        if (b == null) throw ApiError.fail("该手机号未注册");
        if (password == null || !password.matches("[0-9a-fA-F]{32}")) throw ApiError.fail("请设置密码");
        checkSms(db, mobile, r.str("code"));
        b.put("password", password.toLowerCase());
        issueToken(db, b);
        return b.getString("token");
    }

    // ---- WeChat ------------------------------------------------------------------------------

    /** The WeChat identity of an OAuth code: a seeded one, or one derived from the code. */
    private static JSONObject wechatUser(Store db, String code) {
        for (JSONObject w : db.rows("wechatCodes")) {
            if (w.getString("code").equals(code)) {
                return Store.obj("unionid", w.getString("unionid"), "openid", w.getString("openid"),
                        "nickname", w.getString("nickname"), "headimgurl", w.getString("headimgurl"), "sex", w.getIntValue("sex"));
            }
        }
        String hash = Store.md5(code);
        return Store.obj("unionid", "u" + hash.substring(0, 16), "openid", "o" + hash.substring(16),
                "nickname", "微信用户", "headimgurl", null, "sex", 0);
    }

    private static JSONObject buyerByUnionId(Store db, String unionid) {
        for (JSONObject b : db.rows("buyers")) if (unionid.equals(b.getString("unionID"))) return b;
        return null;
    }

    private static Object wechatAuth(Store db, Req r) {
        String code = r.str("code");
        if (code == null || code.isEmpty()) throw ApiError.fail("微信授权失败");
        JSONObject user = wechatUser(db, code);
        JSONObject b = buyerByUnionId(db, user.getString("unionid"));
        if (b != null) issueToken(db, b);
        return Store.obj("buyer", b == null ? null : view(db, b), "wechat_user", user);
    }

    private static Object wechatBind(Store db, Req r) {
        String mobile = r.str("mobile");
        String code = r.str("code");
        String unionid = r.str("unionid", "unionID");
        if (unionid == null || unionid.isEmpty()) throw ApiError.fail("微信授权失败");
        JSONObject known = null;
        for (JSONObject w : db.rows("wechatCodes")) {
            if (w.getString("code").equals(unionid)) known = w; // the app may send the OAuth code itself
            if (w.getString("unionid").equals(unionid)) known = w;
        }
        if (known != null) unionid = known.getString("unionid");
        JSONObject b;
        if (code != null && !code.isEmpty()) {
            b = mobile == null ? null : db.buyerByMobile(mobile);
            if (b == null) throw ApiError.fail("该手机号未注册");
            checkSms(db, mobile, code);
        } else {
            b = r.buyer();
            if (mobile != null && !mobile.isEmpty() && !mobile.equals(b.getString("mobile"))) throw ApiError.fail("手机号与当前账号不符");
        }
        JSONObject other = buyerByUnionId(db, unionid);
        if (other != null && other != b) throw ApiError.fail("该微信已绑定其他账号");
        b.put("unionID", unionid);
        if (known != null) {
            b.put("nickname", known.getString("nickname"));
            if (b.getString("photo") == null) b.put("photo", known.getString("headimgurl"));
        }
        if (code != null && !code.isEmpty()) issueToken(db, b);
        return view(db, b);
    }

    // ---- profile -----------------------------------------------------------------------------

    private static Object update(Store db, Req r) {
        JSONObject b = r.buyer();
        for (String k : new String[]{"name", "company", "position", "address", "photo"}) {
            if (r.str(k) != null) b.put(k, r.str(k));
        }
        if (r.get("sex") != null) {
            int sex = r.integer(0, "sex");
            if (sex < 0 || sex > 2) throw ApiError.fail("性别不正确");
            b.put("sex", sex);
        }
        if (r.get("cityID", "cityId") != null) {
            JSONObject city = db.row("cities", r.lng(0, "cityID", "cityId"));
            if (city == null) throw ApiError.fail("请选择城市");
            b.put("cityID", city.getLongValue("id"));
            b.put("cityName", city.getString("name"));
        }
        if (r.str("clientID") != null) b.put("clientID", "0".equals(r.str("clientID")) ? null : r.str("clientID"));
        if (r.get("isverify", "isVerify") != null && r.integer(0, "isverify", "isVerify") == 1) {
            int state = b.getIntValue("isVerify");
            if (state != 0 && state != 2) throw ApiError.fail(state == 1 ? "资料正在审核中" : "当前状态不能提交审核");
            b.put("isVerify", 1);
            db.insert("verifies", Store.obj("buyerID", b.getLongValue("id"), "adminID", null, "status", 0,
                    "abstract", "", "created_at", Store.now(), "updated_at", Store.now()));
        }
        return view(db, b);
    }

    private static Object uploadAvatar(Store db, Req r) {
        JSONObject b = r.buyer();
        byte[] image = image(r, "avatar");
        String path = "files/avatars/" + b.getLongValue("id") + "-" + System.currentTimeMillis() + extension(image);
        db.uploads.put(path, image);
        b.put("photo", "{base}" + path);
        return "{base}" + path;
    }

    /** Both sides of the caller's ID card, kept as files/idc/{buyer id}-front and -back (a new upload replaces them). */
    private static Object uploadIdCard(Store db, Req r) {
        JSONObject b = r.buyer();
        if (r.lng(-1, "id") != b.getLongValue("id") || !"idc".equals(r.str("field"))) throw ApiError.fail("参数错误");
        for (String side : new String[]{"front", "back"}) {
            byte[] image = image(r, side);
            String path = "files/idc/" + b.getLongValue("id") + "-" + side + extension(image);
            db.uploads.put(path, image);
        }
        return "上传成功";
    }

    /** The uploaded file part of that name: a JPEG or PNG of at most 5 MB. */
    private static byte[] image(Req r, String part) {
        byte[] image = r.files.get(part);
        if (image == null || image.length == 0) throw ApiError.fail("请选择图片");
        if (image.length > 5 * 1024 * 1024) throw ApiError.fail("图片不能超过 5MB");
        if (extension(image) == null) throw ApiError.fail("图片格式不支持");
        return image;
    }

    private static String extension(byte[] image) {
        if (image.length > 2 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8) return ".jpg";
        if (image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N') return ".png";
        return null;
    }

    private static Object lastVerify(Store db, Req r) {
        long id = r.buyer().getLongValue("id");
        JSONObject last = null;
        for (JSONObject v : db.rows("verifies")) if (v.getLongValue("buyerID") == id) last = v;
        return last;
    }

    private static Object cities(Store db, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : db.rows("cities")) {
            list.add(Store.obj("id", c.getLongValue("id"), "cityId", c.getLongValue("id"), "name", c.getString("name")));
        }
        return list;
    }
}
