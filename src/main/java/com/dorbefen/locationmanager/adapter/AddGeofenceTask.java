/*
 * Runnable that BackgroundGeolocation.addGeofence queues on its single executor. It reads a
 * geofence's identifier, radius and position from the JSON, plus optional dwell and notify values,
 * and stores them in the shared GeofenceManager. The callback gets the identifier on success. It
 * gets the exception message instead when a required field is missing or of the wrong type, or
 * when GeofenceManager rejects the values.
 */
package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.TSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads geofence parameters from a JSON object and hands them on within a thread.
 */
class AddGeofenceTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private JSONObject params;
    private TSCallback callback;

    public AddGeofenceTask(BackgroundGeolocation module, JSONObject params, TSCallback callback) {
        this.geolocation = module;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        String identifier;
        float radius;
        double latitude;
        double longitude;
        // Defaults used when the optional fields are absent: a delay of 0 and no notifications.
        int dwellValue = 0;
        boolean notifyOnEntry = false;
        boolean notifyOnExit = false;
        boolean notifyOnDwell = false;

        try {
            // getString and getDouble throw JSONException when a required value is missing, which
            // jumps to the outer catch before anything is stored.
            identifier = params.getString(p$BackgroundGeolocation.decode(""));
            // The JSON number is read as a double and narrowed to float, which is the type the
            // manager stores.
            radius = (float) params.getDouble(p$BackgroundGeolocation.decode(""));
            latitude = params.getDouble(p$BackgroundGeolocation.decode(""));
            longitude = params.getDouble(p$BackgroundGeolocation.decode(""));

            if (params.has(p$BackgroundGeolocation.decode(""))) {
                dwellValue = params.getInt(p$BackgroundGeolocation.decode(""));
            }
            if (params.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnEntry = params.getBoolean(p$BackgroundGeolocation.decode(""));
            }
            if (params.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnExit = params.getBoolean(p$BackgroundGeolocation.decode(""));
            }
            if (params.has(p$BackgroundGeolocation.decode(""))) {
                notifyOnDwell = params.getBoolean(p$BackgroundGeolocation.decode(""));

                if (params.has(p$BackgroundGeolocation.decode(""))) {
                    dwellValue = params.getInt(p$BackgroundGeolocation.decode(""));
                }
            }
            try {
                // add throws IllegalArgumentException for a radius of zero or less or a position
                // out of range, for example radius 0 or latitude 91, and that path ends in the
                // inner catch.
                geolocation.geofenceManager.add(identifier, radius, latitude, longitude, notifyOnEntry, notifyOnExit, notifyOnDwell, dwellValue);
                // On success the callback receives the identifier string.
                this.callback.success(identifier);
            } catch (IllegalArgumentException e) {
                TSLog.e(p$BackgroundGeolocation.decode(""));
                e.printStackTrace();
                this.callback.error(e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.callback.error(e.getMessage());
        }
    }
}
