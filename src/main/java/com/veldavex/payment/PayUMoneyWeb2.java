/*
 * Opens the online payment page in a WebView. Before loading, it checks that Login.accountId is
 * set; if it is not, it sends the user back to Login. Accounts whose id starts with 'B' get an
 * address built from SendRequest.serverUrl with the account, email and ActivityHome.netAmtDue. Any
 * other account uses the address that PaymentGatways stored in its static response field before
 * starting this activity. Both the hardware back key and the action-bar back item ask for
 * confirmation before returning to ActivityHome.
 */
package com.veldavex.payment;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONObject;

public class PayUMoneyWeb2 extends Activity {

	/**
	 * Read from the intent, but the 'B' address below takes its amount from ActivityHome.netAmtDue
	 * instead.
	 */
	String payableAmount;
	WebView webView;
	private static JSONObject lastBill;
	String urlBillDesk;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_gateway);
		
		// Keeps the screen awake while the payment page is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		payableAmount = getIntent().getStringExtra("payableAmount");
		webPayMoney();
	}

	private void webPayMoney() {

		WebView webView = (WebView) findViewById(R.id.webViewPayU);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);

		// The try only routes a null accountId into the catch; the return after finish stops the
		// URL from being built.
		try {

			System.out.println(Login.consumername);
			System.out.println(Login.phoneNum);
			System.out.println(Login.emailId);
			System.out.println(Login.User_sdo);
			System.out.println(Login.User_Account_no);
			// A timed-out session has lost the account id.
			if (Login.accountId == null)
				throw new IllegalStateException("Session Time Out");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"Session Time Out. Please Login Agin",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(PayUMoneyWeb2.this, Login.class);
			startActivity(intent);
			finish();
			return;
		}

		// Only the first character of the account id picks the branch.
		char first = Login.accountId.charAt(0);

		if (first == 'B') {
			
			System.out.println("Payment gateway eneter to  bellary");
	
			// Uri.encode percent-escapes each query value, so an '@' in the email is sent as %40.
			urlBillDesk = SendRequest.serverUrl + "/gescom/onlinepaymentpageMobile?accnum="
					+ Uri.encode(Login.accountId) + "&emailid=" + Uri.encode(Login.emailId) + "&amt="
					+ Uri.encode(ActivityHome.netAmtDue);

		} else {
			
			System.out.println("Payment gateway eneter to gulbarga zone+++++++"+PaymentGatways.response);
			// This is the address fetched by NSoftPaymentAsyncTaskFor in PaymentGatways, which
			// starts this activity only after a non-null reply that does not contain "html".
			urlBillDesk = PaymentGatways.response;
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		System.out.println("++++++++++++++++++++++" + urlBillDesk);

		webView.loadUrl(urlBillDesk);
		Toast.makeText(getApplicationContext(), "Please Wait...",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Returning true after loading the URL in the same view keeps link navigation inside the app
	 * instead of handing it to a browser.
	 */
	private class MyBrowser extends WebViewClient {  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        view.loadUrl(url);  
	        return true;  
	    }  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public void onBackPressed() {

		// Back never closes the page directly; it goes through the same confirmation dialog as the
		// action-bar item.
		backPressAlert();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.btn_back:
			backPressAlert();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	/**
	 * Asks whether to leave the payment page and go back to the dashboard
	 */
	private void backPressAlert()
	{
		
			// Cancel passes no listener, so it only dismisses the dialog; Yes opens ActivityHome
			// and finishes this page.
			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(R.string.information)
			.setMessage(R.string.goBackDashboard)
			.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					startActivity(new Intent(PayUMoneyWeb2.this, ActivityHome.class));
					finish();

				}
			}).setNegativeButton(R.string.cancel, null).show();
	}
}
