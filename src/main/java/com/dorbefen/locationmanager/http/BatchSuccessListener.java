/*
 * Volley success callback for a batch upload: it holds the list of locations sent in one request
 * and, whatever body comes back, reports the whole list to LocationSyncManager as synced.
 */
package com.dorbefen.locationmanager.http;

import com.android.volley.Response;

import com.dorbefen.locationmanager.data.LocationModel;

import java.util.List;

import org.json.JSONObject;

class BatchSuccessListener implements Response.Listener
{
    final LocationSyncManager owner;
    final List<LocationModel> list;

    BatchSuccessListener(LocationSyncManager owner, final List<LocationModel> list) {
        this.owner = owner;
        this.list = list;
    }

    public void onSuccess(final JSONObject response) {
        owner.onBatchSyncResult(true, list);
    }

    /**
     * Volley hands over the parsed body as Object; the cast expects the request to yield a
     * JSONObject.
     */
    @Override public void onResponse(Object response)
    {
        this.onSuccess((JSONObject) response);
    }


}
