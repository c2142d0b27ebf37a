/*
 * Volley error callback for a one-location upload: it first lets LocationSyncManager end the run
 * and report the error, then has that location marked failed.
 */
package com.dorbefen.locationmanager.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorbefen.locationmanager.data.LocationModel;

class SingleLocationErrorListener implements Response.ErrorListener
{
    final LocationSyncManager owner;
    final LocationModel location;

    SingleLocationErrorListener(final LocationSyncManager owner, final LocationModel location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        owner.handleError(error);
        owner.onSingleSyncResult(false, location);
    }
}
