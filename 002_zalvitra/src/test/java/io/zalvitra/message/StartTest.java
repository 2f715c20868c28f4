/*
 * Checks SDK start-up inside the ServerTestBase harness. The beforeConfigure override grants
 * location permissions, gives the GPS provider a last fix and puts two values into
 * ZalvitraConfig.Settings. The first test then expects an authenticated SDK, a device-info
 * request, an LC event carrying that fix, and both settings stored in preferences. The second test
 * removes the fix and expects logCustomerLocation, once the executor has run, to register a gps
 * location request instead. The settings are static and shared by every test, so resetSettings
 * sets them back to null after each one.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;

import org.junit.After;
import org.junit.Test;

/** configure() authenticates, sends device info and the location, and stores the runtime settings. */
public class StartTest extends ServerTestBase {

    @Override
    protected void beforeConfigure() {
        // Granted here, before the SDK starts, so the location lookup made during start-up runs
        // with both permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location("gps");
        location.setLatitude(37.5);
        location.setLongitude(127.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", location);
        // Static fields: without the reset in resetSettings these values would carry over into
        // later tests.
        ZalvitraConfig.Settings.pushImportance = 4;
        ZalvitraConfig.Settings.inAppMessageMarginTop = 12;
    }

    @After
    public void resetSettings() {
        ZalvitraConfig.Settings.pushImportance = null;
        ZalvitraConfig.Settings.inAppMessageMarginTop = null;
    }

    @Test
    public void configureAuthenticatesSendsDeviceInfoAndLocationAndStoresSettings() {
        assertTrue(Zalvitra.authenticated);
        JsonObject deviceInfo = awaitRequest("device-info", body -> true);
        assertEquals(SERVICE_KEY, deviceInfo.get("serviceKey").getAsString());
        JsonObject device = deviceInfo.getAsJsonObject("appData");
        assertEquals(Build.MODEL, device.get("deviceModel").getAsString());
        assertEquals(Build.VERSION.INCREMENTAL, device.get("firmwareName").getAsString());
        assertEquals(Build.VERSION.RELEASE, device.get("deviceOS").getAsString());

        // Several event requests may arrive, so the location one is picked out by its actionCd LC.
        JsonObject locationEvent = awaitRequest("event", body -> body.get("actionCd").getAsString().equals("LC"));
        assertEquals(SERVICE_KEY, locationEvent.get("serviceKey").getAsString());
        JsonObject location = locationEvent.getAsJsonObject("appData");
        // A delta of 0 is sound here because 37.5 and 127.25 are exact binary fractions, so they
        // must come back unchanged.
        assertEquals(37.5, location.get("latitude").getAsDouble(), 0);
        assertEquals(127.25, location.get("longitude").getAsDouble(), 0);

        // The two settings land in different preference objects: importance in sharedPreferences,
        // the top margin in deviceInfo. The default of 0 makes a missing key fail the assertion.
        assertEquals(4, Zalvitra.getInstance().sharedPreferences.getInt(app.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE), 0));
        assertEquals(12, Zalvitra.getInstance().deviceInfo.getInt(app.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP), 0));
    }

    @Test
    public void withoutAFixTheLocationLookupAsksForUpdates() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With a null fix there is nothing cached to report, so the lookup has to ask the provider
        // for updates.
        shadowOf(locationManager).setLastKnownLocation("gps", null);
        Zalvitra.getInstance().logCustomerLocation();
        // The lookup runs on the SDK's executor, so the request list is only checked after that
        // work has finished.
        awaitExecutor();
        assertFalse(shadowOf(locationManager).getLocationRequests("gps").isEmpty());
    }
}
