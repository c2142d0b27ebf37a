package com.dorbefen.locationmanager.adapter;

import android.util.Log;

import com.dorbefen.locationmanager.settings.Settings;

import org.json.JSONObject;

/**
 * Stores a location record within a thread and syncs when auto-sync is enabled.
 */
class m implements Runnable {
    final BackgroundGeolocation a;
    private JSONObject b;

    public m(BackgroundGeolocation module, JSONObject location) {
        this.a = module;
        this.b = location;
    }

    @Override
    public void run() {
        if (BackgroundGeolocation.getLocationDAO(a.context).a(b, Settings.getMaxRecordsToPersist())) {
            if (Settings.getAutoSync()) {
                a.sync();
            }
        } else {
            Log.w(p$BackgroundGeolocation.decode(""), p$BackgroundGeolocation.decode("") + b);
        }
    }
}
