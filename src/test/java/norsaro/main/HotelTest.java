/*
 * Drives the hotel screens end to end under Robolectric: the search screen with its district,
 * price and star pickers, the paged result list, a hotel's detail with its room rows, the
 * room-info screen and the date-change screen. The static helpers build on one another. search
 * opens HTSearch_Ac. pick runs a picker round trip, using forResult and receiveResult, because
 * Robolectric delivers results only when asked. detail chains search, list and a row tap.
 * HTSearch_Ac.hoteli is static, so setUp gives every test a new HotelInformation before any screen
 * reads it.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import norsaro.entity.HotelInformation;

/** Hotel search, paged list, hotel detail, room info and new dates. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

	/**
	 * App.begin runs before anything else. The static hoteli is replaced because a value left by
	 * an earlier test would otherwise still be there.
	 */
	@Before
	public void setUp() {
		App.begin();
		HTSearch_Ac.hoteli = new HotelInformation();
	}

	/** HTSearch_Ac as Main_Ac opens it, with the city typed. */
	static Activity search(String city) throws Exception {
		Activity s = App.start(new Intent(RuntimeEnvironment.getApplication(), HTSearch_Ac.class));
		App.type(s, R.id.et_hotel_city, city);
		return s;
	}

	/** Opens a picker's list, taps choice, hands the result back; returns the entries offered. */
	static String[] pick(Activity search, int label, String choice) throws Exception {
		// The label opens the picker for a result. If choice is not among the entries, indexOf
		// gives -1 and the tap misses, so choice must match an entry exactly.
		App.click(search, label);
		Intent i = forResult(search);
		Activity picker = App.start(i);
		assertTrue(picker instanceof HotelAddrList);
		ListView lv = picker.findViewById(R.id.lv_htlisttime);
		String[] items = items(lv);
		shadowOf(lv).performItemClick(Arrays.asList(items).indexOf(choice));
		// Hands the picker's result code and intent to the search screen's result handler. The
		// label only changes after this call.
		shadowOf(search).receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(choice, App.text(search, label));
		return items;
	}

	/** The screen a started for a result, taken off both queues of started screens. */
	static Intent forResult(Activity a) {
		// A start for a result also appears in the plain started queue. That copy is drained
		// first, so a later getNextStartedActivity does not return the picker again.
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/**
	 * Every adapter entry is cast to String, so this helper suits only lists whose entries are
	 * strings, such as the pickers.
	 */
	static String[] items(ListView lv) {
		String[] items = new String[lv.getAdapter().getCount()];
		for (int n = 0; n < items.length; n++) {
			items[n] = (String) lv.getAdapter().getItem(n);
		}
		return items;
	}

	/**
	 * App.idle runs before the lookup, so the callers read the list after its pending work has
	 * run.
	 */
	static ListView list(Activity a, int id) {
		App.idle();
		return a.findViewById(id);
	}

	/**
	 * Result rows are maps. Their "Note" value ends in "N元起", and with a star filter it starts
	 * with stars.
	 */
	static String note(ListView lv, int row) {
		return (String) ((Map<?, ?>) lv.getAdapter().getItem(row)).get("Note");
	}

	/** The hotels' names on the list screen's current page. */
	static String names(Activity show) {
		// Each title is followed by a comma. Three rows give "A,B,C,", and split(",") drops the
		// trailing empty piece, leaving three names.
		ListView lv = list(show, R.id.hotel_listview);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			b.append(App.cell(lv, i, R.id.listhoteltitle)).append(',');
		}
		return b.toString();
	}

	/** Searches a city and opens the detail of the named hotel on the first page. */
	static HTDetail_Ac detail(String city, String hotel) throws Exception {
		Activity search = search(city);
		App.click(search, R.id.btn_hotel_send);
		Activity show = App.next(search);
		// The position is the hotel's index in the names of the first page, so the hotel must
		// appear there.
		shadowOf(list(show, R.id.hotel_listview)).performItemClick(Arrays.asList(names(show).split(",")).indexOf(hotel));
		return (HTDetail_Ac) App.next(show);
	}

	/**
	 * Strips the currency sign and parses the rest, so "￥280" gives 280. A decimal price would
	 * throw NumberFormatException.
	 */
	static int price(String yuan) {
		return Integer.parseInt(yuan.replace("￥", ""));
	}

	@Test
	public void searchHotelAndChangeDates() throws Exception {
		// With an empty city, sending shows a toast and starts no screen.
		Activity search = search("");
		App.click(search, R.id.btn_hotel_send);
		assertEquals("请输入入住城市", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		App.type(search, R.id.et_hotel_city, "北京");
		// The district picker offers 不限 first, and 朝阳区 is chosen from it.
		String[] districts = pick(search, R.id.et_hotel_hotelname_addr, "朝阳区");
		assertEquals("不限", districts[0]);
		App.click(search, R.id.btn_hotel_send);
		Activity show = App.next(search);
		ListView lv = list(show, R.id.hotel_listview);
		// Beijing's 朝阳区 has two hotels, each with an address under that district and a loaded
		// image.
		assertEquals(2, lv.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(App.cell(lv, i, R.id.listhoteladdress).startsWith("北京朝阳区"));
			assertNotNull(((ImageView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.listhotlimg)).getDrawable());
		}
		// The second row's title, address and note are saved before the tap, so the detail and
		// info screens can be compared with them.
		String name = App.cell(lv, 1, R.id.listhoteltitle);
		String address = App.cell(lv, 1, R.id.listhoteladdress);
		String note = note(lv, 1);

		shadowOf(lv).performItemClick(1);
		Activity detail = App.next(show);
		assertEquals("名称  :" + name, App.text(detail, R.id.tv_htdetal_name));
		assertEquals("地址  :" + address, App.text(detail, R.id.tv_htdetal_addr));
		assertEquals("电话  :" + App.cell(lv, 1, R.id.listhoteltelephone), App.text(detail, R.id.tv_htdetal_phone));
		// The default stay runs from today to tomorrow, shown as yy年MM月dd日. For example,
		// 2031-03-05 shows as 31年03月05日.
		LocalDate today = LocalDate.now();
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("yy年MM月dd日");
		assertEquals("住店日期 :" + today.format(shown), App.text(detail, R.id.tv_htdetal_startime));
		assertEquals("  至  " + today.plusDays(1).format(shown), App.text(detail, R.id.tv_htdetal_endtime));
		ListView rooms = list(detail, R.id.htdetail_listview);
		assertEquals("标准间", App.cell(rooms, 0, R.id.tv_htdetail_roomTypename));
		// The note's lowest price is the first room type's price. A room shown as ￥280 means the
		// note ends in "280元起".
		assertTrue(note.endsWith(price(App.cell(rooms, 0, R.id.tv_htdetail_displayPrice)) + "元起"));
		for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
			// For a one-night stay, every room's total equals its nightly price.
			assertEquals(App.cell(rooms, i, R.id.tv_htdetail_displayPrice), App.cell(rooms, i, R.id.tv_htdetail_AmountPrice));
		}

		// The info screen opens on top of the detail screen, and the detail screen stays in use
		// for the date change.
		App.click(detail, R.id.imgBtn_htdetail_roomInfo);
		Activity info = App.next(detail);
		assertEquals(name, App.text(info, R.id.tv_htroomdetail_name));
		assertEquals(note, App.text(info, R.id.tv_htroomdetail_introduce));

		App.click(detail, R.id.imgBtn_htdetail_changetime);
		// The date-change screen starts prefilled with the dates the list screen received as
		// extras.
		Intent i = forResult(detail);
		Activity change = App.start(i);
		assertEquals(show.getIntent().getStringExtra("startDate"), App.text(change, R.id.et_htchange_startdate));
		assertEquals(show.getIntent().getStringExtra("endDate"), App.text(change, R.id.et_htchange_enddate));
		LocalDate end = today.plusDays(3);
		// The end date is typed unpadded, as year-month-day, three days after today. For example,
		// 2031-3-8.
		App.type(change, R.id.et_htchange_enddate, end.getYear() + "-" + end.getMonthValue() + "-" + end.getDayOfMonth());
		App.click(change, R.id.btn_htchange_sure);
		// The new dates only reach the detail screen once the result is handed back.
		shadowOf(detail).receiveResult(i, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("  至  " + end.format(shown), App.text(detail, R.id.tv_htdetal_endtime));
		rooms = list(detail, R.id.htdetail_listview);
		for (int r = 0; r < rooms.getAdapter().getCount(); r++) {
			// Three nights make each total three times the nightly price. For example, ￥280
			// becomes ￥840.
			assertEquals(3 * price(App.cell(rooms, r, R.id.tv_htdetail_displayPrice)),
					price(App.cell(rooms, r, R.id.tv_htdetail_AmountPrice)));
		}

		// The pickers' lists and labels hold plain choices: no line break from the server's reply,
		// and the labels not picked still read 不限.
		for (String d : districts) {
			assertEquals(d.trim(), d);
		}
		assertEquals("不限", App.text(search, R.id.et_hotel_hotelname_prices));
		assertEquals("不限", App.text(search, R.id.et_hotel_hotelname_star));
	}

	@Test
	public void priceAndStarFiltersAndPaging() throws Exception {
		Activity search = search("北京");
		// The price picker offers six entries and the star picker five. The chosen ones become the
		// search's filters.
		assertEquals(6, pick(search, R.id.et_hotel_hotelname_prices, "￥300--￥450").length);
		assertEquals(5, pick(search, R.id.et_hotel_hotelname_star, "三星级/舒适").length);
		App.click(search, R.id.btn_hotel_send);
		ListView lv = list(App.next(search), R.id.hotel_listview);
		assertTrue(lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The regex keeps the digits between the last full-width comma and 元起. For example,
			// "…，320元起" gives 320, which must lie in the half-open range 300 to 449.
			int low = Integer.parseInt(note(lv, i).replaceAll(".*，(\\d+)元起", "$1"));
			assertTrue(note(lv, i), note(lv, i).startsWith("★★★ ") && low >= 300 && low < 450);
		}

		// No filters: five hotels in Beijing make two pages of three.
		HTSearch_Ac.hoteli = new HotelInformation();
		search = search("北京");
		App.click(search, R.id.btn_hotel_send);
		Activity show = App.next(search);
		// Five hotels at three per page make two pages. On page 1 only the right button shows.
		assertEquals("共2页", App.text(show, R.id.text_page_count_ht));
		String page1 = names(show);
		Object first = list(show, R.id.hotel_listview).getAdapter().getItem(0);
		assertEquals(3, page1.split(",").length);
		assertEquals(View.INVISIBLE, show.findViewById(R.id.btn_hotel_left).getVisibility());
		assertEquals(View.VISIBLE, show.findViewById(R.id.btn_hotel_right).getVisibility());
		App.click(show, R.id.btn_hotel_right);
		assertEquals("当前是第2页", App.text(show, R.id.text_page_ht));
		String page2 = names(show);
		assertEquals(2, page2.split(",").length);
		// Page 2 starts with a name that is not on page 1.
		assertFalse(page1.contains(page2.split(",")[0]));
		assertEquals(View.INVISIBLE, show.findViewById(R.id.btn_hotel_right).getVisibility());
		App.click(show, R.id.btn_hotel_left);
		assertEquals("当前是第1页", App.text(show, R.id.text_page_ht));
		assertEquals(page1, names(show));
		assertSame(first, list(show, R.id.hotel_listview).getAdapter().getItem(0)); // from the cache

		// A city with no hotels.
		search = search("拉萨");
		App.click(search, R.id.btn_hotel_send);
		App.next(search);
		// For a city with no hotels, the list screen still opens and shows this toast.
		assertEquals("对不起，没有您要的数据！", ShadowToast.getTextOfLatestToast());
	}
}
