/*
 * Shows one notification's date, title and message, parsed from the JSON string in the "detail"
 * extra, with the date passed through AmrMethods.dateConverter. The menu back item routes to
 * onBackPressed, which keeps the default behaviour of closing the screen.
 */
package activities.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailed extends Activity {
	JSONObject obj;
	TextView txtDate,txtTitle,txtMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail);
		setTitle(getResources().getString(R.string.notificationInDetail));
		txtDate=(TextView)findViewById(R.id.txtDate);
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		txtMessage=(TextView)findViewById(R.id.txtMessage);
		try {
			obj=new JSONObject(getIntent().getStringExtra("detail"));
			System.out.println(obj.toString());
			String date= AmrMethods.dateConverter(obj.getString("NOT_DATE"));
			txtDate.setText(date);
			txtTitle.setText(obj.getString("TITLE"));
			txtMessage.setText(obj.getString("MESSAGE"));
		
		} catch (JSONException e) {
			e.printStackTrace();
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
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
