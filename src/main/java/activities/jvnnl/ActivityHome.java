/*
 * Shows the logged-in consumer's name, account and latest amount due, and opens each of the
 * consumer's screens from its buttons. onCreate reads the static fields Login filled, saves the
 * account, sdo code and feeder number into the default preferences, starts ServiceNotification and
 * then runs GetLatestBill. GetLatestBill fetches the bills off the main thread. Back on the main
 * thread it keeps the first bill's JSON in latestBill and its amount in the public static
 * netAmtDue for other screens to read. Until that succeeds latestBill is null, so a screen opened
 * earlier receives a null "detail" extra.
 */
package activities.jvnnl;

import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Estimation;
import activities.old.jvnnl.MyInfo;
import activities.old.jvnnl.SmsRegistartion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.AmrMethods;
import com.utils.SendRequest;
import com.veldavex.payment.PayBill;

import consumerapp.bsmart.bcits.gescom.R;

import notification.graph.bill.ServiceNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard after log-in: the latest bill's amount due and a way to every screen of the
 * logged-in consumer.
 */
public class ActivityHome extends Activity {

	/** Set to 1 on log out, so that Login forgets the remembered login; cleared at the next log-in. */
	public static int logoutFlag = 0;
	/** The latest bill's net amount due, as the server sends it. */
	public static String netAmtDue;
	/** The latest bill's JSON, handed to the bill screens as "detail". */
	String latestBill;
	TextView txtNetAmtDue;
	Button btnBillDetails, btnPayBill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logoutFlag = 0;
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.dashboard);

		((TextView) findViewById(R.id.txtConsumerName)).setText(Login.consumername);
		((TextView) findViewById(R.id.txtAccountNo)).setText(Login.accountId);
		txtNetAmtDue = (TextView) findViewById(R.id.txtNetAmtDue);
		btnBillDetails = (Button) findViewById(R.id.btnBillDetails);
		btnPayBill = (Button) findViewById(R.id.btnPayBill);

		openOnClick(btnBillDetails, BillsDetailActivity.class);
		openOnClick(btnPayBill, PayBill.class);
		openOnClick((Button) findViewById(R.id.btnHistory), History.class);
		openOnClick((Button) findViewById(R.id.btnNotices), NotificationLatest.class);
		openOnClick((Button) findViewById(R.id.btnMyInfo), MyInfo.class);
		openOnClick((Button) findViewById(R.id.btnSmsAlerts), SmsRegistartion.class);
		openOnClick((Button) findViewById(R.id.btnEstimation), Estimation.class);
		openOnClick((Button) findViewById(R.id.btnSettings), Settings.class);
		openOnClick((Button) findViewById(R.id.btnContactUs), ContactUs.class);
		findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before Login starts so that Login sees it, and finish() takes
				// the dashboard off the back stack so Back from Login does not return to it.
				logoutFlag = 1;
				startActivity(new Intent(ActivityHome.this, Login.class));
				finish();
			}
		});

		// The service checks this consumer's bills and notices
		AmrMethods.setDefaults("acc_not", Login.User_Account_no, this);
		AmrMethods.setDefaults("sdo_not", Login.User_sdo, this);
		AmrMethods.setDefaults("feederNo", Login.feederNo, this);
		// setDefaults commits each value before returning, so the service started here reads this
		// log-in's account, sdo and feeder rather than earlier ones.
		startService(new Intent(this, ServiceNotification.class));

		new GetLatestBill().execute();
	}

	/**
	 * Every button wired here, not only the bill ones, gets the same intent: the target screen
	 * plus latestBill as "detail". latestBill is read when the button is tapped, so a tap after
	 * the fetch carries the bill.
	 */
	private void openOnClick(Button button, final Class<?> screen) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bill screens read the latest bill from "detail"
				startActivity(new Intent(ActivityHome.this, screen).putExtra("detail", latestBill));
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
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Takes a string resource id, not text; the OK button has no listener and only closes the
	 * dialog.
	 */
	private void showMessage(int message) {
		new AlertDialog.Builder(ActivityHome.this).setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(message))
				.setPositiveButton(getResources().getString(R.string.ok), null).show();
	}

	/**
	 * Loads the consumer's bills the way History does for the zone and keeps the latest, which the
	 * server lists first.
	 */
	private class GetLatestBill extends AsyncTask<Void, Void, Void> {
		private ProgressDialog myProgressDialog;
		String response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = new ProgressDialog(ActivityHome.this);
			myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SendRequest req = new SendRequest();
				// The account number's first letter picks the request: 'B' asks by sdo code and
				// account number in the path, 'G' by account id in the query. Any other letter, an
				// empty string or a null account leaves response null, which onPostExecute reports
				// as server down.
				char zone = Login.accountno.charAt(0);
				if (zone == 'B') {
					response = req.getBillDetails("bills/NCMS", Login.User_sdo, Login.User_Account_no);
				} else if (zone == 'G') {
					response = req.getBillDetails1("getBillingDetails", Login.accountId);
				}
			} catch (Exception e) {
				// A failed request is only logged; the null response carries the failure to
				// onPostExecute.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			// A body containing "html" is taken as an error page rather than JSON, since
			// SendRequest returns error bodies as text as well.
			if (response == null || response.contains("html")) {
				showMessage(R.string.serverDown);
				return;
			}
			try {
				// Only element 0 of ncmsBillInfo is kept. An empty array or a missing netamtdue
				// throws JSONException and shows noDataFound, leaving the buttons and amount as
				// they were. For netamtdue "960.20" the label reads "Rs. 960.20".
				JSONObject bill = new JSONObject(response).getJSONArray("ncmsBillInfo").getJSONObject(0);
				latestBill = bill.toString();
				netAmtDue = bill.getString("netamtdue");
				txtNetAmtDue.setText(AmrMethods.currencyConverter(netAmtDue));
				btnBillDetails.setEnabled(true);
				btnPayBill.setEnabled(true);
			} catch (JSONException e) {
				showMessage(R.string.noDataFound);
			}
		}
	}
}
