/*
 * Runnable that onLocationChange queues. It stores a location's JSON through the shared
 * LocationDAO and starts a sync when autoSync is on. Unlike InsertLocationTask, it has no callback
 * and checks neither the URL nor a threshold.
 */
package com.dorbefen.locationmanager.adapter;

import android.util.Log;

import com.dorbefen.locationmanager.settings.Settings;

import org.json.JSONObject;

/**
 * Stores a location record within a thread and syncs when auto-sync is enabled.
 */
class LocationChangeTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private JSONObject location;

    public LocationChangeTask(BackgroundGeolocation module, JSONObject location) {
        this.geolocation = module;
        this.location = location;
    }

    @Override
    public void run() {
        if (BackgroundGeolocation.getLocationDAO(geolocation.context).persist(location, Settings.getMaxRecordsToPersist())) {
            if (Settings.getAutoSync()) {
                // Calls the no-argument sync, which runs on this executor thread.
                geolocation.sync();
            }
        } else {
            // A failed store is only logged, with the location appended to the message.
            Log.w(p$BackgroundGeolocation.decode(""), p$BackgroundGeolocation.decode("") + location);
        }
    }
}
