/*
 * Volley success callback for a one-location upload: whatever body the server returns, it tells
 * LocationSyncManager that this location was synced, which queues the next one.
 */
package com.dorbefen.locationmanager.http;

import com.android.volley.Response;
import com.dorbefen.locationmanager.data.LocationModel;

import org.json.JSONObject;

class SingleLocationSuccessListener implements Response.Listener
{
    final LocationSyncManager owner;
    final LocationModel location;

    SingleLocationSuccessListener(final LocationSyncManager owner, final LocationModel location) {
        this.owner = owner;
        this.location = location;
    }

    public void onSuccess(final JSONObject response) {
        owner.onSingleSyncResult(true, location);
    }

    @Override public void onResponse(Object response)
    {
        // The cast expects the request to deliver a JSONObject body.
        this.onSuccess((JSONObject) response);
    }
}
