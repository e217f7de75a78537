/*
 * Runs ServiceNotification with a saved consumer and checks which notifications it posts and what
 * the screens they open show. The @Before step saves the account, SDO code and feeder that the
 * service reads. runService clears what was posted, starts the service once, runs its tasks to
 * their end and returns only what that run posted; opened takes the intent out of a notification's
 * PendingIntent. The saved "savedNotificationNormal" and "savedBilledId" values decide whether the
 * notice or the bill counts as new.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import java.util.List;

import notification.graph.bill.ServiceNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends ScreenTestBase {
	private Context app;
	private NotificationManager manager;

	/** The dashboard saves these for the consumer who logged in. */
	@Before
	public void savedConsumer() {
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AmrMethods.setDefaults("acc_not", "BR1001", app);
		AmrMethods.setDefaults("sdo_not", "1101", app);
		AmrMethods.setDefaults("feederNo", "F11", app);
	}

	private List<Notification> runService() {
		// Clearing first means the returned list holds only this run's notifications.
		manager.cancelAll();
		Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
		finishTasks();
		return shadowOf(manager).getAllNotifications();
	}

	private Intent opened(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void newBillAndNoticeArePostedOnceAndNotWhenTurnedOff() {
		// A saved notice time far in the future means no notice counts as new, so only the bill
		// notification is posted.
		AmrMethods.setDefaults("savedNotificationNormal", "2999-01-01 00:00:00", app);
		List<Notification> posted = runService();
		assertEquals(1, posted.size());
		assertEquals("Your new bill amount : Rs. 960.20", shadowOf(posted.get(0)).getContentText());
		// A second run posts nothing: the service remembers what it has already posted.
		assertEquals(0, runService().size());

		// Moving the saved notice time back makes the server's notices new again, so a notice
		// notification is posted.
		AmrMethods.setDefaults("savedNotificationNormal", "2000-01-01 00:00:00", app);
		posted = runService();
		assertEquals("Power cut on Saturday", shadowOf(posted.get(0)).getContentTitle());
		assertEquals(0, runService().size());

		AmrMethods.setDefaults("savedBilledId", "01/01/2000", app);
		AmrMethods.setDefaults("savedNotificationNormal", "2000-01-01 00:00:00", app);
		// With notifications turned off, nothing is posted even though both saved values are old.
		AmrMethods.setDefaults("notificationSettings", "off", app);
		assertEquals(0, runService().size());
	}

	@Test
	public void billNotificationOpensTheBillAndAsksToPay() {
		AmrMethods.setDefaults("savedNotificationNormal", "2999-01-01 00:00:00", app);
		Intent intent = opened(runService().get(0));
		// The bill screen is started with the intent held by the notification, as a tap on it
		// would do.
		NotificaionBillDetials bill = start(NotificaionBillDetials.class, intent);
		assertEquals("BR1001", text(bill, R.id.accnoval));
		assertEquals("1101", text(bill, R.id.sdocodeval));
		assertEquals("110045", text(bill, R.id.txtBillNo));
		bill.onBackPressed();
		// Pressing back on the bill asks whether to pay; the positive answer opens Login, started
		// through the application.
		assertEquals(bill.getString(R.string.doYouWantPay), dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), shadowOf(bill.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeNotificationOpensTheListAndOneNotice() {
		// A saved bill date far in the future means the bill is not new, so the first notification
		// is the notice one.
		AmrMethods.setDefaults("savedBilledId", "31/12/2999", app);
		NotificationLatest notices = start(NotificationLatest.class, opened(runService().get(0)));
		ListView list = (ListView) notices.findViewById(R.id.listViewNotification);
		// The consumer's SDO and feeder match two notices, and tapping the second row opens its
		// details.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		NotificationDetailed notice = next(notices, NotificationDetailed.class);
		assertEquals("New payment counter", text(notice, R.id.txtTitle));
		assertTrue(text(notice, R.id.txtMessage).startsWith("A new bill payment counter"));

		// The feeder F12 has no notices, so reopening the list gives the no-data message.
		AmrMethods.setDefaults("feederNo", "F12", app);
		start(NotificationLatest.class);
		assertEquals(notices.getString(R.string.noDataFound), dialogMessage());
		// With the server stopped, the list gives the server-down message instead.
		server.stop();
		start(NotificationLatest.class);
		assertEquals(notices.getString(R.string.serverDown), dialogMessage());
	}
}
