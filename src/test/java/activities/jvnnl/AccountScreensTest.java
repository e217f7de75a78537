/*
 * Drives the settings, password, profile and SMS alert screens as a logged-in consumer, through
 * the helpers ScreenTestBase supplies. Each test opens its screen from the dashboard and acts
 * through the views. It then checks dialog texts, saved preferences, Login's static fields or a
 * freshly started screen, which shows what outlasts the first instance.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.old.jvnnl.MyInfo;
import activities.old.jvnnl.SmsRegistartion;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AccountScreensTest extends ScreenTestBase {

	/**
	 * Logs in the same consumer each time, taps one dashboard button and returns the screen that
	 * tap started.
	 */
	private <T extends android.app.Activity> T open(int button, Class<T> screen) {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		click(dashboard, button);
		return next(dashboard, screen);
	}

	@Test
	public void settingsRememberNotificationsAndShareTheApp() {
		Settings settings = open(R.id.btnSettings, Settings.class);
		CheckBox notifications = (CheckBox) settings.findViewById(R.id.checkNotification);
		assertTrue(notifications.isChecked());
		// One tap turns notifications off and saves "off" under notificationSettings; a new
		// Settings reads that back as unchecked.
		click(settings, R.id.checkNotification);
		assertEquals("off", AmrMethods.getDefaults("notificationSettings", settings));
		assertFalse(((CheckBox) start(Settings.class).findViewById(R.id.checkNotification)).isChecked());

		click(settings, R.id.linearShareMyApp);
		// The share tap starts a chooser whose wrapped ACTION_SEND intent carries a store address
		// as its text.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/"));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		Settings settings = open(R.id.btnSettings, Settings.class);
		click(settings, R.id.linearChangepassword);
		Changepassword change = next(settings, Changepassword.class);
		// Submitting with empty fields asks for the old password first.
		click(change, R.id.btnreset);
		assertEquals(change.getString(R.string.enterOldPassword), dialogMessage());
		type(change, R.id.oldpassowrd, "pass1234");
		type(change, R.id.edtnewpassowrd, "asha5678");
		type(change, R.id.edtcnfrmpasswd, "asha5678");
		click(change, R.id.btnreset);
		assertEquals("Successfully Updated", dialogMessage());
		// Only after OK on the success dialog does the screen finish.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		// a second change in the same session takes the new password as the old one
		change = start(Changepassword.class);
		type(change, R.id.oldpassowrd, "asha5678");
		type(change, R.id.edtnewpassowrd, "asha9999");
		type(change, R.id.edtcnfrmpasswd, "asha9999");
		click(change, R.id.btnreset);
		assertEquals("Successfully Updated", dialogMessage());
		// Only the last of the three passwords is used to log in here.
		logIn("9000000001", "asha9999", false);
	}

	@Test
	public void passwordChangeThatTheServerRefusesIsTold() throws Exception {
		Settings settings = open(R.id.btnSettings, Settings.class);
		click(settings, R.id.linearChangepassword);
		Changepassword change = next(settings, Changepassword.class);
		// changed meanwhile on another phone
		new SendRequest().uploadToServer("changePasswordFromMobile", new JSONArray().put(new JSONObject()
				.put("UserName", "9000000001").put("OldPassword", "pass1234").put("NewPassword", "other999")));
		// The password was changed through the server above, so "pass1234" no longer matches and
		// the screen stays open.
		type(change, R.id.oldpassowrd, "pass1234");
		type(change, R.id.edtnewpassowrd, "asha5678");
		type(change, R.id.edtcnfrmpasswd, "asha5678");
		click(change, R.id.btnreset);
		assertEquals("Old Password Not Matching", dialogMessage());
		assertFalse(change.isFinishing());
	}

	@Test
	public void myInfoShowsTheProfileAndUpdatesEmailAndPhone() {
		MyInfo info = open(R.id.btnMyInfo, MyInfo.class);
		assertEquals("Asha Rao", text(info, R.id.edUserName));
		assertEquals("B100001", text(info, R.id.txtAccID));
		assertEquals("BR1001", text(info, R.id.txtCosuNo));
		assertEquals("1101", text(info, R.id.txtSdoCodeInfo));
		// An empty email is refused with a prompt before anything is sent.
		type(info, R.id.prfemailid, "");
		click(info, R.id.btnprfupdate);
		assertEquals(info.getString(R.string.pleaseEnterYourEmail), dialogMessage());
		type(info, R.id.prfemailid, "asha.rao@example.com");
		type(info, R.id.prfmobileno, "9000000011");
		click(info, R.id.btnprfupdate);
		assertEquals("Successfully Updated", dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// A successful update is copied into Login.emailId.
		assertEquals("asha.rao@example.com", Login.emailId);
		click(info, R.id.btnChangePassword);
		next(info, Changepassword.class);

		// the server no longer knows the account: nothing changes and the screen stays for another try
		info = start(MyInfo.class);
		// Login.username now names an account the server does not know, so the update is refused.
		Login.username = "9999999999";
		type(info, R.id.prfemailid, "asha.r@example.com");
		click(info, R.id.btnprfupdate);
		assertEquals("Not Updated Please Again Try Later", dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("asha.rao@example.com", Login.emailId);
		assertFalse(info.isFinishing());

		// A fresh log-in reads back the saved email and phone, so the first update reached the
		// server.
		logIn("9000000001", "pass1234", false);
		assertEquals("asha.rao@example.com", Login.emailId);
		assertEquals("9000000011", Login.phoneNum);
	}

	@Test
	public void smsAlertsShowTheirStatusAndTurnOnAndOff() {
		SmsRegistartion sms = open(R.id.btnSmsAlerts, SmsRegistartion.class);
		assertEquals("OFF", text(sms, R.id.txtSmsStatus));
		click(sms, R.id.btnRegister);
		assertEquals("Activated", dialogMessage());
		assertEquals("ON", text(sms, R.id.txtSmsStatus));
		// A new instance also shows ON, so the status outlasts the screen that set it.
		assertEquals("ON", text(start(SmsRegistartion.class), R.id.txtSmsStatus));
		click(sms, R.id.btnRegister);
		assertEquals("De-Activated", dialogMessage());
		assertEquals("OFF", text(sms, R.id.txtSmsStatus));
	}
}
