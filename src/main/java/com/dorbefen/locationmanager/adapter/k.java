package com.dorbefen.locationmanager.adapter;

import java.util.List;

import org.json.JSONArray;

/**
 * Loads the stored location records and returns them as a JSON array within a thread.
 */
class k implements Runnable {
    final BackgroundGeolocation a;
    private TSCallback b;

    public k(BackgroundGeolocation module, TSCallback callback) {
        this.a = module;
        this.b = callback;
    }

    @Override
    public void run() {
        List rows = BackgroundGeolocation.getLocationDAO(a.l).a();
        JSONArray response = new JSONArray();
        for (com.dorbefen.locationmanager.data.b row : (List<com.dorbefen.locationmanager.data.b>) rows) {
            response.put(row.d);
        }
        b.success(response);
    }
}
