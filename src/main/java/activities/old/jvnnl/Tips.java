/*
 * Shows three energy-saving tip sections, each a button that toggles its own text view open and
 * shut. The int fields i, j and k hold the state of each section separately, where 0 means hidden
 * and 1 means shown. The back item in the options menu returns to the previous screen.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

public class Tips extends Activity {
	Button btnTipsHome, btnTipsBusiness, btnTippsFrames;
	TextView txtTipsHome, txtTipsBusiness, txtTippsFrames;
	/**
	 * Each starts at 0, so the first tap on any button takes the else branch and shows its text.
	 * The values only ever flip between 0 and 1.
	 */
	int i = 0, j = 0, k = 0;
	Activity context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		// Kept for the AmrMethods.getColor calls inside the click listeners, where this would mean
		// the listener.
		context = this;
		setTitle(getResources().getString(R.string.tipsToSaveEnergy));
		btnTipsHome = (Button) findViewById(R.id.btnTipsHome);
		btnTipsBusiness = (Button) findViewById(R.id.btnTipsBusiness);
		btnTippsFrames = (Button) findViewById(R.id.btnTippsFrames);

		txtTipsHome = (TextView) findViewById(R.id.txtTipsHome);
		txtTipsBusiness = (TextView) findViewById(R.id.txtTipsBusiness);
		txtTippsFrames = (TextView) findViewById(R.id.txtTippsFrames);

		btnTipsHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When open (1), this hides the text and restores the androidBlue background. When
				// closed (0), it shows the text and switches to gray_light, so a gray button marks
				// an open section.
				if (i == 1) {
					btnTipsHome.setBackgroundColor(AmrMethods.getColor(context,
							R.color.androidBlue));
					txtTipsHome.setVisibility(View.GONE);
					i = 0;
				} else {
					txtTipsHome.setVisibility(View.VISIBLE);
					btnTipsHome.setBackgroundColor(AmrMethods.getColor(context,
							R.color.gray_light));
					i = 1;
				}

			}
		});

		btnTipsBusiness.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same toggle as the home section, driven by j, and it does not affect
				// the other two.
				if (j == 1) {
					btnTipsBusiness.setBackgroundColor(AmrMethods.getColor(context,
							R.color.androidBlue));
					txtTipsBusiness.setVisibility(View.GONE);
					j = 0;
				} else {
					txtTipsBusiness.setVisibility(View.VISIBLE);
					btnTipsBusiness.setBackgroundColor(AmrMethods.getColor(context,
							R.color.gray_light));
					j = 1;
				}
			}
		});

		btnTippsFrames.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The third toggle is driven by k and follows the same open and closed colours.
				if (k == 1) {
					btnTippsFrames.setBackgroundColor(AmrMethods.getColor(context,
							R.color.androidBlue));
					txtTippsFrames.setVisibility(View.GONE);
					k = 0;
				} else {
					txtTippsFrames.setVisibility(View.VISIBLE);
					btnTippsFrames.setBackgroundColor(AmrMethods.getColor(context,
							R.color.gray_light));
					k = 1;
				}
			}
		});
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
			this.onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
