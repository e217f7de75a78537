/*
 * Shows an information screen with three collapsible sections, all hidden when the screen opens.
 * Tapping a section's header switches that section between GONE and VISIBLE without affecting the
 * other two. The listeners are attached in onResume, so each resume replaces them with new ones
 * that behave the same way.
 */
package activities.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import consumerapp.bsmart.bcits.gescom.R;

public class Info extends Activity {

	TextView txtInfo, txtInfoMain, txtOffcials, txtOffcialsMain,
			txtTermsPrivacy;
	LinearLayout linearTermsPrivacyMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		setTitle(getResources().getString(R.string.moreInfo));
		TextView txtmail = (TextView) findViewById(R.id.txtmail);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfoMain = (TextView) findViewById(R.id.txtInfoMain);
		txtOffcialsMain = (TextView) findViewById(R.id.txtOffcialsMain);
		txtOffcials = (TextView) findViewById(R.id.txtOffcials);
		linearTermsPrivacyMain = (LinearLayout) findViewById(R.id.linearTermsPrivacyMain);
		txtTermsPrivacy = (TextView) findViewById(R.id.txtTermsPrivacy);
		// Turns web addresses inside the mail text into tappable links that open in a viewer.
		Linkify.addLinks(txtmail, Linkify.WEB_URLS);
		// GONE rather than INVISIBLE, so hidden sections take no space and the headers sit
		// directly under one another.
		txtInfoMain.setVisibility(View.GONE);
		txtOffcialsMain.setVisibility(View.GONE);
		linearTermsPrivacyMain.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		txtInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap flips the section's state. Any state other than GONE, including
				// INVISIBLE, counts as shown and becomes GONE.
				if (txtInfoMain.getVisibility() == View.GONE)
					txtInfoMain.setVisibility(View.VISIBLE);
				else
					txtInfoMain.setVisibility(View.GONE);
			}
		});

		txtOffcials.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtOffcialsMain.getVisibility() == View.GONE)
					txtOffcialsMain.setVisibility(View.VISIBLE);
				else
					txtOffcialsMain.setVisibility(View.GONE);
			}
		});

		txtTermsPrivacy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linearTermsPrivacyMain.getVisibility() == View.GONE)
					linearTermsPrivacyMain.setVisibility(View.VISIBLE);
				else
					linearTermsPrivacyMain.setVisibility(View.GONE);
			}
		});
	}
}
