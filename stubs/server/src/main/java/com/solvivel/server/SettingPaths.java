// Stands in for the backend's settings paths: feedback kept with the account, and the app's release info with the
// download of its package. (The account's intelligent devices are DevicePaths'.)
package com.solvivel.server;

import static com.solvivel.server.StubServer.answer;
import static com.solvivel.server.StubServer.ok;
import static com.solvivel.server.StubServer.string;
import static com.solvivel.server.StubServer.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SettingPaths {
    private static final String CONTEXT = "MedicalIntelligentPlatform/";

    private final StubServer server;
    /** Feedback by account mobile: {content, createTime}. */
    private final Map<String, JsonArray> feedback = new HashMap<String, JsonArray>();
    /** Published releases, the newest last; each one's package is served at the path of its download URL. */
    private final List<JsonObject> releases = new ArrayList<JsonObject>();
    private final Map<String, Integer> downloads = new HashMap<String, Integer>();

    SettingPaths(StubServer server) {
        this.server = server;
        server.on("mobile/api/addMemberFeekBlack", this::addFeedback);
        server.on("mobile/api/app/getAppUpdateInfo", this::updateInfo);
        for (JsonElement e : server.store.reference("appReleases")) {
            publish(e.getAsJsonObject().deepCopy());
        }
    }

    private Object addFeedback(Map<String, String> p) {
        JsonObject account = server.accountOf(p);
        if (value(p, "content").isEmpty()) {
            return answer("-1", "意见不能为空");
        }
        JsonObject item = new JsonObject();
        item.addProperty("content", p.get("content"));
        item.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        String mobile = string(account, "mobile");
        if (!feedback.containsKey(mobile)) {
            feedback.put(mobile, new JsonArray());
        }
        feedback.get(mobile).add(item);
        return answer("1", "提交成功");
    }

    /** The newest release. */
    private Object updateInfo(Map<String, String> p) {
        server.accountOf(p);
        if (releases.isEmpty()) {
            return answer("2", "暂无版本信息");
        }
        return ok(releases.get(releases.size() - 1));
    }

    /** Adds a release and serves its package (here the release record) at its download path, counting downloads. */
    void publish(final JsonObject release) {
        final String version = string(release, "androidVersion");
        releases.add(release);
        downloads.put(version, 0);
        String url = string(release, "androidVersionDownload");
        server.on(url.substring(url.indexOf(CONTEXT) + CONTEXT.length()), p -> {
            downloads.put(version, downloads.get(version) + 1);
            return release;
        });
    }

    /** The feedback texts the account has sent, oldest first. */
    List<String> feedbackOf(String mobile) {
        List<String> texts = new ArrayList<String>();
        JsonArray items = feedback.get(mobile);
        if (items != null) {
            for (JsonElement e : items) {
                texts.add(string(e.getAsJsonObject(), "content"));
            }
        }
        return texts;
    }

    /** How often the release's package was downloaded (0 for no such release). */
    int downloadsOf(String version) {
        Integer n = downloads.get(version);
        return n == null ? 0 : n;
    }
}
