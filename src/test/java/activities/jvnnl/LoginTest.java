/*
 * Covers the Login screen: a remembered login that opens the dashboard without the form on the
 * next start, the messages for missing fields, a wrong password and an unreachable server, and
 * password recovery by mobile number. Login keeps the logged-in account in static fields such as
 * accountId and User_sdo, and the tests read these and clear them.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import consumerapp.bsmart.bcits.gescom.R;

import java.util.ArrayList;

import org.junit.Test;

public class LoginTest extends ScreenTestBase {

	@Test
	public void rememberedLoginOpensTheDashboardByItselfNextTime() {
		ActivityHome other = logIn("9000000003", "pass1234", false);
		// Logging out of the dashboard goes back to Login, before the consumer who will be
		// remembered logs in.
		click(other, R.id.btnLogout);
		next(other, Login.class);
		logIn("9000000001", "pass1234", true);
		assertEquals("B100001", Login.accountId);
		// Clearing the static field makes sure the values read after the new start come from the
		// remembered login and are not left over from the one before.
		Login.accountId = null;
		Login again = start(Login.class);
		next(again, ActivityHome.class);
		assertEquals("B100001", Login.accountId);
		assertEquals("1101", Login.User_sdo);
	}

	@Test
	public void emptyFieldsWrongPasswordAndNoServerAreTold() {
		Login login = start(Login.class);
		click(login, R.id.btnlogin);
		assertEquals(login.getString(R.string.enterUserName), dialogMessage());
		type(login, R.id.editTextusername, "9000000001");
		click(login, R.id.btnlogin);
		assertEquals(login.getString(R.string.enterPassord), dialogMessage());
		type(login, R.id.editTextpassword, "wrong");
		click(login, R.id.btnlogin);
		assertEquals(login.getString(R.string.invalidUserName), dialogMessage());
		// With the server stopped, the correct password gives the server-down message, and no
		// screen is started.
		server.stop();
		type(login, R.id.editTextpassword, "pass1234");
		click(login, R.id.btnlogin);
		assertEquals(login.getString(R.string.serverDown), dialogMessage());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSendsItToTheRegisteredMobile() {
		Login login = start(Login.class);
		ArrayList<View> links = new ArrayList<View>();
		// The forgot-password link is found by its text, not by an id.
		login.getWindow().getDecorView().findViewsWithText(links, login.getString(R.string.forgotPassword),
				View.FIND_VIEWS_WITH_TEXT);
		links.get(0).performClick();
		RecoverPassword recover = next(login, RecoverPassword.class);
		click(recover, R.id.btnSend);
		assertEquals(recover.getString(R.string.pleaseEnterYourPhoneNumber), dialogMessage());
		type(recover, R.id.txtPassPhone, "9999999999");
		click(recover, R.id.btnSend);
		// A number with no registered login is refused; the server answers "Mobile Number Not
		// Registered" for it.
		assertEquals(recover.getString(R.string.userdoesntexist), dialogMessage());
		type(recover, R.id.txtPassPhone, "9000000001");
		click(recover, R.id.btnSend);
		// A known number shows the server's answer text unchanged.
		assertEquals("Password Sent to Registered Mobile Number", dialogMessage());
	}
}
