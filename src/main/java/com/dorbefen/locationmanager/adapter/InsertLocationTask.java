/*
 * Runnable that insertLocation queues. It stores a location's JSON through the shared LocationDAO,
 * trimmed to the maximum record count in Settings, and answers with the identifier the caller
 * passed. After a successful store it may start an upload through the sync manager.
 */
package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.settings.Settings;

import org.json.JSONObject;

/**
 * Stores a location record and triggers an automatic sync when it is due.
 */
class InsertLocationTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private JSONObject location;
    private String identifier;
    private TSCallback callback;

    public InsertLocationTask(BackgroundGeolocation module, JSONObject location, String identifier, TSCallback callback) {
        this.geolocation = module;
        this.location = location;
        this.identifier = identifier;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (BackgroundGeolocation.getLocationDAO(geolocation.context).persist(location, Settings.getMaxRecordsToPersist())) {
            // The caller is answered before any sync is started.
            callback.success(identifier);
            // An automatic sync needs all three conditions: a URL is set, autoSync is on, and the
            // sync manager reports that it can sync.
            if ((Settings.getUrl() != null) && Settings.getAutoSync() && geolocation.syncService.canSync()) {
                Integer autoSyncThreshold = Settings.getAutoSyncThreshold();
                // A threshold of 0 or less syncs after every insert; with a threshold of 5 the
                // sync waits until at least 5 records are stored.
                if ((autoSyncThreshold <= 0) || (BackgroundGeolocation.dao.count() >= autoSyncThreshold)) {
                    geolocation.syncService.sync();
                }
            }
        } else {
            callback.error(p$BackgroundGeolocation.decode(""));
        }
    }
}
