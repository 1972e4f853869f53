/*
 * Shows the splash layout and, when launched from a link whose "id" query parameter is non-empty,
 * saves that id in the default shared preferences. It then starts a background thread that waits
 * up to the splash time, finishes this screen and opens the login screen. A touch clears the
 * shared _active flag, which ends the wait early.
 */
package com.zenbeno;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

public class SplashScreen extends Activity
{
	/**
	 * Volatile, so the waiting thread sees the flag as soon as the touch handler on the UI thread
	 * clears it.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 3000;
	
	
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.splash);

		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		handleDeepLink();



	}

	private void handleDeepLink()
	{
		Intent intent=getIntent();
		Uri data=intent.getData();

		if(data!=null)
		{
			String id=data.getQueryParameter("id");

			if(id!=null && !id.isEmpty())
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editors = prefs.edit();
				editors.putString("Prefrence_Registrationno", id);
				editors.commit();
				splashMethod();

			}
			else
			{
				splashMethod();
			}
		}
		else
		{
			splashMethod();
		}

	}

	private void splashMethod() {
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Sleeps in 100 ms steps, so a splash time of 3000 means at most 30 sleeps;
					// once _active is false the loop exits on its next check.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Runs in finally, so an interrupted wait still moves on to the login screen.
					finish();
					// after the SplashScreen is finished, switch to the login screen
					Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
					startActivity(intent);
				}
			}
		};
		splashTread.start();
	}

	// a touch skips the rest of the splash delay
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			_active = false;
		}
		return true;
	}
}
