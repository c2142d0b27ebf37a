/*
 * Tests manual sync against a stub upload server. setUp points the url at the server, turns
 * auto-sync off so that only sync() uploads, and adds a params object and a header. It then stores
 * two locations, both under the id "id". The tests check the bodies and headers the server
 * recorded, how a server error and an unreachable server are answered, and batch splitting.
 */
package com.dorbefen.locationmanager.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.dorbefen.locationmanager.adapter.TestSupport.call;

import com.dorbefen.locationmanager.adapter.TestSupport.Answer;
import com.dorbefen.locationmanager.stubs.UploadServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private UploadServer server;
    private BackgroundGeolocation geolocation;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer();
        geolocation = TestSupport.fresh();
        // params are expected in every body and headers on every request, which the first test
        // checks with device d1 and X-Token t1.
        JSONObject config = new JSONObject().put("url", server.url()).put("autoSync", false)
                .put("params", new JSONObject().put("device", "d1"))
                .put("headers", new JSONObject().put("X-Token", "t1"));
        call(cb -> geolocation.setConfig(config, cb));
        for (int n = 1; n <= 2; n++) {
            JSONObject location = new JSONObject().put("n", n);
            // Both inserts reuse the id "id", yet the tests expect two stored records.
            call(cb -> geolocation.insertLocation(location, "id", cb));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONArray stored() throws Exception {
        return (JSONArray) call(geolocation::getLocations).result;
    }

    @Test
    public void syncUploadsEachLocationAndEmptiesTheStore() throws Exception {
        Answer answer = new Answer();
        geolocation.sync(answer);
        JSONArray synced = (JSONArray) answer.await().result;

        assertEquals(2, synced.length());
        assertEquals(2, server.bodies.size());
        // The first body holds the params fields next to the location itself, whose n is 1.
        JSONObject body = new JSONObject(server.bodies.get(0));
        assertEquals("d1", body.getString("device"));
        assertEquals(1, body.getJSONObject("").getInt("n"));
        assertEquals("t1", server.headers.get(1).getFirst("X-Token"));
        assertEquals(0, stored().length());
    }

    @Test
    public void serverErrorAnswersTheBodyAndKeepsTheLocations() throws Exception {
        // With status 500 the sync stops at the first failed upload, so the server sees one body
        // and both locations stay stored.
        server.status = 500;
        geolocation.sync(new Answer());
        Answer second = new Answer();
        geolocation.sync(second);
        // Both syncs have run on the executor before the main looper may deliver the first answer.
        Answer queued = new Answer();
        geolocation.getLocations(queued);
        // The latch is awaited directly rather than through await(), so the main looper is not
        // idled before both syncs are queued.
        assertTrue(queued.latch.await(5, TimeUnit.SECONDS));
        second.await();

        // The error is expected to be the server's response body, which begins with a received
        // count of 1.
        assertTrue(second.error, second.error.startsWith("{\"received\":1"));
        assertEquals(1, server.bodies.size());
        assertEquals(2, stored().length());
    }

    @Test
    public void noServerAnswersAnErrorAndKeepsTheLocations() throws Exception {
        // With the server stopped the connection fails. The answer must be an error, and no
        // location may be deleted.
        server.stop();
        Answer answer = new Answer();
        geolocation.sync(answer);
        assertTrue(answer.await().error != null);
        assertEquals(2, stored().length());
    }

    @Test
    public void batchSyncSendsOneRequestOrSplitsByMaxBatchSize() throws Exception {
        JSONObject batch = new JSONObject().put("batchSync", true);
        call(cb -> geolocation.setConfig(batch, cb));
        Answer answer = new Answer();
        geolocation.sync(answer);
        assertEquals(2, ((JSONArray) answer.await().result).length());
        assertEquals(1, server.bodies.size());
        // In batch mode one request carries both locations as an array.
        assertEquals(2, new JSONObject(server.bodies.get(0)).getJSONArray("").length());

        for (int n = 3; n <= 4; n++) {
            JSONObject location = new JSONObject().put("n", n);
            call(cb -> geolocation.insertLocation(location, "id", cb));
        }
        // A maxBatchSize of 1 splits the two new locations into two requests, taking the body
        // count from 1 to 3.
        JSONObject size = new JSONObject().put("maxBatchSize", 1);
        call(cb -> geolocation.setConfig(size, cb));
        geolocation.sync(answer = new Answer());
        answer.await();
        assertEquals(3, server.bodies.size());
    }
}
