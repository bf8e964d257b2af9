// Stands in for the data kept by the app's backend ("MedicalIntelligentPlatform"): accounts, session tokens,
// SMS codes, and the reference data read from server-seed.json. In memory only; every method is synchronized.
package com.solvivel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** An SMS code as issued by newSendmsg. */
    private static final class Sms {
        final String code;
        final String type;
        final long issuedAt;
        boolean used;

        Sms(String code, String type, long issuedAt) {
            this.code = code;
            this.type = type;
            this.issuedAt = issuedAt;
        }
    }

    private final JsonObject seed;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> mobileByToken = new HashMap<String, String>();
    private final Map<String, String> tokenByMobile = new HashMap<String, String>();
    private final Map<String, Sms> smsByMobile = new HashMap<String, Sms>();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject seed) {
        this.seed = seed;
        JsonArray list = reference("accounts");
        for (JsonElement e : list) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            accounts.put(account.get("mobile").getAsString(), account);
        }
    }

    static Store fromResource(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("seed resource not on the class path: " + name);
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return new Store(JsonParser.parseReader(reader).getAsJsonObject());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A top-level array of the seed file ("accounts", later foods, articles, ...); empty if absent. */
    synchronized JsonArray reference(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- accounts -------------------------------------------------------------------------------------

    /** The stored account (live object), or null. */
    synchronized JsonObject account(String mobile) {
        return mobile == null ? null : accounts.get(mobile);
    }

    /** A copy of the account for an answer, with its current session token. */
    synchronized JsonObject view(JsonObject account) {
        JsonObject copy = account.deepCopy();
        String token = tokenByMobile.get(account.get("mobile").getAsString());
        if (token != null) {
            copy.addProperty("token", token);
        }
        return copy;
    }

    /** The first stored account (live object) whose field equals value, or null. */
    synchronized JsonObject accountWith(String field, String value) {
        for (JsonObject account : accounts.values()) {
            if (account.has(field) && !account.get(field).isJsonNull() && account.get(field).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }

    /** Opens an account for a new mobile (next patId, no password yet) and returns it (live object). */
    synchronized JsonObject addAccount(String mobile) {
        int max = 0;
        for (JsonObject account : accounts.values()) {
            max = Math.max(max, account.get("patId").getAsInt());
        }
        JsonObject account = new JsonObject();
        account.addProperty("patId", String.valueOf(max + 1));
        account.addProperty("mobile", mobile);
        accounts.put(mobile, account);
        return account;
    }

    // ---- sessions -------------------------------------------------------------------------------------

    /** Issues a new session token for the account, replacing its previous one. */
    synchronized String newSession(String mobile) {
        String old = tokenByMobile.remove(mobile);
        if (old != null) {
            mobileByToken.remove(old);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenByMobile.put(mobile, token);
        mobileByToken.put(token, mobile);
        return token;
    }

    /** The account whose current session token this is, or null. */
    synchronized JsonObject accountOfToken(String token) {
        String mobile = token == null ? null : mobileByToken.get(token);
        return mobile == null ? null : accounts.get(mobile);
    }

    synchronized String tokenOf(String mobile) {
        return tokenByMobile.get(mobile);
    }

    // ---- SMS codes ------------------------------------------------------------------------------------

    /** Issues a random 6-digit code to the mobile, replacing any earlier one. */
    synchronized String newSmsCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsByMobile.put(mobile, new Sms(code, type, System.currentTimeMillis()));
        return code;
    }

    /** True (and the code is used up) when an unused code of that type was issued within maxAgeMillis. */
    synchronized boolean takeSmsCode(String mobile, String type, long maxAgeMillis) {
        Sms sms = smsByMobile.get(mobile);
        if (sms == null || sms.used || !sms.type.equals(type)
                || System.currentTimeMillis() - sms.issuedAt > maxAgeMillis) {
            return false;
        }
        sms.used = true;
        return true;
    }

    synchronized String lastSmsCode(String mobile) {
        Sms sms = smsByMobile.get(mobile);
        return sms == null ? null : sms.code;
    }
}
