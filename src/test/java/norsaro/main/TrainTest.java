/*
 * Follows a train search from the menu button through the form to the result list and the first
 * row's detail. It also fixes how WebGetForTrain and WebGetForPlane turn minute counts, prices and
 * discounts into display strings. The parser tests feed hand-built XML under a Root element
 * straight to the static parse methods, with no activity involved.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norsaro.pojo.WebGetForPlane;
import norsaro.pojo.WebGetForTrain;

/** Train search, list, detail; the day-marker and time rules of the train and plane parsers. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {

	@Test
	public void searchListsTrainsAndOpensTheirDetail() throws Exception {
		App.begin();
		Activity menu = App.next(App.launch());
		App.click(menu, R.id.btn_menu_hc);
		Activity search = App.next(menu);
		App.type(search, R.id.et_hc_from, "北京");
		App.type(search, R.id.et_hc_to, "上海");
		App.click(search, R.id.btn_hc_send);
		Activity show = App.next(search);
		ListView list = show.findViewById(R.id.hc_list);
		assertTrue(list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(App.cell(list, i, R.id.hc_ticket_timestart).matches("当日\\d\\d:\\d\\d"));
			assertTrue(App.cell(list, i, R.id.hc_ticket_timeend).matches("(当日|次日|第\\d日|其他)\\d\\d:\\d\\d"));
		}

		// The title and both fees are read from the first row before the click, so the detail
		// screen can be compared with the list. The detail adds the ￥： prefix to each price.
		String title = App.cell(list, 0, R.id.hc_ticket_from) + "--" + App.cell(list, 0, R.id.hc_ticket_to);
		String hard = App.cell(list, 0, R.id.hc_ticket_hardFee), soft = App.cell(list, 0, R.id.hc_ticket_softFee);
		shadowOf(list).performItemClick(0);
		Activity detail = App.next(show);
		assertEquals(title, App.text(detail, R.id.tv_hdetail_title));
		assertEquals("￥：" + hard, App.text(detail, R.id.tv_hdetail_hardprice));
		assertEquals("￥：" + soft, App.text(detail, R.id.tv_hdetail_softprice));
	}

	private static InputStream reply(String items) {
		return new ByteArrayInputStream(("<Root>" + items + "</Root>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Times are minutes since midnight. The expected values fit a day counted from start plus run
	 * time, with the clock time taken from end.
	 */
	private static String train(int start, int run, int end) {
		return "<Item><TrainCode>T</TrainCode><TimeStart>" + start + "</TimeStart><RunTime>" + run
				+ "</RunTime><TimeEnd>" + end + "</TimeEnd></Item>";
	}

	@Test
	public void trainArrivalGetsADayMarker() throws Exception {
		// Traced: 1380+60 is exactly 1440 and still gives 当日, and 1380+125 = 1505 gives 次日. From
		// midnight, 2881 minutes gives 第3日 and 6*1440+1 gives 第7日, while 8*1440 lies past the
		// seventh day and gives 其他.
		List<Map<String, String>> rows = WebGetForTrain.parseXmlStreamOfTrain(reply(
				train(480, 120, 600) + train(1380, 60, 0) + train(1380, 125, 65)
				+ train(0, 2 * 1440 + 1, 1) + train(0, 6 * 1440 + 1, 1) + train(0, 8 * 1440, 0)));
		assertEquals("当日08:00", rows.get(0).get("TimeStart"));
		assertEquals("当日10:00", rows.get(0).get("TimeEnd"));
		assertEquals("当日00:00", rows.get(1).get("TimeEnd"));
		assertEquals("次日01:05", rows.get(2).get("TimeEnd"));
		assertEquals("第3日00:01", rows.get(3).get("TimeEnd"));
		assertEquals("第7日00:01", rows.get(4).get("TimeEnd"));
		assertEquals("其他00:00", rows.get(5).get("TimeEnd"));
	}

	@Test
	public void planeTimesDiscountsAndMissingPrice() throws Exception {
		// 485 minutes is 08:05 and 1439 is 23:59. An 85% discount is expected as (8折), so the half
		// tenth is dropped, and 100% as (10折). An empty Low becomes 暂无报价.
		List<Map<String, String>> rows = WebGetForPlane.parseXmlStreamOfPlane(reply(
				"<Item><TimeStart>485</TimeStart><TimeEnd>1439</TimeEnd><Low>1050</Low><Discount>85%</Discount></Item>"
				+ "<Item><TimeStart>600</TimeStart><TimeEnd>5</TimeEnd><Low/><Discount>100%</Discount></Item>"));
		assertEquals("08:05", rows.get(0).get("TimeStart"));
		assertEquals("23:59", rows.get(0).get("TimeEnd"));
		assertEquals("￥1050", rows.get(0).get("Low"));
		assertEquals("(8折)", rows.get(0).get("Discount"));
		assertEquals("00:05", rows.get(1).get("TimeEnd"));
		assertEquals("暂无报价", rows.get(1).get("Low"));
		assertEquals("(10折)", rows.get(1).get("Discount"));
	}
}
