/*
 * Registers consumers through the register link on Login. fillForm opens the form and fills every
 * field with valid values for the given account, and each test then changes one thing. otpDialog
 * returns the latest dialog and requires it to be showing. The server answers OTP_SENT to a
 * request whose OTP is not "TRUE", and the app then asks for the code in this dialog.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import consumerapp.bsmart.bcits.gescom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends ScreenTestBase {

	private Registration fillForm(String accountId) {
		Login login = start(Login.class);
		click(login, R.id.link_to_register);
		Registration registration = next(login, Registration.class);
		type(registration, R.id.reg_fullname, "Ravi Kumar");
		type(registration, R.id.reg_email, "ravi@example.com");
		type(registration, R.id.reg_phone, "9000000002");
		type(registration, R.id.reg_accountID, accountId);
		type(registration, R.id.reg_password, "ravi1234");
		type(registration, R.id.reg_conformpassword, "ravi1234");
		return registration;
	}

	private Dialog otpDialog(Registration registration) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(true, dialog.isShowing());
		return dialog;
	}

	@Test
	public void bZoneConsumerRegistersWithTheOtpAndLogsIn() {
		Registration registration = fillForm("B100002");
		click(registration, R.id.btnRegister);
		Dialog dialog = otpDialog(registration);
		((EditText) dialog.findViewById(R.id.txtOtp)).setText(registration.OTP);
		dialog.findViewById(R.id.btnRegister).performClick();
		// The dialog's button is tapped directly and not through click(), so its tasks are run
		// here.
		finishTasks();
		assertEquals(registration.getString(R.string.registrationCompleted), dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the completed registration returns to Login.
		next(registration, Login.class);

		// The new user name and password log in, and the account and feeder come from the consumer
		// record that was registered.
		logIn("9000000002", "ravi1234", false);
		assertEquals("B100002", Login.accountId);
		assertEquals("F12", Login.feederNo);
	}

	@Test
	public void gZoneAccountIsCheckedAndAnUnknownAccountRefused() {
		Registration registration = fillForm("G200002");
		click(registration, R.id.btnRegister);
		// Cancelling the OTP dialog returns to the form, so another account can be tried.
		otpDialog(registration).findViewById(R.id.btnCancelAlert).performClick();
		type(registration, R.id.reg_accountID, "G999999");
		click(registration, R.id.btnRegister);
		// An account the server does not know is refused with the connection-problem message.
		assertEquals(registration.getString(R.string.connectionProblemTryAgain), dialogMessage());
	}

	@Test
	public void emptyNameAndWrongOtpAreRefused() {
		Registration registration = fillForm("B100002");
		type(registration, R.id.reg_fullname, "");
		click(registration, R.id.btnRegister);
		// An empty name stops the registration before any OTP dialog is shown.
		assertEquals(registration.getString(R.string.pleaseEnterYourName), dialogMessage());
		type(registration, R.id.reg_fullname, "Ravi Kumar");
		click(registration, R.id.btnRegister);
		Dialog dialog = otpDialog(registration);
		((EditText) dialog.findViewById(R.id.txtOtp)).setText("0");
		dialog.findViewById(R.id.btnRegister).performClick();
		assertEquals(registration.getString(R.string.incorrectOtpNumber), dialogMessage());
	}
}
