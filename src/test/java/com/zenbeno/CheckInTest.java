/*
 * Robolectric tests walk the entry path. SplashScreen waits and then starts LoginScreen. A KYC
 * link opened on the splash saves its id in default shared preferences under
 * "Prefrence_Registrationno". LoginScreen either checks a typed number or, when one is already
 * saved, goes straight on to KYCActivity. Each test checks the intent that was started, the saved
 * value and the latest toast or field error.
 */
package com.zenbeno;

import static com.zenbeno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The splash, the KYC link and the check-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void splashWaitsThenOpensCheckIn_aTouchEndsTheWait() throws Exception {
        // One second after setup nothing has been started, so the splash does not hand over on its
        // own within that time.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Thread.sleep(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A touch-down cuts the wait short, and the screen must start finishing less than a second
        // after the touch.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long touched = System.currentTimeMillis();
        waitFor(() -> splash.isFinishing());
        assertTrue(System.currentTimeMillis() - touched < 1000);
        assertEquals(LoginScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kycLinkSavesTheNumberAndCheckInGoesStraightOn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.kychotel.example/kyc?id=REG1001"));
        // The link has to resolve to SplashScreen, so opening it from outside lands on the splash.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreen.class.getName(), handler.activityInfo.name);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, link).setup().get();
        // The id query parameter is stored as soon as the splash is set up, before any touch.
        assertEquals("REG1001", PreferenceManager.getDefaultSharedPreferences(splash).getString("Prefrence_Registrationno", ""));
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> splash.isFinishing());

        // LoginScreen receives the intent the splash started. With REG1001 already saved, it
        // finishes during setup, shows the success toast and opens KYCActivity with no typing.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("Check In Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(KYCActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkInChecksTheNumberThenSavesItAndOpensKyc() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        EditText number = login.findViewById(R.id.edtemailid);
        Button checkIn = login.findViewById(R.id.btnlogin);
        assertNull(number.getError());

        // An empty field gets the required error and a malformed value gets a different error. In
        // neither case does the screen finish or start anything.
        checkIn.performClick();
        assertEquals("Registration No is required", number.getError().toString());
        number.setText(" ab1 ");
        checkIn.performClick();
        assertEquals("Enter valid Registration No", number.getError().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Surrounding spaces are dropped, so REG1001 is what gets saved.
        number.setText(" REG1001 ");
        checkIn.performClick();
        assertEquals("REG1001", PreferenceManager.getDefaultSharedPreferences(login).getString("Prefrence_Registrationno", ""));
        assertEquals("Check In Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(KYCActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
