/*
 * Shows a full-screen contact screen. onCreate binds the text views of the contactus layout and
 * uses Linkify to turn phone numbers in three of them, and web and mail addresses in a fourth,
 * into tappable links. The options menu only offers a back button.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import consumerapp.bsmart.bcits.gescom.R;

public class ContactUs extends Activity {
	TextView txtTollFree, txtTitle, txtContactAddress, billngcontact, txtSecondNo, txtmail;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.contactus);

		txtTollFree = (TextView) findViewById(R.id.txtTollFree);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtContactAddress = (TextView) findViewById(R.id.txtContactAddress);
		billngcontact= (TextView) findViewById(R.id.billngcontact);
		txtmail= (TextView) findViewById(R.id.txtmail);
		txtSecondNo = (TextView) findViewById(R.id.txtSecondNo);
		// Linkify scans the text the views already hold from the layout, so these calls must come
		// after findViewById; txtTitle and txtContactAddress get no links.
		Linkify.addLinks(txtSecondNo, Linkify.PHONE_NUMBERS);

		Linkify.addLinks(billngcontact, Linkify.PHONE_NUMBERS);

		Linkify.addLinks(txtTollFree, Linkify.PHONE_NUMBERS);
		// The mail view is scanned for web URLs and email addresses.
		Linkify.addLinks(txtmail, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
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
