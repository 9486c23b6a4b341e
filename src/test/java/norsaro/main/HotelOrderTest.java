/*
 * Tests booking a room at the hotel that HotelTest.detail opens. The helpers follow the screens in
 * order: row and order pick a room type, arrive goes through the arrival-times screen, guarantee
 * goes through the card form, guest fills the guest fields, and complete taps confirm and reads
 * the dialog. Screens opened for a result are started by hand, and their result is fed back with
 * receiveResult. This gives the order screen the same state a real return would.
 */
package norsaro.main;

import static norsaro.main.HotelTest.list;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import norsaro.entity.HotelInformation;
import norsaro.entity.HotelRoom;

/** Booking a room type from the hotel detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HotelOrderTest {

	/**
	 * The expected guarantee-row texts for when no card is needed and when one is, and a 16-digit
	 * card number the card form accepts.
	 */
	static final String WAIVED = "无需填写担保信息", CARD = "信用卡担保(点击填写信息)", CARD_NO = "6225880012345678";
	/**
	 * Computed from the clock so the card's expiry year is always in the future.
	 */
	static final String NEXT_YEAR = "" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
	/**
	 * The order matches the values guest() takes: name, ID card, phone, rooms, people.
	 */
	static final int[] GUEST = {R.id.et_htorderusername, R.id.et_htorderidentitycard, R.id.et_htordertelephone,
			R.id.et_htorderroomnum, R.id.et_htorderusernum};

	HTDetail_Ac detail;

	@Before
	public void setUp() throws Exception {
		App.begin();
		// Resets the static search data and Main_Ac.user_id and user_phone, which other tests may
		// have set.
		HTSearch_Ac.hoteli = new HotelInformation();
		Main_Ac.user_id = "";
		Main_Ac.user_phone = "";
		detail = HotelTest.detail("北京", "北京国贸大酒店"); // five stars: all three room types
	}

	int row(String room) {
		ListView rooms = list(detail, R.id.htdetail_listview);
		int i = 0;
		// Scans rows until the name matches; an absent room type throws once the index passes the
		// last row, instead of looping forever.
		while (!App.cell(rooms, i, R.id.tv_htdetail_roomTypename).equals(room)) {
			i++;
		}
		return i;
	}

	/** Taps the room type's row and opens the order form it starts. */
	Activity order(String room) throws Exception {
		shadowOf((ListView) detail.findViewById(R.id.htdetail_listview)).performItemClick(row(room));
		Activity order = App.next(detail);
		assertTrue(order instanceof HTOrder_Ac);
		assertEquals(room, ((HotelRoom) order.getIntent().getSerializableExtra("hotelRoom")).getRoomType().getRoomTypeName());
		return order;
	}

	/** Opens the arrival times, taps one (-1: the last), hands it back; returns the times screen. */
	static Activity arrive(Activity order, int choice) throws Exception {
		App.click(order, R.id.htordertime);
		Intent i = HotelTest.forResult(order);
		Activity times = App.start(i);
		assertTrue(times instanceof HTListTime_Ac);
		// The note must show the hold time that the order screen sent in the holdtime extra.
		assertTrue(App.text(times, R.id.tv_htlisttimenote).contains(i.getStringExtra("holdtime")));
		ListView lv = times.findViewById(R.id.lv_htlisttime);
		// A choice of -1 maps to count - 1, the last band.
		shadowOf(lv).performItemClick(choice < 0 ? lv.getAdapter().getCount() - 1 : choice);
		// Hands the times screen's result to the order screen as onActivityResult would receive
		// it.
		shadowOf(order).receiveResult(i, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
		return times;
	}

	static String[] offered(Activity times) {
		return HotelTest.items(times.findViewById(R.id.lv_htlisttime));
	}

	static void card(Activity a, String bank, String number, String year, String month) {
		((Spinner) a.findViewById(R.id.sp_htasscompany)).setSelection(Integer.parseInt(bank));
		App.type(a, R.id.tv_htasscardnum, number);
		App.type(a, R.id.tv_htassusername, "张三");
		App.type(a, R.id.tv_htasseffectyear, year);
		App.type(a, R.id.tv_htasseffectmonth, month);
		App.type(a, R.id.tv_htasspassword, "123");
		App.click(a, R.id.btn_htasscomplete);
	}

	/** Opens the card form from the guarantee row, tries the bad entries (bank, number, year, month, toast), then a good one. */
	static void guarantee(Activity order, String[]... bad) throws Exception {
		App.click(order, R.id.htorderass);
		Intent i = HotelTest.forResult(order);
		Activity a = App.start(i);
		assertTrue(a instanceof HTAssurance_Ac);
		// Each bad entry must leave the form open with its toast; the call after the loop then
		// submits bank 1 with valid data.
		for (String[] b : bad) {
			card(a, b[0], b[1], b[2], b[3]);
			assertEquals(b[4], ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
		card(a, "1", CARD_NO, NEXT_YEAR, "3");
		shadowOf(order).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("信用卡担保(已经填写)", App.text(order, R.id.tv_htorderass));
	}

	/** An 18-character ID card number: the 17 digits and their check character. */
	static String id(String digits) {
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (digits.charAt(i) - '0') * w[i];
		}
		// Uses the same weighted sum as CheckFormat: for 11010519491231002 the sum is 167, and 167
		// % 11 = 2, so the result ends in X.
		return digits + "10X98765432".charAt(sum % 11);
	}

	/** Types the guest's name, ID card, phone, rooms and people. */
	static void guest(Activity order, String... values) {
		for (int i = 0; i < GUEST.length; i++) {
			App.type(order, GUEST[i], values[i]);
		}
	}

	static String complete(Activity confirm) {
		App.click(confirm, R.id.btn_htfirm_complete);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void bookRoomWithCard() throws Exception {
		int nightly = HotelTest.price(App.cell(list(detail, R.id.htdetail_listview), row("大床房"), R.id.tv_htdetail_AmountPrice));
		Activity order = order("大床房");
		// No card is needed until a late arrival band is chosen; the last band, 22:00 to 02:00 the
		// next day, requires one.
		assertEquals(WAIVED, App.text(order, R.id.tv_htorderass));
		assertArrayEquals(order.getResources().getStringArray(R.array.time), offered(arrive(order, -1)));
		assertEquals("22:00-次日02:00", App.text(order, R.id.tv_htordertime));
		assertEquals(CARD, App.text(order, R.id.tv_htorderass));
		guarantee(order);
		guest(order, "张三", id("11010519491231002"), "13800138000", "2", "3");
		App.click(order, R.id.btn_htordernext);

		Activity confirm = App.next(order);
		HotelRoom h = (HotelRoom) confirm.getIntent().getSerializableExtra("hotelRoom");
		assertEquals("张三", App.text(confirm, R.id.tv_htfirm_username));
		assertEquals("北京国贸大酒店", App.text(confirm, R.id.tv_htfirm_hotelname));
		assertEquals("大床房", App.text(confirm, R.id.tv_htfirm_roomtype));
		assertEquals(h.getStartDate() + " 到 " + h.getEndDate(), App.text(confirm, R.id.tv_htfirm_date));
		// The total is expected to be twice the row's price plus 元, so a 300 row gives 600元.
		assertEquals(2 * nightly + "元", App.text(confirm, R.id.tv_htfirm_AllPrice));
		assertEquals(CARD_NO, App.text(confirm, R.id.tv_htfirm_cardnum));
		// Bank position 1, chosen in guarantee(), is shown by its name from R.array.company.
		assertEquals(confirm.getResources().getStringArray(R.array.company)[1], App.text(confirm, R.id.tv_htfirm_cardcompany));

		// The message follows the form built by ActivityUtil.initDialogForSubmitOrder, and
		// confirming it finishes the order, detail and confirm screens.
		assertEquals("您已成功预订北京国贸大酒店的大床房", complete(confirm));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(order.isFinishing());
		assertTrue(detail.isFinishing());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void guaranteeFollowsRoomAndArrival() throws Exception {
		Activity order = order("标准间");
		assertEquals(WAIVED, App.text(order, R.id.tv_htorderass));
		App.click(order, R.id.htorderass);
		assertNull(shadowOf(order).getNextStartedActivity());

		order = order("豪华套房");
		// A company guarantee offers the company time list and keeps the same text whatever
		// arrival band is picked.
		assertEquals("公司担保(最晚到店不能晚于18点)", App.text(order, R.id.tv_htorderass));
		assertArrayEquals(order.getResources().getStringArray(R.array.companytime), offered(arrive(order, -1)));
		assertEquals("公司担保(最晚到店不能晚于18点)", App.text(order, R.id.tv_htorderass));

		// A credit-card room: arriving by the hold time needs no card, the next band does.
		order = order("大床房");
		Activity times = arrive(order, 0);
		assertEquals(WAIVED, App.text(order, R.id.tv_htorderass));
		assertEquals("CRED", times.getIntent().getStringExtra("GuaranteeType"));
		// The hold time may use a full-width colon, so it is normalised before finding the band
		// that ends at it.
		String hold = times.getIntent().getStringExtra("holdtime").replace('：', ':');
		int k = 0;
		while (!offered(times)[k].endsWith("-" + hold)) {
			k++;
		}
		// The band after the hold time needs a card; going back to band k removes the need again.
		arrive(order, k + 1);
		assertEquals(CARD, App.text(order, R.id.tv_htorderass));
		arrive(order, k);
		assertEquals(WAIVED, App.text(order, R.id.tv_htorderass));
	}

	/** With the guarantee request failed, the arrival-time row repeats the error and opens nothing. */
	@Test
	public void arrivalTimeNeedsTheGuarantee() throws Exception {
		// Status 0 leaves no server at all, so the order screen's request fails.
		App.serve(0, null);
		Activity order = order("大床房");
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		App.click(order, R.id.htordertime);
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void orderChecksAndBookingWithoutCard() throws Exception {
		Activity order = order("大床房");
		// Each row holds the five guest fields and the expected toast. The check reports the first
		// empty field in screen order. The ID "x" gets past this stage, because its format is
		// checked only after the arrival time and the guarantee.
		String[][] steps = {{"", "", "", "", "", "请输入入住姓名"}, {"张三", "", "", "", "", "请输入身份证"},
				{"张三", "x", "", "", "", "请输入电话号码"}, {"张三", "x", "138", "", "", "请输入房间数"},
				{"张三", "x", "138", "1", "", "请输入入住人数"}, {"张三", "x", "138", "1", "1", "请选择到店时间"}};
		for (String[] s : steps) {
			guest(order, s);
			App.click(order, R.id.btn_htordernext);
			assertEquals(s[5], ShadowToast.getTextOfLatestToast());
		}
		arrive(order, -1);
		App.click(order, R.id.btn_htordernext);
		assertEquals("请填写担保信息", ShadowToast.getTextOfLatestToast());
		// The bad card rows try bank position 0, a 15-digit number, year 2000 and month 13, in
		// turn.
		guarantee(order, new String[] {"0", CARD_NO, NEXT_YEAR, "3", "请选择开户行"},
				new String[] {"1", CARD_NO.substring(1), NEXT_YEAR, "3", "请输入正确的卡号"},
				new String[] {"1", CARD_NO, "2000", "3", "您输入正确的年份"},
				new String[] {"1", CARD_NO, NEXT_YEAR, "13", "请输入正确的月份"});

		// A wrong check character, an impossible birth date, a short number.
		String good = id("11010519491231002");
		// The good number ends in X, so the first bad one ends in 0. 19490231 is not a real date.
		// Dropping the first digit leaves 17 characters, which match neither pattern in
		// CheckFormat.
		for (String bad : new String[] {good.substring(0, 17) + (good.endsWith("0") ? "1" : "0"), id("11010519490231002"),
				good.substring(1)}) {
			App.type(order, R.id.et_htorderidentitycard, bad);
			App.click(order, R.id.btn_htordernext);
			// The bad number is the failure message, naming which one was accepted.
			assertEquals(bad, "身份证格式不正确", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(order).getNextStartedActivity());
		}
		App.type(order, R.id.et_htorderidentitycard, good);
		App.click(order, R.id.btn_htordernext);
		// This consumes the queued intent, so the confirm screen is started by hand below.
		Intent confirm = shadowOf(order).getNextStartedActivity();
		assertEquals(HTOrderConfirm_Ac.class.getName(), confirm.getComponent().getClassName());

		// The same booking sent without the card that the late arrival needs.
		confirm.removeExtra("creditCard");
		assertEquals("预定失败,请重试", complete(App.start(confirm)));
	}
}
