/*
 * Checks the bill detail screen and the payment path through PayBill, the gateway list and the
 * payment web page, then the amount and date helpers. Screen tests start from a dashboard logged
 * in through ScreenTestBase. That dashboard's bill and amount due feed each later screen through
 * "detail" and ActivityHome.netAmtDue.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.utils.AmrMethods;
import com.utils.utils;
import com.veldavex.payment.PayBill;
import com.veldavex.payment.PayUMoneyWeb2;
import com.veldavex.payment.PaymentGatways;

import consumerapp.bsmart.bcits.gescom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillsAndPaymentTest extends ScreenTestBase {

	@Test
	public void billDetailsShowTheLatestBill() {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		click(dashboard, R.id.btnBillDetails);
		BillsDetailActivity bill = next(dashboard, BillsDetailActivity.class);
		assertEquals("BR1001", text(bill, R.id.accnoval));
		assertEquals("110045", text(bill, R.id.txtBillNo));
		assertEquals("Rs. 960.20", text(bill, R.id.billbfrduedateval));
		// The after-due amount is the fine rate applied: 960.20 × 1.01 = 969.802, shown as 969.80.
		assertEquals("Rs. 969.80", text(bill, R.id.billaftrduedateval));
		assertEquals("120 (Units)", text(bill, R.id.unitconsumedval));
		// The expected bill month is that of the date six days before today, so the check follows
		// the day the test runs.
		Calendar read = Calendar.getInstance();
		read.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals("Bill of " + new SimpleDateFormat("MMMM-yyyy", Locale.ENGLISH).format(read.getTime()),
				text(bill, R.id.consumerdetails));
		assertEquals("1 (In month)", text(bill, R.id.txtBillPeriod));
	}

	/**
	 * Walks the whole online path for a dashboard and returns the page's WebView so callers can
	 * check the URL it loaded. Backing out of the page and confirming returns to ActivityHome.
	 */
	private WebView payOnline(ActivityHome dashboard) {
		click(dashboard, R.id.btnPayBill);
		PayBill payBill = next(dashboard, PayBill.class);
		click(payBill, R.id.btnproceedtopay);
		// paid before the due date: the amount without the fine
		assertEquals(ActivityHome.netAmtDue, shadowOf(payBill).peekNextStartedActivity().getStringExtra("payableAmount"));
		PaymentGatways gateways = next(payBill, PaymentGatways.class);
		assertEquals(ActivityHome.netAmtDue, text(gateways, R.id.txtPayableAmt));
		click(gateways, R.id.btnBilldeskWebView);
		PayUMoneyWeb2 page = next(gateways, PayUMoneyWeb2.class);
		page.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		return (WebView) page.findViewById(R.id.webViewPayU);
	}

	@Test
	public void payingOpensThePaymentPageOfEachZone() {
		WebView page = payOnline(logIn("9000000001", "pass1234", false));
		// The page URL carries the account number, the email with @ encoded as %40 and the amount
		// due; one 'B' account and one 'G' account are checked.
		assertEquals(server.url() + "/gescom/onlinepaymentpageMobile?accnum=B100001&emailid=asha%40example.com&amt=960.20",
				shadowOf(page).getLastLoadedUrl());
		page = payOnline(logIn("9000000003", "pass1234", false));
		assertEquals(server.url() + "/gescom/onlinepaymentpageMobile?accnum=G200001&emailid=meena%40example.com&amt=1981.20",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pastTheDueDateTheFineIsPayable() throws Exception {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		// Moving the cash due date into the past makes PayBill charge the fine: 960.20 becomes
		// 969.80.
		JSONObject bill = new JSONObject(dashboard.latestBill).put("DUEDATECASH", "01/01/2020");
		PayBill payBill = start(PayBill.class, new Intent().putExtra("detail", bill.toString()));
		click(payBill, R.id.btnproceedtopay);
		assertEquals("969.80", shadowOf(payBill).getNextStartedActivity().getStringExtra("payableAmount"));
	}

	@Test
	public void timedOutSessionGoesBackToLogin() {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		click(dashboard, R.id.btnPayBill);
		PayBill payBill = next(dashboard, PayBill.class);
		click(payBill, R.id.btnproceedtopay);
		PaymentGatways gateways = next(payBill, PaymentGatways.class);
		// With the account id cleared, the gateway tap returns to Login. A payment page started
		// directly shows a toast, starts Login and finishes.
		Login.accountId = null;
		click(gateways, R.id.btnBilldeskWebView);
		assertEquals(Login.class.getName(), shadowOf(gateways).getNextStartedActivity().getComponent().getClassName());
		PayUMoneyWeb2 page = start(PayUMoneyWeb2.class);
		assertEquals("Session Time Out. Please Login Agin", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void amountsAndDatesFollowTheirRules() {
		AmrMethods amr = new AmrMethods();
		// Two decimals are always shown; the fine on 1000 is 1000 × 1.01 = 1010.00.
		assertEquals("Rs. 350.00", AmrMethods.currencyConverter("350.0"));
		assertEquals("Rs. 1234.50", AmrMethods.currencyConverter("1234.5"));
		assertEquals("1010.00", amr.fineCalculator("1000"));
		// Both server forms, day/month/year and year-month-day with a time, give the same shown
		// date.
		assertEquals("05-Dec-2026", AmrMethods.dateConverter("05/12/2026"));
		assertEquals("05-Dec-2026", AmrMethods.dateConverter("2026-12-05 10:30:00"));
		assertEquals("December-2026", amr.billDateMaker(AmrMethods.dateConverter("05/12/2026")));
		// onlyStringMonth formats in the default locale, so the expected month is built the same
		// way.
		assertEquals(new SimpleDateFormat("MMMM-yyyy").format(new java.util.GregorianCalendar(2026, 11, 5).getTime()),
				AmrMethods.onlyStringMonth("05/12/2026"));
		// the largest whole reading plus 100, with one reading or a missing one
		assertEquals(140, new utils().maximum(new String[] { "40.2" }));
		// 12.7 gives 12 + 100 = 112, the same as if the null were absent.
		assertEquals(112, new utils().maximum(new String[] { "12.7", null }));
		// both date forms compare, and the service's baselines come before any real date
		assertEquals(true, amr.dateFormater("04/12/2026") < amr.dateFormater("2026-12-05 00:00:00"));
		assertEquals(true, amr.dateFormater("01/01/2000") < amr.dateFormater("02/01/2000"));
		assertEquals(true, amr.dateFormater("000-00-00 00:00:00") < amr.dateFormater("2000-01-01 00:00:00"));
	}
}
