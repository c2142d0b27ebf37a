package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.event.GooglePlayServicesConnectedEvent;
import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Handles BackgroundGeolocation.start within a thread.
 * Will wait for Google Play Services connection before starting.
 */
public class g implements Runnable {
    final BackgroundGeolocation a;
    private JSONObject c;
    private TSCallback b;

    public g(BackgroundGeolocation module, JSONObject params, TSCallback callback) {
        this.a = module;
        this.c = params;
        this.b = callback;
    }

    private void a() {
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
            a.start(b);
        } else {
            b.success(Settings.getState());
        }
    }

    @Subscribe
    public void onPlayServicesConnect(GooglePlayServicesConnectedEvent event) {
        a();
    }

    @Override
    public void run() {
        Settings.configure(this.c);
        // Start right away when Play Services are connected, otherwise wait for the connect event.
        if (a.apiClient.isConnected()) {
            a();
        } else {
            EventBus.getDefault().register(g.this);
        }
    }

}
