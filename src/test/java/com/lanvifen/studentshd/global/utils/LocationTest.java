/*
 * Checks that a school list opened without a location finds one and saves it as JSON in the
 * account-location preference, with province, city and coordinates. The test feeds a GPS fix
 * through the shadowed LocationManager, and PlaceGeocoder, registered through @Config, answers the
 * reverse lookup. SelectSchoolActivity is then launched and the main looper idled until the
 * preference is non-empty. Finally the saved JSON is parsed into BDLocationUseEntity and each
 * field is compared with the fix.
 */
package com.lanvifen.studentshd.global.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.login.activity.SelectSchoolActivity;
import com.lanvifen.studentshd.login.entity.BDLocationUseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Locating the device: a school list opened without a location starts the location client, and the place it
 * reports is kept for the login screen, which hands it to the region picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.PlaceGeocoder.class)
public class LocationTest {

    /** The device's geocoder: the place of the position below. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every Geocoder in this test class and always
         * returns a single Address, ignoring maxResults; province and city are filled only for the
         * coordinates of the fix below, and for any other point both stay null.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            // The comparison is exact, so it matches only when the lookup receives the same double
            // values the fix was given, 30.27 and 120.15.
            place.setAdminArea(latitude == 30.27 && longitude == 120.15 ? "浙江省" : null);
            place.setLocality(latitude == 30.27 && longitude == 120.15 ? "杭州市" : null);
            return Collections.singletonList(place);
        }
    }

    @Test
    public void theDevicesPlaceIsKeptForTheRegionPicker() throws Exception {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // Location is switched on before the fix is simulated, so the provider counts as enabled
        // when the GPS position is set as the last known one and handed to listeners.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);

        // LoginMainActivity.openSelectSchool, with no location known yet.
        Intent intent = new Intent(app, SelectSchoolActivity.class)
                .putExtra("countyId", "330106").putExtra("zone", "浙江省-杭州市-西湖区").putExtra("type", "3");
        Robolectric.buildActivity(SelectSchoolActivity.class, intent).setup();
        // The place arrives through the location client and the geocoder rather than during setup,
        // so the test waits until the preference holds something before reading it.
        StandIn.idleUntil(() -> !SharedPrefsUtils.getAccountLocation(app).isEmpty());

        // What LoginMainHDActivity reads and hands to SelectCountyHDActivity as "bdLocation".
        BDLocationUseEntity kept = JsonParser.parseObject(SharedPrefsUtils.getAccountLocation(app), BDLocationUseEntity.class);
        assertEquals("杭州市", kept.getCity());
        assertEquals("浙江省", kept.getProvince());
        // The tolerance allows for rounding of the coordinates as they pass through the saved JSON
        // and back.
        assertEquals(30.27, kept.getLatitude(), 1e-9);
        assertEquals(120.15, kept.getLongitude(), 1e-9);
    }
}
