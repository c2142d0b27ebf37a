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
            identifier = c_2.getString(p$BackgroundGeolocation.decode(""));
            radius = (float) c_2.getDouble(p$BackgroundGeolocation.decode(""));
            latitude = c_2.getDouble(p$BackgroundGeolocation.decode(""));
            longitude = c_2.getDouble(p$BackgroundGeolocation.decode(""));

            if (c_2.has(p$BackgroundGeolocation.decode(""))) {
                dwellValue = c_2.getInt(p$BackgroundGeolocation.decode(""));
            }
            if (c_2.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnEntry = c_2.getBoolean(p$BackgroundGeolocation.decode(""));
            }
            if (c_2.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnExit = c_2.getBoolean(p$BackgroundGeolocation.decode(""));
            }
            if (c_2.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnDwell = c_2.getBoolean(p$BackgroundGeolocation.decode(""));

                if (c_2.has(p$BackgroundGeolocation.decode(""))) {
                    dwellValue = c_2.getInt(p$BackgroundGeolocation.decode(""));
                }
            }
            try {
                a.i.b(identifier, radius, latitude, longitude, notifyOnEntry, notifyOnExit, notifyOnDwell, dwellValue);
                this.b.success(identifier);
            } catch (IllegalArgumentException e) {
                TSLog.e(p$BackgroundGeolocation.decode(""));
                e.printStackTrace();
                this.b.error(e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.b.error(e.getMessage());
        }
    }
}
