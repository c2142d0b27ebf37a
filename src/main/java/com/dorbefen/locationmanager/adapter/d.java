package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.TSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads geofence parameters from a JSON object and hands them on within a thread.
 */
class d implements Runnable {
    final BackgroundGeolocation a;
    private JSONObject c_2;
    private TSCallback b;

    public d(BackgroundGeolocation module, JSONObject params, TSCallback callback) {
        this.a = module;
        this.c_2 = params;
        this.b = callback;
    }

    @Override
    public void run() {
        String identifier;
        float radius;
        double latitude;
        double longitude;
        int dwellValue = 0;
        boolean notifyOnEntry = false;
        boolean notifyOnExit = false;
        boolean notifyOnDwell = false;

        try {
            identifier = c_2.getString(r$c.O(""));
            radius = c_2.getLong(r$c.O(""));
            latitude = c_2.getDouble(r$c.O(""));
            longitude = c_2.getDouble(r$c.O(""));

            if (c_2.has(r$c.O(""))) {
                dwellValue = c_2.getInt(r$c.O(""));
            }
            if (c_2.has(r$c.O(""))) {
                notifyOnEntry = c_2.getBoolean(r$c.O(""));
            }
            if (c_2.has(r$c.O(""))) {
                notifyOnExit = c_2.getBoolean(r$c.O(""));
            }
            if (c_2.has(r$c.O(""))) {
                notifyOnDwell = c_2.getBoolean(r$c.O(""));

                if (c_2.has(r$c.O(""))) {
                    dwellValue = c_2.getInt(r$c.O(""));
                }
            }
            try {
                a.i.b(identifier, radius, latitude, longitude, notifyOnEntry, notifyOnExit, notifyOnDwell, dwellValue);
                this.b.success(identifier);
            } catch (IllegalArgumentException e) {
                TSLog.e(r$c.O(""));
                e.printStackTrace();
                this.b.error(e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.b.error(e.getMessage());
        }
    }
}
