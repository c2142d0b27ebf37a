/*
 * Starts the background service once the Google Play Services client is connected and reports the
 * outcome through a callback. run registers this object on the default EventBus and starts at once
 * if the module's client is already connected; otherwise it waits for a
 * GooglePlayServicesConnectedEvent. The task finishes in one of three ways: in startService when
 * the service is already running, or on a later StartedEvent or SettingsFailureEvent. Each of
 * these unregisters from the bus, calls the callback and clears the module's startTask. cancel
 * unregisters and sets a flag that makes later start and started events do nothing.
 */
package com.dorbefen.locationmanager.adapter;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.TSLog;
import com.dorbefen.locationmanager.event.GooglePlayServicesConnectedEvent;
import com.dorbefen.locationmanager.event.SettingsFailureEvent;
import com.dorbefen.locationmanager.event.StartedEvent;
import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts BackgroundGeolocationService and waits for a StartedEvent or SettingsFailureEvent.
 */
public class ServiceStarter implements Runnable {
    final BackgroundGeolocation geolocation;

    /**
     * Set only by cancel; it is checked before starting and when the started event arrives, but
     * onSettingsFailure does not check it.
     */
    private Boolean cancelled;
    private TSCallback callback;

    public ServiceStarter(BackgroundGeolocation module, TSCallback cb) {
        super();
        geolocation = module;
        cancelled = false;
        callback = cb;
    }

    private void startService() {
        if (cancelled) {
          return;
        }
        // Start BackgroundGeolocationService.
        Boolean enabled = Settings.getEnabled();
        Log.i(p$BackgroundGeolocation.decode(""), p$BackgroundGeolocation.decode("") + enabled + p$BackgroundGeolocation.decode("") + "");
        geolocation.serviceIntent = new Intent(geolocation.context, BackgroundGeolocationService.class);
        geolocation.serviceIntent.putExtra(p$BackgroundGeolocation.decode(""), p$BackgroundGeolocation.decode(""));

        // When the module was opened from an intent carrying a location extra, that JSON is
        // delivered as a location change before the service starts; malformed JSON is only logged.
        if (geolocation.handleIntent && geolocation.intent.hasExtra(p$BackgroundGeolocation.decode(""))) {
            try {
                JSONObject location = new JSONObject(geolocation.intent.getStringExtra(p$BackgroundGeolocation.decode("")));
                geolocation.onLocationChange(location);
            } catch (JSONException e) {
                TSLog.e(e.getMessage());
            }
        }

        // startService is not called in the else branch, so that branch unregisters and completes
        // the callback itself instead of waiting for a StartedEvent.
        if (!BackgroundGeolocationService.isRunning()) {
            geolocation.context.startService(geolocation.serviceIntent);
        } else {
            unregisterFromBus();
            geolocation.serviceHandler.onServiceRunning();
            // Already started service.
            callback.success(Settings.getState());
            geolocation.startTask = null;
        }
    }

    /**
     * The isRegistered guard lets cancel and every completion path call this without tracking
     * whether another path already unregistered.
     */
    private void unregisterFromBus() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }

    }
    public void cancel() {
        this.unregisterFromBus();
        cancelled = true;
    }

    @Subscribe
    public void onPlayServicesConnect(GooglePlayServicesConnectedEvent event) {
        startService();
    }

    @Subscribe
    public void onSettingsFailure(SettingsFailureEvent event) {
        unregisterFromBus();
        Toast.makeText(geolocation.context, p$BackgroundGeolocation.decode("") + event.message, Toast.LENGTH_LONG).show();
        callback.error(p$BackgroundGeolocation.decode("") + event.message);
        geolocation.startTask = null;
    }
    /**
     * The service reports that it has started.
     */
    @Subscribe
    public void onStarted(StartedEvent event) {
        if (cancelled) {
          return;
        }
        TSLog.i(p$BackgroundGeolocation.decode(""));
        this.unregisterFromBus();
        callback.success(Settings.getState());
        geolocation.startTask = null;
    }
    @Override
    public void run() {
        // Registration happens before the connection check so that a connection event posted right
        // after the check still reaches onPlayServicesConnect.
        EventBus.getDefault().register(this);

        if ((geolocation.apiClient != null) && geolocation.apiClient.isConnected()) {
            startService();
        } else {
            TSLog.i(p$BackgroundGeolocation.decode(""));

        }
    }
}
