/*
 * Changes the user's password. The click handler set in onStart checks the three fields in a fixed
 * order and shows a dialog for the first rule that fails. Only when all checks pass does it
 * disable the button and run UpdatePassword. That task sends the old and new password plus
 * Login.username to the changePasswordFromMobile request through SendRequest. Its onPostExecute
 * re-enables the button and shows a server-down, success or server-message dialog. On success the
 * new password is stored into Login.password, so later checks compare against it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Changepassword extends Activity {
	Button btnreset;
	EditText ed_oldpsw, ed_newpsw, ed_cnfpsw;
	/**
	 * These values are captured on each click. UpdatePassword reads oldpsw and newpsw from these
	 * fields, so they must be set before the task is executed.
	 */
	String oldpsw, newpsw, cnfpsw, loginpassword;

	AlertDialog show;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.changepassword);
		ed_oldpsw = (EditText) findViewById(R.id.oldpassowrd);
		ed_newpsw = (EditText) findViewById(R.id.edtnewpassowrd);
		ed_cnfpsw = (EditText) findViewById(R.id.edtcnfrmpasswd);
		btnreset = (Button) findViewById(R.id.btnreset);
	}

	@Override
	public void onStart() {
		super.onStart();
		btnreset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				oldpsw = ed_oldpsw.getText().toString();
				newpsw = ed_newpsw.getText().toString();
				cnfpsw = ed_cnfpsw.getText().toString();
				// Login.password is used first, with Login.userPassword as the fallback when it is
				// null. The old password is checked against this value locally before any request
				// is sent.
				loginpassword = Login.password;
				if(loginpassword==null)
				loginpassword = Login.userPassword;
				// The order of checks decides which dialog appears: empty fields first, then
				// whether the old password matches, then length, then whether the confirmation
				// matches, then whether the new password differs from the old. For example, old
				// "abcd" with new and confirm both "abc" stops at the length rule.
				if(oldpsw.equals(""))
				{					
					ed_oldpsw.requestFocus();
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.enterOldPassword))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}else if(newpsw.equals(""))
				{	
					ed_newpsw.requestFocus();
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.enterNewPassword))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}
				else if(cnfpsw.equals(""))
				{
					ed_cnfpsw.requestFocus();
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.confirmPassword))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}else if(!(oldpsw.equals(loginpassword)))
				{	
					ed_oldpsw.requestFocus();
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.invalidOldPassword))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}

				else if (newpsw.length()<4)
				{
					ed_newpsw.requestFocus();
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.passwordLength))
							.setPositiveButton("OK", null)
							.show();
				}
				else if (!(cnfpsw.equals(newpsw)))
				{
					// Both the new and confirmation fields are cleared, so the user must type the
					// pair again.
					ed_newpsw.setText("");
					ed_newpsw.requestFocus();
					ed_cnfpsw.setText("");
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.passwordNotMatching))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}
				else if (oldpsw.equals(newpsw))
				{
					// All three fields are cleared when the new password equals the old one.
					ed_oldpsw.setText("");
					ed_newpsw.setText("");
					ed_cnfpsw.setText("");
					
					show= new AlertDialog.Builder(Changepassword.this)
							.setTitle(getResources().getString(R.string.information))
							.setMessage(getResources().getString(R.string.passwordExistsUseDifferent))
							.setPositiveButton(getResources().getString(R.string.ok), null)
							.show();
				}
				else
				{
					// Disabled to block duplicate submissions until the server's answer is in.
					btnreset.setEnabled(false);
					new UpdatePassword().execute();
				}
			}
		});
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
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Runs the password-change request off the UI thread. It keeps the server's reply in
	 * responsefromserver for onPostExecute.
	 */
	private class UpdatePassword extends AsyncTask<Void,Integer, Void> {
		String responsefromserver=null;
		ProgressDialog mProgressDialog=null;
		@Override
		protected void onPreExecute() {	
			mProgressDialog = new ProgressDialog(Changepassword.this);
			mProgressDialog.setTitle("Please Wait...");
			mProgressDialog.setMessage("This will take several minutes. Please wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}		
		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);		
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any exception leaves responsefromserver null, and onPostExecute reports that as the
			// server being down.
			try	{
				JSONArray ja1 = new JSONArray();
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("OldPassword", oldpsw);	
					jsonobj.put("NewPassword", newpsw);
					jsonobj.put("UserName", Login.username);
					// The server receives an array holding one object with the keys OldPassword,
					// NewPassword and UserName.
					ja1.put(jsonobj);								
					SendRequest req = new SendRequest();
					String url1 = "changePasswordFromMobile";
					responsefromserver = req.uploadToServer(url1,ja1);
					System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+responsefromserver);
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
			// The button is re-enabled on every outcome, undoing the disable done before execute.
			btnreset.setEnabled(true);
			if(responsefromserver==null)
			{			
				mProgressDialog.dismiss();
				show= new AlertDialog.Builder(Changepassword.this)
						.setTitle(getResources().getString(R.string.information))
						.setMessage(getResources().getString(R.string.serverDown))
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.show();
			}else if(responsefromserver.contains("Successfully Updated"))
			{
				// Updating Login.password here means a second change in the same session checks
				// the old password against this new value.
				Login.password = newpsw;
				mProgressDialog.dismiss();
				new AlertDialog.Builder(Changepassword.this)
				.setTitle("Info")
				.setMessage(responsefromserver)
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The activity closes only when the user taps OK on the success dialog.
						finish();
					}
				})
				.show();
			}else
			{
				System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"+responsefromserver);
				mProgressDialog.dismiss();
				show= new AlertDialog.Builder(Changepassword.this)
						.setTitle(getResources().getString(R.string.information))
						.setMessage(responsefromserver)
						.setPositiveButton(getResources().getString(R.string.ok), null)
						.show();
			}
		}}
}
