// Stands in for the backend's pelvic-floor ("PD") device area: device leases and their payment orders, the use
// count per device and day, the program catalogue and menu, treatment visits with their fragments and scores, the
// program history, and the lease-terms and visit-report pages. Seed: "pelvicFloor" in server-seed.json. A payment
// stays unpaid until the payment service's notice marks it paid; here only tests give that notice (setPaid).
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.ok;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PelvicPaths {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Lease states as the app reads them: not set (awaiting payment), in use, overdue, returned. */
    private static final int NOT_SET = 0;
    private static final int IN_USE = 1;
    private static final int OVERDUE = 2;
    private static final int RETURNED = 3;

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> leases = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> visits = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> duties = new ArrayList<JsonObject>();
    private final List<JsonObject> auditLogs = new ArrayList<JsonObject>();
    /** Counted uses, by "deviceId|yyyy-MM-dd". */
    private final Map<String, Integer> uses = new HashMap<String, Integer>();
    private int nextId = 1;

    PelvicPaths(StubServer server) {
        this.server = server;
        JsonArray s = server.store.reference("pelvicFloor");
        seed = s.size() > 0 ? s.get(0).getAsJsonObject() : new JsonObject();
        server.on("mobile/api/clause/getHosClauseInfo", this::clauseInfo);
        server.on("mobile/pat/lease/clause", this::clausePage);
        server.on("mobile/api/lease/addPatDevice", this::addPatDevice);
        server.on("mobile/api/lease/submitOrder", this::submitOrder);
        server.on("mobile/api/pay/wx/submitOrderInfo", this::wxOrderInfo);
        server.on("mobile/api/pay/wx/getWXpayResult", this::wxPayResult);
        server.on("mobile/api/device/getUseCount", this::useCount);
        server.on("mobile/api/pd/selectPdDeviceMenuList", this::menuList);
        server.on("mobile/api/program/selectByDutyName", p -> programs(p, false));
        server.on("mobile/api/program/selectDCJByDutyName", p -> programs(p, true));
        server.on("mobile/api/program/addTreatmentDuty", this::addTreatmentDuty);
        server.on("mobile/api/program/selectAllTreatmentDuty", this::treatmentDuties);
        server.on("mobile/api/pd/addPatPdInfo", this::addPatPdInfo);
        server.on("mobile/api/pd/submitPdInfo", p -> finishVisit(p, false));
        server.on("mobile/api/pd/addTreatment", p -> finishVisit(p, true));
        server.on("mobile/api/pd/submitFragmentInfo", this::submitFragment);
        server.on("mobile/api/pd/selectById", this::visitById);
        server.on("mobile/api/program/selectReport", this::reports);
        server.on("mobile/pat/pd/selectPdReport", this::reportPage);
        server.on("mobile/api/log/submitAudioLog", this::auditLog);
    }

    // ---- for StubServer's public surface --------------------------------------------------------------

    /** A copy of a stored record ("lease", "order", "visit"), or null. */
    JsonObject record(String kind, String id) {
        Map<String, JsonObject> table = "lease".equals(kind) ? leases : "order".equals(kind) ? orders : visits;
        JsonObject r = table.get(id);
        return r == null ? null : r.deepCopy();
    }

    JsonObject latestVisit(String mobile, String type) {
        JsonObject latest = null;
        for (JsonObject visit : visits.values()) {
            if (mobile.equals(string(visit, "mobile")) && type.equals(string(visit, "type"))) {
                latest = visit;
            }
        }
        return latest == null ? null : latest.deepCopy();
    }

    /** The payment service's notice: the order is paid; a lease order puts the lease in use for its days. */
    void setPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || order.get("paid").getAsBoolean()) {
            return;
        }
        order.addProperty("paid", true);
        JsonObject lease = leases.get(string(order, "leaseId"));
        if ("1".equals(string(order, "type"))) {
            long now = System.currentTimeMillis();
            lease.addProperty("leaseStats", IN_USE);
            lease.addProperty("startTime", now);
            lease.addProperty("endTime", now + order.get("days").getAsInt() * DAY);
        } else {
            lease.addProperty("overduePaid", true);
        }
    }

    // ---- for DevicePaths: the pelvic-floor row of the smart-device list ------------------------------

    /**
     * The account's paid lease that is not returned, as the device list shows it: leaseStats, isOverdueCost (2
     * while an overdue fee is due and unpaid, else 1) and cm (the lease's costs and device, with day = the overdue
     * days and surplusDay = the days left); null without one.
     */
    JsonObject currentLease(String mobile) {
        for (JsonObject lease : leases.values()) {
            int stats = stats(lease);
            if (!mobile.equals(string(lease, "mobile")) || stats == NOT_SET || stats == RETURNED) {
                continue;
            }
            JsonObject device = device(string(lease, "deviceId"));
            JsonObject cost = cost(string(device, "hosId"));
            JsonObject cm = costManagement(cost, device, lease);
            long end = lease.get("endTime").getAsLong();
            cm.addProperty("day", stats == OVERDUE ? overdueDays(lease) : 0);
            cm.addProperty("surplusDay", String.valueOf(Math.max(0, (end - System.currentTimeMillis() + DAY - 1) / DAY)));
            boolean feeDue = stats == OVERDUE && cost.get("isOverdueCost").getAsInt() == 1 && !lease.has("overduePaid");
            JsonObject row = new JsonObject();
            row.addProperty("leaseStats", stats);
            row.addProperty("isOverdueCost", feeDue ? 2 : 1);
            row.add("cm", cm);
            return row;
        }
        return null;
    }

    /** Time passing: the account's lease in use ended a minute less than that many days ago (overdue that many days). */
    void overdue(String mobile, int days) {
        for (JsonObject lease : leases.values()) {
            if (mobile.equals(string(lease, "mobile")) && stats(lease) == IN_USE) {
                lease.addProperty("endTime", System.currentTimeMillis() - days * DAY + 60 * 1000);
            }
        }
    }

    // ---- lease and payment ----------------------------------------------------------------------------

    /** The lease terms of the device's hospital (or the patient's, before a device is scanned). */
    private Object clauseInfo(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject device = device(value(p, "deviceId"));
        String hosId = device != null ? string(device, "hosId") : string(account, "hosId");
        if (cost(hosId) == null) {
            return answer("-1", "该医院没有配置租赁条款");
        }
        JsonObject r = answer("1", null);
        r.addProperty("token", "mobile/pat/lease/clause?hosId=" + hosId);
        return r;
    }

    private Object clausePage(Map<String, String> p) {
        JsonObject cost = cost(value(p, "hosId"));
        return new StubServer.Page(cost == null ? "<p>没有租赁条款</p>" : "<h3>服务条款</h3><p>" + string(cost, "clause") + "</p>");
    }

    /** Codes 1 (new or unpaid lease), 3 (in use by me), 4, 5, 6 (overdue), 7 (I hold another device), 8, 9, 10. */
    private Object addPatDevice(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        JsonObject device = device(value(p, "deviceId"));
        if (device == null) {
            return answer("10", "该设备未在后台登记");
        }
        Object refused = refusal(device);
        if (refused != null) {
            return refused;
        }
        JsonObject cost = cost(string(device, "hosId"));
        if (cost == null) {
            return answer("9", "该设备所属医院没有配置租赁费用信息");
        }
        JsonObject mine = null;
        for (JsonObject lease : leases.values()) {
            int stats = stats(lease);
            boolean other = !string(lease, "deviceId").equals(string(device, "id"));
            if (other && mobile.equals(string(lease, "mobile")) && (stats == IN_USE || stats == OVERDUE)) {
                return answer("7", "您已经租赁了其他设备");
            }
            if (other || stats == RETURNED) {
                continue;
            }
            if (mobile.equals(string(lease, "mobile"))) {
                mine = lease;
            } else if (stats != NOT_SET) {
                return answer("8", "设备已被别人租赁");
            }
        }
        if (mine != null && stats(mine) == OVERDUE) {
            return answer("6", "请联系医生添加设备租赁时间");
        }
        if (mine != null && stats(mine) == IN_USE) {
            JsonObject r = answer("3", null);
            r.addProperty("token", string(device, "hosId"));
            return r;
        }
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("id", nextId++);
            mine.addProperty("deviceId", string(device, "id"));
            mine.addProperty("mobile", mobile);
            mine.addProperty("leaseStats", NOT_SET);
            leases.put(string(mine, "id"), mine);
        }
        JsonObject lpd = new JsonObject();
        lpd.addProperty("id", mine.get("id").getAsInt());
        lpd.addProperty("leaseStats", stats(mine));
        lpd.add("cm", costManagement(cost, device, mine));
        lpd.add("device", deviceInfo(device));
        JsonArray data = new JsonArray();
        data.add(lpd);
        JsonObject r = answer("1", null);
        r.addProperty("token", string(device, "hosId"));
        r.add("data", data);
        return r;
    }

    /** Type 1 orders the lease's deposit and days, type 2 an overdue lease's fee; the amounts must add up. */
    private Object submitOrder(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        JsonObject lease = leases.get(value(p, "leaseId"));
        if (lease == null || !mobile.equals(string(lease, "mobile"))
                || !string(lease, "deviceId").equals(value(p, "deviceId"))) {
            return answer("3", "请重新扫描设备二维码");
        }
        JsonObject device = device(string(lease, "deviceId"));
        Object refused = refusal(device);
        if (refused != null) {
            return refused;
        }
        JsonObject cost = cost(string(device, "hosId"));
        String type = value(p, "type");
        int pay = number(p, "payMoney");
        int days = 0;
        if ("1".equals(type)) {
            if (stats(lease) != NOT_SET) {
                return answer("3", "该设备已租赁");
            }
            days = number(p, "days");
            if (days < 10) {
                return answer("-1", "租赁天数必须大于等于10天");
            }
            int deposit = cost.get("isDeposit").getAsInt() == 1 ? cost.get("deposit").getAsInt() : 0;
            int treatment = cost.get("isCostTreatment").getAsInt() == 1 ? treatmentPerDay(cost, device) * days : 0;
            if (number(p, "depositMoney") != deposit || number(p, "treatmentMoney") != treatment || pay != deposit + treatment) {
                return answer("-1", "订单金额有误");
            }
        } else if ("2".equals(type)) {
            if (stats(lease) != OVERDUE) {
                return answer("3", "该设备没有逾期");
            }
            int fee = overdueDays(lease) * cost.get("overdueCost").getAsInt();
            if (pay != fee || number(p, "overdueCostMoney") != fee) {
                return answer("-1", "订单金额有误");
            }
        } else {
            return answer("-1", "订单类型有误");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "LO" + System.currentTimeMillis() + (nextId++));
        order.addProperty("leaseId", string(lease, "id"));
        order.addProperty("deviceId", string(lease, "deviceId"));
        order.addProperty("mobile", mobile);
        order.addProperty("type", type);
        order.addProperty("payMoney", pay);
        order.addProperty("days", days);
        order.addProperty("paid", false);
        orders.put(string(order, "orderId"), order);
        JsonObject r = answer("1", null);
        r.addProperty("token", string(order, "orderId"));
        return r;
    }

    /** The WeChat prepay parameters of an unpaid order, as the app hands them to the WeChat SDK's PayReq. */
    private Object wxOrderInfo(Map<String, String> p) {
        JsonObject order = orderOf(p);
        if (order == null) {
            return answer("3", "订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            return answer("2", "订单已支付");
        }
        Map<String, String> req = new LinkedHashMap<String, String>();
        req.put("appid", "YOUR_WX_APP_ID");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", "1900000109");
        // The prepay id here is made up from the order id. WeChat Pay issues a real prepay id only
        // through its unified-order call, so no real payment can start from these parameters.
        req.put("prepayid", "wx" + string(order, "orderId"));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : req.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            data.addProperty(e.getKey(), e.getValue());
        }
        // The signature is an uppercase MD5 over the fields in insertion order, keyed with the
        // order id. WeChat Pay's APP signature sorts the fields and keys them with the merchant's
        // API key, so the WeChat service would reject this sign.
        data.addProperty("sign", md5(signed.append("key=").append(string(order, "orderId")).toString()));
        return ok(data);
    }

    /** "1" once the payment service has marked the order paid, else "2". */
    private Object wxPayResult(Map<String, String> p) {
        JsonObject order = orderOf(p);
        if (order == null) {
            return answer("3", "订单不存在");
        }
        return order.get("paid").getAsBoolean() ? answer("1", "支付成功") : answer("2", "未支付");
    }

    /** "1" while my lease of the device is in use and today's uses are under its limit. */
    private Object useCount(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject device = device(value(p, "deviceId"));
        JsonObject lease = device == null ? null : myLease(mobileOf(account), string(device, "id"));
        if (lease == null || stats(lease) != IN_USE || device.get("deviceState").getAsInt() != 1) {
            return answer("3", "设备不可用");
        }
        int used = usesToday(string(device, "id"));
        if (used >= device.get("dayLimit").getAsInt()) {
            return answer("2", "使用次数已达今日上限");
        }
        JsonObject log = new JsonObject();
        log.addProperty("devicesId", device.get("id").getAsInt());
        log.addProperty("patId", string(account, "patId"));
        log.addProperty("hostId", Integer.valueOf(string(device, "hosId")));
        log.addProperty("conut", used);
        log.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return ok(log);
    }

    // ---- programs and history -------------------------------------------------------------------------

    /** The menu tree; each program leaf carries my uses (userCount) and how many patients used it. */
    private Object menuList(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        JsonArray menu = seed.getAsJsonArray("menu").deepCopy();
        for (JsonElement e : menu) {
            countUses(e.getAsJsonObject(), mobile);
        }
        return ok(menu);
    }

    private void countUses(JsonObject node, String mobile) {
        JsonArray children = node.has("dList") ? node.getAsJsonArray("dList") : new JsonArray();
        if (children.size() == 0) {
            node.add("dList", children);
            int mine = 0;
            Set<String> patients = new LinkedHashSet<String>();
            for (JsonObject duty : duties) {
                if (string(duty, "duty_class").equals(string(node, "dutyClass"))) {
                    patients.add(string(duty, "mobile"));
                    mine += mobile.equals(string(duty, "mobile")) ? 1 : 0;
                }
            }
            node.addProperty("userNumber", String.valueOf(patients.size()));
            node.addProperty("userCount", String.valueOf(mine));
            return;
        }
        node.addProperty("userNumber", "0");
        node.addProperty("userCount", "");
        for (JsonElement c : children) {
            countUses(c.getAsJsonObject(), mobile);
        }
    }

    /** The program by name (its dutyClass or dutyName), optionally of one kind (dutyData). */
    private Object programs(Map<String, String> p, boolean stimulationOnly) {
        server.accountOf(p);
        String name = value(p, "dutyName");
        String kind = value(p, "dutyData");
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            boolean named = name.equals(string(program, "dutyClass")) || name.equals(string(program, "dutyName"));
            boolean ofKind = kind.isEmpty() || kind.equals(string(program, "dutyData"));
            boolean stimulation = program.getAsJsonArray("pList").get(0).getAsJsonObject().has("chanStimTempList");
            if (named && ofKind && (stimulation || !stimulationOnly)) {
                data.add(expand(program));
            }
        }
        return data.size() == 0 ? answer("2", "没有该方案") : ok(data);
    }

    /** One run of a program in my history. */
    private Object addTreatmentDuty(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        if (value(p, "dutyClass").isEmpty() || value(p, "dutyData").isEmpty()) {
            return answer("-1", "缺少方案信息");
        }
        JsonObject duty = new JsonObject();
        duty.addProperty("id", String.valueOf(nextId++));
        duty.addProperty("mobile", mobile);
        duty.addProperty("duty_id", value(p, "dutyId"));
        duty.addProperty("duty_name", value(p, "dutyName"));
        duty.addProperty("duty_class", value(p, "dutyClass"));
        duty.addProperty("duty_data", value(p, "dutyData"));
        duty.addProperty("duty_mode", value(p, "dutyMode"));
        duty.addProperty("visit_id", value(p, "visitId"));
        duty.addProperty("devices_type", value(p, "devicesType"));
        duty.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        duties.add(duty);
        return answer("1", null);
    }

    /** My history of one device type, newest first, page "start" (from 1) of page_size. */
    private Object treatmentDuties(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (int i = duties.size() - 1; i >= 0; i--) {
            JsonObject duty = duties.get(i);
            if (mobile.equals(string(duty, "mobile")) && value(p, "devicesType").equals(string(duty, "devices_type"))) {
                mine.add(duty);
            }
        }
        return page(mine, p);
    }

    // ---- visits ---------------------------------------------------------------------------------------

    /** Opens a visit after the max/min test; its id goes back in token. */
    private Object addPatPdInfo(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        if (program(value(p, "dutyId")) == null) {
            return answer("-1", "没有该方案");
        }
        JsonObject visit = newVisit(mobile, "PD" + System.currentTimeMillis() + (nextId++), p);
        JsonObject r = answer("1", null);
        r.addProperty("token", string(visit, "pdId"));
        return r;
    }

    /** One phase's scores and samples of an open visit. */
    private Object submitFragment(Map<String, String> p) {
        JsonObject visit = visitOf(p);
        if (visit == null) {
            return answer("-1", "没有该记录");
        }
        JsonObject fragment = scores(new JsonObject(), p);
        fragment.addProperty("phasId", value(p, "phasIds"));
        fragment.addProperty("prossVlaues", value(p, "prossVlaues"));
        visit.getAsJsonArray("fragments").add(fragment);
        JsonObject r = answer("1", null);
        r.addProperty("token", string(visit, "pdId"));
        return r;
    }

    /**
     * submitPdInfo (an open visit) and addTreatment (an open visit or a new one): the session's final
     * scores. addTreatment with isCount=1 counts one use of the device for today.
     */
    private Object finishVisit(Map<String, String> p, boolean mayOpen) {
        String mobile = mobileOf(server.accountOf(p));
        JsonObject visit = visitOf(p);
        if (visit == null && !mayOpen) {
            return answer("-1", "没有该记录");
        }
        if (visit == null) {
            if (program(value(p, "dutyId")) == null) {
                return answer("-1", "没有该方案");
            }
            String pdId = value(p, "pdId");
            visit = newVisit(mobile, pdId.isEmpty() || visits.containsKey(pdId) ? "PD" + System.currentTimeMillis() + (nextId++) : pdId, p);
        }
        scores(visit, p);
        visit.addProperty("type", value(p, "type"));
        visit.addProperty("phasIds", value(p, "phasIds"));
        JsonArray pressv = new JsonArray();
        for (JsonElement f : visit.getAsJsonArray("fragments")) {
            pressv.add(string(f.getAsJsonObject(), "prossVlaues"));
        }
        if (pressv.size() == 0) {
            pressv.add(value(p, "prossVlaues"));
        }
        visit.add("pressv", pressv);
        if (mayOpen && "1".equals(value(p, "isCount")) && device(value(p, "deviceId")) != null) {
            String key = value(p, "deviceId") + "|" + today();
            uses.put(key, usesToday(value(p, "deviceId")) + 1);
            visit.addProperty("deviceId", value(p, "deviceId"));
        }
        JsonObject r = answer("1", null);
        r.addProperty("token", string(visit, "pdId"));
        return r;
    }

    /** One of my visits with its program. */
    private Object visitById(Map<String, String> p) {
        JsonObject visit = visitOf(p);
        if (visit == null) {
            return answer("2", "没有该记录");
        }
        JsonObject view = view(visit);
        view.add("dutyInfo", expand(program(string(visit, "dutyId"))));
        return ok(view);
    }

    /** My finished visits, newest first: type "1" function evaluations and biofeedback, "2" measurements. */
    private Object reports(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        String kinds = "2".equals(value(p, "type")) ? "|1|" : "|2|5|";
        List<JsonObject> mine = new ArrayList<JsonObject>();
        List<JsonObject> all = new ArrayList<JsonObject>(visits.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject visit = all.get(i);
            if (mobile.equals(string(visit, "mobile")) && kinds.contains("|" + string(visit, "type") + "|")) {
                mine.add(view(visit));
            }
        }
        return page(mine, p);
    }

    /** The report page the app opens in a WebView after a session. */
    private Object reportPage(Map<String, String> p) {
        JsonObject visit = visits.get(value(p, "visitId"));
        if (visit == null) {
            return new StubServer.Page("<p>没有该报告</p>");
        }
        JsonObject program = program(string(visit, "dutyId"));
        StringBuilder html = new StringBuilder("<h3>").append(string(program, "dutyClass")).append("</h3>")
                .append("<p>").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        .format(new Date(Long.parseLong(string(visit, "diagDate"))))).append("</p><table>");
        String[][] rows = {{"clJl1", "快肌肌力"}, {"clPl1", "快肌耐力"}, {"clJl2", "慢肌肌力"}, {"clPl2", "慢肌耐力"},
                {"clZdssy", "最大收缩压"}, {"clZdfsy", "最大舒张压"}, {"pressscore", "活力值"}, {"bioMin", "最小值"}, {"bioMax", "最大值"}};
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[1]).append("</td><td>").append(string(visit, row[0])).append("</td></tr>");
        }
        return new StubServer.Page(html.append("</table>").toString());
    }

    private Object auditLog(Map<String, String> p) {
        JsonObject log = new JsonObject();
        log.addProperty("mobile", mobileOf(server.accountOf(p)));
        for (String k : new String[]{"cpDeviceToken", "terminalType", "softwareVersion", "serviceItemId", "hardwareId", "memo"}) {
            log.addProperty(k, value(p, k));
        }
        auditLogs.add(log);
        return answer("1", null);
    }

    // ---- helpers --------------------------------------------------------------------------------------

    private JsonObject newVisit(String mobile, String pdId, Map<String, String> p) {
        JsonObject visit = scores(new JsonObject(), p);
        visit.addProperty("pdId", pdId);
        visit.addProperty("mobile", mobile);
        visit.addProperty("hostId", value(p, "hosId"));
        visit.addProperty("dutyId", value(p, "dutyId"));
        visit.addProperty("type", value(p, "type"));
        visit.addProperty("deviceId", value(p, "deviceId"));
        visit.addProperty("diagDate", String.valueOf(System.currentTimeMillis()));
        visit.add("fragments", new JsonArray());
        visit.add("pressv", new JsonArray());
        visits.put(pdId, visit);
        return visit;
    }

    /** The scores the app sends, as numbers (an absent or non-numeric one as 0). */
    private static JsonObject scores(JsonObject into, Map<String, String> p) {
        for (String k : new String[]{"clJl1", "clJl2", "clPl1", "clPl2", "clZdssy", "clZdfsy", "pressscore", "bioMin", "bioMax"}) {
            into.addProperty(k, number(p, k));
        }
        return into;
    }

    /** A visit as PatPdVisit reads it. */
    private JsonObject view(JsonObject visit) {
        JsonObject v = visit.deepCopy();
        v.remove("mobile");
        v.remove("fragments");
        JsonObject program = program(string(visit, "dutyId"));
        for (String k : new String[]{"dutyClass", "dutyName", "dutyData"}) {
            v.addProperty(k, string(program, k));
        }
        return v;
    }

    private JsonObject visitOf(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        JsonObject visit = visits.get(value(p, "pdId"));
        return visit != null && mobile.equals(string(visit, "mobile")) ? visit : null;
    }

    private JsonObject orderOf(Map<String, String> p) {
        String mobile = mobileOf(server.accountOf(p));
        JsonObject order = orders.get(value(p, "orderId"));
        return order != null && mobile.equals(string(order, "mobile")) ? order : null;
    }

    private JsonObject myLease(String mobile, String deviceId) {
        for (JsonObject lease : leases.values()) {
            if (mobile.equals(string(lease, "mobile")) && deviceId.equals(string(lease, "deviceId")) && stats(lease) != RETURNED) {
                return lease;
            }
        }
        return null;
    }

    /** The lease state, overdue once an in-use lease's days are over. */
    private static int stats(JsonObject lease) {
        int stats = lease.get("leaseStats").getAsInt();
        return stats == IN_USE && System.currentTimeMillis() > lease.get("endTime").getAsLong() ? OVERDUE : stats;
    }

    private static int overdueDays(JsonObject lease) {
        return (int) ((System.currentTimeMillis() - lease.get("endTime").getAsLong() + DAY - 1) / DAY);
    }

    private static Object refusal(JsonObject device) {
        int state = device.get("deviceState").getAsInt();
        return state == 2 ? answer("4", "设备禁用") : state == 3 ? answer("5", "设备故障") : null;
    }

    /** The daily treatment fee: a leased model's own price when it has one, else the hospital's. */
    private static int treatmentPerDay(JsonObject cost, JsonObject device) {
        boolean priced = device.get("model").getAsInt() == 1 && device.has("price") && device.get("price").getAsInt() > 0;
        return priced ? device.get("price").getAsInt() : cost.get("costTreatment").getAsInt();
    }

    private JsonObject costManagement(JsonObject cost, JsonObject device, JsonObject lease) {
        JsonObject cm = new JsonObject();
        for (String k : new String[]{"id", "deposit", "isDeposit", "costTreatment", "isCostTreatment", "overdueCost", "isOverdueCost"}) {
            cm.add(k, cost.get(k));
        }
        cm.add("model", device.get("model"));
        cm.add("deviceState", device.get("deviceState"));
        cm.addProperty("leaseId", string(lease, "id"));
        cm.add("device", deviceInfo(device));
        return cm;
    }

    private static JsonObject deviceInfo(JsonObject device) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "number", "macAddress", "model", "deviceState", "price"}) {
            if (device.has(k)) {
                d.add(k, device.get(k));
            }
        }
        return d;
    }

    /** A program with each phase's template band (seed arrays "up"/"down") as BioInfo's upPercN/downPercN. */
    private static JsonObject expand(JsonObject program) {
        JsonObject copy = program.deepCopy();
        for (JsonElement e : copy.getAsJsonArray("pList")) {
            JsonObject bio = e.getAsJsonObject().getAsJsonObject("bInfo");
            for (String side : new String[]{"up", "down"}) {
                JsonArray band = bio.getAsJsonArray(side);
                bio.remove(side);
                for (int i = 0; i < band.size(); i++) {
                    bio.add(side + "Perc" + (i * 5), band.get(i));
                }
            }
        }
        return copy;
    }

    private JsonObject program(String dutyId) {
        return find("programs", "dutyId", dutyId);
    }

    private JsonObject device(String id) {
        return find("devices", "id", id);
    }

    private JsonObject cost(String hosId) {
        return find("costs", "hosId", hosId);
    }

    private JsonObject find(String table, String key, String v) {
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (string(e.getAsJsonObject(), key).equals(v)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int usesToday(String deviceId) {
        Integer n = uses.get(deviceId + "|" + today());
        return n == null ? 0 : n;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static Object page(List<JsonObject> rows, Map<String, String> p) {
        int size = Math.max(1, number(p, "page_size"));
        int from = Math.max(0, number(p, "start") - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            data.add(rows.get(i));
        }
        JsonObject r = ok(data);
        r.addProperty("total", String.valueOf(rows.size()));
        return r;
    }

    private static String mobileOf(JsonObject account) {
        return string(account, "mobile");
    }

    private static int number(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(value(p, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
