/*
 * Process-wide entry point to the library. getInstance builds one instance from the application
 * context, and that instance creates a LocationSyncManager and connects a GoogleApiClient whose
 * onConnected posts GooglePlayServicesConnectedEvent, which ConfigureTask listens for. Each public
 * call wraps its work in a Runnable and queues it on one single-thread executor, so calls run one
 * at a time in the order made and their callbacks fire on that thread. The location store and the
 * tone generator are lazily created statics shared by the tasks, and Settings holds the enabled
 * and scheduler state that stop and startSchedule write.
 */
package com.dorbefen.locationmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.data.sqlite.LocationDAO;
import com.dorbefen.locationmanager.event.GooglePlayServicesConnectedEvent;
import com.dorbefen.locationmanager.http.LocationSyncManager;
import com.dorbefen.locationmanager.scheduler.ScheduleService;
import com.dorbefen.locationmanager.settings.Settings;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The library's entry: each public call runs its task on one executor.
 */
public class BackgroundGeolocation implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Set by the first getInstance call; the context and intent passed to later calls are ignored.
     */
    private static BackgroundGeolocation instance;
    /**
     * Package-visible so tasks can read it directly once getLocationDAO has created it.
     */
    static LocationDAO dao;
    static ToneGenerator toneGenerator;

    final Context context;
    final Intent intent;
    final boolean handleIntent;
    Intent serviceIntent;
    /**
     * Kept so a later stop can cancel a start that has not finished.
     */
    ServiceStarter startTask;
    final ServiceHandler serviceHandler = new ServiceHandler();
    final GoogleApiClient apiClient;
    final LocationSyncManager syncService;
    final GeofenceManager geofenceManager = new GeofenceManager();
    /**
     * A single worker thread, so queued tasks run one at a time in the order the public calls were
     * made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Marks the service as running when it already runs.
     */
    static class ServiceHandler {
        void onServiceRunning() {
            Settings.setEnabled(true);
        }
    }

    public static synchronized BackgroundGeolocation getInstance(Context context, Intent intent) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding a shorter-lived
            // context such as an activity.
            instance = new BackgroundGeolocation(context.getApplicationContext(), intent);
        }
        return instance;
    }

    private BackgroundGeolocation(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.handleIntent = intent != null;
        this.syncService = LocationSyncManager.getInstance(context);
        this.apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).build();
        // connect returns before the connection is made; onConnected arrives later, which is why
        // ConfigureTask may have to wait for the event.
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle hint) {
        EventBus.getDefault().post(new GooglePlayServicesConnectedEvent());
    }

    public static synchronized LocationDAO getLocationDAO(Context context) {
        if (dao == null) {
            // Built from the application context for the same reason as the singleton, and shared
            // by every task after that.
            dao = new LocationDAO(context.getApplicationContext());
        }
        return dao;
    }

    static synchronized ToneGenerator getToneGenerator() {
        if (toneGenerator == null) {
            // Plays on the notification audio stream at the generator's maximum volume.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        return toneGenerator;
    }

    public void configure(JSONObject config, TSCallback callback) {
        executor.execute(new ConfigureTask(this, config, callback));
    }

    public void start(TSCallback callback) {
        // The task is stored before it is queued, so a stop queued afterwards can find and cancel
        // it.
        startTask = new ServiceStarter(this, callback);
        executor.execute(startTask);
    }

    public void stop(final TSCallback callback) {
        executor.execute(() -> {
            // Cancels a pending start first, then records disabled, stops the service and answers
            // with the current Settings state.
            if (startTask != null) {
                startTask.cancel();
                startTask = null;
            }
            Settings.setEnabled(false);
            context.stopService(new Intent(context, BackgroundGeolocationService.class));
            callback.success(Settings.getState());
        });
    }

    public void setConfig(JSONObject config, TSCallback callback) {
        executor.execute(new ConfigUpdateTask(this, config, callback));
    }

    /**
     * Restarts the running service so that it takes the new settings.
     */
    void applyConfigChange() {
        // Only a running service is cycled; the stop and start make Android run onStartCommand
        // again with the new settings.
        if (BackgroundGeolocationService.isRunning()) {
            Intent service = new Intent(context, BackgroundGeolocationService.class);
            context.stopService(service);
            context.startService(service);
        }
    }

    public void insertLocation(JSONObject location, String identifier, TSCallback callback) {
        executor.execute(new InsertLocationTask(this, location, identifier, callback));
    }

    public void onLocationChange(JSONObject location) {
        executor.execute(new LocationChangeTask(this, location));
    }

    public void getLocations(TSCallback callback) {
        executor.execute(new GetLocationsTask(this, callback));
    }

    public void sync(final TSCallback callback) {
        // The callback form is queued on the executor, while the no-argument sync below runs on
        // the calling thread, which is the executor thread when LocationChangeTask calls it.
        executor.execute(() -> syncService.syncWithCallback(callback));
    }

    public void sync() {
        syncService.sync();
    }

    public void addGeofence(JSONObject params, TSCallback callback) {
        executor.execute(new AddGeofenceTask(this, params, callback));
    }

    public void removeGeofence(String identifier, TSCallback callback) {
        executor.execute(new RemoveGeofenceTask(this, identifier, callback));
    }

    public void removeGeofences(TSCallback callback) {
        // The constructor without an identifier leaves it null, which the task treats as removing
        // every geofence.
        executor.execute(new RemoveGeofenceTask(this, callback));
    }

    public void playSound(int tone) {
        // There is no callback; the tone plays on the executor thread after any tasks queued
        // before it.
        executor.execute(new PlaySoundTask(tone));
    }

    public void startSchedule(final TSCallback callback) {
        executor.execute(() -> {
            Settings.setSchedulerEnabled(true);
            // ScheduleService is started only when it is not already running; either way the
            // scheduler flag is set and the callback gets the state.
            if (!ScheduleService.isRunning()) {
                context.startService(new Intent(context, ScheduleService.class));
            }
            callback.success(Settings.getState());
        });
    }
}
