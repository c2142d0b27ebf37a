/*
 * Android service that checks on every start command whether device location is on. If it is off,
 * the service posts SettingsFailureEvent on EventBus and stops itself. If it is on, the service
 * sets a static running flag, stores enabled true in Settings and posts StartedEvent. onDestroy
 * clears the flag, which BackgroundGeolocation.applyConfigChange reads to decide whether to
 * restart the service.
 */
package com.dorbefen.locationmanager;

import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import com.dorbefen.locationmanager.event.SettingsFailureEvent;
import com.dorbefen.locationmanager.event.StartedEvent;
import com.dorbefen.locationmanager.settings.Settings;

import org.greenrobot.eventbus.EventBus;

/**
 * The tracking service: reports that it started, or that the device's location is off.
 */
public class BackgroundGeolocationService extends Service {
    /**
     * Static so callers can ask without binding; the flag is per process.
     */
    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager locationManager = getSystemService(LocationManager.class);
        if (!locationManager.isLocationEnabled()) {
            EventBus.getDefault().post(new SettingsFailureEvent("Location services are disabled"));
            stopSelf();
            // START_NOT_STICKY keeps Android from recreating the service after this refusal if the
            // process is killed.
            return START_NOT_STICKY;
        }
        running = true;
        Settings.setEnabled(true);
        EventBus.getDefault().post(new StartedEvent());
        // START_STICKY asks Android to recreate the service if its process is killed while it
        // runs.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; null tells Android that no clients can bind.
        return null;
    }
}
