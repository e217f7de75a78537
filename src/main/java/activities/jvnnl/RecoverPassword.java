/*
 * Password recovery screen. A click on Send checks the entered phone number, then RecoverPass
 * posts it to the server's "recoverPasswordAndroid" path through SendRequest.uploadToServer. The
 * phone field carries the value from the click handler to the background task. The server's reply
 * string alone picks which dialog follows: missing, the success text, or anything else.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoverPassword extends Activity {
	EditText txtPassPhone;
	String user;
	String phone;
	Button btnSend;
	InputStream inputStream;
	AlertDialog dialog;
	SendRequest send;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		setTitle(getResources().getString(R.string.passwordRecovery));
		txtPassPhone=(EditText)findViewById(R.id.txtPassPhone);
		btnSend=(Button)findViewById(R.id.btnSend);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is attached in onStart, so each restart replaces it with a fresh one
		// reading the same fields.
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phone=txtPassPhone.getText().toString();
				if(phone.equals(""))
				{
					dialog=new AlertDialog.Builder(RecoverPassword.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.pleaseEnterYourPhoneNumber))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
					// Clearing the field and focusing it lets the user retype straight away.
					txtPassPhone.setText("");
					txtPassPhone.requestFocus();
				}

				else if(phone.length()<10){
					txtPassPhone.requestFocus();
					txtPassPhone.setText("");
					dialog=new AlertDialog.Builder(RecoverPassword.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.pleaseEnterValidPhoneNumber))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}

				else {
					new RecoverPass().execute();
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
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
	private class RecoverPass extends AsyncTask<Void, Integer, Void> 
	{
		/**
		 * Stays null if anything in doInBackground throws, and onPostExecute reads null as the
		 * server being down.
		 */
		String responsefromserver = null;

		protected void onPreExecute()
		{
			mProgressDialog = new ProgressDialog(RecoverPassword.this);
			mProgressDialog.setTitle("Data saving to phone memory");
			mProgressDialog.setMessage("This will take several minutes. Please wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);
		}


		ProgressDialog mProgressDialog = null;
		@Override
		protected Void doInBackground(Void... params) {
			try {

			// The request body is a one-element array, [{"MobileNo": phone}], using the phone
			// value captured by the click handler.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("MobileNo", phone);
				jsonArray.put(jsonObject);


				SendRequest req = new SendRequest();
				String url = "recoverPasswordAndroid";
				responsefromserver = req.uploadToServer(url, jsonArray);
				
				System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+ responsefromserver);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			} catch (Exception e) {
				e.printStackTrace();
			}	
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// A null here covers both an exception in doInBackground and a null return from
			// uploadToServer.
			if(responsefromserver==null){
				mProgressDialog.dismiss();
				dialog=new AlertDialog.Builder(RecoverPassword.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.serverDown))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
			}
			else {
				// Success is detected by substring match on this exact English text. Any other
				// wording, including a change of case, falls into the not-found branch.
				if (responsefromserver.contains("Password Sent to Registered Mobile Number")){
					mProgressDialog.dismiss();
					new AlertDialog.Builder(RecoverPassword.this)
					.setTitle("Info")
					.setMessage(responsefromserver)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// The activity closes only after the user acknowledges the success
							// message.
							finish();
						}
					}).show();
				}

				else {
					// Any other non-null reply, including an unexpected server message, is
					// reported to the user as a nonexistent user.
					System.out.println(">>>>>>>>>>>>>>InputStream>>>>>>>>>>>" + responsefromserver);
					mProgressDialog.dismiss();
					dialog = new AlertDialog.Builder(RecoverPassword.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.userdoesntexist))
					.setPositiveButton(getResources().getString(R.string.ok), null).show(); 
				}
			}
		}
	}
}
