// Stands in for the backend's advice, article, report and consultation paths (reference/server_api.md E28-E38, E40,
// E41): the lecture articles of the seed key "advice" with their read counts and each account's collections; the
// jokes; the doctor teams and their doctors; the questions an account asks a team and each question's thread, which
// the team answers through doctorReply (the doctors' side of the backend).
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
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

    AdvicePaths(StubServer server) {
        this.server = server;
        JsonArray seeded = server.store.reference("advice");
        this.seed = seeded.size() > 0 ? seeded.get(0).getAsJsonObject() : new JsonObject();
        for (JsonObject article : list("articles")) {
            reads.put(string(article, "arId"), article.get("read_num").getAsInt());
        }
        server.on("mobile/api/getArticleList", this::articles);
        server.on("mobile/api/addArticleReadNum", this::read);
        server.on("mobile/api/addMembrtCollection", this::collect);
        server.on("mobile/api/getMyCollectionList", this::collections);
        server.on("mobile/api/selectJoke", this::joke);
        server.on("mobile/query/doctor/team", this::teams);
        server.on("mobile/query/doctor/team/memebers", this::members);
        server.on("mobile/add/doctor/team/ask", this::ask);
        server.on("mobile/api/getQuestionInfoList", this::questions);
        server.on("mobile/query/doctor/team/ask/records", this::thread);
        server.on("mobile/add/doctor/team/ask/record", this::say);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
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

    // ---- E40, E41, E29/E30 articles ---------------------------------------------------------------------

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
        return answer("-1", "收藏类型错误");
    }

    /** sb 1: the collected articles, the latest collected first. */
    private Object collections(Map<String, String> p) {
        String mobile = mobile(server.accountOf(p));
        if ("1".equals(value(p, "sb"))) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String arId : collected(mobile)) {
                rows.add(0, view(article(arId), mobile));
            }
            return listed(rows, p, "暂无收藏");
        }
        return answer("-1", "sb 应为 1 或 2");
    }

    // ---- E28 jokes --------------------------------------------------------------------------------------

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

    // ---- E36-E38, E33-E35 doctor teams and questions ----------------------------------------------------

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
