package com.dorbefen.locationmanager.http;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of a LocationSyncManager's request queue: Volley's HurlStack.
 */
class SyncHttpStack extends HurlStack {
    final LocationSyncManager owner;

    SyncHttpStack(LocationSyncManager owner) {
        this.owner = owner;
    }
}
