/*
 * Exercises the launcher screen Home and the screens it opens: the animated banner, the language
 * toggle, the collapsible sections of Tips and Info, the contact links and the Facebook link. The
 * language choice is stored with AmrMethods under "language". Toggling finishes Home and starts a
 * new one, so the test follows the new screen with next() to see the other language. Each section
 * test walks a list of pairs: a header to tap and the view that the tap shows or hides.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Tips;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends ScreenTestBase {

	@Test
	public void bannerRunsAndLanguageToggleSwitchesAndIsRemembered() {
		Home home = start(Home.class);
		AnimationDrawable banner = (AnimationDrawable) ((ImageView) home.findViewById(R.id.imgeViewAnimation)).getDrawable();
		// The banner drawable must have all 7 frames and already be running once the screen is set
		// up.
		assertEquals(7, banner.getNumberOfFrames());
		assertTrue(banner.isRunning());

		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.toggleLanguage);
		// Checked stands for English: one tap saves "ka", and the new Home shows the toggle
		// unchecked with the Kannada login label.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals("ka", AmrMethods.getDefaults("language", home));
		assertTrue(home.isFinishing());
		Home again = next(home, Home.class);
		assertEquals("ಲಾಗಿನ್", text(again, R.id.btnlogin));
		assertFalse(((ToggleButton) again.findViewById(R.id.toggleLanguage)).isChecked());

		// a new start of the app with Kannada saved: it begins in the device's language
		RuntimeEnvironment.setQualifiers("en");
		Home restarted = start(Home.class);
		assertEquals("ಲಾಗಿನ್", text(restarted, R.id.btnlogin));
		// An Info screen opened from the restarted Home also shows Kannada text, so the saved
		// language reaches screens started later.
		click(restarted, R.id.imgInfo);
		assertEquals("ನಮ್ಮ ಬಗ್ಗೆ", text(next(restarted, Info.class), R.id.txtInfo));

		// Toggling on the earlier Home switches the saved value back to "en", and the Home it
		// starts shows English again.
		again.findViewById(R.id.toggleLanguage).performClick();
		assertEquals("en", AmrMethods.getDefaults("language", again));
		assertEquals("Login", text(next(again, Home.class), R.id.btnlogin));
	}

	@Test
	public void tipsSectionsOpenAndClose() {
		Home home = start(Home.class);
		click(home, R.id.txtConservationTips);
		Tips tips = next(home, Tips.class);
		int[][] sections = { { R.id.btnTipsHome, R.id.txtTipsHome }, { R.id.btnTipsBusiness, R.id.txtTipsBusiness },
				{ R.id.btnTippsFrames, R.id.txtTippsFrames } };
		for (int[] section : sections) {
			View text = tips.findViewById(section[1]);
			// Each section starts hidden; one tap shows it and a second tap hides it again.
			assertEquals(View.GONE, text.getVisibility());
			click(tips, section[0]);
			assertEquals(View.VISIBLE, text.getVisibility());
			click(tips, section[0]);
			assertEquals(View.GONE, text.getVisibility());
		}
		// A tap on the banner also opens Tips.
		click(home, R.id.imgeViewAnimation);
		next(home, Tips.class);
	}

	@Test
	public void moreInfoSectionsOpenAndClose() {
		Home home = start(Home.class);
		click(home, R.id.imgInfo);
		Info info = next(home, Info.class);
		int[][] sections = { { R.id.txtInfo, R.id.txtInfoMain }, { R.id.txtOffcials, R.id.txtOffcialsMain },
				{ R.id.txtTermsPrivacy, R.id.linearTermsPrivacyMain } };
		for (int[] section : sections) {
			View text = info.findViewById(section[1]);
			assertEquals(View.GONE, text.getVisibility());
			click(info, section[0]);
			assertEquals(View.VISIBLE, text.getVisibility());
			click(info, section[0]);
			assertEquals(View.GONE, text.getVisibility());
		}
	}

	@Test
	public void findUsShowsTappableNumbersAndWebLink() {
		Home home = start(Home.class);
		click(home, R.id.imgFindUS);
		ContactUs contact = next(home, ContactUs.class);
		// All three phone fields must carry tel: links, and the mail field must carry a web link.
		for (int id : new int[] { R.id.txtTollFree, R.id.billngcontact, R.id.txtSecondNo })
			assertTrue(link(contact.findViewById(id)).startsWith("tel:"));
		assertTrue(link(contact.findViewById(R.id.txtmail)).startsWith("http"));
	}

	/**
	 * Returns the URL of the first URLSpan in the view's text; the test fails here if the text is
	 * not Spanned or has no link.
	 */
	private static String link(View view) {
		TextView text = (TextView) view;
		URLSpan[] spans = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		return spans[0].getURL();
	}

	@Test
	public void facebookOpensInBrowser() {
		Home home = start(Home.class);
		click(home, R.id.imgFaceBook);
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The Facebook icon must open a VIEW intent on a facebook.com address instead of a screen
		// inside the app.
		assertTrue(browser.getData().toString().startsWith("https://www.facebook.com/"));
	}
}
