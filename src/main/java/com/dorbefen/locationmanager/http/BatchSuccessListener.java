package com.dorbefen.locationmanager.http;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

class BatchSuccessListener implements Response.Listener
{
    final LocationSyncManager owner;
    final List list;

    BatchSuccessListener(LocationSyncManager owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    public void onSuccess(final JSONObject response) {
        owner.onBatchSyncResult(true, list);
    }

    @Override public void onResponse(Object p1)
    {
        this.onSuccess((org.json.JSONObject)p1);
    }


}
