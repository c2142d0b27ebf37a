/*
 * Runnable that getLocations queues. It reads every stored record from the shared LocationDAO,
 * oldest first, and gives the callback a JSONArray of their JSON objects; an empty store gives an
 * empty array.
 */
package com.dorbefen.locationmanager.adapter;

import com.dorbefen.locationmanager.data.LocationModel;

import java.util.List;

import org.json.JSONArray;

/**
 * Loads the stored location records and returns them as a JSON array within a thread.
 */
class GetLocationsTask implements Runnable {
    final BackgroundGeolocation geolocation;
    private TSCallback callback;

    public GetLocationsTask(BackgroundGeolocation module, TSCallback callback) {
        this.geolocation = module;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<LocationModel> rows = BackgroundGeolocation.getLocationDAO(geolocation.context).all();
        JSONArray response = new JSONArray();
        for (LocationModel row : rows) {
            // Only each record's JSON goes into the array; the row ids are left out.
            response.put(row.json);
        }
        callback.success(response);
    }
}
