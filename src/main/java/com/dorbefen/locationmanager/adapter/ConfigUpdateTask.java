/*
 * Applies a JSON configuration change on a worker thread: it stores the values in Settings and
 * broadcasts a ConfigChangeEvent on the default EventBus. It reapplies the module's configuration
 * when the update contains a certain encoded key, and starts a sync when a certain setting changed
 * and syncing is possible. It then reports the resulting state to the callback and logs the full
 * settings.
 */
package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.TSLog;
import com.dorbefen.locationmanager.event.ConfigChangeEvent;
import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ConfigUpdateTask implements Runnable {
    final BackgroundGeolocation geolocation;

    private JSONObject config;
    private TSCallback callback;

    public ConfigUpdateTask(BackgroundGeolocation module, JSONObject params, TSCallback cb) {
        super();
        geolocation = module;
        config = params;
        callback = cb;
    }
    @Override
    public void run() {
        Settings.update(config);

        EventBus.getDefault().post(new ConfigChangeEvent());

        if (config.has(p$BackgroundGeolocation.decode(""))) {
            geolocation.applyConfigChange();
        }
        // Sync runs only when all four hold: that setting changed in this update, a URL is set,
        // auto-sync is on, and the sync service says it can sync now.
        if (Settings.changed(p$BackgroundGeolocation.decode("")) &&
                Settings.getUrl() != null &&
                Settings.getAutoSync() &&
                geolocation.syncService.canSync())
        {
            geolocation.syncService.sync();
        }
        callback.success(Settings.getState());

        TSLog.box(p$BackgroundGeolocation.decode(""));
        Settings.print();
    }


}
