// Stands in for the backend's paths of the home, records and "me" tabs:
// the banners of the seed key "home" by keyword; the home feed (query/record/list with r_type -1),
// one card per record type the account has stored, made from the record lists of the records and advice areas, with
// the number of advised records and of lecture articles of that type, today's sport kcal, the pregnancy stage and the
// account's hospital; the hospital directory and each hospital's shop flag; binding an account to the hospital of a
// scanned QR code; the food survey way the doctors set per patient.
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomePaths {
    /** The record types of the feed's cards; breast milk (8) is listed by the day sums of r_type -2. */
    private static final String[] TYPES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
    /** The lecture category of each record type (as ExpertLectureActivity asks for it). */
    private static final Map<String, String> CATEGORIES = new HashMap<String, String>();

    static {
        String[] names = {"运动", "体重", "血糖", "心率", "血压", "情绪", "睡眠", "母乳", "饮食", "婴儿睡眠", "盆底"};
        for (int i = 0; i < names.length; i++) {
            CATEGORIES.put(String.valueOf(i + 1), names[i]);
        }
    }

    private final StubServer server;
    private final JsonObject seed;
    /** The record list of the records and advice areas, which the home feed is made from. */
    private final StubServer.Handler recordList;

    HomePaths(StubServer server) {
        this.server = server;
        JsonArray seeded = server.store.reference("home");
        this.seed = seeded.size() > 0 ? seeded.get(0).getAsJsonObject() : new JsonObject();
        recordList = server.handler("mobile/query/record/list");
        server.on("mobile/query/record/list", this::list);
        server.on("mobile/api/selectAdvertisementByKeyWord", this::banners);
        server.on("mobile/api/getHospitalInfoByHosId", this::hospitalInfo);
        server.on("mobile/api/getAppIsShowShopping", this::showShopping);
        server.on("mobile/api/bindingHospital", this::bindHospital);
        server.on("mobile/getFoodSurveyWay", this::foodSurveyWay);
    }

    private List<JsonObject> list(String key) {
        return StubServer.objects(seed, key);
    }

    private JsonObject hospital(String hosId) {
        for (JsonObject hospital : list("hospitals")) {
            if (string(hospital, "hosId").equals(hosId)) {
                return hospital;
            }
        }
        return null;
    }

    // ---- banners --------------------------------------------------------------------------------------

    private Object banners(Map<String, String> p) {
        JsonArray banners = new JsonArray();
        for (JsonObject banner : list("banners")) {
            if (string(banner, "keyWord").equals(value(p, "keyWord"))) {
                banners.add(banner);
            }
        }
        if (banners.size() == 0) {
            return answer("2", "暂无广告");
        }
        JsonObject r = answer("1", "查询成功");
        r.add("list", banners);
        return r;
    }

    // ---- home feed ------------------------------------------------------------------------------------

    /** r_type -1: the home feed; any other type is the records area's list. */
    private Object list(Map<String, String> p) {
        if (!"-1".equals(value(p, "r_type"))) {
            return recordList.handle(p);
        }
        JsonObject account = server.accountOf(p);
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (String type : TYPES) {
            JsonObject card = card(p, type);
            if (card != null) {
                cards.add(card);
            }
        }
        // newest record first
        cards.sort((a, b) -> Long.compare(newest(b), newest(a)));
        JsonArray data = new JsonArray();
        for (JsonObject card : cards) {
            data.add(card);
        }
        JsonObject r = answer("1", "查询成功");
        r.add("data", data);
        r.addProperty("weathers", "0");
        r.addProperty("sum", todaysSportKcal(p));
        r.addProperty("yz", string(account, "ststus_yz").isEmpty() ? "-1" : string(account, "ststus_yz"));
        r.addProperty("hosId", string(account, "hosId"));
        return r;
    }

    /** The card of one record type, or null when the account has none of it. */
    private JsonObject card(Map<String, String> p, String type) {
        Map<String, String> q = new HashMap<String, String>(p);
        q.put("r_type", "8".equals(type) ? "-2" : type);
        JsonObject answer = (JsonObject) recordList.handle(q);
        if (!"1".equals(string(answer, "code"))) {
            return null;
        }
        JsonObject card = answer.getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray rows = card.getAsJsonArray("list");
        if (rows.size() == 0) {
            return null;
        }
        card.addProperty("type", type);
        int advised = 0;
        int weight = 0;
        String firstId = string(rows.get(0).getAsJsonObject(), "r_id");
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (!string(row, "doc_teach").isEmpty() || !string(row, "proposal").isEmpty()) {
                advised++;
            }
            if ("8".equals(type) && !row.has("eat_time")) {
                row.addProperty("eat_time", string(row, "create_time"));
            }
            if ("13".equals(type) && string(row, "r_id").equals(firstId)) {
                weight += Math.round(Float.parseFloat(string(row, "weight")));
            }
        }
        card.addProperty("asize", String.valueOf(advised));
        card.addProperty("bsize", String.valueOf(articles(p, type)));
        if ("13".equals(type)) {
            card.addProperty("weight", String.valueOf(weight));
        }
        return card;
    }

    private static long newest(JsonObject card) {
        return Long.parseLong(string(card.getAsJsonArray("list").get(0).getAsJsonObject(), "create_time"));
    }

    /** How many lecture articles the advice area has for that record type. */
    private int articles(Map<String, String> p, String type) {
        StubServer.Handler articles = server.handler("mobile/api/getArticleList");
        if (articles == null || !CATEGORIES.containsKey(type)) {
            return 0;
        }
        Map<String, String> q = new HashMap<String, String>();
        q.put("token", p.get("token"));
        q.put("catDesc", CATEGORIES.get(type));
        JsonObject answer = (JsonObject) articles.handle(q);
        return "1".equals(string(answer, "code")) ? Integer.parseInt(string(answer, "total")) : 0;
    }

    /** The kcal of today's sport records. */
    private String todaysSportKcal(Map<String, String> p) {
        Map<String, String> q = new HashMap<String, String>();
        q.put("token", p.get("token"));
        q.put("r_type", "1");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        q.put("cs", today);
        q.put("sc", today);
        JsonObject answer = (JsonObject) recordList.handle(q);
        long sum = 0;
        if ("1".equals(string(answer, "code"))) {
            for (JsonElement row : answer.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("list")) {
                String kcal = string(row.getAsJsonObject(), "heat_consumption");
                sum += kcal.isEmpty() ? 0 : Math.round(Double.parseDouble(kcal));
            }
        }
        return String.valueOf(sum);
    }

    // ---- hospitals ------------------------------------------------------------------------------------

    /** The path a hospital's QR code names, with its hos_id; the request's token is the patient's. */
    private Object bindHospital(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject hospital = hospital(value(p, "hos_id"));
        if (hospital == null) {
            return answer("-1", "医院不存在");
        }
        account.addProperty("hosId", string(hospital, "hosId"));
        JsonObject r = answer("1", "绑定成功");
        r.addProperty("hosId", string(hospital, "hosId"));
        return r;
    }

    private Object hospitalInfo(Map<String, String> p) {
        server.accountOf(p);
        JsonObject hospital = hospital(value(p, "hos_id"));
        if (hospital == null) {
            return answer("-1", "医院不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("hosId", string(hospital, "hosId"));
        info.addProperty("hosName", string(hospital, "hosName"));
        JsonObject r = answer("1", "查询成功");
        r.add("hospital", info);
        return r;
    }

    /** The shop flag of the account's hospital in the top-level token ("1" shows the shop); code "2" without one. */
    private Object showShopping(Map<String, String> p) {
        JsonObject hospital = hospital(string(server.accountOf(p), "hosId"));
        if (hospital == null) {
            return answer("2", "未绑定医院");
        }
        JsonObject r = answer("1", "查询成功");
        r.addProperty("token", string(hospital, "showShopping"));
        return r;
    }

    // ---- food survey way ------------------------------------------------------------------------------

    /** The way the doctors set for the patient: "0" the food pyramid, "1" the full meal record; code "2" if none. */
    private Object foodSurveyWay(Map<String, String> p) {
        String mobile = string(server.accountOf(p), "mobile");
        for (JsonObject way : list("foodSurveyWays")) {
            if (string(way, "mobile").equals(mobile)) {
                JsonObject data = new JsonObject();
                data.addProperty("foodSurveyWay", string(way, "foodSurveyWay"));
                return StubServer.ok(data);
            }
        }
        return answer("2", "医生尚未设置饮食调查方式");
    }
}
