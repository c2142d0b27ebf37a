/*
 * Holds the library's configuration in one static map keyed by setting name. configure or update
 * fill it from JSON, and typed getters read it, falling back to defaults when a key is absent or
 * holds JSONObject.NULL. update also records which keys got a new value, so callers can ask
 * changed(key) afterwards. configure merges the same way but leaves that record as it was. Values
 * are stored as given and converted on each read, so a setting may arrive as a string, a number or
 * nested JSON.
 */
package com.dorbefen.locationmanager.settings;

import com.android.volley.Request;
import com.dorbefen.locationmanager.TSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's settings, kept by their plain names.
 */
public class Settings {
    /**
     * Maps setting names to raw values as put. JSONObject.NULL marks a key set to JSON null.
     */
    public static Map<String, Object> values = new HashMap<>();
    /**
     * Replaced whole on each update, so it reflects only the latest update call.
     */
    private static Set<String> changedKeys = new HashSet<>();

    public static synchronized void configure(JSONObject config) {
        put(config);
    }

    public static synchronized void update(JSONObject config) {
        changedKeys = put(config);
    }

    public static synchronized boolean changed(String key) {
        return changedKeys.contains(key);
    }

    private static Set<String> put(JSONObject config) {
        Set<String> changed = new HashSet<>();
        for (Iterator<String> it = config.keys(); it.hasNext();) {
            String key = it.next();
            Object value = config.opt(key);
            Object old = values.put(key, value);
            // A key that was absent counts as changed. Otherwise the string forms are compared: an
            // old Integer 5 and a new "5" both print "5", so that key is not marked changed.
            if (old == null || !String.valueOf(old).equals(String.valueOf(value))) {
                changed.add(key);
            }
        }
        return changed;
    }

    private static synchronized Object get(String key) {
        Object value = values.get(key);
        // JSON null reads the same as a missing key, so the getters return their defaults.
        return value == JSONObject.NULL ? null : value;
    }

    private static boolean getBoolean(String key, boolean fallback) {
        Object value = get(key);
        // Only "true", in any case, parses to true. Any other present value, such as 1 or "yes",
        // reads as false rather than as the fallback.
        return value == null ? fallback : Boolean.parseBoolean(value.toString());
    }

    private static int getInt(String key, int fallback) {
        Object value = get(key);
        // Numbers are truncated by intValue, so 2.9 gives 2. A non-numeric string throws
        // NumberFormatException to the caller.
        return value instanceof Number ? ((Number) value).intValue()
                : value == null ? fallback : Integer.parseInt(value.toString());
    }

    private static JSONObject getObject(String key) {
        Object value = get(key);
        try {
            // Accepts a JSONObject or its JSON text, since either's toString parses back.
            // Unparseable text is logged and read as an empty object.
            return new JSONObject(value == null ? "{}" : value.toString());
        } catch (JSONException e) {
            TSLog.e(key + ": " + e.getMessage());
            return new JSONObject();
        }
    }

    public static String getUrl() {
        Object value = get("url");
        return value == null ? null : value.toString();
    }

    /**
     * @return the "method" setting as Volley's Request.Method, POST by default
     */
    public static int getHttpMethod() {
        Object value = get("method");
        // Case is ignored, so "put" gives PUT. An unmatched name such as "HEAD" falls to POST.
        String method = value == null ? "POST" : value.toString().toUpperCase();
        switch (method) {
            case "GET": return Request.Method.GET;
            case "PUT": return Request.Method.PUT;
            case "DELETE": return Request.Method.DELETE;
            case "PATCH": return Request.Method.PATCH;
            default: return Request.Method.POST;
        }
    }

    public static JSONObject getParams() {
        return getObject("params");
    }

    public static JSONObject getHeaders() {
        return getObject("headers");
    }

    public static Boolean getAutoSync() {
        return getBoolean("autoSync", true);
    }

    public static Integer getAutoSyncThreshold() {
        return getInt("autoSyncThreshold", 0);
    }

    public static Boolean getBatchSync() {
        return getBoolean("batchSync", false);
    }

    public static Integer getMaxBatchSize() {
        return getInt("maxBatchSize", -1);
    }

    public static Integer getMaxRecordsToPersist() {
        return getInt("maxRecordsToPersist", -1);
    }

    public static JSONArray getSchedule() {
        Object value = get("schedule");
        try {
            // Takes an array or its text. A malformed value is logged and yields an empty schedule
            // list.
            return new JSONArray(value == null ? "[]" : value.toString());
        } catch (JSONException e) {
            TSLog.e("schedule: " + e.getMessage());
            return new JSONArray();
        }
    }

    public static Boolean getEnabled() {
        return getBoolean("enabled", false);
    }

    public static synchronized void setEnabled(Boolean enabled) {
        values.put("enabled", enabled);
    }

    public static Boolean getSchedulerEnabled() {
        return getBoolean("schedulerEnabled", false);
    }

    public static synchronized void setSchedulerEnabled(Boolean enabled) {
        values.put("schedulerEnabled", enabled);
    }

    public static synchronized void setIsMoving(Boolean isMoving) {
        values.put("isMoving", isMoving);
    }

    public static synchronized JSONObject getState() {
        JSONObject state = new JSONObject();
        // A value that JSONObject.put rejects, such as a non-finite Double, is logged and left out
        // instead of failing the whole state.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                state.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                TSLog.e(entry.getKey() + ": " + e.getMessage());
            }
        }
        return state;
    }

    public static void print() {
        TSLog.box("Settings");
        // Iterates a copy of the map rather than the live one.
        for (Map.Entry<String, Object> entry : new HashMap<>(values).entrySet()) {
            TSLog.boxRow(entry.getKey() + ": " + entry.getValue());
        }
    }
}
