// Stands in for the backend's bracelet paths: one-key measurements and their
// reports, calibration and targets, the breathing-training outline with its music files, and group sport rooms
// (seeded rooms, or the patient's own room under the patient's id) with the data members send while training.
package com.solvivel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BraceletPaths {
    private static final String[] MEASURE = {"ecgData", "hr", "sbp", "dbp", "hrv", "fatigue", "load", "body", "heart",
            "ppgData", "deviceVersionNumber", "deviceVersionName", "deviceMacAddress"};
    private static final String[] CALIBRATION = {"bloodPressureLevel", "calibrationHeart", "calibrationSystolic",
            "calibrationDiastolic", "sportTarget", "sleepTarget"};

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> measurements = new HashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> calibrations = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> rooms = new HashMap<String, JsonObject>();
    private int lastMeasurementId;

    BraceletPaths(StubServer server) {
        this.server = server;
        seed = server.store.reference("bracelet").get(0).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("sportRooms")) {
            newRoom(e.getAsJsonObject().get("roomNumber").getAsString());
        }
        server.on("mobile/api/bracelet/submitMeasureInfo", this::submitMeasureInfo);
        server.on("mobile/api/bracelet/measureReport", this::measureReport);
        server.on("mobile/api/user/updateCalibrationInfo", this::updateCalibrationInfo);
        server.on("mobile/api/bracelet/getTrainingOutline", this::getTrainingOutline);
        for (JsonElement e : seed.getAsJsonArray("musicList")) {
            final String file = e.getAsJsonObject().get("fileName").getAsString();
            server.on(e.getAsJsonObject().get("url").getAsString(), p -> StubServer.resource("/bracelet/" + file));
        }
        server.on("mobile/api/sport/addRoomMemberInfo", this::addRoomMemberInfo);
        server.on("mobile/api/sport/addRoomDataInfo", this::addRoomDataInfo);
        server.on("mobile/api/sport/sendMessage", this::sendMessage);
    }

    // ---- read and set by tests ------------------------------------------------------------------------

    /** The measurements the account submitted, oldest first. */
    public synchronized List<JsonObject> measurements(String mobile) {
        List<JsonObject> list = measurements.get(mobile);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    /** The calibration and targets the account sent last, or null. */
    public synchronized JsonObject calibration(String mobile) {
        JsonObject c = calibrations.get(mobile);
        return c == null ? null : c.deepCopy();
    }

    /** The room (members by patId, data sent, open), or null. */
    public synchronized JsonObject room(String roomNumber) {
        JsonObject room = rooms.get(roomNumber);
        return room == null ? null : room.deepCopy();
    }

    /** The training of the room is over: members' next data answer "stop". */
    public synchronized void endRoom(String roomNumber) {
        rooms.get(roomNumber).addProperty("open", false);
    }

    // ---- handlers -------------------------------------------------------------------------------------

    /** Keeps the measurement; the token of the answer is the URL of its report. */
    private synchronized Object submitMeasureInfo(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject m = pick(p, MEASURE);
        m.addProperty("id", ++lastMeasurementId);
        m.addProperty("time", System.currentTimeMillis());
        String mobile = StubServer.string(account, "mobile");
        if (!measurements.containsKey(mobile)) {
            measurements.put(mobile, new ArrayList<JsonObject>());
        }
        measurements.get(mobile).add(m);
        JsonObject r = StubServer.answer("1", "提交成功");
        r.addProperty("token", server.origin() + "/MedicalIntelligentPlatform/mobile/api/bracelet/measureReport?id="
                + lastMeasurementId);
        return r;
    }

    private synchronized Object measureReport(Map<String, String> p) {
        String id = StubServer.value(p, "id");
        for (List<JsonObject> list : measurements.values()) {
            for (JsonObject m : list) {
                if (m.get("id").getAsString().equals(id)) {
                    return StubServer.ok(m);
                }
            }
        }
        return StubServer.answer("2", "报告不存在");
    }

    /** The full set of calibration values and targets, as last sent. */
    private synchronized Object updateCalibrationInfo(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        calibrations.put(StubServer.string(account, "mobile"), pick(p, CALIBRATION));
        return StubServer.answer("1", "提交成功");
    }

    /** Stages, music and breathing frequencies as top-level lists. */
    private Object getTrainingOutline(Map<String, String> p) {
        server.accountOf(p);
        JsonObject r = StubServer.answer("1", null);
        r.add("stageList", seed.get("stageList"));
        r.add("musicList", seed.get("musicList"));
        r.add("frequencyList", seed.get("frequencyList"));
        return r;
    }

    /** Joins a seeded room, or the patient's own room (opened on first join). */
    private synchronized Object addRoomMemberInfo(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        String number = StubServer.value(p, "roomNumber");
        String patId = StubServer.string(account, "patId");
        JsonObject room = rooms.get(number);
        if (room == null && number.equals(patId)) {
            room = newRoom(number);
        }
        if (room == null) {
            return StubServer.answer("2", "房间不存在");
        }
        if (!room.get("open").getAsBoolean()) {
            return StubServer.answer("3", "该训练已经结束");
        }
        JsonObject member = pick(p, new String[]{"maxHr", "staticHr"});
        member.addProperty("patId", patId);
        room.getAsJsonObject("members").add(patId, member);
        return StubServer.answer("1", "加入成功");
    }

    /** Data of a member while the room is open; "stop" once it is over, "3" for a non-member. */
    private synchronized Object addRoomDataInfo(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject room = rooms.get(StubServer.value(p, "roomNumber"));
        String patId = StubServer.string(account, "patId");
        if (room == null || !room.getAsJsonObject("members").has(patId)) {
            return StubServer.answer("3", "您不在该房间");
        }
        JsonObject r = StubServer.answer("1", null);
        if (!room.get("open").getAsBoolean()) {
            r.addProperty("token", "stop");
            return r;
        }
        JsonObject data = pick(p, new String[]{"hr", "sbp", "dbp", "ecg", "maxHr", "staticHr"});
        data.addProperty("patId", patId);
        data.addProperty("time", System.currentTimeMillis());
        room.getAsJsonArray("data").add(data);
        return r;
    }

    /** The member leaves the room. */
    private synchronized Object sendMessage(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        JsonObject room = rooms.get(StubServer.value(p, "roomNumber"));
        if (room != null) {
            room.getAsJsonObject("members").remove(StubServer.string(account, "patId"));
        }
        return StubServer.answer("1", null);
    }

    // ---- helpers --------------------------------------------------------------------------------------

    private JsonObject newRoom(String number) {
        JsonObject room = new JsonObject();
        room.addProperty("roomNumber", number);
        room.addProperty("open", true);
        room.add("members", new JsonObject());
        room.add("data", new JsonArray());
        rooms.put(number, room);
        return room;
    }

    private static JsonObject pick(Map<String, String> p, String[] names) {
        JsonObject o = new JsonObject();
        for (String name : names) {
            o.addProperty(name, StubServer.value(p, name));
        }
        return o;
    }
}
