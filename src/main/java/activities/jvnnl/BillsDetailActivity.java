/*
 * Shows one bill's details. The data comes from a JSON string in the "detail" intent extra, plus
 * account values kept in static fields on Login. Each view is filled from a single JSON key, and
 * amounts and dates go through AmrMethods helpers before display. Every read sits in one try
 * block, so the first missing key stops the filling: views already set keep their values, and a
 * noDataFound toast is shown.
 */
package activities.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BillsDetailActivity extends Activity{
	/**
	 * The parsed bill record. It is set only once the parse in onCreate succeeds.
	 */
	JSONObject obj;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.bill_histo_bill);
		
		setTitle(getResources().getString(R.string.app_name));
			
		TextView txtAdjustment=(TextView)findViewById(R.id.txtAdjustment);
		TextView billTariff=(TextView)findViewById(R.id.billTariff);
		TextView txtArrears=(TextView)findViewById(R.id.txtArrears);
		TextView txtCurrentMonth=(TextView)findViewById(R.id.txtCurrentMonth);
		TextView txtBillNo=(TextView)findViewById(R.id.txtBillNo);
		TextView consumerdetails=(TextView)findViewById(R.id.consumerdetails);
		TextView accnoval=(TextView)findViewById(R.id.accnoval);
		TextView sdocodeval=(TextView)findViewById(R.id.sdocodeval);
		TextView billdateval=(TextView)findViewById(R.id.billdateval);
		TextView unitconsumedval=(TextView)findViewById(R.id.unitconsumedval);
		TextView billbfrduedateval=(TextView)findViewById(R.id.billbfrduedateval);
		TextView billaftrduedateval=(TextView)findViewById(R.id.billaftrduedateval);
		TextView duedateval=(TextView)findViewById(R.id.duedateval);
		TextView txtSanctionedLoad=(TextView)findViewById(R.id.txtSanctionedLoad);
		TextView txtReadingDate=(TextView)findViewById(R.id.txtReadingDate);
		TextView txtMeterSerialNum=(TextView)findViewById(R.id.txtMeterSerialNum);
		TextView txtPresentReading=(TextView)findViewById(R.id.txtPresentReading);
		TextView txtPreviousReadgin=(TextView)findViewById(R.id.txtPreviousReadgin);
		TextView txtMeterConstant=(TextView)findViewById(R.id.txtMeterConstant);
		TextView txtAverage=(TextView)findViewById(R.id.txtAverage);
		TextView txtRecordedMd=(TextView)findViewById(R.id.txtRecordedMd);
		TextView txtPowerFactor=(TextView)findViewById(R.id.txtPowerFactor);
		TextView txtFixedCharges=(TextView)findViewById(R.id.txtFixedCharges);
		TextView txtEnergyCharges=(TextView)findViewById(R.id.txtEnergyCharges);
		TextView txtTodRebate=(TextView)findViewById(R.id.txtTodRebate);
		TextView txtPfPenalty=(TextView)findViewById(R.id.txtPfPenalty);
		TextView txtExloadMdPenalty=(TextView)findViewById(R.id.txtExloadMdPenalty);
		TextView txtInterest=(TextView)findViewById(R.id.txtInterest);
		TextView txtTax=(TextView)findViewById(R.id.txtTax);
		TextView txtGokSubsidy=(TextView)findViewById(R.id.txtGokSubsidy);
		TextView txtBillPeriod=(TextView)findViewById(R.id.txtBillPeriod);
		
		// These are set before the try block, so they show even when the JSON cannot be read.
		accnoval.setText(Login.User_Account_no);
		sdocodeval.setText(Login.User_sdo);
		
		try {
			AmrMethods amr = new AmrMethods();
			
			// getString throws JSONException for a missing key or a null value, and turns numbers
			// into their text form.
			obj=new JSONObject(getIntent().getStringExtra("detail"));
			System.out.println(obj.toString());
			
			// Bill History Third Part Values
			txtArrears.setText(obj.getString("ARREARS"));
			billTariff.setText(obj.getString("TARIFF"));
			txtCurrentMonth.setText(AmrMethods.currencyConverter(obj.getString("DEMAND")));
			txtAdjustment.setText(obj.getString("OTHERS"));

			// Bill History Second Part Values
			unitconsumedval.setText(obj.getString("UNITSCONSUMED")+" ("+getResources().getString(R.string.units)+")");
			billbfrduedateval.setText(AmrMethods.currencyConverter(obj.getString("billAmntBeforeDueDate")));
			// The after-due amount first goes through amr.fineCalculator, then currencyConverter;
			// the before-due amount is only formatted.
			billaftrduedateval.setText(AmrMethods.currencyConverter(amr.fineCalculator(obj.getString("billAmntAfterDueDate"))));
			txtBillNo.setText(obj.getString("BILLNO"));
			duedateval.setText(AmrMethods.dateConverter(obj.getString("DUEDATECASH")));

			// Bill History First Part Values
			billdateval.setText(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE")));
			// billDateMaker receives the output of dateConverter, not the raw BILLISSUEDATE value,
			// and its result follows the billOff text.
			consumerdetails.setText(getResources().getString(R.string.billOff)+" "+amr.billDateMaker(AmrMethods.dateConverter(obj.getString("BILLISSUEDATE"))));

			// Bill History Fourth and Fifth Part Values
			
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
			// Every ".00" is removed. For example, BM "3.00" shows as "3 (In month)", and "10.00"
			// as "10".
			txtBillPeriod.setText(obj.getString("BM").replace(".00", "")+" (In month)");
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.noDataFound, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back item from back_button goes through onBackPressed, so it behaves like the
		// hardware back key.
		switch (item.getItemId()) {		
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
