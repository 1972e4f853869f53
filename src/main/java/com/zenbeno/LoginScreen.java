/*
 * Gates entry to the KYC screen on a registration number, which is kept in the default
 * SharedPreferences under "Prefrence_Registrationno". At start the saved number is put back into
 * the input, and if it passes validateLogin the screen closes itself and opens KYCActivity without
 * waiting for a tap. Otherwise the login button runs the same check and, on success, saves the
 * trimmed input before the same hand-off.
 */
package com.zenbeno;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginScreen extends Activity {
	private EditText edtemailid;
	private Button btnlogin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		try {
			// Lifts StrictMode limits for the main thread, so disk or network work on it is not
			// flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		edtemailid=findViewById(R.id.edtemailid);
		btnlogin=findViewById(R.id.btnlogin);
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		String Registration_no = sharedPreference.getString("Prefrence_Registrationno", "");
		edtemailid.setText(Registration_no);
		// Skip the login screen when a valid registration number is already saved
		try {
			boolean bFlag=validateLogin();
			
			if(bFlag==true)
			{
				try {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginScreen.this).edit();
					editor.putString("Prefrence_Registrationno",Registration_no);
					editor.commit();
					Toast.makeText(LoginScreen.this, "Check In Successful", Toast.LENGTH_SHORT).show();
					// Finishing first keeps this screen off the back stack, so Back from
					// KYCActivity does not return here.
					finish();
					Intent intent = new Intent(LoginScreen.this, KYCActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// With nothing saved, validateLogin has just set a "required" error, and clearing
				// it keeps a fresh screen from opening in an error state.
				edtemailid.setError(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean bFlag=validateLogin();
				if(bFlag==true)
				{
					String registrationNo=edtemailid.getText().toString().trim();
					try {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginScreen.this).edit();
						editor.putString("Prefrence_Registrationno",registrationNo);
						editor.commit();
						Toast.makeText(LoginScreen.this, "Check In Successful", Toast.LENGTH_SHORT).show();
						finish();
						Intent intent = new Intent(LoginScreen.this, KYCActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	private boolean validateLogin()
	{
		// The trimmed length decides the result: "" fails as required, "ABC" fails as too short
		// and "ABCD" passes. Each failure also sets the field's error and focus.
		String registerno=edtemailid.getText().toString().trim();
			if (registerno.isEmpty()) {
			edtemailid.setError("Registration No is required");
			edtemailid.requestFocus();
			return false;
		}
		if (registerno.length()<4) {
			edtemailid.setError("Enter valid Registration No");
			edtemailid.requestFocus();
			return false;
		}
		return true;
	}
	

}
