package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.event.GooglePlayServicesConnectedEvent;
import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Handles BackgroundGeolocation.configure within a thread.
 * Will wait for Google Play Services connection before starting.
 */
public class ConfigureTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private JSONObject config;
    private TSCallback callback;

    public ConfigureTask(BackgroundGeolocation module, JSONObject params, TSCallback callback) {
        this.geolocation = module;
        this.config = params;
        this.callback = callback;
    }

    private void startIfEnabled() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        Boolean enable = false;
        // If the scheduler setting has not been stored yet, turn the scheduler off and follow the enabled state.
        if (!Settings.values.containsKey(p$BackgroundGeolocation.decode(""))) {
            Settings.setSchedulerEnabled(false);
            enable = Settings.getEnabled();
        } else {
            if (Settings.getEnabled() && Settings.getSchedulerEnabled()) {
                enable = true;
            }
        }
        if (enable) {
            geolocation.start(callback);
        } else {
            callback.success(Settings.getState());
        }
    }

    @Subscribe
    public void onPlayServicesConnect(GooglePlayServicesConnectedEvent event) {
        startIfEnabled();
    }

    @Override
    public void run() {
        Settings.configure(this.config);
        // Start right away when Play Services are connected, otherwise wait for the connect event.
        if (geolocation.apiClient.isConnected()) {
            startIfEnabled();
        } else {
            EventBus.getDefault().register(this);
        }
    }

}
