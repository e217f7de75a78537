/*
 * Lists the notices the server returns for the sdo code and feeder number that ActivityHome saved
 * in the default preferences, and opens one in NotificationDetailed on tap. onCreate sets the tap
 * handler before starting GetNotifications, whose onPostExecute replaces notices and builds one
 * row per notice in array order. Because rows and notices share that order, a tapped row's
 * position is the index of its notice.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices for the consumer's sdo and feeder, newest first; a tap opens one in detail.
 */
public class NotificationLatest extends Activity {

	ListView listViewNotification;
	JSONArray notices = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_latest);
		setTitle(getResources().getString(R.string.notifications));
		listViewNotification = (ListView) findViewById(R.id.listViewNotification);
		listViewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NotificationLatest.this, NotificationDetailed.class);
				// The notice's whole JSON goes as "detail", not just the title and date the row
				// shows.
				intent.putExtra("detail", notices.optJSONObject(position).toString());
				startActivity(intent);
			}
		});
		new GetNotifications().execute();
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

	private void showMessage(int message) {
		new AlertDialog.Builder(NotificationLatest.this).setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(message))
				.setPositiveButton(getResources().getString(R.string.ok), null).show();
	}

	/** Asks the server the way ServiceNotification does, for the saved sdo code and feeder. */
	private class GetNotifications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog myProgressDialog;
		String response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = new ProgressDialog(NotificationLatest.this);
			myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray ja1 = new JSONArray();
				JSONObject jsonobj = new JSONObject();
				// Values come from the saved preferences rather than Login's fields. A key never
				// saved reads as null, and putting null leaves that key out of the object.
				jsonobj.put("sdoCode", AmrMethods.getDefaults("sdo_not", NotificationLatest.this));
				jsonobj.put("feederNo", AmrMethods.getDefaults("feederNo", NotificationLatest.this));
				ja1.put(jsonobj);
				// The body is a one-element array, such as [{"sdoCode":"1101","feederNo":"F11"}]
				// for the values the dashboard saves.
				response = new SendRequest().uploadToServer("getNormalNotificationAndroid", ja1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			// Checked in this order: no answer or an error page first, then an empty list, matched
			// as exactly "[]" after trimming, then anything else, which is parsed as notices.
			if (response == null || response.contains("html")) {
				showMessage(R.string.serverDown);
			} else if (response.trim().equals("[]")) {
				showMessage(R.string.noDataFound);
			} else {
				List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				try {
					// notices is replaced before the loop. If a notice lacks TITLE or NOT_DATE the
					// loop stops there, but the rows already built are still shown below.
					notices = new JSONArray(response);
					for (int i = 0; i < notices.length(); i++) {
						JSONObject notice = notices.getJSONObject(i);
						HashMap<String, String> row = new HashMap<String, String>();
						row.put("TITLE", notice.getString("TITLE"));
						// A date such as "2026-12-05 10:30:00" shows as "05-Dec-2026"; one in
						// neither server form shows unchanged.
						row.put("NOT_DATE", AmrMethods.dateConverter(notice.getString("NOT_DATE")));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The two arrays pair by position: TITLE fills txtTitle and NOT_DATE fills txtDate
				// in each row of custom_notification_list.
				listViewNotification.setAdapter(new SimpleAdapter(NotificationLatest.this, rows,
						R.layout.custom_notification_list, new String[] { "TITLE", "NOT_DATE" },
						new int[] { R.id.txtTitle, R.id.txtDate }));
			}
		}
	}
}
