/*
 * Exercises how configure, start, stop and setConfig drive the background service under
 * Robolectric, starting each test from a fresh library instance. Robolectric does not run a
 * started service by itself, so runRequestedService waits for the start request and then creates
 * and starts the service by hand. Callbacks are awaited through TestSupport answers while the main
 * looper is idled. One test also registers on the default EventBus to count config change events.
 */
package com.dorbefen.locationmanager.adapter;

import static com.dorbefen.locationmanager.adapter.TestSupport.call;
import static com.dorbefen.locationmanager.adapter.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.dorbefen.locationmanager.BackgroundGeolocationService;
import com.dorbefen.locationmanager.adapter.TestSupport.Answer;
import com.dorbefen.locationmanager.event.ConfigChangeEvent;
import com.dorbefen.locationmanager.settings.Settings;
import com.dorbefen.locationmanager.stubs.UploadServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    private BackgroundGeolocation geolocation;
    private Application app;
    /**
     * Counted by onConfigChange once this test registers. The next fresh() clears the default bus,
     * which drops the registration.
     */
    private int configChanges;

    @Before
    public void setUp() throws Exception {
        geolocation = TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits for the library to ask Android for the service, then runs it as Android would. */
    private void runRequestedService() throws Exception {
        // If no request arrives within the wait, this is null and the next line fails.
        Intent started = TestSupport.nextStartedService();
        assertEquals(BackgroundGeolocationService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags as start id 1, so the service's
        // start path runs now.
        Robolectric.buildService(BackgroundGeolocationService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void configureEnabledStartsTheServiceAndAnswersTheState() throws Exception {
        Answer answer = new Answer();
        geolocation.configure(json("enabled", true, "url", "http://127.0.0.1:1/"), answer);
        runRequestedService();
        // The answer to configure comes only after the service has run, which is why
        // runRequestedService precedes the wait.
        JSONObject state = (JSONObject) answer.await().result;
        assertTrue(state.getBoolean("enabled"));
        assertEquals("http://127.0.0.1:1/", state.getString("url"));

        // A second start while enabled must answer the enabled state again without asking Android
        // for another service.
        Answer again = call(geolocation::start);
        assertTrue(((JSONObject) again.result).getBoolean("enabled"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void configureDisabledAnswersWithoutStarting() throws Exception {
        JSONObject state = (JSONObject) call(cb -> geolocation.configure(json("enabled", false), cb)).result;
        assertFalse(state.getBoolean("enabled"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationOffAnswersTheFailure() throws Exception {
        // With location off in the shadow LocationManager, the service's start must fail. The test
        // expects that failure in the callback and in a toast, with the service not left running.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        Answer answer = new Answer();
        geolocation.configure(json("enabled", true), answer);
        runRequestedService();
        assertTrue(answer.await().error, answer.error.contains("disabled"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("disabled"));
        assertFalse(BackgroundGeolocationService.isRunning());
    }

    @Test
    public void stopCancelsThePendingStartAndStopsTheService() throws Exception {
        Answer start = new Answer();
        geolocation.configure(json("enabled", true), start);
        // The start has asked Android for the service before stop runs: the order this test checks.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // stop runs while the start request is still pending. It must answer enabled false and ask
        // Android to stop the service.
        JSONObject state = (JSONObject) call(geolocation::stop).result;
        assertFalse(state.getBoolean("enabled"));
        assertEquals(BackgroundGeolocationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Running the service after stop must not answer the original configure callback. Its
        // latch still at 1 shows the pending start was dropped.
        runRequestedService();
        TestSupport.idle();
        assertEquals(1, start.latch.getCount());
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        configChanges++;
    }

    @Test
    public void setConfigStoresPostsAndRestartsTheRunningService() throws Exception {
        UploadServer server = new UploadServer();
        try {
            // The service is already running before setConfig, so the config change is expected to
            // stop it and start it again.
            Robolectric.buildService(BackgroundGeolocationService.class).create().startCommand(0, 1);
            // This stored location is expected to reach the stub server once setConfig supplies
            // its url.
            call(cb -> geolocation.insertLocation(json("n", 1), "id1", cb));
            EventBus.getDefault().register(this);

            // Two keys change in one call, yet the test expects exactly one ConfigChangeEvent.
            JSONObject state = (JSONObject) call(cb -> geolocation.setConfig(json("", 1, "url", server.url()), cb)).result;
            assertEquals(server.url(), state.getString("url"));
            assertEquals(server.url(), Settings.getUrl());
            assertEquals(1, configChanges);
            assertEquals(BackgroundGeolocationService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(BackgroundGeolocationService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            // waitUntil never fails on timeout, so the count of server bodies below is what
            // catches an upload that did not happen.
            TestSupport.waitUntil(() -> ((JSONArray) call(geolocation::getLocations).result).length() == 0);
            assertEquals(1, server.bodies.size());
        } finally {
            // Stopping in finally frees the stub server even when an assertion fails.
            server.stop();
        }
    }
}
