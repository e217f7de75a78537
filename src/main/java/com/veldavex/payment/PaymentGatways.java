/*
 * Lists payment gateways with the amount due, read from ActivityHome.netAmtDue. Of the five
 * gateway images, only btnBilldeskWebView gets a click handler. That handler sends an account
 * whose id starts with 'B' straight to PayUMoneyWeb2. An account starting with 'G' first runs
 * NSoftPaymentAsyncTaskFor, which fetches a payment address into the static response field, and
 * only then opens PayUMoneyWeb2, which reads that field. Other first letters do nothing, and a
 * null account id leads back to Login.
 */
package com.veldavex.payment;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

public class PaymentGatways extends Activity {

	String payableAmount = "0",recNo = "0";
	/**
	 * Shared with PayUMoneyWeb2: written on the background thread, then read in onPostExecute and
	 * by PayUMoneyWeb2 once it starts.
	 */
	static String response = null;
	
	TextView txtPayableAmt;
	ImageView btnPaytm,btnPayuIndia,btnZaakPay,btnPayuMoneyWebView,btnBilldeskWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_gatways);
	
		txtPayableAmt           = (TextView)findViewById(R.id.txtPayableAmt);
		btnPaytm                = (ImageView)findViewById(R.id.btnPaytm);
		btnPayuIndia            = (ImageView)findViewById(R.id.btnPayuIndia);
		btnZaakPay              = (ImageView)findViewById(R.id.btnZaakPay);
		btnPayuMoneyWebView		= (ImageView)findViewById(R.id.btnPayuMoneyWebView);
		btnBilldeskWebView	    = (ImageView)findViewById(R.id.btnBilldeskWebView);

		// The amount shown comes from ActivityHome.netAmtDue, not from the payableAmount extra
		// PayBill sends.
		txtPayableAmt.setText(ActivityHome.netAmtDue);

	}

	@Override
	protected void onResume() {

		super.onResume();

		btnBilldeskWebView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A timed-out session has lost the account id.
				if (Login.accountId == null) {
					Toast.makeText(getApplicationContext(), "Session Time Out. Please Login Agin",
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(PaymentGatways.this, Login.class));
					finish();
					return;
				}
				// The first letter of the account id decides the zone; a letter other than 'B' or
				// 'G' falls through without any action.
				char first = Login.accountId.charAt(0);

				// Here PayUMoneyWeb2 builds its own address, so no network call is made first.
				if (first == 'B') {
					
					// payment of bill for bellary zone only here
					
					Intent intent = new Intent(PaymentGatways.this,PayUMoneyWeb2.class);
					startActivity(intent);
					// Finishing removes this chooser, so backing out of the payment page does not
					// return here.
					finish();

				} else if (first == 'G') {
					
			     //payment of bill for the gulbarga zone only.
					new NSoftPaymentAsyncTaskFor().execute();
					
				}

				
			}
		});
        
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * action bar back button functionality 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())
		{
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	
	/**
	 * Fetches the payment page address for 'G' accounts, blocking input behind a non-cancelable
	 * progress dialog until a reply arrives.
	 */
	private class NSoftPaymentAsyncTaskFor extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Built when the task is constructed in the click handler, so it is tied to this
		 * activity's window.
		 */
		private ProgressDialog myProgressDialog = new ProgressDialog(PaymentGatways.this);

		protected void onPreExecute() 
		{
			super.onPreExecute();
			myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				// An earlier attempt's page address must not stand in for this one's.
				response = null;
				SendRequest req = new SendRequest();
				
				System.out.println(Login.User_sdo+"   "+Login.accountId);
				response = req.getpaymentDetailsNsoft("RedirectToNsoftPG", Login.accountId);
				
				System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

			} 
			catch (Exception e) 
			{
				// Because response was reset before the call, any exception leaves it null, and
				// onPostExecute shows the serverDown message.
				e.printStackTrace();
			}

			return null;
		};

		protected void onPostExecute(Void result) 
		{
			myProgressDialog.dismiss();

			// A null reply means the request failed or returned nothing.
			if (response == null) 
			{

				new AlertDialog.Builder(PaymentGatways.this).setTitle(getResources().getString(R.string.information))
						.setMessage(getResources().getString(R.string.serverDown))
						.setPositiveButton(getResources().getString(R.string.ok), null).show();
			}
			//check that what response we get from server as string
			else if(response.contains("html"))
			{
				// A reply containing "html" anywhere is treated as an error page and gets the same
				// serverDown message.
				new AlertDialog.Builder(PaymentGatways.this).setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.serverDown))
				.setPositiveButton(getResources().getString(R.string.ok), null).show();

			}
			else 
			{
				// Any other reply is taken as the page address, which PayUMoneyWeb2 reads from
				// response.
				Intent intent = new Intent(PaymentGatways.this,PayUMoneyWeb2.class);
				startActivity(intent);
				finish();
			}
		};

	}
}
