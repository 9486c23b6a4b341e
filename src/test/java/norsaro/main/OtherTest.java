/*
 * Covers smaller pieces. ChangeView reopens the bus, train or flight list with the last query,
 * taken from the static Index_Ac.strFrom and passed as the "info" extra, or returns to Main_Ac.
 * HotelList finishes with the tapped entry as its result. The bus-order and member XML parsers put
 * each item's field in a map, with an empty element read as "/". change starts ChangeView, taps
 * one button and returns the intent it started.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

import norsaro.pojo.WebGetForBusOrder;
import norsaro.pojo.WebMember;

/** ChangeView reruns the last query; HotelList returns the tapped entry; two parsers. */
@RunWith(RobolectricTestRunner.class)
public class OtherTest {

	private static Intent open(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Taps a ChangeView button and returns the screen it opened, checking ChangeView closed. */
	private static Intent change(int button) throws Exception {
		Activity change = App.start(open(ChangeView.class));
		App.click(change, button);
		assertTrue(change.isFinishing());
		return shadowOf(change).getNextStartedActivity();
	}

	@Test
	public void changeViewOpensTheOtherListsWithTheLastQuery() throws Exception {
		// The query string is passed along unchanged, so the test only checks that the "info"
		// extra equals it.
		Index_Ac.strFrom = "上海!杭州!2031-3-5";
		int[] buttons = {R.id.try_bus, R.id.try_train, R.id.try_fly};
		Class<?>[] screens = {QShow_Ac.class, HShow_Ac.class, FShow_Ac.class};
		for (int i = 0; i < buttons.length; i++) {
			Intent next = change(buttons[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("上海!杭州!2031-3-5", next.getStringExtra("info"));
		}
		assertEquals(Main_Ac.class.getName(), change(R.id.btn_change_exit).getComponent().getClassName());
	}

	@Test
	public void hotelListReturnsTheTappedEntry() throws Exception {
		Activity picker = App.start(open(HotelList.class));
		ListView list = picker.findViewById(R.id.lv_htlisttime);
		App.idle();
		// The tapped row must be returned under "lasttime" with RESULT_OK.
		int row = list.getAdapter().getCount() - 2; // an entry unlike the ones next to it
		shadowOf(list).performItemClick(row);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(list.getAdapter().getItem(row), shadowOf(picker).getResultIntent().getStringExtra("lasttime"));
	}

	private static ByteArrayInputStream reply(String xml) {
		// Parsers read bytes, so the XML is encoded as UTF-8 for the Chinese-free test replies.
		return new ByteArrayInputStream(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Test
	public void orderAndMemberParsersReadTheirKeys() throws Exception {
		// BusCode's text is stored under the key "Success". The empty BusCode of the second item
		// reads as "/".
		List<Map<String, String>> rows = WebGetForBusOrder.parseXmlStreamOfBus(
				reply("<Root><Item><BusCode>B101</BusCode></Item><Item><BusCode/></Item></Root>"));
		assertEquals("B101", rows.get(0).get("Success"));
		assertEquals("/", rows.get(1).get("Success"));
		// Truncated XML makes the parser throw SAXException.
		assertThrows(SAXException.class, () -> WebGetForBusOrder.parseXmlStreamOfBus(reply("<Root><Item>")));

		rows = WebMember.parseXmlStreamOfMember(reply("<Root><Item><UserID>110101199003071234</UserID>"
				+ "<UserPhone>13800138000</UserPhone></Item><Item><UserID/><UserPhone/></Item></Root>"));
		assertEquals("110101199003071234", rows.get(0).get("UserID"));
		assertEquals("13800138000", rows.get(0).get("UserPhone"));
		assertEquals("/", rows.get(1).get("UserID"));
		assertEquals("/", rows.get(1).get("UserPhone"));
		// A root with no items gives an empty list.
		assertTrue(WebMember.parseXmlStreamOfMember(reply("<Root/>")).isEmpty());
	}
}
