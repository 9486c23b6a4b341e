/*
 * Tests flight search; setUp opens the flight screen from the menu. The first test walks through
 * the empty-field alerts, the help dialog and the date picker before searching 北京 to 上海. The
 * second searches a pair with no flights, then uses the result screen's menu to rerun the same
 * query as bus and train searches.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flight search with its alerts, help and date picker, the flight list and its bus/train menu. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {

	private Activity search;

	@Before
	public void setUp() throws Exception {
		App.begin();
		Activity menu = App.next(App.launch());
		App.click(menu, R.id.btn_menu_fj);
		search = App.next(menu);
	}

	@Test
	public void searchShowsFlightsBetweenTheCities() throws Exception {
		App.click(search, R.id.btn_fj_send);
		assertEquals("请输入出发城市信息...", App.message());
		App.type(search, R.id.et_fj_from, "北京");
		App.click(search, R.id.btn_fj_send);
		assertEquals("请输入到达城市信息...", App.message());
		assertNull(shadowOf(search).getNextStartedActivity());
		App.click(search, R.id.btn_fj_help);
		assertTrue(App.message().startsWith("客服电话"));

		// Focusing the date field is what opens the picker, which is then taken as the latest
		// dialog.
		search.findViewById(R.id.et_fj_time).requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at 0, so month 2 is March and the field shows 2031-3-5, with no zero
		// padding.
		picker.updateDate(2031, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals("2031-3-5", App.text(search, R.id.et_fj_time));

		App.type(search, R.id.et_fj_to, "上海");
		App.click(search, R.id.btn_fj_send);
		Activity show = App.next(search);
		assertTrue(show instanceof FShow_Ac);
		// The result screen receives from, to and date joined by "!".
		assertEquals("北京!上海!2031-3-5", show.getIntent().getStringExtra("info"));
		ListView list = show.findViewById(R.id.fj_list);
		assertTrue(list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(App.cell(list, i, R.id.ticket_sitefrom).startsWith("北京"));
			assertTrue(App.cell(list, i, R.id.ticket_siteto).startsWith("上海"));
			assertTrue(App.cell(list, i, R.id.ticket_strattime).matches("\\d\\d:\\d\\d"));
		}
	}

	/** Opens the screen a FShow_Ac menu item starts and checks it reruns the flight query. */
	private static ListView rerun(Activity show, int item, Class<?> screen, int listId) throws Exception {
		shadowOf(show).clickMenuItem(item);
		// Peeking leaves the intent queued, so App.next can still open the screen.
		Intent intent = shadowOf(show).peekNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The info extra is passed on unchanged, so the bus or train list answers for the same
		// cities and date.
		assertEquals(show.getIntent().getStringExtra("info"), intent.getStringExtra("info"));
		ListView list = App.next(show).findViewById(listId);
		assertTrue(list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void noFlightsThenMenuTriesBusAndTrain() throws Exception {
		App.type(search, R.id.et_fj_from, "上海");
		App.type(search, R.id.et_fj_to, "杭州");
		App.click(search, R.id.btn_fj_send);
		Activity show = App.next(search);
		// The result screen still opens for an empty answer and reports it in a toast.
		assertEquals("对不起，没有您要的数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) show.findViewById(R.id.fj_list)).getAdapter().getCount());

		ListView buses = rerun(show, FShow_Ac.BUSTICKET, QShow_Ac.class, R.id.qc_list);
		for (int i = 0; i < buses.getAdapter().getCount(); i++) {
			assertEquals("上海", App.cell(buses, i, R.id.ticket_from));
			assertEquals("杭州", App.cell(buses, i, R.id.ticket_to));
		}
		ListView trains = rerun(show, FShow_Ac.TRAINTICKET, HShow_Ac.class, R.id.hc_list);
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			// Train rows are read from the adapter's maps by the keys SiteFrom and SiteTo, not
			// from row views.
			Map<?, ?> row = (Map<?, ?>) trains.getAdapter().getItem(i);
			assertEquals("上海", row.get("SiteFrom"));
			assertEquals("杭州", row.get("SiteTo"));
		}
	}
}
