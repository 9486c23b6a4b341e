/*
 * Tests the bus ticket flow end to end. setUp opens the menu from the launcher, searches 上海 to 杭州,
 * taps the first result and keeps the order screen. One test checks every row, and that the order
 * screen copies the first row's code, time and price. The other shows that ordering fails until a
 * freshly registered member has logged in, and then succeeds.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import norsaro.entity.BusOrder;

/** Bus search, list, the chosen bus and its order. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

	private Activity menu, order;
	private ListView buses;

	@Before
	public void setUp() throws Exception {
		App.begin();
		// Clears the static login name and bus order that an earlier test may have set, so each
		// test starts with an empty name and a new order.
		Index_Ac.UserName = "";
		QShow_Ac.busorder = new BusOrder();
		menu = App.next(App.launch());
		App.click(menu, R.id.btn_menu_qc);
		Activity search = App.next(menu);
		App.type(search, R.id.et_qc_from, "上海");
		App.type(search, R.id.et_qc_to, "杭州");
		App.click(search, R.id.btn_qc_send);
		Activity show = App.next(search);
		buses = show.findViewById(R.id.qc_list);
		// An empty result would leave no row to tap, so setUp fails here first.
		assertTrue(buses.getAdapter().getCount() > 0);
		shadowOf(buses).performItemClick(0);
		order = App.next(show);
	}

	@Test
	public void searchListsBusesAndShowsTheChosenOne() {
		for (int i = 0; i < buses.getAdapter().getCount(); i++) {
			assertEquals("上海", App.cell(buses, i, R.id.ticket_from));
			assertEquals("杭州", App.cell(buses, i, R.id.ticket_to));
			assertFalse(App.cell(buses, i, R.id.ticket_companycode).isEmpty());
		}
		assertEquals("上海", App.text(order, R.id.busorder_busfromaddr));
		assertEquals("杭州", App.text(order, R.id.busorder_bustoaddr));
		assertEquals(App.cell(buses, 0, R.id.ticket_code), App.text(order, R.id.busorder_buscode));
		assertEquals(App.cell(buses, 0, R.id.ticket_time), App.text(order, R.id.busorder_bustime));
		assertEquals(App.cell(buses, 0, R.id.ticket_price), App.text(order, R.id.busorder_busfee));
	}

	@Test
	public void orderNeedsALoggedInMember() throws Exception {
		App.click(order, R.id.busorder_click);
		assertEquals("交易异常,用户名或密码错误!", App.message());

		// A name built from nanoTime differs on every run, so the server never answers that the
		// user already exists.
		String user = "u" + System.nanoTime();
		App.click(menu, R.id.btn_menu_exit);
		Activity member = App.next(menu);
		App.click(member, R.id.button3);
		Activity register = App.next(member);
		App.type(register, R.id.editTextuser, user);
		App.type(register, R.id.editTextpwd, "pw1");
		App.type(register, R.id.editTextpwd2, "pw1");
		App.type(register, R.id.editTextid, "110101199003071234");
		App.type(register, R.id.editTextphone, "13800138000");
		App.click(register, R.id.buttonzc);
		assertEquals("注册成功", App.message());
		// Confirming the success dialog starts Member, which App.next then opens as the login
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		Activity login = App.next(register);
		App.type(login, R.id.editText1, user);
		App.type(login, R.id.editText2, "pw1");
		App.click(login, R.id.button2);
		assertEquals("登录成功", App.message());

		// The same order screen from setUp now succeeds, so the login is read when the button is
		// tapped, not when the screen opened.
		App.click(order, R.id.busorder_click);
		assertEquals("恭喜您,下单成功!", App.message());
	}
}
