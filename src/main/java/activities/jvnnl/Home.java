/*
 * Runs the start screen. It can send the user straight to the device's launcher when started with
 * the extra "exit" equal to "exit". It applies the stored language before the layout is inflated,
 * starts a looping slide animation and wires each button to another screen or to a web page. The
 * language toggle writes "en" or "ka" to the stored defaults and restarts this activity so the
 * screen is rebuilt in that language. onResume then sets the toggle from the same stored value, so
 * the toggle and the stored language stay in step.
 */
package activities.jvnnl;

import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Tips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

public class Home extends Activity {

	Button btnlogin;
	TextView txtConservationTips;

	ToggleButton toggleLanguage;
	ImageView imgeViewAnimation;
	Button imgFaceBook, imgTwitter, imgInfo, imgFindUS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Only the exact extra value "exit" triggers this. The intent opens the launcher home
		// screen and this activity finishes, which lets another screen close the app by starting
		// Home with that extra.
		if (intent.getStringExtra("exit") != null) {
			if (intent.getStringExtra("exit").equals("exit")) {
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(homeIntent);
				finish();
			}
		}
		// The stored locale is applied before setContentView so the layout inflated below uses it.
		// When nothing is stored, the device's current locale is kept.
		String language = AmrMethods.getDefaults("language", Home.this);
		if (language != null)
			AmrMethods.setLocale(language, Home.this);
		// Android requires requestWindowFeature to run before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		btnlogin = (Button) findViewById(R.id.btnlogin);
		imgFaceBook = (Button) findViewById(R.id.imgFaceBook);
		imgTwitter = (Button) findViewById(R.id.imgTwitter);
		imgInfo = (Button) findViewById(R.id.imgInfo);
		imgFindUS = (Button) findViewById(R.id.imgFindUS);

		txtConservationTips = (TextView) findViewById(R.id.txtConservationTips);
		toggleLanguage = (ToggleButton) findViewById(R.id.toggleLanguage);
		imgeViewAnimation = (ImageView) findViewById(R.id.imgeViewAnimation);
		frameAnimation();

		// Checked means English and unchecked means Kannada. onResume restores the same mapping
		// from the stored value.
		toggleLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toggleLanguage.isChecked()) {
					AmrMethods.setLocale("en", Home.this);
					AmrMethods.setDefaults("language", "en", Home.this);
					Toast.makeText(getApplicationContext(),
							"Language Changed To English", Toast.LENGTH_SHORT)
							.show();
				} else {
					AmrMethods.setLocale("ka", Home.this);
					AmrMethods.setDefaults("language", "ka", Home.this);
					Toast.makeText(getApplicationContext(),
							"Language Changed To Kannada", Toast.LENGTH_SHORT)
							.show();
				}
				// Finishing and then starting the same intent rebuilds the screen. The new
				// onCreate reads the language just saved and inflates the layout in it.
				finish();
				Intent refresh = getIntent();
				startActivity(refresh);

			}
		});

		txtConservationTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Tips.class);
				startActivity(intent);
			}
		});
		imgeViewAnimation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Home.this, Tips.class);
				startActivity(intent);
			}
		});

		imgFindUS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, ContactUs.class);
				startActivity(intent);

			}
		});

		imgInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, Info.class);
				startActivity(i);
			}
		});

		// Home finishes here, so leaving Login returns to a newly created Home through Login's
		// back handling.
		btnlogin.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Switching to Login screen
				Intent i = new Intent(Home.this, Login.class);
				startActivity(i);
				finish();
			}
		});

		imgFaceBook.setOnClickListener(new OnClickListener() {

			// Opens the URL with ACTION_VIEW, so the system picks the app that shows it, usually a
			// browser.
			public void onClick(View arg0) {
				// Switching to fb screen
					String url = "https://www.facebook.com/example-utility-page/";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
			}
		});
		imgTwitter.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

			}
		});

	}

	/**
	 * Builds a seven-frame animation in code, with each frame shown for 2921 ms. setOneShot(false)
	 * makes it loop, so one full cycle lasts 7 × 2921 = 20447 ms before it starts again from the
	 * first frame.
	 */
	private void frameAnimation() {
		AnimationDrawable animation = new AnimationDrawable();
		Drawable frame = AmrMethods.getExactDrawable(this, R.drawable.j);
		animation.addFrame(frame, 2921); 
		frame = AmrMethods.getExactDrawable(this, R.drawable.four);
		animation.addFrame(frame, 2921); 
		frame = AmrMethods.getExactDrawable(this, R.drawable.l);
		animation.addFrame(frame, 2921);
		frame = AmrMethods.getExactDrawable(this, R.drawable.one);
		animation.addFrame(frame, 2921);
		frame = AmrMethods.getExactDrawable(this, R.drawable.two);
		animation.addFrame(frame, 2921);
		frame = AmrMethods.getExactDrawable(this, R.drawable.three);
		animation.addFrame(frame, 2921);
		frame = AmrMethods.getExactDrawable(this, R.drawable.c);
		animation.addFrame(frame, 2921);
		animation.setOneShot(false);
		imgeViewAnimation.setImageDrawable(animation);
		animation.start();
	}

	/**
	 * A stored "ka" unchecks the toggle and any other stored value checks it. When no language is
	 * stored, the toggle keeps its layout default.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AmrMethods.getDefaults("language", Home.this) != null) {
			if (AmrMethods.getDefaults("language", Home.this).equals("ka")) {
				toggleLanguage.setChecked(false);
			} else
				toggleLanguage.setChecked(true);
		}
	}

}
