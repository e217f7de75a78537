package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

/*In this class we get all user is setting like password,Manage account etc,..
 *it extends Activity Since it is an activity class. 
 */
public class Settings extends Activity {

	LinearLayout linearManageAccount, linearChangepassword, linearShareMyApp;
	CheckBox checkNotification;

	/* Called when the activity is first created. */
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The default has to be written before checkButtonStatus runs, because a missing value
		// leaves the box unchecked.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		checkNotification = (CheckBox) findViewById(R.id.checkNotification);

		linearManageAccount = (LinearLayout) findViewById(R.id.linearManageAccount);
		linearChangepassword = (LinearLayout) findViewById(R.id.linearChangepassword);
		linearShareMyApp = (LinearLayout) findViewById(R.id.linearShareMyApp);
		// default the notification setting to on
		if (AmrMethods.getDefaults("notificationSettings", Settings.this) == null)
			AmrMethods.setDefaults("notificationSettings", "on",
					Settings.this);
		// Syncs the box with the stored value. Any stored value other than "off" shows as checked.
		checkButtonStatus(checkNotification, "notificationSettings");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);

		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back item from R.menu.back_button acts like the system back key.
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/*
	 * Attach click listeners to the settings rows and the notification checkbox.
	 */
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();
		// Listeners are attached again on every resume. Each setOnClickListener call replaces the
		// previous one, so they never stack.
		linearShareMyApp.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				shareApp();
			}
		});
		linearChangepassword.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Settings.this, Changepassword.class);
				startActivity(intent);
			}
		});
		linearManageAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		checkNotification.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked() already holds
				// the new state here.
				setCheckBoxes(checkNotification, "notificationSettings");
			}
		});
	}

	/**
	 * share App at google play
	 */
	private void shareApp() {
		// Shares the store link as plain text through a chooser, so the user picks the target app.
		final String shareBody = "https://play.google.com/store/apps/details?id=consumerapp.bsmart.bcits.cesc";
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "EXAMPLE POWER CONSUMER APP");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share Using"));
	}

	/**
	 * set check box state when on click checking them
	 * 
	 * @param checkBox
	 * @param dbValue
	 */
	private void setCheckBoxes(CheckBox checkBox, String dbValue) {
		// Stores "on" or "off" from the new state, then reads it back so the box always matches
		// what was saved.
		if (checkBox.isChecked())
			AmrMethods.setDefaults(dbValue, "on", Settings.this);
		else
			AmrMethods.setDefaults(dbValue, "off", Settings.this);
		checkButtonStatus(checkBox, dbValue);
	}

	/**
	 * if value in db is on check it and if it is off uncheck it
	 * 
	 * @param checkBox
	 * @param dbValue
	 */
	private void checkButtonStatus(CheckBox checkBox, String dbValue) {
		// Three cases: null means unchecked, "off" means unchecked, anything else means checked.
		if (AmrMethods.getDefaults(dbValue, Settings.this) != null) {
			if (AmrMethods.getDefaults(dbValue, Settings.this).equals("off")) {
				checkBox.setChecked(false);
				System.out.println(dbValue + " off============");
			} else {
				System.out.println(dbValue + " on true=============");
				checkBox.setChecked(true);
			}
		} else {
			System.out.println(dbValue + " on null=============");
			checkBox.setChecked(false);
		}
	}
}
