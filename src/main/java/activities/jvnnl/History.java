/*
 * Shows the logged-in customer's bills and payments for the current month and the five before it
 * as a list. onCreate picks one of two background tasks from the first letter of Login.accountno.
 * Each task resets the shared arrayBill and arrayPay fields and fetches bill and payment JSON
 * through SendRequest off the UI thread. Back on the UI thread, the task either shows an
 * information dialog or calls its builder method. The builder merges both arrays into one row map
 * per month and binds the rows to the list with a SimpleAdapter.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends Activity {
    
	private ListView listViewPayHistory;
	/**
	 * Payment records, each read for its recdate, amount and paymentmode strings. The running task
	 * replaces this array in onPreExecute, fills it in doInBackground, and the builder methods
	 * read it on the UI thread.
	 */
	private JSONArray arrayPay;
	/**
	 * Bill records, each read for billno, units and netamtdue, plus rdngdate for the Bellary task
	 * or readingdate for the Gulbarga task.
	 */
	private JSONArray arrayBill;
	TextView txtExport;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));		
		setContentView(R.layout.payment_history);
		
		listViewPayHistory = (ListView) findViewById(R.id.listViewPayHistory);		
		
		txtExport = (TextView) findViewById(R.id.txtExport);

		// Opens BackupMain with no extras. This is independent of whether any history has loaded.
		txtExport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(History.this,
						BackupMain.class);
				startActivity(intent);

			}
		});
        
        // check zone id
        // charAt(0) throws on an empty account number. Only a leading 'B' or 'G' starts a fetch.
        // Any other first letter leaves the list empty and shows no dialog.
        char c = Login.accountno.charAt(0);
        Log.e("c is", "" + c);
        Log.e("accountno is", "" + Login.accountno);
        if (c == 'B') {
            System.out.println("Do something with bellary");
            // get request data from server
            new GetBillHistory().execute();
        } else if (c == 'G') {
            System.out.println("Do another thing gulbarga zone");
            // get request data from server
            new GetBillHistoryNsoft().execute();
        }
	}
	
	
	//set bill history
	private void setBillHistory() throws Exception {
		// Each month label from lastSixMonths yields at most one row. A record belongs to a month
		// only when AmrMethods.onlyStringMonth of its date, trimmed, equals that label exactly.
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
			
		//from arraylist to arrayAdapter
			ArrayList<String> monthArray = lastSixMonths();
			// The two arrays pair by position: row key from[i] fills view to[i], so both must keep
			// the same length and order.
			String[] from = { "txtPaidAmount", "txtPaidMode", "txtMonth", "txtBillAmount", "txtUnitCosumption",
			"txtTitlePayAmount", "txtTitlePayMode","txtTitleBillAmount", "txtTitleBillConsumption"};
			int[] to = { R.id.txtPaidAmount, R.id.txtPaidMode, R.id.txtMonth, R.id.txtBillAmount, R.id.txtUnitCosumption,
			R.id.txtTitlePayAmount, R.id.txtTitlePayMode, R.id.txtTitleBillAmount, R.id.txtTitleBillConsumption};
			
			// A JSONException, such as a record missing a key read with getString, ends the month
			// loop. The rows collected so far are still bound to the list below.
			try{
				// count number of payments (and bills) occurred for the same month 
				for(int i=0;i<monthArray.size();i++){
					String month = monthArray.get(i).trim();
					System.out.println(month+" MONTHHHHHHHHHHHHHH");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("txtMonth", month);
					
					// count number of payments occurred for the same month 
					int payNumPerMonth=0;
					// This counting pass must run before the summing pass. The else-if there uses
					// the count so that a non-matching record writes the "no payment" placeholders
					// only when the month has no payments at all. Without the count, a later
					// non-matching record could blank a month that had already matched.
					for (int j = 0; j < (arrayPay.length()); j++) {
						JSONObject objPayment = arrayPay.getJSONObject(j);
						if(AmrMethods.onlyStringMonth(objPayment.getString("recdate")).trim().equals(month)){
							payNumPerMonth++;
							System.out.println("payNumPerMonth= "+payNumPerMonth+"         ===============");
						}
					}
					
					// sum payments occurred for the same month 
					double totalAmountMonth=0;
					for (int j = 0; j < (arrayPay.length()); j++) {
						JSONObject objPayment = arrayPay.getJSONObject(j);
						if(AmrMethods.onlyStringMonth(objPayment.getString("recdate")).trim().equals(month)){
							// The total is rewritten into the row after every match. For two
							// payments of 500 and 250.5 in one month, the row ends with
							// currencyConverter("750.5"). txtPaidMode keeps the mode of the last
							// matching record in array order. A non-numeric amount throws
							// NumberFormatException, which is not caught here and leaves the
							// method.
							totalAmountMonth =  totalAmountMonth + Double.parseDouble(objPayment.getString("amount"));
							
							map.put("txtPaidAmount",(AmrMethods.currencyConverter(totalAmountMonth+"")));
							map.put("txtPaidMode", objPayment.getString("paymentmode"));
							map.put("txtTitlePayAmount",getResources().getString(R.string.payments));
			                map.put("txtTitlePayMode",getResources().getString(R.string.paymentMode));							
						}else if(payNumPerMonth<=0){
							map.put("txtPaidAmount","");
							map.put("txtPaidMode","");
							map.put("txtTitlePayAmount", "");
					        map.put("txtTitlePayMode", getResources().getString(R.string.noPayment));
						}
					}
					
					// get bill info for every month
					for (int j = 0; j < (arrayBill.length()); j++) {
						JSONObject objBill = arrayBill.getJSONObject(j);
						
						String readingDate =  objBill.getString("rdngdate").trim();
						String billNo =  objBill.getString("billno");
						if(!readingDate.equalsIgnoreCase("null") && !readingDate.isEmpty() && !billNo.equals("0") && !billNo.equals("1")){
							
							if(AmrMethods.onlyStringMonth(readingDate).trim().equals(month)){
								map.put("txtUnitCosumption", objBill.getString("units")+" ("+ getResources().getString(R.string.units) +")");
								map.put("txtBillAmount", AmrMethods.currencyConverter(objBill.getString("netamtdue")));
								map.put("txtTitleBillAmount",getResources().getString(R.string.bills));
								map.put("txtTitleBillConsumption", getResources().getString(R.string.usage));
								break;
							}else{
								map.put("txtUnitCosumption", "");
								map.put("txtBillAmount", "");
								map.put("txtTitleBillAmount", "");
								map.put("txtTitleBillConsumption", getResources().getString(R.string.boBill));
							}
						}
					}
					
					// display only months with payment occurrence or bill information
					String titleBill = map.get("txtTitleBillConsumption");
					String titlePay = map.get("txtTitlePayMode");
					if((titleBill != null && !titleBill.trim().equals(getResources().getString(R.string.boBill).trim())) || 
							(titlePay != null && !titlePay.trim().equals(getResources().getString(R.string.noPayment).trim()))){
						fillMaps.add(map);
					}
					
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			// Setting a new adapter replaces whatever list was shown before.
			SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.custom_pay_histo_list, from, to);
			listViewPayHistory.setAdapter(adapter);

	}
	
	// function to get last six months and store in arrayList
		private ArrayList<String> lastSixMonths() {
			// i runs 0, -1, …, -5, giving six labels with the current month first. Calendar.add
			// rolls the year back, so January is followed by December of the previous year. The
			// labels use the default locale's full month name, a hyphen and the four-digit year.
			ArrayList<String> sixMonths = new ArrayList<String>(); 
			for(int i=0;i>-6;i--){
				SimpleDateFormat format=new SimpleDateFormat("MMMM-yyyy");
				Calendar cal = Calendar.getInstance();
		        cal.add(Calendar.MONTH, i);
		        sixMonths.add(format.format(cal.getTime()));
			}
			
	        return sixMonths;
		}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// btn_back behaves like the system back key. Other items go to the default handling.
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//function to display error message if server down
	private void serverDown(){
		// Information dialog whose OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(History.this).setTitle(getResources().getString(R.string.information))
		.setMessage(getResources().getString(R.string.serverDown))
		.setPositiveButton(getResources().getString(R.string.ok), null).show();
	}		
	
	
	// BELLARY ZONE
	private class GetBillHistory extends AsyncTask<Void, Void, Void> {
	    /**
	     * The Bellary task fetches bills and payments with SendRequest.getBillDetails, passing the
	     * endpoint name, Login.User_sdo and Login.User_Account_no. The dialog is non-cancelable,
	     * is shown in onPreExecute, and is dismissed in onPostExecute.
	     */
	    private ProgressDialog myProgressDialog;
	    /**
	     * Each raw response stays null when its request throws or returns null. onPostExecute
	     * reads null as the server being down.
	     */
	    String responseBill = null;
	    String responsePay = null;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Display ProgressDialog
	        myProgressDialog = new ProgressDialog(History.this);
	        myProgressDialog.setMessage("Getting Details...");
	        myProgressDialog.setCancelable(false);
	        myProgressDialog.show();
	        // Fresh arrays here mean the builders never see null or data from an earlier run. A
	        // response that fails any check below leaves its array empty.
	        arrayPay = new JSONArray();
	        arrayBill = new JSONArray();
	    }

	    @Override
	    protected Void doInBackground(Void... arg0) {

	        try {
	            SendRequest SR = new SendRequest();
	            try {
	                // get bills string
	                System.out.println(Login.User_sdo + "    " + Login.User_Account_no);
	                responseBill = SR.getBillDetails("bills/NCMS", Login.User_sdo, Login.User_Account_no);
	                System.out.println("++++++++++++++++>>>>>> BILL >>>>>>++++++++++++++++++" + responseBill);
	                // The body is parsed only when it is non-null, holds no "html" substring
	                // anywhere, and mentions both the wrapper key and the date key.
	                if ((responseBill != null) && !responseBill.contains("html") && responseBill.contains("ncmsBillInfo")
	                        && responseBill.contains("rdngdate")) {
	                    try {
	                        // Function to get the array from json object resultObject
	                        JSONObject resultObj = new JSONObject(responseBill);
	                        try {
	                            // The wrapper value is read as text and re-parsed. If it holds a
	                            // single object, the JSONArray constructor throws and the fallback
	                            // wraps that object as a one-element array. If the fallback also
	                            // fails, arrayBill is left as the empty array it just created.
	                            arrayBill = new JSONArray(resultObj.getString("ncmsBillInfo"));
	                        } catch (Exception e) {
	                            // If it doesn't have array, assume object
	                            arrayBill = new JSONArray();
	                            arrayBill.put(new JSONObject(resultObj.getString("ncmsBillInfo")));
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // Payments are fetched in their own try, so a bill request that throws does not
	            // stop this request.
	            try {
	                // get payments string
	                responsePay = SR.getBillDetails("payments/NCMS", Login.User_sdo, Login.User_Account_no);
	                System.out.println("++++++++++++++++>>>>>> PAYMENT >>>>>>++++++++++++++++++" + responsePay);
	                if ((responsePay != null) && !responsePay.contains("html") && responsePay.contains("ncmsPaymentInfo")
	                        && responsePay.contains("recdate")) {
	                    try {
	                        // Function to get the array from json object resultObject
	                        JSONObject resultObj = new JSONObject(responsePay);
	                        try {
	                            arrayPay = new JSONArray(resultObj.getString("ncmsPaymentInfo"));
	                        } catch (Exception e) {
	                            // If it doesn't have array, assume object
	                            arrayPay = new JSONArray();
	                            arrayPay.put(new JSONObject(resultObj.getString("ncmsPaymentInfo")));
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Close the progressdialog
	        myProgressDialog.dismiss();

	        try {
	            // Both raw responses must be non-null and free of "html" before any data is shown.
	            if (responseBill == null || responsePay == null) {
	                serverDown();
	            }
	            // if server returns html
	            else if (responseBill.contains("html") || responsePay.contains("html")) {
	                serverDown();
	            } else {
	                // One non-empty array is enough. If bills parse to three records but the
	                // payment body lacks ncmsPaymentInfo, the list shows bill-only rows. An
	                // exception thrown out of setBillHistory is printed, and the list stays
	                // without an adapter.
	                if (arrayBill.length() > 0 || arrayPay.length() > 0) {
	                    try {
	                        setBillHistory();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    // Both responses arrived as non-html text, but neither yielded records.
	                    new AlertDialog.Builder(History.this).setTitle(getResources().getString(R.string.information))
	                            .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
	                            .setPositiveButton(getResources().getString(R.string.ok), null).show();
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	}
	// NSOFT GULBARGA ZONE
	private void setBillHistoryNsoft() throws Exception {
	    // Uses the same month, payment and filter logic as setBillHistory. The only difference is
	    // that bill dates come from the readingdate key.
	    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

	    //from arraylist to arrayAdapter
	    ArrayList<String> monthArray = lastSixMonths();
	    String[] from = {"txtPaidAmount", "txtPaidMode", "txtMonth", "txtBillAmount", "txtUnitCosumption",
	            "txtTitlePayAmount", "txtTitlePayMode", "txtTitleBillAmount", "txtTitleBillConsumption"};
	    int[] to = {R.id.txtPaidAmount, R.id.txtPaidMode, R.id.txtMonth, R.id.txtBillAmount, R.id.txtUnitCosumption,
	            R.id.txtTitlePayAmount, R.id.txtTitlePayMode, R.id.txtTitleBillAmount, R.id.txtTitleBillConsumption};

	    try {
	        // count number of payments (and bills) occurred for the same month
	        for (int i = 0; i < monthArray.size(); i++) {
	            String month = monthArray.get(i).trim();
	            System.out.println(month + " MONTHHHHHHHHHHHHHH");
	            HashMap<String, String> map = new HashMap<String, String>();
	            map.put("txtMonth", month);

	            // count number of payments occurred for the same month
	            int payNumPerMonth = 0;
	            for (int j = 0; j < (arrayPay.length()); j++) {
	                JSONObject objPayment = arrayPay.getJSONObject(j);
	                if (AmrMethods.onlyStringMonth(objPayment.getString("recdate")).trim().equals(month)) {
	                    payNumPerMonth++;
	                    System.out.println("payNumPerMonth= " + payNumPerMonth + "         ===============");
	                }
	            }

	            // sum payments occurred for the same month
	            double totalAmountMonth = 0;
	            for (int j = 0; j < (arrayPay.length()); j++) {
	                JSONObject objPayment = arrayPay.getJSONObject(j);
	                if (AmrMethods.onlyStringMonth(objPayment.getString("recdate")).trim().equals(month)) {
	                    totalAmountMonth = totalAmountMonth + Double.parseDouble(objPayment.getString("amount"));

	                    map.put("txtPaidAmount", (AmrMethods.currencyConverter(totalAmountMonth + "")));
	                    map.put("txtPaidMode", objPayment.getString("paymentmode"));
	                    map.put("txtTitlePayAmount", getResources().getString(R.string.payments));
	                    map.put("txtTitlePayMode", getResources().getString(R.string.paymentMode));
	                } else if (payNumPerMonth <= 0) {
	                    map.put("txtPaidAmount", "");
	                    map.put("txtPaidMode", "");
	                    map.put("txtTitlePayAmount", "");
	                    map.put("txtTitlePayMode", getResources().getString(R.string.noPayment));
	                }
	            }

	            // get bill info for every month
	            for (int j = 0; j < (arrayBill.length()); j++) {
	                JSONObject objBill = arrayBill.getJSONObject(j);

	                // The Gulbarga bill records carry their date under readingdate. doInBackground
	                // also requires this key's text before it parses the bills.
	                String readingDate = objBill.getString("readingdate").trim();
	                String billNo = objBill.getString("billno");
	                if (!readingDate.equalsIgnoreCase("null") && !readingDate.isEmpty() && !billNo.equals("0") && !billNo.equals("1")) {

	                    if (AmrMethods.onlyStringMonth(readingDate).trim().equals(month)) {
	                        map.put("txtUnitCosumption", objBill.getString("units") + " (" + getResources().getString(R.string.units) + ")");
	                        map.put("txtBillAmount", AmrMethods.currencyConverter(objBill.getString("netamtdue")));
	                        map.put("txtTitleBillAmount", getResources().getString(R.string.bills));
	                        map.put("txtTitleBillConsumption", getResources().getString(R.string.usage));
	                        break;
	                    } else {
	                        map.put("txtUnitCosumption", "");
	                        map.put("txtBillAmount", "");
	                        map.put("txtTitleBillAmount", "");
	                        map.put("txtTitleBillConsumption", getResources().getString(R.string.boBill));
	                    }
	                }
	            }

	            // display only months with payment occurrence or bill information
	            String titleBill = map.get("txtTitleBillConsumption");
	            String titlePay = map.get("txtTitlePayMode");
	            if ((titleBill != null && !titleBill.trim().equals(getResources().getString(R.string.boBill).trim())) ||
	                    (titlePay != null && !titlePay.trim().equals(getResources().getString(R.string.noPayment).trim()))) {
	                fillMaps.add(map);
	            }

	        }

	    } catch (JSONException e) {
	        e.printStackTrace();
	    }

	    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.custom_pay_histo_list, from, to);
	    listViewPayHistory.setAdapter(adapter);

	}
	/**
	 * The Gulbarga task requests bills with getBillDetails1 and Login.accountId. It requests
	 * payments with getBillDetailsNsoft, passing "sdocode=" and "rrno=" prefixed strings. The
	 * parsing rules match the Bellary task.
	 */
	private class GetBillHistoryNsoft extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog myProgressDialog;
	    String responseBill = null;
	    String responsePay = null;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Display ProgressDialog
	        myProgressDialog = new ProgressDialog(History.this);
	        myProgressDialog.setMessage("Getting Details...");
	        myProgressDialog.setCancelable(false);
	        myProgressDialog.show();
	        arrayPay = new JSONArray();
	        arrayBill = new JSONArray();
	    }

	    @Override
	    protected Void doInBackground(Void... arg0) {

	        try {
	            SendRequest SR = new SendRequest();
	            try {
	                // get bills string
	                System.out.println(Login.User_sdo + "    " + Login.User_Account_no);
	                responseBill = SR.getBillDetails1("getBillingDetails", Login.accountId);
	                System.out.println("++++++++++++++++>>>>>> BILL >>>>>>++++++++++++++++++" + responseBill);
	                if ((responseBill != null) && !responseBill.contains("html") && responseBill.contains("ncmsBillInfo")
	                        && responseBill.contains("readingdate")) {
	                    try {
	                        // Function to get the array from json object resultObject
	                        JSONObject resultObj = new JSONObject(responseBill);
	                        try {
	                            arrayBill = new JSONArray(resultObj.getString("ncmsBillInfo"));
	                        } catch (Exception e) {
	                            // If it doesn't have array, assume object
	                            arrayBill = new JSONArray();
	                            arrayBill.put(new JSONObject(resultObj.getString("ncmsBillInfo")));
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // Payments are fetched in their own try. A failure here leaves arrayPay empty and
	            // does not affect the bill result.
	            try {
	                // get payments string
	                responsePay = SR.getBillDetailsNsoft("getPaymentDetails", "sdocode=" + Login.User_sdo, "rrno="+Login.User_Account_no);
	                System.out.println("++++++++++++++++>>>>>> PAYMENT >>>>>>++++++++++++++++++" + responsePay);
	                if ((responsePay != null) && !responsePay.contains("html") && responsePay.contains("ncmsPaymentInfo")
	                        && responsePay.contains("recdate")) {
	                    try {
	                        // Function to get the array from json object resultObject
	                        JSONObject resultObj = new JSONObject(responsePay);
	                        try {
	                            arrayPay = new JSONArray(resultObj.getString("ncmsPaymentInfo"));
	                        } catch (Exception e) {
	                            // If it doesn't have array, assume object
	                            arrayPay = new JSONArray();
	                            arrayPay.put(new JSONObject(resultObj.getString("ncmsPaymentInfo")));
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Close the progressdialog
	        myProgressDialog.dismiss();

	        try {
	            // Only the bill response decides the server-down case. A null or html payment
	            // response just leaves arrayPay empty.
	            if (responseBill == null) {
	                serverDown();
	            }
	            // if server returns html
	            else if (responseBill.contains("html")) {
	                serverDown();
	            } else {
	                // Rows are built only when bills were parsed. Payments alone lead to the retry
	                // dialog. With two bills and no payments, the list shows bill-only rows.
	                if (arrayBill.length() > 0) {
	                    try {
	                        setBillHistoryNsoft();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    new AlertDialog.Builder(History.this).setTitle(getResources().getString(R.string.information))
	                            .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
	                            .setPositiveButton(getResources().getString(R.string.ok), null).show();
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	}
}
