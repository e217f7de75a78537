/*
 * Checks the payment history screen for a B-zone and a G-zone consumer, and the export screen it
 * opens. `history` logs in with a user name and opens History from the dashboard. `rows` keys the
 * list's row maps by their month text, and `monthOf` turns a number of days ago into that same
 * month text, so tests can look a row up by month. The server dates bills and payments a number of
 * days before today, so the expected months move with the clock while the amounts stay fixed. The
 * export tests follow History to BackupMain, create the files, then check the share intents it
 * starts.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.utils.AmrMethods;

import consumerapp.bsmart.bcits.gescom.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends ScreenTestBase {

	private History history(String userName) {
		ActivityHome dashboard = logIn(userName, "pass1234", false);
		click(dashboard, R.id.btnHistory);
		return next(dashboard, History.class);
	}

	/** The list's rows by month, as History bound them. */
	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, String>> rows(History history) {
		ListView list = (ListView) history.findViewById(R.id.listViewPayHistory);
		Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			// Two rows with the same month text share one key, so the later row replaces the
			// earlier one.
			rows.put(row.get("txtMonth"), row);
		}
		return rows;
	}

	private static String monthOf(int daysAgo) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// The day is formatted as dd/MM/yyyy in an English locale, the same pattern the server
		// uses for its bill dates, before the month is taken out of it.
		return AmrMethods.onlyStringMonth(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime()));
	}

	@Test
	public void bZoneMonthsSumTheirPaymentsAndShowTheirFirstBill() {
		Map<String, Map<String, String>> rows = rows(history("9000000001"));
		// The bill read 6 days ago gives the row for the current month, showing its amount and
		// units.
		Map<String, String> latest = rows.get(monthOf(6));
		assertEquals("Rs. 960.20", latest.get("txtBillAmount"));
		assertEquals("120 (Units)", latest.get("txtUnitCosumption"));
		// A payment 30 days ago falls in an earlier month, whose row shows the paid amount and
		// mode.
		Map<String, String> paid = rows.get(monthOf(30));
		assertEquals("Rs. 1060.00", paid.get("txtPaidAmount"));
		assertEquals("CASH", paid.get("txtPaidMode"));
		// Whether offsets such as 6 and 30 days fall in one month or in two depends on today's
		// date, so only a range of month counts is checked.
		assertTrue(rows.size() >= 3 && rows.size() <= 6);
	}

	@Test
	public void gZoneReadsItsOwnDateKeyAndPayments() {
		Map<String, Map<String, String>> rows = rows(history("9000000003"));
		assertEquals("Rs. 1981.20", rows.get(monthOf(8)).get("txtBillAmount"));
		assertEquals("Rs. 1900.00", rows.get(monthOf(32)).get("txtPaidAmount"));
	}

	@Test
	public void exportWritesCsvAndExcelAndSharesEither() throws Exception {
		History history = history("9000000001");
		click(history, R.id.txtExport);
		BackupMain export = next(history, BackupMain.class);
		// The send button stays hidden until the files have been created.
		assertEquals(View.GONE, export.findViewById(R.id.btnSendToEmail).getVisibility());
		click(export, R.id.btnCreateExcel);
		assertEquals(View.VISIBLE, export.findViewById(R.id.btnSendToEmail).getVisibility());

		File csv = new File(export.fileNameCSV);
		// Neither file name may contain a colon; both names are checked.
		assertFalse(csv.getName().contains(":") || export.fileNameExcel.contains(":"));
		assertTrue(csv.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The CSV must hold the consumer's name inside quotes.
		assertTrue(new String(Files.readAllBytes(csv.toPath()), "UTF-8").contains("\"RAVI KUMAR\""));
		HSSFWorkbook excel = new HSSFWorkbook(new FileInputStream(export.fileNameExcel));
		// The first sheet's header row has "ACCOUNT ID" in its second cell; the row after it holds
		// the consumer's name in its fourth cell.
		assertEquals("ACCOUNT ID", excel.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
		assertEquals("RAVI KUMAR", excel.getSheetAt(0).getRow(1).getCell(3).getStringCellValue());

		click(export, R.id.btnSendToEmail);
		// Sending right after creating the files shares the Excel file; after btnRetailer is
		// tapped, the same button shares the CSV.
		assertTrue(shared(export, "application/vnd.ms-excel").getPath().endsWith(".xls"));
		click(export, R.id.btnRetailer);
		click(export, R.id.btnSendToEmail);
		assertTrue(shared(export, "text/csv").getPath().endsWith(".csv"));
	}

	@Test
	public void exportThatCannotWriteTheWorkbookSaysSo() {
		History history = history("9000000001");
		click(history, R.id.txtExport);
		BackupMain export = next(history, BackupMain.class);
		// Removing the folder the workbook would be written to makes the write fail, so the screen
		// must report it and keep the send button hidden.
		new File(export.fileNameExcel).getParentFile().delete();
		click(export, R.id.btnCreateExcel);
		assertEquals("Failed. Please Try Later", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, export.findViewById(R.id.btnSendToEmail).getVisibility());
	}

	/**
	 * Takes the last started activity, requires a send intent of the given MIME type, and requires
	 * the file Uri to come from the app's file provider authority.
	 */
	private static Uri shared(BackupMain export, String type) {
		Intent share = shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(type, share.getType());
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("consumerapp.bsmart.bcits.gescom.provider", file.getAuthority());
		return file;
	}
}
