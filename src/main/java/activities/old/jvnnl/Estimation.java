/*
 * Estimates monthly electricity units for a list of household appliances. Choosing an appliance
 * loads its wattage choices through setSpin_watt. Changing the count, wattage or daily-hours
 * spinner calls calculate_units, which stores the units for the current choice in the static
 * unit_usage and shows them. The calculate button adds that figure to running monthly and
 * bi-monthly totals, and Display_list stores it as row i of the static arrays and redraws the
 * whole list. Restart finishes and relaunches the activity, whose onCreate zeroes the counters and
 * sums.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.Utility;

import consumerapp.bsmart.bcits.gescom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*This is the Estimation Class.We have different appliances here like Refrigerator,Ac etc..And also given a facility of choosing
 * No.of items,watt ,daily usage,and also we can Calculate the All units Using  Textviews and Display Units.
 * So ,Monthly And BiMonthly Calculations can also be done here. 
 * 
 * It extends Activity Since it is an activity class. 
 */

public class Estimation extends Activity {
	/**
	 * These fields are static and shared across instances, so they outlive a restart. onCreate
	 * clears the counters and sums but not the cal_* arrays, which are only read up to index i.
	 */
	public static String Appliancess;
	/**
	 * Wattage text read by calculate_units and Display_list; the wattage listener replaces the
	 * placeholder or empty text with "0".
	 */
	public static String watt_value;
	/**
	 * Wattage choices now in the wattage spinner; the listeners index it by spinner position, so
	 * it is replaced together with the spinner's adapter.
	 */
	static String[] watt=new String[30];
	/**
	 * Parallel row store: index k holds the label, wattage, hours and units of row k, up to the 30
	 * rows Display_list allows.
	 */
	static String[] cal_appl=new String[30];
	static String[] cal_watt=new String[30];
	static String[] cal_hrs=new String[30];
	static float[] cal_units=new float[30];

	/**
	 * Number of stored rows, which is also the next free index in the cal_* arrays.
	 */
	static int i=0 ;
	/**
	 * monthly_sum gains unit_usage on each counted calculate press; bimonth_sum is always
	 * recomputed as twice it.
	 */
	static float monthly_sum=0,bimonth_sum=0;
	static float unit_usage=0;
	/**
	 * Both start as "1" so calculate_units can parse them before their spinners report a
	 * selection.
	 */
	public static String nop_value = "1" ;
	public static String usage_value="1";
	String spinItem;
	AlertDialog show;
	TableLayout tableToHide;
	LinearLayout linearLayotToHide;
	ListView lv_cons;
	TextView txtmonthlly,txtbimonthly,cons_it1,consu_it2,cons_it3,cons_it4,dispusername;
    Button btnRestart,btncalculate;
    EditText units,monly_units,bimonthly_units;
	Spinner spinner_appliance,spinner_nop,spinner_watt,spinner_usage;
	 String[] appli,nop,usage;
	 /**
	  * Counts calculate presses on this instance; it is not static, so a relaunched screen starts
	  * again at 0.
	  */
	 int j=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimation);
		setTitle(getResources().getString(R.string.app_name));
		// These two views become visible on the first calculate press.
		tableToHide = (TableLayout) findViewById(R.id.tableToHide);
		linearLayotToHide = (LinearLayout) findViewById(R.id.linearLayotToHide);
		
		
		units = (EditText) findViewById(R.id.dispestim_units);
		monly_units = (EditText) findViewById(R.id.dispmonthly_units);
		bimonthly_units = (EditText) findViewById(R.id.dispbimonthly_units);
		btnRestart = (Button) findViewById(R.id.btnRestart);
		btncalculate = (Button) findViewById(R.id.btncal);
		txtmonthlly = (TextView) findViewById(R.id.txtmonthl_cons);
		txtbimonthly = (TextView) findViewById(R.id.txtbimonthl_cons);
		cons_it1 = (TextView) findViewById(R.id.con_item1);
		consu_it2 = (TextView) findViewById(R.id.con_item2);
		cons_it3 = (TextView) findViewById(R.id.con_item3);
		cons_it4 = (TextView) findViewById(R.id.con_item4);	
		spinner_nop = (Spinner) findViewById(R.id.spin_no);
		spinner_appliance = (Spinner) findViewById(R.id.spi_appli);
		spinner_watt = (Spinner) findViewById(R.id.spin_wat);
		spinner_usage = (Spinner) findViewById(R.id.spin_dialyusage);	
		lv_cons=(ListView) findViewById(R.id.listview_cosu);
		// A new screen starts with no rows, as j does. Only the first i rows are ever shown, so
		// setting i to 0 is enough to drop the old rows.
		i=0;
		unit_usage=0;
		monthly_sum = 0;
		bimonth_sum = 0;
	}

	public void onResume() {
		super.onResume();
		Log.e("on resume",""+i);
	}

	/**
	 * Adapters and listeners are rebuilt on every start, and watt goes back to the single
	 * placeholder, which the wattage listener turns into "0" watts.
	 */
	public void onStart() {
		super.onStart();
		appli=getResources().getStringArray(R.array.appliancesName);
		nop = new String[] { "1", "2","3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
		watt = new String[] { getResources().getString(R.string.select) };
		usage = new String[] { "1", "2","3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20","21","22","23","24" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		R.layout.spinner_list, R.id.txtSpinner, appli);
		spinner_appliance.setAdapter(adapter);
		spinner_appliance.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long id) {
						// spinItem is what the calculate button compares with the placeholder
						// text.
						spinItem = spinner_appliance.getItemAtPosition(pos).toString();
						Appliancess = appli[pos];
                        {
							// wattage choices for the selected appliance
							switch (pos) {
							// Position 0 keeps the current wattage list; each other position up to
							// 14 passes fixed choices to setSpin_watt, e.g. position 3 offers 165
							// and 260. Higher positions match no case.
							case 0:
								break;
							case 1:
								watt = new String[] { "200" };
								setSpin_watt(watt);
								break;
							case 2:
								watt = new String[] { "150" };
								setSpin_watt(watt);
								break;
							case 3:
								watt = new String[] { "165","260" };
								setSpin_watt(watt);
								break;
							case 4:
								watt = new String[] { "40" };
								setSpin_watt(watt);
								break;
							case 5:
								watt = new String[] { "1000","1500" };
								setSpin_watt(watt);
								break;
							case 6:
								watt = new String[] { "24","55","75","90" };
								setSpin_watt(watt);
								break;
							case 7:
								watt = new String[] { "200" };
								setSpin_watt(watt);
								break;
							case 8:
								watt = new String[] { "25","40","60","100","200"};
								setSpin_watt(watt);
								break;
							case 9:
								watt = new String[] { "1000","1200","1500" };
								setSpin_watt(watt);
								break;
							case 10:
								watt = new String[] { "2000","3000","6000" };
								setSpin_watt(watt);
								break;
							case 11:
								watt = new String[] { "550","750","1000","2000","3000","6000" };
								setSpin_watt(watt);
								break;
							case 12:
								watt = new String[] { "550","750","1000" };
								setSpin_watt(watt);
								break;
							case 13:
								watt = new String[] { "50" };
								setSpin_watt(watt);
								break;
							case 14:
								watt = new String[] { "50","200" };
								setSpin_watt(watt);
								break;
							}
					}
				}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		});
		ArrayAdapter<String> adapter_nop = new ArrayAdapter<String>(this,
				R.layout.spinner_list,R.id.txtSpinner, nop);
		spinner_nop.setAdapter(adapter_nop);
		spinner_nop
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> arg0,
							View arg1, int pos, long id) {
						// A new count recomputes the units with the current wattage and hours.
						Estimation.nop_value = nop[pos];
						Log.e("nop_value", nop_value);
						Estimation.this.calculate_units(nop_value,watt_value,usage_value);
					}
					@Override
					public void onNothingSelected(
							AdapterView<?> arg0) {
						Estimation.nop_value = nop[1];
						Log.e("nop_value", Estimation.nop_value);
					}
				});
		ArrayAdapter<String> adapter_usage = new ArrayAdapter<String>(this,
				R.layout.spinner_list,R.id.txtSpinner, usage);
		spinner_usage.setAdapter(adapter_usage);
		spinner_usage.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int pos, long id) {
						Estimation.usage_value = usage[pos];
						Log.e("usage_value", usage_value);
						Estimation.this.calculate_units(nop_value,watt_value,usage_value);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						Estimation.usage_value = usage[0];
						Log.e("usage_value", Estimation.usage_value);
					}
		});
		ArrayAdapter<String> adapter_watt = new ArrayAdapter<String>(this,
				R.layout.spinner_list,R.id.txtSpinner, watt);
		spinner_watt.setAdapter(adapter_watt);
		spinner_watt.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int pos, long id) {
						Estimation.watt_value = watt[pos];
						// The placeholder, "" or "null" becomes "0" so the float parse in
						// calculate_units gets a number and the units come out as 0.0.
						if(watt_value.equals(getResources().getString(R.string.select))  || watt_value.equals("") || watt_value.equals(null) || watt_value.equals("null"))
							watt_value = 0+"";
						Log.e("watt_value", watt_value);
						Estimation.this.calculate_units(nop_value,watt_value,usage_value);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						Estimation.watt_value = watt[0];
						Log.e("watt_value", Estimation.watt_value);
					}
		});
		// A press is refused while the appliance spinner shows the placeholder.
		btncalculate.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(spinItem.equals(getResources().getString(R.string.select)))
					Toast.makeText(Estimation.this, getResources().getString(R.string.pleaseChooseAnyApplicance), Toast.LENGTH_SHORT).show();
				else{
				if(j==0){
					Toast.makeText(Estimation.this, getResources().getString(R.string.scrollPageToSeeCalcu), Toast.LENGTH_SHORT).show();
				}
				// Presses with j from 0 to 29 add to the totals; the press with j at 30 adds
				// nothing but still calls Display_list, which then finds i at 30 and shows the
				// maximum dialog. j then reaches 31 and every control is disabled.
				if(j<=30){
				if (j < 30) {
					monthly_sum = monthly_sum + unit_usage;
					// e.g. a monthly total of 36.0 gives a bi-monthly total of 72.0.
					bimonth_sum = monthly_sum*2;
				}
				tableToHide.setVisibility(View.VISIBLE);
				linearLayotToHide.setVisibility(View.VISIBLE);
				monly_units.setText(""+monthly_sum);
				bimonthly_units.setText(""+bimonth_sum);
				Display_list();
				Utility.setListViewHeightBasedOnChildren(lv_cons);
				j++;
				if(j==31){
					btncalculate.setEnabled(false);
					btncalculate.setBackgroundColor(AmrMethods.getColor(Estimation.this,R.color.Gray));
					spinner_appliance.setEnabled(false);
					spinner_nop.setEnabled(false);
					spinner_watt.setEnabled(false);
					spinner_usage.setEnabled(false);
				}
				}
			}
			}
		});
		
		btnRestart.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				show=new AlertDialog.Builder(Estimation.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.resetAllItems))
				.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
                                // restart the activity to clear all items
                                Intent intent=getIntent();
                                finish();
                                startActivity(intent);
							}
				}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				}).show();
			}
		});
		
	}

	/**
	 * Rebuilds the whole list from the first i stored rows on each call. When 30 rows are stored
	 * it only shows the limit dialog and lists them again; otherwise it first appends the current
	 * selection at index i.
	 */
	protected void Display_list() {
		 // Map keys bind to the four columns: appliance label, wattage, hours and units.
		 String[] from={"rowid","col_1","col_2","col_3"};
	        int[] to={R.id.column_appli, R.id.column_watt,R.id.column_hrs,R.id.column_units}; 
	    List<HashMap<String, String>> fillMaps_cons = new ArrayList<HashMap<String, String>>();
	       
	 if(i>=30){
		 show=new AlertDialog.Builder(Estimation.this)
			.setTitle(getResources().getString(R.string.information))
			.setMessage(getResources().getString(R.string.youHaveReachedMaximum30))
			.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Toast.makeText(Estimation.this, getResources().getString(R.string.clickRefreshToStartAgain), Toast.LENGTH_SHORT).show();
						}
			}).show();
		  // Caps the row count at the array size so the loop below reads only stored rows.
		  i=30;
		  for(int k=0;k<i;k++)
		    {
			    String[] strings=new String[]{cal_appl[k],cal_watt[k],cal_hrs[k],""+cal_units[k]};
			    HashMap<String, String> map = new HashMap<String, String>();
	            map.put("rowid",strings[0]);
	            map.put("col_1",strings[1]);
	            map.put("col_2",strings[2]);
	            map.put("col_3",strings[3]);
	            fillMaps_cons.add(map);
		    }
	 }
	 else{
		 // The label joins appliance and count, e.g. count "3" gives the appliance name followed
		 // by "@3".
		 cal_appl[i]=Appliancess+"@"+nop_value;
		 cal_hrs[i]=usage_value;
			if(watt_value.equals("165")){
				watt_value="165";
			}else if(watt_value.equals("260")){
				watt_value="260";
			}else if(watt_value.equals("1000")){
				watt_value="1000";
			}else if(watt_value.equals("1500")){
				watt_value="1500";
			}else if(watt_value.equals("24")){
				watt_value="24";
			}else if(watt_value.equals("75")){
				watt_value="75";
			}else if(watt_value.equals("90")){
				watt_value="90";
			}else if(watt.equals("55")){
				watt_value="55";
			}
			// The row takes the current unit_usage, the figure last computed by calculate_units.
			cal_watt[i]=watt_value;
			cal_units[i]=unit_usage;
			i++;
			Log.e("count ",""+i);
			for(int k=0;k<i;k++)
		    {
			    String[] strings=new String[]{cal_appl[k],cal_watt[k],cal_hrs[k],""+cal_units[k]};
			    HashMap<String, String> map = new HashMap<String, String>();
	            map.put("rowid",strings[0]);
	            map.put("col_1",strings[1]);
	            map.put("col_2",strings[2]);
	            map.put("col_3",strings[3]);
	            fillMaps_cons.add(map);
		    }
	 }
	 // Each map becomes one custom_list_estimation row with the columns named in to.
	 SimpleAdapter adapter=new SimpleAdapter(this,fillMaps_cons,R.layout.custom_list_estimation, from,to);
		lv_cons.setAdapter(adapter);
	}
	
	/**
	 * Installs the new wattage choices, makes the first one the current wattage and shows a
	 * preview figure of watts times usage[1] times count, with no 30-day or 1000 scaling. For
	 * example, {"165","260"} with count "1" shows 165*2*1 = 330.0. The figure goes only to the
	 * units box; the static unit_usage is left to calculate_units.
	 */
	public void setSpin_watt(String[] watt) {
		ArrayAdapter<String> adapter_watt = new ArrayAdapter<String>(this,R.layout.spinner_list,R.id.txtSpinner, watt);
		spinner_watt.setAdapter(adapter_watt);
		if(watt[0].equals("165")){
			watt_value="165";
		}else if(watt[0].equals("1000")){
			watt_value="1000";
		}else if(watt[0].equals("55")){
			watt_value="55";
		}else{
		watt_value=watt[0];
		}
		Log.e("watt_value", watt_value);
		Log.e("usage_value", usage_value);
		Log.e("nop_value", nop_value);
		// Integer.parseInt needs a whole-number string; every wattage list in the switch holds
		// only whole numbers.
		int int_watt = Integer.parseInt(watt_value);
		float float_usage = Integer.parseInt(usage[1]);
		int int_nos = Integer.parseInt(nop_value);
		float unit_usage = (int_watt * float_usage) * int_nos;
		units.setText("" + unit_usage);
	}
	/**
	 * Parses count, wattage and hours as floats, turns them into monthly units, stores the result
	 * in the static unit_usage for the calculate button and shows it. Text that is not a number
	 * makes the Float constructor throw NumberFormatException.
	 */
	public void calculate_units(String nop, String watt, String usage) {

		if(watt.equals("165")){
			watt="165";
		}else if(watt.equals("260")){
			watt="260";
		}else if(watt.equals("1000")){
			watt="1000";
		}else if(watt.equals("1500")){
			watt="1500";
		}else if(watt.equals("24")){
			watt="24";
		}else if(watt.equals("75")){
			watt="75";
		}else if(watt.equals("90")){
			watt="90";
		}else if(watt.equals("55")){
			watt="55";
		}
		float int_watt = new Float(watt).floatValue();

		float float_usage = new Float(usage).floatValue();
		float int_nos = new Float(nop).floatValue();
		System.out.println("int_watt" + int_watt + "float_usage" + float_usage
				+ "int_nos" + int_nos);
		// sum, sum1 and sum2 are the daily, 30-day and kilo-scaled steps, used only for logging.
		float sum=(((int_watt * float_usage) * int_nos));
		Log.e("sum",""+sum);
		float sum1=(sum*30.00f);
		Log.e("sum1",""+sum1);
		float sum2=(sum1)/(1000f);
		Log.e("sum2",""+sum2);
		// units per month: watts x hours x count x 30 days / 1000
		unit_usage = (((int_watt * float_usage) * int_nos) * (30.00f)) / 1000f;
		// e.g. 200 W, 4 hours and 2 items give 200*4*2*30/1000 = 48.0 units.
		units.setText("" + unit_usage);
		System.out.println("int_watt" + int_watt + "float_usage" + float_usage
				+ "int_nos" + int_nos + "unit_usage" + unit_usage);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button,menu);

         
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The back item acts like the device back key; any other item goes to the default handler.
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
