// Stands in for the backend's advice, article, report and consultation paths:
// the doctors' advice on an account's records (given through adviseRecord, the doctors'
// side of the backend) and which records and articles each account collected, added to the record lists of the
// records area; analysis reports made from the account's records in a period, kept as its history, each with a page
// of the records it counted; the lecture articles of the seed key "advice" with their read counts and pages; the
// jokes; the doctor teams and their doctors; the questions an account asks a team and each question's thread, which
// the team answers through doctorReply.
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AdvicePaths {
    private final StubServer server;
    private final JsonObject seed;
    /** Read counts by arId (seeded, then counted). */
    private final Map<String, Integer> reads = new HashMap<String, Integer>();
    /** Collected arIds by account mobile, oldest first. */
    private final Map<String, Set<String>> articleCollections = new HashMap<String, Set<String>>();
    /** Position of the next joke by account mobile. */
    private final Map<String, Integer> nextJoke = new HashMap<String, Integer>();
    /** Questions by account mobile, oldest first; each thread by qId, oldest first. */
    private final Map<String, List<JsonObject>> questions = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> threads = new HashMap<String, List<JsonObject>>();
    private int nextQuestion = 1;
    /** The records area's list of an account's records, which this class answers on top of. */
    private final StubServer.Handler recordList;
    /** The doctors' advice by record r_id: doc_teach and proposal. */
    private final Map<String, JsonObject> adviceByRecord = new HashMap<String, JsonObject>();
    /** Collected records by account mobile ("r_type/r_id"), oldest first. */
    private final Map<String, Set<String>> recordCollections = new HashMap<String, Set<String>>();
    /** Reports made by account mobile, oldest first. */
    private final Map<String, List<JsonObject>> reports = new HashMap<String, List<JsonObject>>();
    private int nextReport = 1;
    /** Each report's page by report id: its name, kind, period and the records it counted. */
    private final Map<String, String> reportPages = new HashMap<String, String>();

    AdvicePaths(StubServer server) {
        this.server = server;
        JsonArray seeded = server.store.reference("advice");
        this.seed = seeded.size() > 0 ? seeded.get(0).getAsJsonObject() : new JsonObject();
        for (JsonObject article : list("articles")) {
            reads.put(string(article, "arId"), article.get("read_num").getAsInt());
        }
        recordList = server.handler("mobile/query/record/list");
        server.on("mobile/query/record/list", p -> withAdvice(p, records(p)));
        server.on("mobile/query/record/list9", p -> withAdvice(p, records(p)));
        server.on("mobile/query/report", this::report);
        server.on("mobile/api/select/report/historyList", this::reportHistory);
        server.on("mobile/report/view", p -> page(reportPages.get(value(p, "reportId")), "报告不存在"));
        server.on("mobile/api/getArticleList", this::articles);
        server.on("mobile/article/view", this::articlePage);
        server.on("mobile/api/addArticleReadNum", this::read);
        server.on("mobile/api/addMembrtCollection", this::collect);
        server.on("mobile/api/getMyCollectionList", this::collections);
        server.on("mobile/api/selectJoke", this::joke);
        server.on("mobile/query/doctor/team", this::teams);
        server.on("mobile/query/doctor/team/memebers", this::members);
        server.on("mobile/api/selectLinkPatDocTeam", this::hired);
        server.on("mobile/add/doctor/team/ask", this::ask);
        server.on("mobile/api/getQuestionInfoList", this::questions);
        server.on("mobile/query/doctor/team/ask/records", this::thread);
        server.on("mobile/add/doctor/team/ask/record", this::say);
    }

    private List<JsonObject> list(String key) {
        return StubServer.objects(seed, key);
    }

    private static String mobile(JsonObject account) {
        return account.get("mobile").getAsString();
    }

    private static <T> List<T> of(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    /** Page "start" (1-based) of "page_size" rows. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int start = number(p, "start", 1);
        int size = number(p, "page_size", Math.max(1, rows.size()));
        JsonArray page = new JsonArray();
        for (int i = (start - 1) * size; i < rows.size() && i < start * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static int number(Map<String, String> p, String name, int otherwise) {
        String v = value(p, name);
        try {
            return v.isEmpty() ? otherwise : Math.max(1, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            throw new StubServer.Reply(answer("-1", name + " 不是数字"));
        }
    }

    /** {"code":"1","total":n,"list":page}, or code "2" when the page is empty. */
    private static JsonObject listed(List<JsonObject> rows, Map<String, String> p, String none) {
        JsonArray page = page(rows, p);
        if (page.size() == 0) {
            return answer("2", none);
        }
        JsonObject r = answer("1", "查询成功");
        r.addProperty("total", String.valueOf(rows.size()));
        r.add("list", page);
        return r;
    }

    // ---- articles -------------------------------------------------------------------------------------

    /** The article's page: its title and category. */
    private Object articlePage(Map<String, String> p) {
        JsonObject article = article(value(p, "arId"));
        return page(article == null ? null : "<h3>" + string(article, "title") + "</h3><p>" + string(article, "catDesc") + "</p>",
                "文章不存在");
    }

    private static StubServer.Page page(String html, String none) {
        return new StubServer.Page(html == null ? "<p>" + none + "</p>" : html);
    }

    private JsonObject article(String arId) {
        for (JsonObject article : list("articles")) {
            if (string(article, "arId").equals(arId)) {
                return article;
            }
        }
        return null;
    }

    /** An article as the account sees it: its counts now and whether it collected it ("1") or not ("2"). */
    private JsonObject view(JsonObject article, String mobile) {
        String arId = string(article, "arId");
        int collectors = 0;
        for (Set<String> set : articleCollections.values()) {
            collectors += set.contains(arId) ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        for (String k : new String[]{"arId", "title", "type", "url", "createTime"}) {
            row.add(k, article.get(k));
        }
        row.addProperty("read_num", String.valueOf(reads.get(arId)));
        row.addProperty("collection_num", String.valueOf(article.get("collection_num").getAsInt() + collectors));
        row.addProperty("is_collection", collected(mobile).contains(arId) ? "1" : "2");
        return row;
    }

    private Set<String> collected(String mobile) {
        Set<String> set = articleCollections.get(mobile);
        if (set == null) {
            set = new LinkedHashSet<String>();
            articleCollections.put(mobile, set);
        }
        return set;
    }

    /** The articles of one category (all for an empty catDesc), newest first. */
    private Object articles(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        String cat = value(p, "catDesc");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject article : list("articles")) {
            if (cat.isEmpty() || cat.equals(string(article, "catDesc"))) {
                rows.add(view(article, mobile));
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(string(b, "createTime")), Long.parseLong(string(a, "createTime"))));
        return listed(rows, p, "尚未添加专家讲堂文章");
    }

    private Object read(Map<String, String> p) {
        server.accountOf(p);
        String arId = value(p, "arId");
        if (article(arId) == null) {
            return answer("-1", "文章不存在");
        }
        reads.put(arId, reads.get(arId) + 1);
        return answer("1", "操作成功");
    }

    /** type 1: an article (arId); is_collection is the state before the tap ("1" collected: un-collect). */
    private Object collect(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        boolean collectedBefore = "1".equals(value(p, "is_collection"));
        if ("1".equals(value(p, "type"))) {
            String arId = value(p, "arId");
            if (article(arId) == null) {
                return answer("-1", "文章不存在");
            }
            if (collectedBefore) {
                collected(mobile).remove(arId);
            } else {
                collected(mobile).add(arId);
            }
            return answer("1", collectedBefore ? "取消收藏" : "收藏成功");
        }
        if ("2".equals(value(p, "type"))) {
            String rType = value(p, "r_type");
            String rId = value(p, "r_id");
            if (record(p, rType, rId) == null) {
                return answer("-1", "记录不存在");
            }
            Set<String> set = keys(recordCollections, mobile);
            if (collectedBefore) {
                set.remove(rType + "/" + rId);
            } else {
                set.add(rType + "/" + rId);
            }
            return answer("1", collectedBefore ? "取消收藏" : "收藏成功");
        }
        return answer("-1", "收藏类型错误");
    }

    /** sb 1: the collected articles; sb 2: the collected records (type is the record type, mr_type the milk kind);
     *  the latest collected first. */
    private Object collections(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if ("1".equals(value(p, "sb"))) {
            for (String arId : collected(mobile)) {
                rows.add(0, view(article(arId), mobile));
            }
            return listed(rows, p, "暂无收藏");
        }
        if ("2".equals(value(p, "sb"))) {
            for (String key : keys(recordCollections, mobile)) {
                String[] typeAndId = key.split("/");
                JsonObject record = record(p, typeAndId[0], typeAndId[1]);
                if (record != null) {
                    JsonObject row = advised(record, mobile);
                    if (row.has("type")) {
                        row.add("mr_type", row.get("type"));
                    }
                    row.addProperty("type", typeAndId[0]);
                    rows.add(0, row);
                }
            }
            for (JsonObject row : rows) {
                row.addProperty("total", String.valueOf(rows.size()));
            }
            return listed(rows, p, "暂无收藏");
        }
        return answer("-1", "sb 应为 1 或 2");
    }

    private static Set<String> keys(Map<String, Set<String>> map, String mobile) {
        Set<String> set = map.get(mobile);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(mobile, set);
        }
        return set;
    }

    // ---- advice on records, reports -------------------------------------------------------------------

    /** The records area's answer for these parameters (code "2" when that area is not there). */
    private JsonObject records(Map<String, String> p) {
        server.accountOf(p);
        return recordList == null ? answer("2", "还没有添加记录") : (JsonObject) recordList.handle(p);
    }

    /** The rows of one record type of the request's account; none when the list answers otherwise. */
    private List<JsonObject> rows(Map<String, String> p, String rType, String from, String to) {
        Map<String, String> q = new HashMap<String, String>();
        q.put("token", p.get("token"));
        q.put("r_type", rType);
        q.put("cs", from);
        q.put("sc", to);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        JsonObject r = records(q);
        if ("1".equals(string(r, "code"))) {
            for (JsonElement e : r.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("list")) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The (first) row of that record of the request's account, or null. */
    private JsonObject record(Map<String, String> p, String rType, String rId) {
        for (JsonObject row : rows(p, rType, "", "")) {
            if (string(row, "r_id").equals(rId)) {
                return row;
            }
        }
        return null;
    }

    /** A copy of the row with the doctors' advice on its record and whether the account collected it. */
    private JsonObject advised(JsonObject row, String mobile) {
        JsonObject copy = row.deepCopy();
        JsonObject advice = adviceByRecord.get(string(row, "r_id"));
        if (advice != null) {
            copy.add("doc_teach", advice.get("doc_teach"));
            copy.add("proposal", advice.get("proposal"));
        }
        String key = string(row, "r_type") + "/" + string(row, "r_id");
        copy.addProperty("is_collection", keys(recordCollections, mobile).contains(key) ? "1" : "2");
        return copy;
    }

    /** The list's rows with advice and collection state. */
    private Object withAdvice(Map<String, String> p, JsonObject answer) {
        if (!"1".equals(string(answer, "code"))) {
            return answer;
        }
        String mobile = mobile(server.accountOf(p));
        for (JsonElement card : answer.getAsJsonArray("data")) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : card.getAsJsonObject().getAsJsonArray("list")) {
                rows.add(advised(row.getAsJsonObject(), mobile));
            }
            card.getAsJsonObject().add("list", rows);
        }
        return answer;
    }

    /** The doctors' advice on a record. */
    void adviseRecord(String rId, String docTeach, String proposal) {
        synchronized (server.store) {
            JsonObject advice = new JsonObject();
            advice.addProperty("doc_teach", docTeach);
            advice.addProperty("proposal", proposal);
            adviceByRecord.put(rId, advice);
        }
    }

    private static final String[] REPORTS = {"01", "心身", "02", "孕期", "03", "产后", "04", "盆底", "05", "母乳"};
    private static final int[] CONDITION_DAYS = {7, 14, 30, 90};
    /** Record types 1-12 by name, with the fields of a row that hold its value (the first one present is shown). */
    private static final String[][] RECORD_TYPES = {{"运动", "heat_consumption"}, {"体重", "wt_value"}, {"血糖", "sg_value"},
            {"心率", "hr_value"}, {"血压", "mm_value"}, {"情绪", "md_value"}, {"睡眠", "s_status"}, {"母乳", "duration", "amount"},
            {"饮食", "food_kcal"}, {"婴儿睡眠", "s_status"}, {"盆底", "pd_value"}, {"心率变异性"}};
    /** The fields that hold a row's time, one per kind of record. */
    private static final String[] TIME_FIELDS = {"start_time", "test_time", "s_gt_time", "eat_time"};

    /** A report of the chosen kind over the chosen period (1-4: the last 7, 14, 30, 90 days; 5: s_time to e_time),
     *  made when the account has records in it; it joins the account's history. */
    private Object report(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String kind = null;
        for (int i = 0; i < REPORTS.length; i += 2) {
            if (REPORTS[i].equals(value(p, "linkBusinessSysId"))) {
                kind = REPORTS[i + 1];
            }
        }
        if (kind == null || !value(p, "hosId").equals(string(account, "hosId"))) {
            return answer("-1", "报告类型或医院不正确");
        }
        String from;
        String to;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int condition = number(p, "condition", 0);
        if (condition == 5) {
            from = value(p, "s_time");
            to = value(p, "e_time");
        } else if (condition >= 1 && condition <= 4) {
            long now = System.currentTimeMillis();
            from = day.format(now - CONDITION_DAYS[condition - 1] * 86400000L);
            to = day.format(now);
        } else {
            return answer("-1", "condition 应为 1-5");
        }
        int count = 0;
        StringBuilder counted = new StringBuilder("<table>");
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int type = 1; type <= 12; type++) {
            for (JsonObject row : rows(p, String.valueOf(type), from, to)) {
                count++;
                String[] names = RECORD_TYPES[type - 1];
                String time = first(row, TIME_FIELDS, 0);
                String shown = first(row, names, 1);
                counted.append("<tr><td>").append(names[0]).append("</td><td>").append(shown).append("</td><td>")
                        .append(time.isEmpty() ? "" : minute.format(Long.parseLong(time))).append("</td></tr>");
            }
        }
        if (count == 0) {
            return answer("2", "暂无分析报告");
        }
        String id = String.valueOf(nextReport++);
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject report = new JsonObject();
        report.addProperty("name", kind + "健康分析报告（" + from + "至" + to + "，" + count + "条记录）");
        report.addProperty("diagDate", now);
        report.addProperty("diag_date", now);
        report.addProperty("linkBusinessSysId", value(p, "linkBusinessSysId"));
        report.addProperty("url", "mobile/report/view?reportId=" + id);
        of(reports, mobile(account)).add(report);
        reportPages.put(id, "<h3>" + string(report, "name") + "</h3><p>类型：" + kind + "</p><p>时间：" + from + "至" + to + "</p>"
                + counted.append("</table>"));
        JsonArray list = new JsonArray();
        list.add(report);
        JsonObject r = answer("1", "分析报告已生成");
        r.add("list", list);
        return r;
    }

    /** The first of the row's fields, from that index on, that the row has; "" if none. */
    private static String first(JsonObject row, String[] fields, int from) {
        for (int i = from; i < fields.length; i++) {
            if (!string(row, fields[i]).isEmpty()) {
                return string(row, fields[i]);
            }
        }
        return "";
    }

    /** The account's reports, the latest first. */
    private Object reportHistory(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>(of(reports, mobile(server.accountOf(p))));
        Collections.reverse(rows);
        JsonObject r = answer("1", "查询成功");
        r.addProperty("total", String.valueOf(rows.size()));
        r.add("list", page(rows, p));
        return r;
    }

    // ---- jokes ----------------------------------------------------------------------------------------

    /** The seed's jokes in turn, one per request. */
    private Object joke(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        JsonArray jokes = seed.has("jokes") ? seed.getAsJsonArray("jokes") : new JsonArray();
        if (jokes.size() == 0) {
            return answer("2", "暂无数据");
        }
        Integer next = nextJoke.get(mobile);
        int i = next == null ? 0 : next;
        nextJoke.put(mobile, (i + 1) % jokes.size());
        JsonObject joke = new JsonObject();
        joke.add("name", jokes.get(i));
        JsonArray data = new JsonArray();
        data.add(joke);
        JsonObject r = answer("1", "查询成功");
        r.add("data", data);
        return r;
    }

    // ---- doctor teams and questions -------------------------------------------------------------------

    private JsonObject team(String teamId) {
        for (JsonObject team : list("teams")) {
            if (string(team, "team_id").equals(teamId)) {
                return team;
            }
        }
        return null;
    }

    /** The teams; mylistnum is the number of teams this account has asked. */
    private Object teams(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject team : list("teams")) {
            JsonObject row = team.deepCopy();
            row.remove("members");
            rows.add(row);
        }
        Set<String> asked = new LinkedHashSet<String>();
        for (JsonObject q : of(questions, mobile)) {
            asked.add(string(q, "doctorTeamId"));
        }
        JsonObject r = listed(rows, p, "暂无医生团队");
        r.addProperty("mylistnum", asked.size());
        return r;
    }

    private Object members(Map<String, String> p) {
        server.accountOf(p);
        JsonObject team = team(value(p, "team_id"));
        if (team == null) {
            return answer("-1", "团队不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : team.getAsJsonArray("members")) {
            rows.add(e.getAsJsonObject());
        }
        JsonObject r = answer("1", "查询成功");
        r.addProperty("total", String.valueOf(rows.size()));
        r.add("list", page(rows, p));
        return r;
    }

    /** "1" once the account has asked a team, which counts as hiring it; "2" before. */
    private Object hired(Map<String, String> p) {
        return answer(of(questions, mobile(server.accountOf(p))).isEmpty() ? "2" : "1", "查询成功");
    }

    /** A new question to a team; its thread starts with the question itself. */
    private Object ask(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject team = team(value(p, "team_id"));
        String content = value(p, "q_content");
        if (team == null) {
            return answer("-1", "团队不存在");
        }
        if (content.isEmpty()) {
            return answer("-1", "症状描述不能为空");
        }
        String qId = String.valueOf(nextQuestion++);
        JsonObject q = new JsonObject();
        q.addProperty("qId", qId);
        q.addProperty("creatTime", String.valueOf(System.currentTimeMillis()));
        q.addProperty("questionContent", content);
        q.addProperty("doctorTeamId", string(team, "team_id"));
        q.addProperty("teamName", string(team, "team_name"));
        q.addProperty("patId", string(account, "patId"));
        q.addProperty("patName", string(account, "patName"));
        q.addProperty("linkBusinessSysId", value(p, "q_type"));
        q.addProperty("status", "0");
        of(questions, mobile(account)).add(q);
        message(qId, content, "1", string(account, "patId"));
        return answer("1", "提交成功");
    }

    private void message(String qId, String content, String whoReply, String whoId) {
        JsonObject m = new JsonObject();
        m.addProperty("question_id", qId);
        m.addProperty("reply_content", content);
        m.addProperty("who_reply", whoReply);
        m.addProperty("reply_time", String.valueOf(System.currentTimeMillis()));
        m.addProperty("who_id", whoId);
        of(threads, qId).add(m);
    }

    /** The account's questions, the latest first. */
    private Object questions(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>(of(questions, mobile(server.accountOf(p))));
        Collections.reverse(rows);
        return listed(rows, p, "暂无数据");
    }

    /** The question of this account with that qId; answers code "-1" when there is none. */
    private JsonObject question(Map<String, String> p) {
        String qId = value(p, "q_id");
        for (JsonObject q : of(questions, mobile(server.accountOf(p)))) {
            if (string(q, "qId").equals(qId)) {
                return q;
            }
        }
        throw new StubServer.Reply(answer("-1", "问题不存在"));
    }

    /** The thread, oldest first; "token" carries the team's name (the app shows it as the title). */
    private Object thread(Map<String, String> p) {
        JsonObject q = question(p);
        List<JsonObject> rows = of(threads, string(q, "qId"));
        JsonObject r = answer("1", "查询成功");
        r.addProperty("token", string(q, "teamName"));
        r.addProperty("total", String.valueOf(rows.size()));
        r.add("list", page(rows, p));
        return r;
    }

    private Object say(Map<String, String> p) {
        JsonObject q = question(p);
        String content = value(p, "q_content");
        if (content.isEmpty()) {
            return answer("-1", "发送内容不能为空");
        }
        message(string(q, "qId"), content, "1", string(q, "patId"));
        return answer("1", "发送成功");
    }

    /** The team's first doctor answers the question. */
    void doctorReply(String qId, String text) {
        synchronized (server.store) {
            for (List<JsonObject> list : questions.values()) {
                for (JsonObject q : list) {
                    if (string(q, "qId").equals(qId)) {
                        JsonObject doctor = team(string(q, "doctorTeamId")).getAsJsonArray("members").get(0).getAsJsonObject();
                        message(qId, text, "2", string(doctor, "doc_id"));
                        q.addProperty("status", "1");
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no question " + qId);
        }
    }
}
