/*
 * Checks the dashboard's amount due for accounts of both zones and the preferences and service it
 * sets up for notices. It also covers log out, a server that no longer answers, and that each
 * button opens its own screen.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Estimation;
import activities.old.jvnnl.MyInfo;
import activities.old.jvnnl.SmsRegistartion;

import android.content.Intent;

import com.utils.AmrMethods;
import com.veldavex.payment.PayBill;

import consumerapp.bsmart.bcits.gescom.R;

import notification.graph.bill.ServiceNotification;

import org.json.JSONObject;
import org.junit.Test;

public class DashboardTest extends ScreenTestBase {

	@Test
	public void showsTheLatestAmountDueOfEachZoneAndLogsOut() {
		ActivityHome dashboard = logIn("9000000001", "pass1234", true);
		assertEquals("Rs. 960.20", text(dashboard, R.id.txtNetAmtDue));
		assertEquals("960.20", ActivityHome.netAmtDue);
		// NotificationLatest reads sdo_not and feederNo back from these saved values.
		assertEquals("BR1001", AmrMethods.getDefaults("acc_not", dashboard));
		assertEquals("1101", AmrMethods.getDefaults("sdo_not", dashboard));
		assertEquals("F11", AmrMethods.getDefaults("feederNo", dashboard));
		assertEquals(ServiceNotification.class.getName(),
				shadowOf(dashboard).getNextStartedService().getComponent().getClassName());

		click(dashboard, R.id.btnLogout);
		Login login = next(dashboard, Login.class);
		// After log out Login shows an empty username and starts nothing further on its own.
		assertEquals("", text(login, R.id.editTextusername));
		assertNull(shadowOf(login).getNextStartedActivity());

		assertEquals("Rs. 1981.20", text(logIn("9000000003", "pass1234", false), R.id.txtNetAmtDue));
		// With the server stopped the bill request fails, response stays null and a new dashboard
		// shows serverDown.
		server.stop();
		start(ActivityHome.class);
		assertEquals(dashboard.getString(R.string.serverDown), dialogMessage());
	}

	@Test
	public void everyWayOutOpensItsScreen() throws Exception {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		Object[][] ways = { { R.id.btnBillDetails, BillsDetailActivity.class }, { R.id.btnPayBill, PayBill.class },
				{ R.id.btnHistory, History.class }, { R.id.btnNotices, NotificationLatest.class },
				{ R.id.btnMyInfo, MyInfo.class }, { R.id.btnSmsAlerts, SmsRegistartion.class },
				{ R.id.btnEstimation, Estimation.class }, { R.id.btnSettings, Settings.class },
				{ R.id.btnContactUs, ContactUs.class } };
		for (Object[] way : ways) {
			click(dashboard, (Integer) way[0]);
			Intent intent = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(((Class<?>) way[1]).getName(), intent.getComponent().getClassName());
			// Only the two bill screens are checked for the latest bill, BILLNO 110045, in
			// "detail".
			if (way[1] == BillsDetailActivity.class || way[1] == PayBill.class)
				assertEquals("110045", new JSONObject(intent.getStringExtra("detail")).getString("BILLNO"));
		}
		assertTrue(dashboard.findViewById(R.id.btnPayBill).isEnabled());
	}
}
