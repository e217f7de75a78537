/*
 * Shows one bill's details, taken from a JSON string passed in the launching intent under
 * "detail", and works out the amount to pay. onCreate parses that string, fills the text views and
 * sets payableAmount to the before- or after-due-date total, depending on whether today is past
 * DUEDATECASH. The proceed button, wired in onResume, hands payableAmount to PaymentGatways and
 * closes this screen. The account number and sub-division code come from static fields on Login
 * rather than from the bill JSON.
 */
package com.veldavex.payment;

import activities.jvnnl.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PayBill extends Activity {

	Button btnproceedtopay;
	/**
	 * Stays "0" when parsing fails before the amount is computed, because the catch in onCreate
	 * only shows a toast; the proceed button then sends "0".
	 */
	String payableAmount = "0";
	/**
	 * The parsed bill; it is assigned in onCreate and is not read anywhere else in this class.
	 */
	JSONObject obj;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.pay_bill);


		btnproceedtopay = (Button)findViewById(R.id.btnproceedtopay);

		TextView txtAdjustment 				= (TextView)findViewById(R.id.txtAdjustment);
		TextView billTariff 				= (TextView)findViewById(R.id.billTariff);
		TextView txtArrears 					= (TextView)findViewById(R.id.txtArrears);
		TextView txtCurrentMonth 				= (TextView)findViewById(R.id.txtCurrentMonth);
		TextView txtBillNo 					= (TextView)findViewById(R.id.txtBillNo);
		TextView consumerdetails				= (TextView)findViewById(R.id.consumerdetails);


		//consumer details
		TextView accnoval                            =  (TextView)findViewById(R.id.accnoval);
		TextView sdocodeval                        =  (TextView)findViewById(R.id.sdocodeval);
		TextView billdateval						= (TextView)findViewById(R.id.billdateval);
		TextView unitconsumedval                   = (TextView)findViewById(R.id.unitconsumedval);
		TextView billbfrduedateval					= (TextView)findViewById(R.id.billbfrduedateval);
		TextView billaftrduedateval                  = (TextView)findViewById(R.id.billaftrduedateval);
		TextView duedateval                         = (TextView)findViewById(R.id.duedateval);

		// Meter Deatils
		TextView txtSanctionedLoad 				= (TextView)findViewById(R.id.txtSanctionedLoad);
		TextView txtReadingDate 				= (TextView)findViewById(R.id.txtReadingDate);
		TextView txtMeterSerialNum 			= (TextView)findViewById(R.id.txtMeterSerialNum);
		TextView txtPresentReading 			= (TextView)findViewById(R.id.txtPresentReading);
		TextView txtPreviousReadgin 			= (TextView)findViewById(R.id.txtPreviousReadgin);
		TextView txtMeterConstant 				= (TextView)findViewById(R.id.txtMeterConstant);
		TextView txtAverage 					= (TextView)findViewById(R.id.txtAverage);
		TextView txtRecordedMd 				= (TextView)findViewById(R.id.txtRecordedMd);
		TextView txtPowerFactor 				= (TextView)findViewById(R.id.txtPowerFactor);

		// Charges Details
		TextView txtFixedCharges 				= (TextView)findViewById(R.id.txtFixedCharges);
		TextView txtEnergyCharges 			= (TextView)findViewById(R.id.txtEnergyCharges);
		TextView txtTodRebate 				= (TextView)findViewById(R.id.txtTodRebate);
		TextView txtPfPenalty 				= (TextView)findViewById(R.id.txtPfPenalty);
		TextView txtExloadMdPenalty 			= (TextView)findViewById(R.id.txtExloadMdPenalty);
		TextView txtInterest 					= (TextView)findViewById(R.id.txtInterest);
		TextView txtTax 						= (TextView)findViewById(R.id.txtTax);
		TextView txtGokSubsidy 				= (TextView)findViewById(R.id.txtGokSubsidy);
		TextView txtBillPeriod 				= (TextView)findViewById(R.id.txtBillPeriod);
     
        accnoval.setText(Login.User_Account_no);
        sdocodeval.setText(Login.User_sdo);
        
		// A malformed or missing "detail" extra, or any absent key, jumps to the catch, so views
		// after the failing key keep their layout text.
		try{

			AmrMethods amr = new AmrMethods();

			obj = new JSONObject(getIntent().getStringExtra("detail"));
			System.out.println(obj.toString());
			// Amount Details
			txtArrears.setText(obj.getString("ARREARS"));
			billTariff.setText(obj.getString("TARIFF"));
			txtCurrentMonth.setText( AmrMethods.currencyConverter(obj.getString("DEMAND")));
			txtAdjustment.setText(obj.getString("OTHERS"));
            unitconsumedval.setText(obj.getString("UNITSCONSUMED")+" "+"("+getResources().getString(R.string.units)+")");
			billbfrduedateval.setText(AmrMethods.currencyConverter(obj.getString("BILLAMOUNTBEFOREDUEDATE")));
            // This figure is computed by amr.fineCalculator from the before-due amount;
            // BILLAMOUNTAFTERDUEDATE is read only when payableAmount is chosen below.
            billaftrduedateval.setText(AmrMethods. currencyConverter(amr.fineCalculator(obj.getString("BILLAMOUNTBEFOREDUEDATE"))));
			// The fine is payable only after the due date.
			String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
			// The comparison is strict, so a payment made on the due date itself still takes the
			// before-due amount.
			boolean pastDue = amr.dateFormater(today) > amr.dateFormater(obj.getString("DUEDATECASH"));
			// Double.parseDouble throws on a non-numeric amount, which also lands in the catch and
			// leaves payableAmount at "0".
			double amountDue = Double.parseDouble(obj.getString(pastDue ? "BILLAMOUNTAFTERDUEDATE" : "BILLAMOUNTBEFOREDUEDATE"));
			// Locale.US keeps a dot as the decimal separator whatever the device locale, e.g.
			// 1234.5 becomes "1234.50".
			payableAmount = String.format(Locale.US,"%.2f",amountDue);

			txtBillNo.setText(obj.getString("BILLNO"));

			// Dates Details
			duedateval.setText(AmrMethods.dateConverter(obj.getString("DUEDATECASH")));
			billdateval.setText(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE")));
			// The heading joins the billOff text with billDateMaker applied to the already
			// converted issue date.
			consumerdetails.setText(getResources().getString(R.string.billOff)+" "+amr.billDateMaker(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE"))));

			//Meter Details
		
			txtReadingDate.setText(AmrMethods.dateConverter(obj.getString("RDNGDATE")));
			txtSanctionedLoad.setText(obj.getString("CONNECTEDLOAD"));
			txtMeterSerialNum.setText(obj.getString("METERSERIALNO"));
			txtPresentReading.setText(obj.getString("PRESENTREADING"));
			txtPreviousReadgin.setText(obj.getString("PREVIOUSREADING"));
			txtMeterConstant.setText(obj.getString("MC"));
			txtAverage.setText(obj.getString("AVERAGE"));
			txtRecordedMd.setText(obj.getString("BILLINGDEMAND"));
			txtPowerFactor.setText(obj.getString("PF"));

			// Charges Details
			txtFixedCharges.setText(obj.getString("FCAMT"));
			txtEnergyCharges.setText(obj.getString("ECAMT"));
			txtTodRebate.setText(obj.getString("TODCHARGES"));
			txtPfPenalty.setText(obj.getString("PFPEN"));
			txtExloadMdPenalty.setText(obj.getString("PENAMT"));
			txtInterest.setText(obj.getString("INTEREST"));
			txtTax.setText(obj.getString("TAX"));
			txtGokSubsidy.setText(obj.getString("GOKSUBSIDY"));
			// Every ".00" is stripped, so "3.00" shows as "3 (In month)" while "3.50" stays as it
			// is.
			txtBillPeriod.setText(obj.getString("BM").replace(".00","")+" (In month)");

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, R.string.noDataFound, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Setting the listener in onResume replaces it on each resume, so only one handler is ever
		// attached.
		btnproceedtopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(PayBill.this,PaymentGatways.class);
				intent.putExtra("payableAmount", payableAmount);
				startActivity(intent);

				// Finishing removes this screen, so going back from the gateway list skips past
				// it.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		/** Inflate the menu; this adds items to the action bar if it is present. */
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;

	}

	/**
	 * action bar back button functionality 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action-bar back item behaves exactly like the hardware back key.
		switch (item.getItemId())
		{
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
