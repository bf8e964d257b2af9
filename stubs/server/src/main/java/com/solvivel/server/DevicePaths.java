// Stands in for the backend's smart-device area: the account's smart devices (its hospital's, seed
// "intelligentDevices", with the last values the account's interactive sessions recorded and, for the pelvic-floor
// device, the account's lease from PelvicPaths), the interactive big screen's sessions (the data the app hands in
// when the screen ends one, and the session's report pages), and the physique (MNP) test reports the screen's
// results make, with their pages.
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.ok;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DevicePaths {
    private static final String REPORTS = "https://platform.example/MedicalIntelligentPlatform/";

    private final StubServer server;
    /** Interactive sessions, in the order they ended. */
    private final List<JsonObject> sessions = new ArrayList<JsonObject>();
    /** Physique test reports by id. */
    private final Map<Integer, JsonObject> mnpReports = new LinkedHashMap<Integer, JsonObject>();

    DevicePaths(StubServer server) {
        this.server = server;
        server.on("mobile/query/getIntelligentDevice", this::devices);
        server.on("mobile/api/interactive/submitData", this::submitData);
        server.on("mobile/mnp/api/submitUnity", this::submitUnity);
        server.on("mobile/pat/interactive/report", this::sessionReport);
        server.on("mobile/mnp/report", this::mnpReport);
    }

    /** The account's sessions, oldest first (copies). */
    List<JsonObject> sessionsOf(String mobile) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject session : sessions) {
            if (mobile.equals(string(session, "mobile"))) {
                mine.add(session.deepCopy());
            }
        }
        return mine;
    }

    /** The devices of the account's hospital; heart rate, relaxation and focus are its last session's. */
    private Object devices(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        List<JsonObject> mine = sessionsOf(string(account, "mobile"));
        JsonObject last = mine.isEmpty() ? new JsonObject() : mine.get(mine.size() - 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.reference("intelligentDevices")) {
            JsonObject device = e.getAsJsonObject();
            if (!string(device, "hosId").equals(string(account, "hosId"))) {
                continue;
            }
            JsonObject item = device.deepCopy();
            item.remove("hosId");
            item.addProperty("hr", lastOf(string(last, "hrData")));
            item.addProperty("relaxa", lastOf(string(last, "fsStr")));
            item.addProperty("focus", lastOf(string(last, "zyStr")));
            if ("pelvic_floor".equals(string(device, "keyword"))) {
                JsonObject lease = server.pelvicLease(string(account, "mobile"));
                item.addProperty("leaseStats", 0);
                item.addProperty("isOverdueCost", 1);
                for (Map.Entry<String, JsonElement> f : lease == null ? new JsonObject().entrySet() : lease.entrySet()) {
                    item.add(f.getKey(), f.getValue());
                }
            }
            list.add(item);
        }
        if (list.size() == 0) {
            return answer("2", "没有智能设备");
        }
        JsonObject r = answer("1", null);
        r.add("list", list);
        return r;
    }

    /**
     * The data of a session the screen ended (tag names the devices that took part). The answer carries the
     * psychological report (brain wave) and the sport report (heart-rate belt or pedometer) of the session.
     */
    private Object submitData(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String tag = value(p, "tag");
        if (value(p, "dutyId").isEmpty()) {
            return answer("6", "互动项目不存在");
        }
        if (tag.isEmpty()) {
            return answer("5", "本次互动没有采集到数据");
        }
        JsonObject session = new JsonObject();
        session.addProperty("id", sessions.size() + 1);
        session.addProperty("mobile", string(account, "mobile"));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"token".equals(e.getKey())) {
                session.addProperty(e.getKey(), e.getValue());
            }
        }
        sessions.add(session);
        JsonObject r = answer("1", null);
        String report = REPORTS + "mobile/pat/interactive/report?id=" + session.get("id").getAsInt();
        if (tag.contains("brain_wave")) {
            r.addProperty("psychologicalReportUrl", report + "&type=psychological");
        }
        if (tag.contains("heart_rate_belt") || tag.contains("pedometer")) {
            r.addProperty("sportReportUrl", report + "&type=sport");
        }
        return r;
    }

    /** The physique test's results (JSON body): a new report, or the report with the given id updated. */
    private Object submitUnity(Map<String, String> p) {
        JsonObject report;
        try {
            report = JsonParser.parseString(value(p, "_body")).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return answer("-1", "数据格式有误");
        }
        Map<String, String> auth = new LinkedHashMap<String, String>();
        auth.put("token", string(report, "token"));
        JsonObject account = server.accountOf(auth);
        if (!report.has("height") || report.get("height").getAsDouble() <= 0 || report.get("weight").getAsDouble() <= 0) {
            return answer("5", "请先测量身高体重");
        }
        int id = report.has("id") ? report.get("id").getAsInt() : -1;
        JsonObject stored = mnpReports.get(id);
        if (stored != null && !string(stored, "mobile").equals(string(account, "mobile"))) {
            return answer("6", "体测报告不存在");
        }
        if (stored == null) {
            id = mnpReports.size() + 1;
        }
        report.remove("token");
        report.addProperty("id", id);
        report.addProperty("mobile", string(account, "mobile"));
        report.addProperty("patId", string(account, "patId"));
        report.addProperty("patName", string(account, "patName"));
        report.addProperty("reportUrl", REPORTS + "mobile/mnp/report?id=" + id);
        mnpReports.put(id, report);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("reportUrl", string(report, "reportUrl"));
        return ok(data);
    }

    /** The report page of a session: its devices and the series it recorded. */
    private Object sessionReport(Map<String, String> p) {
        int id = number(value(p, "id"));
        if (id < 1 || id > sessions.size()) {
            return new StubServer.Page("<p>报告不存在</p>");
        }
        JsonObject session = sessions.get(id - 1);
        boolean psychological = "psychological".equals(value(p, "type"));
        StringBuilder html = new StringBuilder(psychological ? "<h3>心理报告</h3>" : "<h3>运动报告</h3>");
        String[][] rows = psychological ? new String[][]{{"放松度", "fsStr"}, {"专注度", "zyStr"}}
                : new String[][]{{"心率", "hrData"}, {"步数", "stepCount"}, {"撞击", "hitSize"}};
        for (String[] row : rows) {
            html.append("<p>").append(row[0]).append("：").append(string(session, row[1])).append("</p>");
        }
        return new StubServer.Page(html.toString());
    }

    /** The physique test's report page. */
    private Object mnpReport(Map<String, String> p) {
        JsonObject report = mnpReports.get(number(value(p, "id")));
        if (report == null) {
            return new StubServer.Page("<p>报告不存在</p>");
        }
        return new StubServer.Page("<h3>体质监测报告</h3><p>" + string(report, "patName") + "</p><p>身高：" + string(report, "height")
                + "</p><p>体重：" + string(report, "weight") + "</p><p>肺活量：" + string(report, "lungCapacity") + "</p>");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The last value of a comma-separated series, or "". */
    private static String lastOf(String series) {
        return series.isEmpty() ? "" : series.substring(series.lastIndexOf(',') + 1);
    }
}
