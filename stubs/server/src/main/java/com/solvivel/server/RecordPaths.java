// Stands in for the backend's health-record paths: every record an account
// submits is kept for that account and listed back by type, meal, day and date range, newest first; the food
// catalogue comes from the seed's "foods" groups; the OCR path reads the text lines of the uploaded file.
package com.solvivel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RecordPaths {

    /** The meals that selectDietHistoryList's eat_stauts 1/2/3 stand for (breakfast, lunch, dinner). */
    private static final Map<String, List<String>> MEALS = new HashMap<String, List<String>>();

    static {
        MEALS.put("1", Arrays.asList("早餐", "早加餐"));
        MEALS.put("2", Arrays.asList("午餐", "午加餐"));
        MEALS.put("3", Arrays.asList("晚餐", "夜宵"));
    }

    private final StubServer server;
    /** Records by account mobile, in the order they were stored. */
    private final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();
    private int nextId = 1;

    RecordPaths(StubServer server) {
        this.server = server;
        server.on("mobile/add/record/value", this::add);
        server.on("mobile/query/record/list", this::list);
        server.on("mobile/api/selectDietByToday", this::dietByToday);
        server.on("mobile/api/selectDietHistoryList", this::dietHistory);
        server.on("mobile/query/food/list", this::foodList);
        server.on("mobile/select/food/list", this::foodGroups);
        server.on("mobile/api/food/selectSimpleFoodByApp", this::foodGroups);
        server.on("mobile/menopause/api/tr-run", this::ocr);
        server.on("upload/food/default.png", p -> StubServer.resource("/food/default.png"));
        server.on("upload/food/check.png", p -> StubServer.resource("/food/check.png"));
    }

    /** Copies of the account's records, oldest first. */
    List<JsonObject> of(String mobile) {
        synchronized (server.store) {
            List<JsonObject> copy = new ArrayList<JsonObject>();
            for (JsonObject r : mine(mobile)) {
                copy.add(r.deepCopy());
            }
            return copy;
        }
    }

    private List<JsonObject> mine(String mobile) {
        List<JsonObject> list = records.get(mobile);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            records.put(mobile, list);
        }
        return list;
    }

    // ---- add/record/value -----------------------------------------------------------------------------

    private Object add(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String type = StubServer.value(p, "r_type");
        String id = String.valueOf(nextId++);
        JsonObject r = new JsonObject();
        r.addProperty("r_id", id);
        r.addProperty("r_type", type);
        r.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        r.addProperty("memo", StubServer.value(p, "r_memo"));
        try {
            switch (type) {
                case "1":
                    r.addProperty("st_id", id);
                    r.addProperty("st_type", StubServer.value(p, "r_st_type"));
                    r.addProperty("start_time", stamp(StubServer.value(p, "r_start_time_string")));
                    r.addProperty("duration", StubServer.value(p, "r_duration"));
                    r.addProperty("heat_consumption", StubServer.value(p, "heat_consumption"));
                    if ("1".equals(StubServer.value(p, "keep"))) {
                        r.addProperty("sport_type", StubServer.value(p, "sportType"));
                        r.addProperty("sport_time", StubServer.value(p, "sportTime"));
                        r.addProperty("step_number", StubServer.value(p, "stepNumber"));
                        r.addProperty("frequency", StubServer.value(p, "frequencys"));
                    }
                    r.addProperty("time", r.get("start_time").getAsString());
                    break;
                case "2":
                    r.addProperty("wt_id", id);
                    r.addProperty("wt_value", number(p, "r_wt_value"));
                    r.addProperty("bmi_value", StubServer.value(p, "r_bmi_value"));
                    testTime(r, p);
                    break;
                case "3":
                    r.addProperty("bs_id", id);
                    r.addProperty("sg_value", number(p, "r_sg_value"));
                    r.addProperty("bs_is", StubServer.value(p, "r_is"));
                    r.addProperty("eat_status", StubServer.value(p, "eat_status"));
                    testTime(r, p);
                    break;
                case "4":
                    r.addProperty("hr_id", id);
                    r.addProperty("hr_value", number(p, "r_hr_value"));
                    testTime(r, p);
                    break;
                case "5":
                    r.addProperty("bp_id", id);
                    r.addProperty("mm_value", StubServer.value(p, "r_mm_value"));
                    testTime(r, p);
                    break;
                case "6":
                    r.addProperty("md_id", id);
                    r.addProperty("md_value", StubServer.value(p, "r_md_value"));
                    testTime(r, p);
                    break;
                case "7":
                case "10":
                    r.addProperty("s_id", id);
                    r.addProperty("s_status", StubServer.value(p, "r_s_status"));
                    r.addProperty("s_sl_time", stamp(StubServer.value(p, "r_s_sl_time_string")));
                    r.addProperty("s_gt_time", stamp(StubServer.value(p, "r_s_gt_time_string")));
                    r.addProperty("time", r.get("s_gt_time").getAsString());
                    break;
                case "8":
                    r.addProperty("bm_id", id);
                    r.addProperty("type", StubServer.value(p, "type"));
                    if ("1".equals(StubServer.value(p, "type"))) {
                        r.addProperty("bt_pos", StubServer.value(p, "r_bt_pos"));
                        r.addProperty("duration", number(p, "r_duration"));
                        r.addProperty("frequency", number(p, "frequency"));
                    } else {
                        r.addProperty("amount", number(p, "amount"));
                    }
                    eatTime(r, p);
                    break;
                case "9":
                case "13":
                    r.addProperty("dt_id", id);
                    r.addProperty("eat_stauts", StubServer.value(p, "eat_stauts"));
                    r.addProperty("weight", StubServer.value(p, "weight"));
                    r.addProperty("food_kcal", StubServer.value(p, "food_kcal"));
                    r.add("foods", foods(StubServer.value(p, "foods")));
                    eatTime(r, p);
                    if ("9".equals(type)) {
                        // A meal replaces the one already recorded for that period of that day (the app asks first).
                        mine(account.get("mobile").getAsString()).removeIf(old -> "9".equals(old.get("r_type").getAsString())
                                && sameMeal(old, r.get("eat_stauts").getAsString(), r.get("time").getAsString()));
                    }
                    break;
                case "11":
                    r.addProperty("pd_id", id);
                    r.addProperty("pd_value", number(p, "r_pd_value"));
                    testTime(r, p);
                    break;
                default:
                    return StubServer.answer("-1", "未知的记录类型");
            }
        } catch (IllegalArgumentException e) {
            return StubServer.answer("-1", e.getMessage());
        }
        mine(account.get("mobile").getAsString()).add(r);
        return StubServer.answer("1", "保存成功");
    }

    private static void testTime(JsonObject r, Map<String, String> p) {
        r.addProperty("test_time", stamp(StubServer.value(p, "r_test_time_string")));
        r.addProperty("time", r.get("test_time").getAsString());
    }

    private static void eatTime(JsonObject r, Map<String, String> p) {
        r.addProperty("eat_time", stamp(StubServer.value(p, "r_eat_time_string")));
        r.addProperty("time", r.get("eat_time").getAsString());
    }

    /** The value, which must be a number. */
    private static String number(Map<String, String> p, String name) {
        String v = StubServer.value(p, name);
        try {
            Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " 不是数字");
        }
        return v;
    }

    /** "food_id:1,name:米饭,weight:150,kcal:116;..." as rows of food_id, food_name, weight (g) and food_kcal. */
    private static JsonArray foods(String s) {
        JsonArray rows = new JsonArray();
        for (String entry : s.split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : entry.split(",")) {
                int colon = field.indexOf(':');
                if (colon < 0) {
                    throw new IllegalArgumentException("foods 格式错误");
                }
                String k = field.substring(0, colon).trim();
                String v = field.substring(colon + 1).trim();
                row.addProperty("name".equals(k) ? "food_name" : "kcal".equals(k) ? "food_kcal" : k, v);
            }
            rows.add(row);
        }
        if (rows.size() == 0) {
            throw new IllegalArgumentException("没有食物");
        }
        return rows;
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds, the form the app's MyDateUtils.stampTo* read. */
    private static String stamp(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误: " + time);
        }
    }

    private static String day(String stamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Long.parseLong(stamp));
    }

    private static boolean sameMeal(JsonObject r, String eatStauts, String stamp) {
        return eatStauts.equals(StubServer.string(r, "eat_stauts")) && day(stamp).equals(day(r.get("time").getAsString()));
    }

    // ---- query/record/list ----------------------------------------------------------------------------

    private Object list(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String type = StubServer.value(p, "r_type");
        List<JsonObject> mine = mine(account.get("mobile").getAsString());
        String kind = "-2".equals(type) ? "8" : type;
        List<JsonObject> ofType = new ArrayList<JsonObject>();
        for (JsonObject r : mine) {
            if (kind.equals(r.get("r_type").getAsString())) {
                ofType.add(r);
            }
        }
        if (ofType.isEmpty()) {
            return StubServer.answer("2", "还没有添加记录");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String eatStatus = StubServer.value(p, "eat_status");
        String milkType = StubServer.value(p, "type");
        long from = dayStart(StubServer.value(p, "cs"), Long.MIN_VALUE, 0);
        long to = dayStart(StubServer.value(p, "sc"), Long.MAX_VALUE, 1);
        for (JsonObject r : newestFirst(ofType)) {
            long time = Long.parseLong(r.get("time").getAsString());
            if (time < from || time >= to
                    || !eatStatus.isEmpty() && !eatStatus.equals(StubServer.string(r, "eat_status"))
                    || !milkType.isEmpty() && "8".equals(kind) && !milkType.equals(StubServer.string(r, "type"))) {
                continue;
            }
            rows.addAll(rowsOf(r));
        }
        if ("-2".equals(type)) {
            rows = milkByDay(rows);
        }
        JsonObject card = new JsonObject();
        card.addProperty("type", type);
        card.addProperty("total", String.valueOf(rows.size()));
        card.add("list", page(rows, p));
        JsonArray data = new JsonArray();
        data.add(card);
        JsonObject r = StubServer.answer("1", "查询成功");
        r.add("data", data);
        return r;
    }

    /** Start of that yyyy-MM-dd day plus addDays; the given default when the date is empty. */
    private static long dayStart(String date, long otherwise, int addDays) {
        if (date.isEmpty()) {
            return otherwise;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() + addDays * 86400000L;
        } catch (ParseException e) {
            throw new StubServer.Reply(StubServer.answer("-1", "日期格式错误: " + date));
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(r.get("time").getAsString()))
                .thenComparingInt(r -> Integer.parseInt(r.get("r_id").getAsString())).reversed());
        return sorted;
    }

    /** A record as the app's HealthCardBean rows: a meal or food pyramid gives one row per food. */
    private static List<JsonObject> rowsOf(JsonObject r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (!r.has("foods")) {
            JsonObject row = r.deepCopy();
            row.remove("time");
            rows.add(row);
            return rows;
        }
        for (JsonElement e : r.getAsJsonArray("foods")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"r_id", "dt_id", "create_time", "memo", "eat_stauts", "eat_time"}) {
                row.add(k, r.get(k));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Milk rows summed per day and kind (1 breast: sum_duration s, sum_frequency; 2 bottle: sum_amount ml). */
    private static List<JsonObject> milkByDay(List<JsonObject> rows) {
        Map<String, JsonObject> sums = new LinkedHashMap<String, JsonObject>();
        for (JsonObject row : rows) {
            String kind = StubServer.string(row, "type");
            String key = day(row.get("eat_time").getAsString()) + "/" + kind;
            JsonObject sum = sums.get(key);
            if (sum == null) {
                sum = new JsonObject();
                sum.addProperty("type", kind);
                sum.addProperty("create_time", row.get("eat_time").getAsString());
                sum.addProperty("sum_duration", "0");
                sum.addProperty("sum_frequency", "0");
                sum.addProperty("sum_amount", "0");
                sums.put(key, sum);
            }
            if ("1".equals(kind)) {
                add(sum, "sum_duration", StubServer.string(row, "duration"));
                add(sum, "sum_frequency", StubServer.string(row, "frequency"));
            } else {
                add(sum, "sum_amount", StubServer.string(row, "amount"));
            }
        }
        return new ArrayList<JsonObject>(sums.values());
    }

    private static void add(JsonObject sum, String name, String value) {
        long total = Long.parseLong(sum.get(name).getAsString()) + Math.round(Double.parseDouble(value));
        sum.addProperty(name, String.valueOf(total));
    }

    /** Page "start" (1-based) of "page_size" rows. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int start = intValue(p, "start", 1);
        int size = intValue(p, "page_size", rows.size());
        JsonArray page = new JsonArray();
        for (int i = (start - 1) * size; i >= 0 && i < rows.size() && i < start * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static int intValue(Map<String, String> p, String name, int otherwise) {
        String v = StubServer.value(p, name);
        try {
            return v.isEmpty() ? otherwise : Math.max(1, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            throw new StubServer.Reply(StubServer.answer("-1", name + " 不是数字"));
        }
    }

    // ---- diet -----------------------------------------------------------------------------------------

    /** "1" when that day already has a meal for that period, "2" when not. */
    private Object dietByToday(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String stamp;
        try {
            stamp = stamp(StubServer.value(p, "r_eat_time_string"));
        } catch (IllegalArgumentException e) {
            return StubServer.answer("-1", e.getMessage());
        }
        for (JsonObject r : mine(account.get("mobile").getAsString())) {
            if ("9".equals(r.get("r_type").getAsString()) && sameMeal(r, StubServer.value(p, "eat_stauts"), stamp)) {
                return StubServer.answer("1", "该时段已有记录");
            }
        }
        return StubServer.answer("2", "该时段没有记录");
    }

    /** The food rows of every breakfast (1), lunch (2) or dinner (3), newest first. */
    private Object dietHistory(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        List<String> meals = MEALS.get(StubServer.value(p, "eat_stauts"));
        if (meals == null) {
            return StubServer.answer("-1", "eat_stauts 应为 1、2 或 3");
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : newestFirst(mine(account.get("mobile").getAsString()))) {
            if ("9".equals(r.get("r_type").getAsString()) && meals.contains(StubServer.string(r, "eat_stauts"))) {
                for (JsonObject row : rowsOf(r)) {
                    list.add(row);
                }
            }
        }
        if (list.size() == 0) {
            return StubServer.answer("2", "暂无数据");
        }
        JsonObject r = StubServer.answer("1", "查询成功");
        r.addProperty("total", String.valueOf(list.size()));
        r.add("list", list);
        return r;
    }

    // ---- food catalogue -------------------------------------------------------------------------------

    /** Every food of the seed's groups, paged. */
    private Object foodList(Map<String, String> p) {
        server.accountOf(p);
        List<JsonObject> foods = new ArrayList<JsonObject>();
        for (JsonElement group : server.store.reference("foods")) {
            for (JsonElement food : group.getAsJsonObject().getAsJsonArray("fList")) {
                foods.add(food.getAsJsonObject());
            }
        }
        JsonObject r = StubServer.answer("1", "查询成功");
        r.addProperty("total", String.valueOf(foods.size()));
        r.add("list", page(foods, p));
        return r;
    }

    /** The food groups (groupName, fList). */
    private Object foodGroups(Map<String, String> p) {
        server.accountOf(p);
        JsonObject r = StubServer.answer("1", "查询成功");
        r.add("list", server.store.reference("foods").deepCopy());
        return r;
    }

    // ---- OCR ------------------------------------------------------------------------------------------

    /**
     * The text lines of the uploaded "file" as OCR lines ([box, text]; this stand-in knows no boxes). It reads no
     * picture: a file that is not UTF-8 text answers code 500, as the service does when it recognises nothing.
     */
    private Object ocr(Map<String, String> p) {
        String text = utf8(p.get("file"));
        JsonObject result = new JsonObject();
        if (text == null || text.trim().isEmpty() || text.indexOf('\0') >= 0) {
            result.addProperty("code", 500);
            result.addProperty("msg", "未识别到文字");
        } else {
            JsonArray lines = new JsonArray();
            for (String line : text.split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    JsonArray entry = new JsonArray();
                    entry.add(new JsonArray());
                    entry.add(line.trim());
                    lines.add(entry);
                }
            }
            JsonObject data = new JsonObject();
            data.add("raw_out", lines);
            result.addProperty("code", 200);
            result.add("data", data);
        }
        JsonObject r = new JsonObject();
        r.addProperty("data", result.toString());
        return r;
    }

    /** The file part's bytes (one char per byte) read as UTF-8, or null when they are not UTF-8 text. */
    private static String utf8(String file) {
        if (file == null) {
            return null;
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(file.getBytes(StandardCharsets.ISO_8859_1)))
                    .toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }

}
