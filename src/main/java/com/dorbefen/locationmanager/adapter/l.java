package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.settings.Settings;

import org.json.JSONObject;

/**
 * Stores a location record and triggers an automatic sync when it is due.
 */
class l implements Runnable {
    final BackgroundGeolocation a;
    private JSONObject b;
    private String d;
    private TSCallback c_2;

    public l(BackgroundGeolocation module, JSONObject location, String identifer, TSCallback callback) {
        this.a = module;
        this.b = location;
        this.d = identifer;
        this.c_2 = callback;
    }

    @Override
    public void run() {
        if (BackgroundGeolocation.getLocationDAO(a.context).a(b, Settings.getMaxRecordsToPersist())) {
            c_2.success(d);
            if ((Settings.getUrl() != null) && Settings.getAutoSync() && a.syncService.canSync()) {
                Integer autoSyncThreshold = Settings.getAutoSyncThreshold();
                if ((autoSyncThreshold <= 0) || (BackgroundGeolocation.d.e() >= autoSyncThreshold)) {
                    a.syncService.sync();
                }
            }
        } else {
            c_2.error(p$BackgroundGeolocation.decode(""));
        }
    }
}
