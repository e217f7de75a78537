/*
 * Shows the logged-in consumer's profile, loaded from static fields on Login, and lets the user
 * edit name, email and phone. onStart fills the views from Login and wires the buttons. The update
 * button checks the three fields in a fixed order and starts UpdateUserDetails only when all
 * checks pass. That task sends the static email and phone, together with Login.username, to the
 * server. On a success reply it copies them back into Login before closing the screen, and the
 * change-password button opens Changepassword.
 */
package activities.old.jvnnl;

import activities.jvnnl.Changepassword;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo extends Activity {
	TextView txtCosuNo, txtSdoCodeInfo, txtAccID;
	EditText edUserName, prfemailid, prfmobileno;
	Button btnprfupdate, btnChangePassword;
	static String data_arr;
	static InputStream str;
	public static int i = 0;
	AlertDialog show;
	Button btnAddRemoveAccount;

	/**
	 * The update click handler writes these just before UpdateUserDetails starts, and the task and
	 * its success listener read email and phone from here, so they hold the values that were just
	 * checked.
	 */
	public static String fullname, phone, email;

	public static String oldPass;

	String loginpassword;

	String[] profiledetails;
	/**
	 * Both are used with String.matches, which must match the whole input. nameOnly allows
	 * letters, spaces, underscores, dots and slashes, so "Abc D." passes and "Abc2" fails on the
	 * digit; stringOnly also allows digits.
	 */
	String stringOnly = "^[A-Za-z0-9/ /_/.]+$";
	String nameOnly = "^[A-Za-z/ /_/.]+$";

	public final Pattern emailid = Pattern
			.compile("^[a-zA-Z0-9_\\+-]+(\\.[a-zA-Z0-9_\\+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.([a-zA-Z]{2,})$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.my_lnfo);

		txtCosuNo = (TextView) findViewById(R.id.txtCosuNo);
		edUserName = (EditText) findViewById(R.id.edUserName);
		prfemailid = (EditText) findViewById(R.id.prfemailid);
		prfmobileno = (EditText) findViewById(R.id.prfmobileno);
		btnprfupdate = (Button) findViewById(R.id.btnprfupdate);
		btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		txtSdoCodeInfo = (TextView) findViewById(R.id.txtSdoCodeInfo);
		btnAddRemoveAccount = (Button) findViewById(R.id.btnAddRemoveAccount);
		txtAccID = (TextView) findViewById(R.id.txtAccID);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// getData runs on every onStart, so coming back from Changepassword reloads the fields
		// from Login and replaces any edits that were not saved.
		getData();

		btnAddRemoveAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// These listeners are set again on each onStart, and each setOnClickListener call replaces
		// the one before it.
		btnprfupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullname = edUserName.getText().toString().trim();
				email = prfemailid.getText().toString().trim();
				phone = prfmobileno.getText().toString().trim();
				// Checks run in order (name empty, name pattern, email empty, email pattern, phone
				// empty, phone length) and stop at the first failure, which focuses that field and
				// shows one dialog. For example, an empty name together with a bad email reports
				// only the name.
				if (fullname.equals("")) {
					edUserName.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterYourName))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else if (!fullname.matches(nameOnly)) {
					edUserName.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterValidName))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else if (email.equals("")) {
					prfemailid.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterYourEmail))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else if (!checkEmail(email)) {
					prfemailid.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterValidEmail))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else if (phone.equals("")) {
					prfmobileno.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterYourPhoneNumber))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else if (phone.length() != 10) {
					// Only the trimmed length is tested here: 10 characters pass, while 9 or 11
					// fail.
					prfmobileno.requestFocus();
					show = new AlertDialog.Builder(MyInfo.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterValidPhoneNumber))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				} else {
					new UpdateUserDetails().execute();
				}

				// This runs after every branch, whether a dialog was shown or the task was
				// started, and closes the soft keyboard through the focused view's window token.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		});

		btnChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfo.this, Changepassword.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Account number, SDO code and account ID go into read-only TextViews, while name, email and
	 * phone go into the editable fields.
	 */
	private void getData() {
		edUserName.setText(Login.consumername);
		prfemailid.setText(Login.emailId);
		txtCosuNo.setText(Login.User_Account_no);
		prfmobileno.setText(Login.phoneNum);
		txtSdoCodeInfo.setText(Login.sdo);
		txtAccID.setText(Login.accountId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The caller checks for an empty email first, so only non-empty text reaches this match.
	 */
	private boolean checkEmail(String email) {
		Log.e("check", "pattern");
		return emailid.matcher(email).matches();
	}

	/**
	 * Runs one profile update: onPreExecute shows a blocking dialog, doInBackground posts the
	 * request and keeps the raw reply, and onPostExecute picks what to show from that reply.
	 */
	private class UpdateUserDetails extends AsyncTask<Void, Integer, Void> {
		String responsefromserver = null;
		ProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute()

		{

			mProgressDialog = new ProgressDialog(MyInfo.this);
			mProgressDialog.setMessage("Loading");
			// Because the dialog can't be cancelled, it stays up until onPostExecute dismisses it,
			// and every reply branch there does so.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				JSONArray ja1 = new JSONArray();
				JSONObject jsonobj = new JSONObject();
				try {
					// The request body is a one-element JSON array holding the login user name and
					// the new phone and email.
					jsonobj.put("UserName", Login.username);
					jsonobj.put("PhoneNumber", phone);
					jsonobj.put("EmailId", email);

					ja1.put(jsonobj);

					SendRequest req = new SendRequest();
					String url1 = "consumerLoginDetailsUpdateMobile";
					responsefromserver = req.uploadToServer(url1, ja1);

					System.out
							.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
									+ responsefromserver);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				// Any failure, including one inside uploadToServer, is only printed and leaves
				// responsefromserver null, so onPostExecute shows the connection message.
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			if (responsefromserver == null) {

				mProgressDialog.dismiss();
				new AlertDialog.Builder(MyInfo.this)
						.setTitle("Info")
						.setMessage(
								"Sorry,connection cannot made at this time. Server is down. Please try again later")
						.setPositiveButton("OK", null).show();

			} else {

				// Only these two exact replies show a message. Success copies the new email and phone
				// into Login and closes the screen when OK is tapped; "Not Updated" leaves both as
				// they were, for another try.
				if (responsefromserver.equals("Successfully Updated")) {

					mProgressDialog.dismiss();
					new AlertDialog.Builder(MyInfo.this)
							.setTitle("Info")
							.setMessage(responsefromserver)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Login is updated only when OK is tapped, so screens
											// that later read Login.emailId and Login.phoneNum see
											// the new values.
											Login.emailId = email;
											Login.phoneNum = phone;
											MyInfo.this.finish();

										}
									}).show();
				}

				else if (responsefromserver
						.equals("Not Updated Please Again Try Later")) {
					mProgressDialog.dismiss();
					new AlertDialog.Builder(MyInfo.this)
							.setTitle("Info")
							.setMessage(responsefromserver)
							.setPositiveButton("Ok", null).show();
				} else {
					// Any other reply is printed and the dialog dismissed, with no message shown
					// to the user.
					System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
							+ responsefromserver);
					mProgressDialog.dismiss();

				}
			}
		}
	}
}
