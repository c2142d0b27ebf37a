/*
 * Volley error listener for one batch upload. It passes the error to
 * LocationSyncManager.handleError, then reports the batch's records as failed through
 * onBatchSyncResult with false.
 */
package com.dorbefen.locationmanager.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorbefen.locationmanager.data.LocationModel;

import java.util.List;

class BatchErrorListener implements Response.ErrorListener
{
    final LocationSyncManager owner;
    final List<LocationModel> list;

    BatchErrorListener(final LocationSyncManager owner, final List<LocationModel> list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        // The error is handled before the batch result is reported.
        owner.handleError(error);
        owner.onBatchSyncResult(false, list);
    }
}
