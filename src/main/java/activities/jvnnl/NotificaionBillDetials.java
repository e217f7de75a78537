/*
 * Shows the details of one electricity bill that arrives as a JSON string in the "detail" intent
 * extra. onCreate parses that string and fills the layout's text views in one pass, formatting
 * amounts with AmrMethods.currencyConverter and dates with AmrMethods.dateConverter. The account
 * number and SDO code come from static fields on ServiceNotification instead of the JSON. Leaving
 * the screen, by Back or by the menu's back item, always goes through one non-cancelable dialog.
 * Both of its buttons close this activity.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import notification.graph.bill.ServiceNotification;

import org.json.JSONObject;

public class NotificaionBillDetials extends Activity {
	Button btnproceedtopay;
	/**
	 * Holds the parsed bill. It is assigned only in onCreate, and it stays null if the extra
	 * cannot be parsed.
	 */
	JSONObject obj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bill);
		setTitle(getResources().getString(R.string.app_name));
		LinearLayout linearHeader=(LinearLayout)findViewById(R.id.linearHeader);
		// The header block in the shared pay_bill layout is hidden on this screen.
		linearHeader.setVisibility(View.GONE);
		
		btnproceedtopay = (Button) findViewById(R.id.btnproceedtopay);

		TextView  txtAdjustment,  billTariff,  txtArrears,   txtCurrentMonth, txtBillNo;
		final TextView consumerdetails,accnoval,sdocodeval, unitconsumedval, billbfrduedateval, billaftrduedateval;
		final TextView duedateval, billdateval;

		TextView txtSanctionedLoad, txtReadingDate, txtMeterSerialNum, txtPresentReading, txtPreviousReadgin, txtMeterConstant, txtAverage;
		txtAdjustment=(TextView)findViewById(R.id.txtAdjustment);
		txtArrears=(TextView)findViewById(R.id.txtArrears);
		txtCurrentMonth=(TextView)findViewById(R.id.txtCurrentMonth);
		billTariff=(TextView)findViewById(R.id.billTariff);
		txtBillNo=(TextView)findViewById(R.id.txtBillNo);
		consumerdetails=(TextView)findViewById(R.id.consumerdetails);
		accnoval=(TextView)findViewById(R.id.accnoval);
		sdocodeval=(TextView)findViewById(R.id.sdocodeval);
		billdateval=(TextView)findViewById(R.id.billdateval);
		
		unitconsumedval=(TextView)findViewById(R.id.unitconsumedval);
		billbfrduedateval=(TextView)findViewById(R.id.billbfrduedateval);
		billaftrduedateval=(TextView)findViewById(R.id.billaftrduedateval);
		duedateval=(TextView)findViewById(R.id.duedateval);

		txtSanctionedLoad=(TextView)findViewById(R.id.txtSanctionedLoad);
		txtReadingDate=(TextView)findViewById(R.id.txtReadingDate);
		txtMeterSerialNum=(TextView)findViewById(R.id.txtMeterSerialNum);
		txtPresentReading=(TextView)findViewById(R.id.txtPresentReading);
		txtPreviousReadgin=(TextView)findViewById(R.id.txtPreviousReadgin);
		txtMeterConstant=(TextView)findViewById(R.id.txtMeterConstant);
		txtAverage=(TextView)findViewById(R.id.txtAverage);
		

		final TextView txtRecordedMd, txtPowerFactor, txtFixedCharges, txtEnergyCharges, txtTodRebate, txtPfPenalty, txtExloadMdPenalty;
		final TextView txtInterest, txtTax, txtGokSubsidy, txtBillPeriod;
		txtRecordedMd=(TextView)findViewById(R.id.txtRecordedMd);
		txtPowerFactor=(TextView)findViewById(R.id.txtPowerFactor);
		txtFixedCharges=(TextView)findViewById(R.id.txtFixedCharges);
		txtEnergyCharges=(TextView)findViewById(R.id.txtEnergyCharges);
		txtTodRebate=(TextView)findViewById(R.id.txtTodRebate);
		txtPfPenalty=(TextView)findViewById(R.id.txtPfPenalty);
		txtExloadMdPenalty=(TextView)findViewById(R.id.txtExloadMdPenalty);
		txtInterest=(TextView)findViewById(R.id.txtInterest);
		txtTax=(TextView)findViewById(R.id.txtTax);
		txtGokSubsidy=(TextView)findViewById(R.id.txtGokSubsidy);
		txtBillPeriod=(TextView)findViewById(R.id.txtBillPeriod);
		
		try {
			// A missing extra or malformed JSON lands in the catch below, and the screen keeps the
			// layout's default text and says that no data was found.
			obj=new JSONObject(getIntent().getStringExtra("detail"));
			System.out.println(obj+"===========================NOTIFICATION PAGE===============================");
			AmrMethods amr = new AmrMethods();
			

			// These two values are read from static fields set elsewhere, so they show whatever
			// ServiceNotification last stored, whatever bill this JSON describes.
			accnoval.setText(ServiceNotification.notifyAccountNo);
			sdocodeval.setText(ServiceNotification.notifySdoCode);
			txtArrears.setText(obj.getString("ARREARS"));
			billTariff.setText(obj.getString("TARIFF"));
			txtCurrentMonth.setText(AmrMethods.currencyConverter(obj.getString("DEMAND")));
			txtAdjustment.setText(obj.getString("OTHERS"));
			unitconsumedval.setText(obj.getString("UNITSCONSUMED")+" ("+getResources().getString(R.string.units)+")");
			billbfrduedateval.setText(AmrMethods.currencyConverter(obj.getString("BILLAMOUNTBEFOREDUEDATE")));
			// fineCalculator is given the raw before-due-date string, not the formatted one. Its
			// result is then formatted in the same way as the other amounts.
			billaftrduedateval.setText(AmrMethods.currencyConverter(amr.fineCalculator(obj.getString("BILLAMOUNTBEFOREDUEDATE"))));
			txtBillNo.setText(obj.getString("BILLNO"));
			duedateval.setText(AmrMethods.dateConverter(obj.getString("DUEDATECASH")));
			billdateval.setText(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE")));
			// billDateMaker is given the output of dateConverter, not the raw BILLISSUEDATE, so it
			// depends on the format dateConverter produces.
			consumerdetails.setText(getResources().getString(R.string.billOff)+" "+amr.billDateMaker(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE"))));
			
			txtReadingDate.setText(AmrMethods.dateConverter(obj.getString("RDNGDATE")));
			txtSanctionedLoad.setText(obj.getString("CONNECTEDLOAD"));
			txtMeterSerialNum.setText(obj.getString("METERSERIALNO"));
			txtPresentReading.setText(obj.getString("PRESENTREADING"));
			txtPreviousReadgin.setText(obj.getString("PREVIOUSREADING"));
			txtMeterConstant.setText(obj.getString("MC"));
			txtAverage.setText(obj.getString("AVERAGE"));

			txtRecordedMd.setText(obj.getString("BILLINGDEMAND"));
			txtPowerFactor.setText(obj.getString("PF"));
			txtFixedCharges.setText(obj.getString("FCAMT"));
			txtEnergyCharges.setText(obj.getString("ECAMT"));
			txtTodRebate.setText(obj.getString("TODCHARGES"));
			txtPfPenalty.setText(obj.getString("PFPEN"));
			txtExloadMdPenalty.setText(obj.getString("PENAMT"));
			txtInterest.setText(obj.getString("INTEREST"));
			txtTax.setText(obj.getString("TAX"));
			txtGokSubsidy.setText(obj.getString("GOKSUBSIDY"));
			// Every ".00" in BM is removed before the suffix is added. For example, "3.00" is
			// shown as "3 (In month)".
			txtBillPeriod.setText(obj.getString("BM").replace(".00", "")+" (In month)");
		}
		
		catch (Exception e) 
		{ 
			// getString throws on the first missing key, so the views filled before that key keep
			// their values and the later ones keep the layout's default text.
			e.printStackTrace(); 
			Toast.makeText(this, R.string.noDataFound, Toast.LENGTH_SHORT).show();
		}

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
			// The toolbar back item goes through the same confirmation dialog as the hardware Back
			// key.
			alertExit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		alertExit();
	}

	private void alertExit()
	{

		new AlertDialog.Builder(this)
		.setTitle(R.string.information)
		.setMessage(R.string.doYouWantPay)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		// FLAG_ACTIVITY_NEW_TASK is required here because startActivity is called on the
		// Application context, which has no task of its own.
		Intent dialogIntent = new Intent(NotificaionBillDetials.this, Login.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(dialogIntent);
		finish();
		}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// "No" also finishes this activity, so the screen closes on either answer. The only
		// difference is that "Yes" opens Login first.
		finish();
		}
		})
		.setCancelable(false).show();	
	} 
}
