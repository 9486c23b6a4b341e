/*
 * Drives the scenic-ticket flow under Robolectric: search, the paged spot list, a spot's
 * introduction, its ticket kinds, and booking on JTicketReserve_Ac. setUp sets Main_Ac.user_id and
 * user_phone as a login would, so the reserve screen starts prefilled with ID_CARD. search types a
 * spot and a city and returns the list screen. kinds walks the fixed view nesting of the
 * ticket-kind rows. pickers finds open date dialogs. reserve builds a Ticket and starts the
 * reserve screen directly, and MemberTest reuses it.
 */
package norsaro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norsaro.entity.Ticket;

/** Scenic tickets, JSearch_Ac → JListShow_Ac → JIntroduce_Ac → JTicketOrders_Ac → JTicketReserve_Ac. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest {

	/**
	 * Eighteen characters. Dropping one gives the seventeen that trigger the length error.
	 */
	private static final String ID_CARD = "110105194912310021";

	@Before
	public void setUp() {
		App.begin();
		Main_Ac.user_id = ID_CARD;
		Main_Ac.user_phone = "13800138000";
	}

	/** A spot found by name, its detail, its ticket kinds; the second kind is booked for a date picked with one picker. */
	@Test
	public void bookTicket() throws Exception {
		Activity list = search("故宫", "");
		ListView lv = (ListView) list.findViewById(R.id.jd_listview);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		String spot = text(row, R.id.title);
		assertTrue(spot, spot.contains("故宫"));
		// The info line holds 营业时间 ： followed by text with no spaces.
		assertTrue(text(row, R.id.info), text(row, R.id.info).matches("营业时间 ：\\S+"));
		shadowOf(lv).performItemClick(0);
		Activity intro = App.next(list);
		assertEquals(spot, App.text(intro, R.id.tv_introduce_name));
		assertFalse(App.text(intro, R.id.tv_introduce_introduce).isEmpty());
		assertTrue(App.text(intro, R.id.tv_introduce_pay).matches("门市价:\\d+(\\.\\d+)?"));
		assertTrue(App.text(intro, R.id.tv_introduce_ourpay).matches("现售价:\\d+(\\.\\d+)?"));

		App.click(intro, R.id.btn_introduce_reservations);
		Activity orders = App.next(intro);
		List<ViewGroup> kinds = kinds(orders);
		assertTrue(kinds.size() >= 2);
		ViewGroup second = kinds.get(1);
		String name = ((TextView) second.getChildAt(0)).getText().toString();
		// The full-width colon in "现售价：￥" is stripped with the sign. For example, "现售价：￥40" leaves
		// "40".
		String price = ((TextView) second.getChildAt(2)).getText().toString().replace("现售价：￥", "");
		App.type(orders, R.id.et_ticketorders_number, "2");
		second.performClick();
		App.idle();
		Activity reserve = App.next(orders);
		assertTrue(reserve instanceof JTicketReserve_Ac);
		assertEquals(name, App.text(reserve, R.id.tv_jticketreserver_title));
		assertEquals("票务张数：2张", App.text(reserve, R.id.tv_jticketreserver_ticketnumber));
		// The total is the count times the price as a double. For example, 2 × 40.0 shows as
		// "共计：￥80.0".
		assertEquals("共计：￥" + 2 * Double.parseDouble(price), App.text(reserve, R.id.tv_jticketreserver_totalprice));
		assertEquals(ID_CARD, App.text(reserve, R.id.et_jticketreserver_id));
		// Focusing the date field opens exactly one date picker.
		reserve.findViewById(R.id.et_jticketreserver_date).requestFocus();
		assertEquals(1, pickers().size());
		DatePickerDialog picker = pickers().get(0);
		// DatePicker months start at zero, so 2 is March. The field then reads 2031-3-5, unpadded.
		picker.updateDate(2031, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals("2031-3-5", App.text(reserve, R.id.et_jticketreserver_date));
		assertTrue(pickers().isEmpty());

		App.click(reserve, R.id.btn_ticketreserve_send);
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("预订成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		// Confirming 预订成功 finishes the reserve screen.
		assertTrue(reserve.isFinishing());
	}

	/** The search needs a query; a city gives one page, no hits a toast, a blank name every spot over several pages. */
	@Test
	public void searchAndPaging() throws Exception {
		Activity search = App.start(new Intent(RuntimeEnvironment.getApplication(), JSearch_Ac.class));
		// With neither spot nor city, sending shows a toast and starts no screen.
		App.click(search, R.id.btn_jd_send);
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// 广州 fits on one page, so neither page button shows.
		Activity list = search("", "广州");
		assertFalse(titles(list).isEmpty());
		assertFalse(shown(list, R.id.btn_jd_left));
		assertFalse(shown(list, R.id.btn_jd_right));

		list = search("没有这个景点", "");
		assertEquals("对不起，没有您要的数据！", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(list, R.id.btn_jd_right));

		// 北京 spans several pages. The first page hides left and shows right.
		list = search("", "北京");
		List<String> first = titles(list);
		assertFalse(first.isEmpty());
		assertFalse(shown(list, R.id.btn_jd_left));
		assertTrue(shown(list, R.id.btn_jd_right));
		// A page that fails to load leaves the list, its page and its buttons as they were.
		App.serve(0, null);
		App.click(list, R.id.btn_jd_right);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(first, titles(list));
		assertTrue(shown(list, R.id.btn_jd_right));
		// App.begin runs before the next request, as at the start of every test. After that the
		// pages load normally.
		App.begin();
		// A fetched page's rows reach the list on the main thread, not while they are fetched.
		List<Runnable> tasks = App.holdTasks();
		App.click(list, R.id.btn_jd_right);
		// Runs the held fetch only. Until the main thread idles, the adapter still holds the first
		// page's rows.
		tasks.remove(0).run();
		assertEquals(first.size(), ((ListView) list.findViewById(R.id.jd_listview)).getAdapter().getCount());
		App.begin();
		// titles idles first, so the second page's rows are in place when read.
		List<String> second = titles(list);
		assertNotEquals(first, second);
		assertTrue(shown(list, R.id.btn_jd_left));
		App.click(list, R.id.btn_jd_left);
		assertEquals(first, titles(list));
		assertFalse(shown(list, R.id.btn_jd_left));
		App.click(list, R.id.btn_jd_right);
		assertEquals(second, titles(list));
		// Steps right until the button hides. The count stops the test after ten pages, so a
		// button that never hides cannot loop forever.
		for (int pages = 2; shown(list, R.id.btn_jd_right); pages++) {
			assertTrue(pages < 10);
			App.click(list, R.id.btn_jd_right);
		}
		assertTrue(shown(list, R.id.btn_jd_left));
		assertFalse(titles(list).isEmpty());
	}

	/** Ticket count rules on JTicketOrders_Ac, ID and phone checks on JTicketReserve_Ac, a ticket the server doesn't know. */
	@Test
	public void ticketChecks() throws Exception {
		Activity list = search("故宫", "");
		shadowOf((ListView) list.findViewById(R.id.jd_listview)).performItemClick(0);
		Activity intro = App.next(list);
		App.click(intro, R.id.btn_introduce_reservations);
		Activity orders = App.next(intro);
		ViewGroup group = null;
		// Keeps the last kind whose name contains 团体. The flow assumes one exists, because group
		// is used without a null check.
		for (ViewGroup kind : kinds(orders)) {
			if (((TextView) kind.getChildAt(0)).getText().toString().contains("团体")) {
				group = kind;
			}
		}
		group.performClick();
		// With the count empty, this toast appears and no screen opens.
		assertEquals("请您填上票的数量", ShadowToast.getTextOfLatestToast());
		App.type(orders, R.id.et_ticketorders_number, "1");
		group.performClick();
		Matcher least = Pattern.compile("您选择的票务种类要求最低的票数为：(\\d+)").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(least.matches());
		// The toast gives the kind's minimum count, which must be above 1 for the checks below.
		int n = Integer.parseInt(least.group(1));
		assertTrue(n > 1);
		// One below the minimum opens nothing. Exactly the minimum opens the reserve screen.
		App.type(orders, R.id.et_ticketorders_number, "" + (n - 1));
		group.performClick();
		assertNull(shadowOf(orders).getNextStartedActivity());
		App.type(orders, R.id.et_ticketorders_number, "" + n);
		group.performClick();
		Activity reserve = App.next(orders);
		assertEquals("票务张数：" + n + "张", App.text(reserve, R.id.tv_jticketreserver_ticketnumber));

		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A seventeen-character ID is refused by length, and an empty phone by the phone check.
		App.type(reserve, R.id.et_jticketreserver_id, ID_CARD.substring(1));
		App.click(reserve, R.id.btn_ticketreserve_send);
		assertEquals("您输入的身份证号码长度不对!", ShadowToast.getTextOfLatestToast());
		App.type(reserve, R.id.et_jticketreserver_id, ID_CARD);
		App.type(reserve, R.id.et_jticketreserver_phone, "");
		App.click(reserve, R.id.btn_ticketreserve_send);
		assertEquals("您输入的手机号码!", ShadowToast.getTextOfLatestToast());
		// Neither refused send showed a new dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// An ID the server does not know gives a toast and keeps the screen open.
		reserve = reserve("T9999", "不存在的票", "1");
		App.click(reserve, R.id.btn_ticketreserve_send);
		assertEquals("是没有找到票的信息", ShadowToast.getTextOfLatestToast());
		assertFalse(reserve.isFinishing());

		// A 200 reply with an empty body is also reported as 网络异常.
		App.serve(200, "");
		App.click(reserve, R.id.btn_ticketreserve_send);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	/** A spot whose ticket list is empty, as JListShow_Ac hands it on, shows no prices. */
	@Test
	public void spotWithoutTickets() throws Exception {
		// A 4×4 bitmap compressed to JPEG serves as the spot's image bytes.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Bundle tickets = new Bundle();
		// An empty Tickets list leaves both prices as 暂无信息.
		tickets.putParcelableArrayList("Tickets", new ArrayList<Ticket>());
		Activity intro = App.start(new Intent(RuntimeEnvironment.getApplication(), JIntroduce_Ac.class).putExtra("Name", "景点")
				.putExtra("Note", "").putExtra("Img", jpeg.toByteArray()).putExtra("Tickets", tickets));
		assertEquals("门市价:暂无信息", App.text(intro, R.id.tv_introduce_pay));
		assertEquals("现售价:暂无信息", App.text(intro, R.id.tv_introduce_ourpay));
	}

	/** JTicketReserve_Ac for a ticket built here, started as JTicketOrders_Ac starts it. */
	static Activity reserve(String id, String name, String count) throws Exception {
		// A price of 10 with a lowest volume of 1 means any count of at least 1 passes the count
		// rule.
		Ticket ticket = new Ticket();
		ticket.setTicketId(id);
		ticket.setTicketName(name);
		ticket.setTicketPresentPrice("10");
		ticket.setTicketStorePrice("12");
		ticket.setTicketLowestVolume("1");
		Bundle bundle = new Bundle();
		bundle.putParcelable("Ticket", ticket);
		return App.start(new Intent(RuntimeEnvironment.getApplication(), JTicketReserve_Ac.class)
				.putExtra("Ticket", bundle).putExtra("Num", count));
	}

	/** Opens JSearch_Ac as Main_Ac does, searches, and returns the list screen it opens. */
	private static Activity search(String spot, String city) throws Exception {
		Activity search = App.start(new Intent(RuntimeEnvironment.getApplication(), JSearch_Ac.class));
		App.type(search, R.id.search_et_jd, spot);
		App.type(search, R.id.search_et_city, city);
		App.click(search, R.id.btn_jd_send);
		Activity list = App.next(search);
		assertTrue(list instanceof JListShow_Ac);
		return list;
	}

	private static List<String> titles(Activity list) {
		App.idle();
		ListView lv = (ListView) list.findViewById(R.id.jd_listview);
		List<String> titles = new ArrayList<>();
		// Before the first load the adapter can be null. The loop then returns an empty list.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			titles.add(text(lv.getAdapter().getView(i, null, lv), R.id.title));
		}
		return titles;
	}

	/** The ticket-kind rows: RelativeLayouts in the LinearLayout inside the ScrollView of linearlayout_jticketorders. */
	private static List<ViewGroup> kinds(Activity orders) {
		// The first child is the ScrollView, and its first child is the LinearLayout holding one
		// RelativeLayout per kind. The casts fail if the layout's nesting changes.
		ViewGroup total = (ViewGroup) orders.findViewById(R.id.linearlayout_jticketorders);
		ViewGroup rows = (ViewGroup) ((ViewGroup) total.getChildAt(0)).getChildAt(0);
		List<ViewGroup> kinds = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			kinds.add((ViewGroup) rows.getChildAt(i));
		}
		return kinds;
	}

	/** The date pickers open now. */
	private static List<DatePickerDialog> pickers() {
		List<DatePickerDialog> pickers = new ArrayList<>();
		// The shown-dialog list also holds dialogs that were shown earlier and have since closed.
		// isShowing keeps only the open ones.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof DatePickerDialog && dialog.isShowing()) {
				pickers.add((DatePickerDialog) dialog);
			}
		}
		return pickers;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
