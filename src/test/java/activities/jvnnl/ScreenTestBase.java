package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import utility.UtilityServer;

/** Each test is a new start of the app against its own stand-in server on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected UtilityServer server;
	private PausedExecutorService executor;

	@Before
	public void startApp() throws Exception {
		server = UtilityServer.start(UtilityServer.DEFAULT_DATA, 0);
		SendRequest.serverUrl = server.url();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// static state of a new process
		ActivityHome.logoutFlag = 0;
		Field lastClick = AmrMethods.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, -10000);
	}

	@After
	public void stopServer() {
		server.stop();
		executor.shutdownNow();
	}

	/** Runs the started AsyncTasks, and those they start, to their end. */
	protected void finishTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		finishTasks();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Opens the screen that the activity started last, checking that it is the expected one. */
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	protected void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Taps the view a moment after the last tap, as a person does, and lets its work finish. */
	protected void click(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.findViewById(id).performClick();
		finishTasks();
	}

	protected String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
	protected void clickDialogButton(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		finishTasks();
	}

	protected String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in through the Login screen and opens the dashboard with its bill loaded. */
	protected ActivityHome logIn(String userName, String password, boolean remember) {
		Login login = start(Login.class);
		type(login, consumerapp.bsmart.bcits.gescom.R.id.editTextusername, userName);
		type(login, consumerapp.bsmart.bcits.gescom.R.id.editTextpassword, password);
		((android.widget.CheckBox) login.findViewById(consumerapp.bsmart.bcits.gescom.R.id.checkBox1)).setChecked(remember);
		click(login, consumerapp.bsmart.bcits.gescom.R.id.btnlogin);
		return next(login, ActivityHome.class);
	}
}
