// Stands in for the backend's account paths: SMS codes for registering,
// a forgotten password and WeChat binding; WeChat log-in by SendAuth code; binding a phone to a WeChat user;
// password change; profile and portrait; pregnancy stage. Profile fields, the password hash, the WeChat link
// (wxUnionId) and the stage (ststus_yz) are kept on the account itself, so log-in and query/user read them back;
// the portrait's bytes are kept here per account. It also plays WeChat's auth server for the seed key "wechat":
// it issues one-time SendAuth codes for those WeChat users.
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.ok;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AccountPaths {
    /** business_id 1-8 and paytype_id 1-3 as the app numbers them; query/user answers the names. */
    private static final String[] BUSINESSES = {"专业技术人员", "办事人员和有关人员", "商业服务业人员",
            "国家机关、党群组织、企业、事业单位负责人", "农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及有关人员", "军人", "其他从业人员"};
    private static final String[] PAY_TYPES = {"公费医疗", "自费", "低保"};

    private final StubServer server;
    private final Store store;
    private final Map<String, JsonObject> wechatByCode = new HashMap<String, JsonObject>();
    private final Map<String, byte[]> portraitByMobile = new HashMap<String, byte[]>();

    AccountPaths(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.on("mobile/api/sendmsg", this::sendmsg);
        server.on("mobile/api/user/getWXUserInfoByCode", this::wxUserInfo);
        server.on("mobile/api/user/bindingmobile", this::bindingMobile);
        server.on("mobile/update/user/password", this::password);
        server.on("mobile/update/user", this::updateUser);
        server.on("mobile/update/user/portrait", this::portrait);
        server.on("mobile/update/member/yz", this::stage);
    }

    /** WeChat's part: a one-time SendAuth code for the seeded WeChat user with that unionid. */
    String wechatCode(String unionid) {
        synchronized (store) {
            JsonObject user = wechatUser(unionid);
            if (user == null) {
                throw new IllegalArgumentException("no WeChat user " + unionid);
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            wechatByCode.put(code, user);
            return code;
        }
    }

    byte[] portraitOf(String mobile) {
        synchronized (store) {
            return portraitByMobile.get(mobile);
        }
    }

    /** Type 2 register (phone must be new), 3 forgotten password (phone must be known), 4 WeChat binding. */
    private Object sendmsg(Map<String, String> p) {
        String mobile = value(p, "mobile");
        String type = value(p, "type");
        if (mobile.isEmpty()) {
            return answer("-1", "手机号不能为空");
        }
        boolean known = store.account(mobile) != null;
        if ("2".equals(type) && known || "3".equals(type) && !known) {
            return answer("2", known ? "该手机号已注册" : "该手机号未注册");
        }
        JsonObject r = answer("1", "短信发送成功");
        r.addProperty("checkCode", store.newSmsCode(mobile, type));
        return r;
    }

    /** "1" WeChat user not linked yet (openid, unionid); "2" linked: logs in; "3" linked to another phone. */
    private Object wxUserInfo(Map<String, String> p) {
        JsonObject user = wechatByCode.remove(value(p, "code"));
        if (user == null) {
            return answer("0", "微信授权码无效");
        }
        JsonObject account = store.accountWith("wxUnionId", string(user, "unionid"));
        if (account == null) {
            return ok(user);
        }
        String mobile = value(p, "mobile");
        if (!mobile.isEmpty() && !mobile.equals(string(account, "mobile"))) {
            return answer("3", "该微信已绑定其他手机号，请使用该手机号登录");
        }
        return session(account, "2");
    }

    /** Links the WeChat user to the phone's account (opening one for a new phone) and logs in. */
    private Object bindingMobile(Map<String, String> p) {
        String mobile = value(p, "mobile");
        String unionid = value(p, "unionId");
        JsonObject user = wechatUser(unionid);
        if (mobile.isEmpty() || user == null || !string(user, "openid").equals(value(p, "openId"))) {
            return answer("2", "绑定失败");
        }
        JsonObject linked = store.accountWith("wxUnionId", unionid);
        JsonObject account = store.account(mobile);
        String accountUnionid = account == null ? "" : string(account, "wxUnionId");
        if (linked != null && linked != account || !accountUnionid.isEmpty() && !accountUnionid.equals(unionid)) {
            return answer("2", "该手机号或微信已绑定");
        }
        if (account == null) {
            account = store.addAccount(mobile);
        }
        account.addProperty("wxUnionId", unionid);
        account.addProperty("wx_openId", string(user, "openid"));
        account.addProperty("push_token", value(p, "push_token"));
        return session(account, "1");
    }

    /** The new password hash of the phone's account (no token: also the forgotten-password reset). */
    private Object password(Map<String, String> p) {
        JsonObject account = store.account(value(p, "mobile"));
        String password = value(p, "password");
        if (account == null || password.isEmpty()) {
            return answer("2", "更新失败");
        }
        account.addProperty("password", password);
        return answer("1", "密码修改成功");
    }

    /** The profile as query/user answers it; "3" when another account has that e-mail. */
    private Object updateUser(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String email = value(p, "email");
        JsonObject other = email.isEmpty() ? null : store.accountWith("email", email);
        if (other != null && other != account) {
            return answer("3", "邮箱已存在");
        }
        account.addProperty("patName", value(p, "nick_name"));
        account.addProperty("sex", value(p, "sex"));
        account.addProperty("email", email);
        account.addProperty("birthday", stamp(value(p, "birthday"), "yyyy-MM-dd"));
        account.addProperty("identityCode", value(p, "identity_code"));
        account.addProperty("weight", value(p, "weight"));
        account.addProperty("height", value(p, "height"));
        account.addProperty("address", value(p, "address"));
        account.addProperty("lastDate", stamp(value(p, "last_day_string"), "yyyy-MM-dd HH:mm:ss"));
        stageFromLastPeriod(account);
        account.addProperty("bloodType", value(p, "blood_type"));
        account.addProperty("isMarried", value(p, "marriage"));
        account.addProperty("peopleType", value(p, "people_type"));
        account.addProperty("bussinessName", name(BUSINESSES, value(p, "business_id")));
        account.addProperty("pay_type", name(PAY_TYPES, value(p, "paytype_id")));
        account.addProperty("nation", value(p, "nation"));
        account.addProperty("extent", value(p, "extent"));
        if (!value(p, "password").isEmpty()) {
            account.addProperty("password", value(p, "password"));
        }
        if (!value(p, "hos_id").isEmpty()) {
            account.addProperty("hosId", value(p, "hos_id"));
        }
        return answer("1", "保存成功");
    }

    /** A last period within 42 weeks gives a pregnancy stage (1-3) by whole weeks, unless the stage is already 4 or 5. */
    private static void stageFromLastPeriod(JsonObject account) {
        String last = string(account, "lastDate");
        if (last.isEmpty() || !string(account, "ststus_yz").matches("[1-3]?")) {
            return;
        }
        long since = System.currentTimeMillis() - Long.parseLong(last);
        long weeks = since / (7 * 24 * 60 * 60 * 1000L);
        if (since >= 0 && weeks < 42) {
            account.addProperty("ststus_yz", weeks < 13 ? "1" : weeks < 28 ? "2" : "3");
        }
    }

    /** Multipart field "portrait"; query/user then answers its path as "picture". */
    private Object portrait(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String file = p.get("portrait");
        if (file == null || file.isEmpty()) {
            return answer("2", "上传失败");
        }
        portraitByMobile.put(string(account, "mobile"), file.getBytes(StandardCharsets.ISO_8859_1));
        String path = "upload/portrait/" + string(account, "patId") + "_" + System.currentTimeMillis() + ".jpg";
        account.addProperty("picture", path);
        return ok(path);
    }

    /** ststus_yz 1-5 (early, mid, late pregnancy, lactation, after lactation). */
    private Object stage(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String stage = value(p, "ststus_yz");
        if (!stage.matches("[1-5]")) {
            return answer("-1", "孕期阶段不正确");
        }
        account.addProperty("ststus_yz", stage);
        return answer("1", "保存成功");
    }

    private Object session(JsonObject account, String code) {
        String token = store.newSession(string(account, "mobile"));
        JsonObject r = answer(code, null);
        r.addProperty("token", token);
        r.add("data", store.view(account));
        return r;
    }

    private JsonObject wechatUser(String unionid) {
        for (JsonElement e : store.reference("wechat")) {
            if (string(e.getAsJsonObject(), "unionid").equals(unionid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "" stays ""; else milliseconds as a string, the way query/user answers dates. */
    private static String stamp(String date, String pattern) {
        if (date.isEmpty()) {
            return "";
        }
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static String name(String[] names, String number) {
        return number.matches("[1-9]") && Integer.parseInt(number) <= names.length ? names[Integer.parseInt(number) - 1] : "";
    }
}
