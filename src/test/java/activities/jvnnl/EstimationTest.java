/*
 * Drives the Estimation screen after a login and checks the unit figures it shows, the rows it
 * adds to its table and its limit of 30 rows. `estimation()` logs in, taps the dashboard's
 * estimation button and opens the screen that tap started. `choose` picks a spinner position and
 * lets the main looper run. Each test begins with a fresh app and a fresh local server from
 * ScreenTestBase, so no row or total carries over from another test.
 */
package activities.jvnnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activities.old.jvnnl.Estimation;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import consumerapp.bsmart.bcits.gescom.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EstimationTest extends ScreenTestBase {

	private Estimation estimation() {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		click(dashboard, R.id.btnEstimation);
		// next() first checks that the started intent names Estimation, then builds the screen
		// with that same intent.
		return next(dashboard, Estimation.class);
	}

	private static void choose(Estimation estimation, int spinner, int position) {
		((Spinner) estimation.findViewById(spinner)).setSelection(position);
		// setSelection only posts the item-selected callback, so without this idle the estimate
		// text would still show the earlier choice when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void estimatesTheUnitsOfAnAppliance() {
		Estimation estimation = estimation();
		choose(estimation, R.id.spi_appli, 1);
		choose(estimation, R.id.spin_dialyusage, 4);
		choose(estimation, R.id.spin_no, 1);
		// 200 W x 5 hours x 2 items x 30 days / 1000
		assertEquals("60.0", text(estimation, R.id.dispestim_units));
		click(estimation, R.id.btncal);
		assertEquals(View.VISIBLE, estimation.findViewById(R.id.tableToHide).getVisibility());
		// Calculating adds the estimate to the totals: the monthly figure equals the single
		// estimate of 60.0, and the bimonthly figure doubles it to 120.0.
		assertEquals("60.0", text(estimation, R.id.dispmonthly_units));
		assertEquals("120.0", text(estimation, R.id.dispbimonthly_units));
		// Each table row is a map: "rowid" joins the appliance name and item count with "@",
		// "col_1" holds the watts and "col_2" the hours per day.
		Map<?, ?> row = (Map<?, ?>) ((ListView) estimation.findViewById(R.id.listview_cosu)).getAdapter().getItem(0);
		assertEquals("Refrigerator@2", row.get("rowid"));
		assertEquals("200", row.get("col_1"));
		assertEquals("5", row.get("col_2"));
	}

	@Test
	public void leavingAndComingBackKeepsTheRowsAndTotals() {
		ActivityHome dashboard = logIn("9000000001", "pass1234", false);
		click(dashboard, R.id.btnEstimation);
		// The controller is built here instead of through next() so that the test can drive the
		// lifecycle itself.
		ActivityController<Estimation> screen = Robolectric.buildActivity(Estimation.class,
				shadowOf(dashboard).getNextStartedActivity()).setup();
		Estimation estimation = screen.get();
		choose(estimation, R.id.spi_appli, 1);
		click(estimation, R.id.btncal);
		// Leaving the screen and coming back must not reset it, so a second calculation adds to
		// the first row instead of starting over.
		screen.pause().stop().restart().resume();
		choose(estimation, R.id.spi_appli, 2);
		click(estimation, R.id.btncal);
		// 6.0 units of the refrigerator and 4.5 of the television
		assertEquals(2, ((ListView) estimation.findViewById(R.id.listview_cosu)).getAdapter().getCount());
		assertEquals("10.5", text(estimation, R.id.dispmonthly_units));
	}

	@Test
	public void needsAnApplianceAndStopsAtThirtyRows() {
		Estimation estimation = estimation();
		// Position 0 of the appliance spinner counts as no choice, so calculating shows a toast
		// and adds no row.
		click(estimation, R.id.btncal);
		assertEquals(estimation.getString(R.string.pleaseChooseAnyApplicance), ShadowToast.getTextOfLatestToast());
		choose(estimation, R.id.spi_appli, 1);
		assertEquals("6.0", text(estimation, R.id.dispestim_units));
		// One press more than the limit: the 31st press gives the maximum dialog, the table stays
		// at 30 rows of 6.0 each (30 × 6.0 = 180.0), and the button ends disabled.
		for (int i = 0; i < 31; i++)
			click(estimation, R.id.btncal);
		assertEquals(estimation.getString(R.string.youHaveReachedMaximum30), dialogMessage());
		assertEquals(30, ((ListView) estimation.findViewById(R.id.listview_cosu)).getAdapter().getCount());
		assertEquals("180.0", text(estimation, R.id.dispmonthly_units));
		assertFalse(estimation.findViewById(R.id.btncal).isEnabled());
	}
}
