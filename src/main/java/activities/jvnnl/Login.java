/*
 * Logs a consumer in. The user name and password are sent as a one-element JSON array to
 * "consumerLoginFromMobile" in a background task, and the reply is parsed into public static
 * fields that other screens read. If "remember" is checked, those values are also written to this
 * activity's private preferences. On the next launch, offlineLogin finds the "Activated" status
 * there and logs in again automatically, unless ActivityHome.logoutFlag is 1, in which case it
 * wipes the stored values and resets the flag.
 */
package activities.jvnnl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	Button loginbutton, registerScreen;
	EditText txtusername, re_accountno, re_sdocode, re_typepassword,
			re_confirmpasswd;
	CheckBox chckremember;
	/**
	 * These static fields hold the logged-in consumer for the whole process. They are filled by
	 * onPostExecute after a successful reply or by offlineLogin from stored preferences.
	 * AccountStatus is overwritten from preferences in offlineLogin and again in onStart.
	 */
	public static String username, password, sdo, accountno, consumername,
			phoneNum, emailId, User_Account_no, User_sdo,
			AccountStatus = "Deacivated", accountId, feederNo, allAccounts;
	public static String userPassword;
	EditText txtpassword;
	String user = " ";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.bescom));
		// On API levels above Gingerbread, this relaxes the thread policy so that disk and network
		// calls on the main thread are not reported.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.login);
		registerScreen = (Button) findViewById(R.id.link_to_register);
		loginbutton = (Button) findViewById(R.id.btnlogin);
		txtusername = (EditText) findViewById(R.id.editTextusername);
		txtpassword = (EditText) findViewById(R.id.editTextpassword);
		chckremember = (CheckBox) findViewById(R.id.checkBox1);
		// If the package info lookup fails, the exception is only printed and the version text
		// keeps its layout default.
		try {
			TextView txtVersionName = (TextView) findViewById(R.id.txtVersionName);
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			txtVersionName.setText("Version " + versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		offlineLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The status is "Activated" only after a successful login with "remember" checked, so only
	 * that case triggers automatic login. getPreferences reads a file specific to this activity,
	 * which the other screens do not read from.
	 */
	private void offlineLogin() {
		Log.e("LoginActivity", "onResume");
		LoadPreferences();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		AccountStatus = prefs.getString("setAccountstatus", "");
		System.out.println("resume" + AccountStatus);
		if (AccountStatus.equals("Activated")) {
			User_Account_no = prefs.getString("accountno", "");
			User_sdo = prefs.getString("sdocode", "");
			feederNo = prefs.getString("feederNo", "");
			consumername = prefs.getString("consumername", "");
			phoneNum = prefs.getString("phoneNum", "");
			userPassword = prefs.getString("password", "");
			emailId = prefs.getString("emailId", "");

			// A logout sets the flag to 1. The remembered login keys are overwritten with empty
			// strings and the flag is reset to 0, so the next launch shows an empty form instead
			// of logging in again.
			if (ActivityHome.logoutFlag == 1) {
				SavePreferences("password", "");
				SavePreferences("username", "");
				SavePreferences("setAccountstatus", "");
				SavePreferences("accountno", "");
				SavePreferences("consumername", "");
				SavePreferences("phoneNum", "");
				SavePreferences("sdocode", "");
				SavePreferences("emailId", "");
				SavePreferences("feederNo", "");
				txtusername.setText("");
				txtpassword.setText("");
				ActivityHome.logoutFlag = 0;
			} else {
				LoadPreferences();
				// The credentials come from the fields LoadPreferences just filled, which is why
				// it runs first. The values are trimmed in the same way as a manual login.
				username = txtusername.getText().toString().trim();
				password = txtpassword.getText().toString().trim();
				new LoginAsyncTask().execute();
			}
		}
	}

	/**
	 * The status is re-read on every start. The click handler checks the user name first and then
	 * the password, and shows one alert per missing value. Input made only of spaces trims to ""
	 * and counts as empty.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		AccountStatus = preferences.getString("setAccountstatus", "");
		loginbutton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				username = txtusername.getText().toString().trim();
				password = txtpassword.getText().toString().trim();
				SharedPreferences preferences = getPreferences(MODE_PRIVATE);
				AccountStatus = preferences.getString("setAccountstatus", "");
				if (username.equals("")) {
					AlertDialog.Builder alertUser = new AlertDialog.Builder(
							Login.this);
					alertUser
							.setTitle(getResources().getString(
									R.string.information));
					alertUser
							.setMessage(getResources().getString(
									R.string.enterUserName));
					alertUser.setPositiveButton(
							getResources().getString(R.string.ok), null);
					alertUser.show();
				} else if (password.equals("")) {
					AlertDialog.Builder alertpassword = new AlertDialog.Builder(
							Login.this);
					alertpassword.setTitle(getResources().getString(
							R.string.information));
					alertpassword
							.setMessage(getResources().getString(
									R.string.enterPassord));
					alertpassword.setPositiveButton(
							getResources().getString(R.string.ok), null);
					alertpassword.show();
				} else {
					new LoginAsyncTask().execute();
				}
			}
		});

		registerScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration opens only when AmrMethods.doubleClick() returns true, which guards
				// against repeated taps.
				if (AmrMethods.doubleClick()) {
					Intent i = new Intent(getApplicationContext(),
							Registration.class);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * It is public, takes a View and returns void, which is the form a layout's onClick attribute
	 * needs.
	 */
	public void ButtonResetPassword(View v) {
		Intent intent = new Intent(this, RecoverPassword.class);
		startActivity(intent);
	}

	/**
	 * Each call commits its own write synchronously, so a login that saves ten keys performs ten
	 * separate writes.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Keys that are missing yield "", so both fields end up empty rather than keeping earlier
	 * text.
	 */
	private void LoadPreferences() {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		String username1 = sharedPreferences.getString("username", "");
		String password1 = sharedPreferences.getString("password", "");
		txtusername.setText(username1);
		txtpassword.setText(password1);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("LoginActivity", "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("LoginActivity", "OnDestory");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("LoginActivity", "onStop");
	}

	/**
	 * Back starts a new Home and closes this screen instead of returning to whatever screen lies
	 * underneath.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
		finish();
	}

	// LoginAsyncTask
	public class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog is created when the task is constructed, which happens on the UI thread
		 * because execute is called from there.
		 */
		private ProgressDialog myProgressDialog = new ProgressDialog(
				Login.this);
		/**
		 * The response stays null if uploadToServer throws or the JSON cannot be built, and
		 * onPostExecute treats null as the server being down.
		 */
		String response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog.setMessage(getResources().getString(
					R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request body looks like [{"UserName":"u","Password":"p"}], built from the
				// static fields set just before execute.
				JSONArray ja1 = new JSONArray();
				JSONObject jsonobj = new JSONObject();
				/*
				 * Send the login credentials to the server
				 */
				try {
					jsonobj.put("UserName", username);
					jsonobj.put("Password", password);
					ja1.put(jsonobj);

					SendRequest req = new SendRequest();
					String url1 = "consumerLoginFromMobile";
					response = req.uploadToServer(url1, ja1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Dismiss the progress dialog
			myProgressDialog.dismiss();

			// The branches are checked in order: null, then the exact text "Invalid Credentials",
			// then any text containing "html", then a body containing "userName", and anything
			// else counts as the server being down. "Invalid Credentials" is compared for
			// equality, so that text with extra characters around it falls through to the later
			// checks.
			if (response == null) {
				AlertDialog.Builder alertpassword = new AlertDialog.Builder(
						Login.this);
				alertpassword.setTitle(getResources().getString(
						R.string.information));
				alertpassword
						.setMessage(getResources().getString(R.string.serverDown));
				alertpassword.setPositiveButton(
						getResources().getString(R.string.ok), null);
				alertpassword.show();
			} else if(response.equals("Invalid Credentials")){
				System.err.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);
				AlertDialog.Builder alertpassword = new AlertDialog.Builder(Login.this);
				alertpassword.setTitle(getResources().getString(R.string.information));
				alertpassword.setMessage(getResources().getString(R.string.invalidUserName));
				alertpassword.setPositiveButton(getResources().getString(R.string.ok), null);
				alertpassword.show();
				
			}else if (response.contains("html")) {
				AlertDialog.Builder alertpassword = new AlertDialog.Builder(
						Login.this);
				alertpassword.setTitle(getResources().getString(
						R.string.information));
				alertpassword
						.setMessage(getResources().getString(R.string.serverDown));
				alertpassword.setPositiveButton(
						getResources().getString(R.string.ok), null);
				alertpassword.show();
			} else {
				if (response.contains("userName")) {

					// Parse response data
					JSONObject obj = null;
					try {
						System.err
								.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
										+ response);
						obj = new JSONArray(response).getJSONObject(0);
						// consumerNumbers is split on "-" and both parts are trimmed; for example,
						// "AB1 - 12345" gives sdo "AB1" and accountno "12345". A value with no
						// "-", or any missing key, throws, and the catch below shows "ERROR
						// LOGIN".
						sdo = obj.getString("consumerNumbers").trim().split("-")[0]
								.trim();
						accountno = obj.getString("consumerNumbers").trim()
								.split("-")[1].trim();
						consumername = obj.getString("fullname").trim();
						phoneNum = obj.getString("phoneNumber").trim();
						emailId = obj.getString("emailid").trim();
						accountId = obj.getString("accountid").trim();
						User_Account_no = accountno;
						User_sdo = sdo;
						feederNo = obj.getString("feederNo").trim();
						System.out.println(sdo + "  " + accountno + "  "
								+ consumername + "  " + phoneNum + "  "
								+ emailId);

						// Values are persisted only when "remember" is checked. Otherwise they
						// live only in the static fields for the current process.
						if (chckremember.isChecked()) {
							Log.e("checked", "checked");
							SavePreferences("setAccountstatus", "Activated");
							SavePreferences("username", username);
							SavePreferences("password", password);
							SavePreferences("consumername", consumername);
							SavePreferences("phoneNum", phoneNum);
							SavePreferences("accountno", accountno);
							SavePreferences("sdocode", sdo);
							SavePreferences("emailId", emailId);
							SavePreferences("feederNo", feederNo);
							SavePreferences("accountId", accountId);
						}

						// Finishing Login means back from ActivityHome does not return to the
						// login form.
						Intent intent = new Intent(Login.this,
								ActivityHome.class);
						startActivity(intent);
						finish();

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "ERROR LOGIN",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					System.err
							.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
									+ response);
					AlertDialog.Builder alertpassword = new AlertDialog.Builder(
							Login.this);
					alertpassword.setTitle(getResources().getString(
							R.string.information));
					alertpassword
							.setMessage(getResources().getString(R.string.serverDown));
					alertpassword.setPositiveButton(
							getResources().getString(R.string.ok), null);
					alertpassword.show();
				}
			}
		}
	}
}
