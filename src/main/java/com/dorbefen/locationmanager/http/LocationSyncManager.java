/*
 * Uploads stored locations to the configured HTTP endpoint through a Volley queue, one location
 * per request or in batches, and keeps chaining requests until the DAO has nothing unsynced.
 * sync() sets the syncing flag and starts the chain; the success listeners call onSingleSyncResult
 * or onBatchSyncResult, which mark rows synced, collect them in pendingLocations and queue the
 * next request. When nothing is left, notifySuccess hands the collected JSON to the one-shot
 * callback and resets state. On an error, handleError resets state, posts an HttpResponse on the
 * EventBus and passes a message to the callback.
 */
package com.dorbefen.locationmanager.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorbefen.locationmanager.TSLog;
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.TSCallback;
import com.dorbefen.locationmanager.data.LocationModel;
import com.dorbefen.locationmanager.data.sqlite.LocationDAO;
import com.dorbefen.locationmanager.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSyncManager {

    private static final String tag = StringDecryptor.decrypt("");
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static LocationSyncManager instance = null;
    private Context context;

    private RequestQueue requestQueue;
    private TSCallback callback;
    /**
     * Locations the server accepted during the current run; emptied when the run ends through
     * notifySuccess or handleError.
     */
    private List<LocationModel> pendingLocations = new ArrayList<>();

    /**
     * Blocks overlapping runs; set by sync and cleared only in notifySuccess and handleError.
     */
    private Boolean syncing = false;

    public LocationSyncManager(Context context) {
        this.context = context;
        // Create and immediately instantiate Volley's RequestQueue
	    requestQueue = Volley.newRequestQueue(this.context, new SyncHttpStack(this));
    }

    /**
     * Body is the configured params plus this location's JSON under one key; if a JSON put throws,
     * the method returns null.
     */
    private HttpJsonRequest buildSingleRequest(final LocationModel location) {
        TSLog.i(StringDecryptor.decrypt("") + location.id);
        JSONObject body = null;
        HttpJsonRequest request = null;

        try {
            body = Settings.getParams();
            body.put(StringDecryptor.decrypt(""), location.json);

            request = new HttpJsonRequest(
                    Settings.getHttpMethod(),
                    Settings.getUrl(),
                    body,
                    Settings.getHeaders(),
                    new SingleLocationSuccessListener(this, location),
                    new SingleLocationErrorListener(this, location)
            );
            // Tagging with the manager lets Volley cancel all of this manager's requests at once
            // via cancelAll(tag).
            request.setTag(this);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return request;
    }

    /**
     * Like buildSingleRequest, but the body carries a JSON array of every location in the list,
     * and both listeners get the whole list so its rows are marked together.
     */
    private HttpJsonRequest buildBatchRequest(final List<LocationModel> list) {
        TSLog.boxRow(StringDecryptor.decrypt(""));
        JSONObject body = null;
        JSONArray locations = new JSONArray();
        for (LocationModel location : list) {
            locations.put(location.json);
        }

        HttpJsonRequest request = null;
        try {
            body = Settings.getParams();
            body.put(StringDecryptor.decrypt(""), locations);

            request = new HttpJsonRequest(
                    Settings.getHttpMethod(),
                    Settings.getUrl(),
                    body,
                    Settings.getHeaders(),
                    new BatchSuccessListener(this, list),
                    new BatchErrorListener(this, list)
            );
            request.setTag(this);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return request;
    }

    /**
     * Keeps the application context so the singleton does not hold on to an Activity; once the
     * instance exists, the argument of later calls is ignored.
     */
    public static LocationSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationSyncManager(context.getApplicationContext());
        }

        return instance;
    }

    void handleError(VolleyError error) {
        syncing = false;
        pendingLocations.clear();
        String errorMessage = error.getMessage();
        byte[] errorData = null;
        // Stay 0 and null when Volley got no network response, e.g. on a timeout or no connection.
        int responseCode = 0;

        if (error.networkResponse != null) {
            responseCode = error.networkResponse.statusCode;
            errorData = error.networkResponse.data;
        }
        HttpResponse response = new HttpResponse(responseCode, errorData);
        // Without a Volley message the server's text is used instead; a 1200-character body is cut
        // to its first 500 characters.
        if (errorMessage == null) {
            errorMessage = response.responseText;

            // Keep at most the first 500 characters of the response text
            if (errorMessage.length() > 500) {
                errorMessage = errorMessage.substring(0, 500);
            }
        }


        EventBus.getDefault().post(response);
        if (callback != null) {
            callback.error(errorMessage);
            // Cleared so each callback is told at most once per run.
            callback = null;
        }
	    Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + responseCode);
        Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + errorMessage);
        Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + error.toString());
	    Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * On success the location is collected, marked synced and the next one is requested; on
     * failure it is only marked failed, because the error listener has already ended the run
     * through handleError.
     */
    void onSingleSyncResult(Boolean success, LocationModel location) {
        final LocationDAO dao = BackgroundGeolocation.getLocationDAO(context);
        if (success) {
            pendingLocations.add(location);
            dao.markSynced(location);
            syncNextLocation();
        } else {
            dao.markFailed(location);
        }
    }

    /**
     * Batch form of onSingleSyncResult: every location in the list is collected and all rows are
     * marked in one DAO call before the next batch is fetched.
     */
    void onBatchSyncResult(Boolean success, List<LocationModel> list) {
        final LocationDAO dao = BackgroundGeolocation.getLocationDAO(context);
        if (success) {
            for (LocationModel location : list) {
                pendingLocations.add(location);
            }
            dao.markAllSynced(list);
            syncNextBatch();
        } else {
            dao.markAllFailed(list);
        }
    }

    /**
     * Each success queues the next unsynced row, so single uploads run strictly one after another;
     * when the DAO returns null the run ends.
     */
    private void syncNextLocation() {
        final LocationDAO dao = BackgroundGeolocation.getLocationDAO(context);
        final LocationModel location = dao.nextUnsynced();
        if (location != null) {
            requestQueue.add(buildSingleRequest(location));
        } else {
            notifySuccess();
        }
    }

    private void syncNextBatch() {
        final LocationDAO dao = BackgroundGeolocation.getLocationDAO(context);

        // Fetch up to maxBatchSize locations for the next request
        final List<LocationModel> list = dao.nextUnsyncedBatch(Settings.getMaxBatchSize());

        // An empty list means nothing is left to upload, so the run ends and the callback receives
        // everything sent in this run.
        if (list.size() > 0) {
            requestQueue.add(buildBatchRequest(list));
        } else {
            notifySuccess();
        }
    }

    /**
     * Builds the result from all locations gathered over the run before clearing them; three
     * successful single uploads deliver a three-element JSONArray.
     */
    private void notifySuccess() {
        JSONArray locations = new JSONArray();
        for (LocationModel location : pendingLocations) {
            locations.put(location.json);
        }

        syncing = false;
        pendingLocations.clear();

        if (callback != null) {
            callback.success(locations);
            callback = null;
        }
    }

    public void sync() {
        // A call during an active run is logged and dropped; the running chain still finishes and
        // reports to the current callback.
        if (syncing) {
	        TSLog.log(StringDecryptor.decrypt(""));
            return;
        }
        syncing = true;

		// Upload mode is read from settings at the start of each run.
		if (Settings.getBatchSync()) {
            syncNextBatch();
        } else {
            syncNextLocation();
        }
    }

    public void syncWithCallback(TSCallback callback) {
        // Set before sync runs, so a call during an active run replaces the callback that run will
        // report to.
        this.callback = callback;
        this.sync();
    }

    /**
     * @return {Boolean} true if currently uploading
     */
    public boolean isSyncing() {
        return this.syncing;
    }

    /**
     * @return true when no upload runs and the network is up
     */
    public boolean canSync() {
        return !syncing && isNetworkAvailable();
    }

    public boolean isNetworkAvailable() {
        // False when there is no active network or it is not connected.
        ConnectivityManager connMgr = context.getSystemService(ConnectivityManager.class);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


}
