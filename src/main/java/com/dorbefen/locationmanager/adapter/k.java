package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.data.LocationModel;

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
        List rows = BackgroundGeolocation.getLocationDAO(a.context).a();
        JSONArray response = new JSONArray();
        for (LocationModel row : (List<LocationModel>) rows) {
            response.put(row.json);
        }
        b.success(response);
    }
}
