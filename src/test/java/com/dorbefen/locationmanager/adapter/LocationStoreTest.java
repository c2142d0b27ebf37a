/*
 * Checks the location store through the adapter: read order, the maxRecordsToPersist cap,
 * auto-sync at a threshold against a stub upload server, and storing a location carried by the
 * launching intent. The insert helper also asserts that each insert answers with the id it was
 * given.
 */
package com.dorbefen.locationmanager.adapter;

import static com.dorbefen.locationmanager.adapter.TestSupport.call;
import static com.dorbefen.locationmanager.adapter.TestSupport.json;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorbefen.locationmanager.stubs.UploadServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {
    private BackgroundGeolocation geolocation;

    @Before
    public void setUp() throws Exception {
        geolocation = TestSupport.fresh();
    }

    private void insert(int n) throws Exception {
        JSONObject location = new JSONObject().put("n", n);
        // Ids are "id" plus n, so insert(3) expects "id3" as its answer.
        assertEquals("id" + n, call(cb -> geolocation.insertLocation(location, "id" + n, cb)).result);
    }

    private JSONArray stored() throws Exception {
        return (JSONArray) call(geolocation::getLocations).result;
    }

    @Test
    public void insertedLocationsReadBackOldestFirst() throws Exception {
        insert(1);
        insert(2);
        JSONArray locations = stored();
        assertEquals(2, locations.length());
        assertEquals(1, locations.getJSONObject(0).getInt("n"));
        assertEquals(2, locations.getJSONObject(1).getInt("n"));
    }

    @Test
    public void maxRecordsToPersistKeepsTheNewest() throws Exception {
        // With a cap of 2, inserting 1, 2 and 3 must drop the oldest, leaving 2 and 3 with 2
        // first.
        call(cb -> geolocation.setConfig(json("maxRecordsToPersist", 2), cb));
        for (int n = 1; n <= 3; n++) {
            insert(n);
        }
        JSONArray locations = stored();
        assertEquals(2, locations.length());
        assertEquals(2, locations.getJSONObject(0).getInt("n"));
    }

    @Test
    public void autoSyncUploadsAtTheThreshold() throws Exception {
        UploadServer server = new UploadServer();
        try {
            call(cb -> geolocation.setConfig(json("url", server.url(), "autoSyncThreshold", 3), cb));
            insert(1);
            insert(2);
            // Two records are below the threshold of 3, so nothing has been uploaded yet.
            assertEquals(0, server.bodies.size());
            insert(3);
            waitForEmptyStore();
            // The third insert reaches the threshold, and all three locations go up as one body
            // each.
            assertEquals(3, server.bodies.size());

            call(cb -> geolocation.setConfig(json("autoSyncThreshold", 0), cb));
            insert(4);
            waitForEmptyStore();
            // A threshold of 0 is expected to upload the new location at once, bringing the body
            // count to four.
            assertEquals(4, server.bodies.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void locationOfTheLaunchingIntentIsStoredOnStart() throws Exception {
        // The intent extra holds a location as JSON text with n 7, which start is expected to
        // store.
        geolocation = TestSupport.fresh(new Intent().putExtra("", "{\"n\":7}"));
        geolocation.start(new TestSupport.Answer());
        TestSupport.waitUntil(() -> stored().length() > 0);
        assertEquals(7, stored().getJSONObject(0).getInt("n"));
        // Its auto-sync has no url: let the failure arrive within this test.
        TestSupport.waitUntil(() -> {
            TestSupport.idle();
            return !geolocation.syncService.isSyncing();
        });
    }

    private void waitForEmptyStore() throws Exception {
        TestSupport.waitUntil(() -> stored().length() == 0);
        // waitUntil never fails by itself, so this assertion reports a store that did not empty in
        // time.
        assertEquals(0, stored().length());
    }
}
