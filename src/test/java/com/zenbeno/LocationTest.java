package com.zenbeno;

import static com.zenbeno.TestSupport.answer;
import static com.zenbeno.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Location is asked for, turned on and every fix is posted. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Fine then coarse, the order the activity must request them in, since assertArrayEquals also
     * compares order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * KycService.start builds a new instance seeded from the same JSON for every test and points
     * kyc.server at it, so a location stored in one test is gone in the next.
     */
    @Rule
    public KycServiceRule service = new KycServiceRule();

    private LocationManager locations;

    @Before
    public void locationManager() {
        // The shadow of this manager is what setProviderEnabled and simulateLocation act on in the
        // tests below.
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix stamped with both the wall clock and the looper-driven elapsed-realtime clock, so
     * its times follow the clock that sendFix moves.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void sendFix(double lat, double lon) {
        // Runs everything due on the main looper in the next 11 seconds of simulated time before
        // the fix, so two fixes sent in a row are at least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        shadowOf(locations).simulateLocation(fix(lat, lon));
        // Delivers the fix to the activity's listener; settle then waits until the latest dialog
        // is a ProgressDialog that is no longer showing, which is what lets the stored value be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    @Test
    public void refusedPermissionIsAskedAgain_aGrantStartsUpdates() throws Exception {
        // The rationale flag is left at its default here, so a denial only brings the toast and no
        // new request; the assertSame below checks that nothing was asked again.
        KYCActivity neverAgain = KycScreenTest.open("REG1001");
        ShadowActivity.PermissionsRequest refused = shadowOf(neverAgain).getLastRequestedPermission();
        answer(neverAgain, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("Location permission is required. Please allow.", ShadowToast.getTextOfLatestToast());
        assertSame(refused, shadowOf(neverAgain).getLastRequestedPermission());

        // Opening the same registration again asks for the pair anew.
        KYCActivity kyc = KycScreenTest.open("REG1001");
        ShadowActivity.PermissionsRequest asked = shadowOf(kyc).getLastRequestedPermission();
        assertArrayEquals(LOCATION, asked.requestedPermissions);

        // With a rationale to show for fine location, a denial makes the activity ask again, so
        // the last request becomes a different object.
        shadowOf(kyc.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answer(kyc, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("Location permission is required. Please allow.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(kyc).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(LOCATION, again.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Results follow the LOCATION order, so this denies fine and grants coarse; coarse alone
        // is enough for the fix below to be recorded.
        answer(kyc, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        sendFix(18.52, 73.85);
        // Stored as "lat, lon" with no fixed number of decimals, so 18.5 is kept as 18.5 in the
        // last test.
        assertEquals("18.52, 73.85", KycScreenTest.registration("REG1001").getString("location_cordinate"));
    }

    @Test
    public void withLocationOffTheUserIsAskedToTurnItOn_updatesGoOnEitherWay() throws Exception {
        // Permission is granted but both GPS and network are off, which is the case where opening
        // the screen must prompt to turn location on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        KYCActivity kyc = KycScreenTest.open("REG1001");
        ShadowActivity.IntentSenderRequest turnOn = shadowOf(kyc).getLastIntentSenderRequest();
        // FLAG_NO_CREATE looks up an existing PendingIntent instead of creating one, so this
        // passes only if the activity already built one for the location settings screen with
        // request code 0.
        assertEquals(PendingIntent.getActivity(kyc, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).getIntentSender(), turnOn.intentSender);

        // Answers the prompt as if the user backed out of settings without changing anything.
        kyc.getActivityResultRegistry().dispatchResult(turnOn.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("Please enable GPS to continue.", ShadowToast.getTextOfLatestToast());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is still recorded after the refused prompt, once GPS has been switched on.
        sendFix(12.97, 77.59);
        assertEquals("12.97, 77.59", KycScreenTest.registration("REG1001").getString("location_cordinate"));
    }

    @Test
    public void withPermissionAndLocationOnEveryFixIsPosted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        KYCActivity kyc = KycScreenTest.open("REG1001");
        // With permission granted and both providers at their default state, no prompt to turn
        // location on is sent.
        assertNull(shadowOf(kyc).getLastIntentSenderRequest());

        sendFix(18.5, 73.75);
        assertEquals("18.5, 73.75", KycScreenTest.registration("REG1001").getString("location_cordinate"));
        // A second fix replaces the stored value instead of adding to it.
        sendFix(19.25, 72.5);
        assertEquals("19.25, 72.5", KycScreenTest.registration("REG1001").getString("location_cordinate"));
    }
}
