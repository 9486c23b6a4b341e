/*
 * Drives the member screens: login on Member, Register, MemberMessage and MemberOrderList. Every
 * test instance registers a name and ID card number made unique with System.nanoTime, so earlier
 * registrations cannot clash with it. setUp clears the statics Index_Ac.UserName, Main_Ac.user_id
 * and Main_Ac.user_phone, which a login fills in and other screens read. register reaches Register
 * through Member's 注册 button and sends the form. registered also confirms 注册成功 and returns the
 * Member screen that follows. ok confirms the latest dialog.
 */
package norsaro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member login, registration, member info and order list. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * The nanoTime suffix makes the name differ between instances and runs, so registering it is
	 * not refused as 用户名已存在.
	 */
	private final String name = "唐小梅" + System.nanoTime();
	/**
	 * The ID is ten fixed digits followed by the remainder padded to eight digits, eighteen
	 * characters in all. A remainder of 4213 gives 110105194900004213.
	 */
	private final String idCard = String.format("1101051949%08d", System.nanoTime() % 100000000L);
	private final String phone = "13912345678";

	@Before
	public void setUp() {
		App.begin();
		// These statics hold the logged-in member. Clearing them starts every test logged out.
		Index_Ac.UserName = "";
		Main_Ac.user_id = null;
		Main_Ac.user_phone = null;
	}

	/** Member's 注册 opens Register; 注册成功 and its 确定 open Member; the same name again is refused. */
	@Test
	public void register() throws Exception {
		Activity register = register(member(), name, "pw1", "pw1", idCard);
		assertEquals("注册成功", App.message());
		ok();
		// Confirming 注册成功 finishes Register and opens Member.
		assertTrue(register.isFinishing());
		assertTrue(App.next(register) instanceof Member);

		// Registering the same name again, even with another password, is refused.
		register(member(), name, "pw2", "pw2", idCard);
		assertEquals("用户名已存在", App.message());
	}

	/** Register checks each empty field in turn, then that the passwords match, before sending anything. */
	@Test
	public void registerChecksInput() throws Exception {
		// The fields are filled in one at a time. Each send reports the first empty field, in the
		// order name, password, repeated password, ID card and phone. The password mismatch is
		// checked last.
		Activity register = register(member(), "", "", "", "");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		App.type(register, R.id.editTextuser, name);
		App.click(register, R.id.buttonzc);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		App.type(register, R.id.editTextpwd, "pw1");
		App.click(register, R.id.buttonzc);
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		App.type(register, R.id.editTextpwd2, "pw2");
		App.click(register, R.id.buttonzc);
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		App.type(register, R.id.editTextid, idCard);
		App.click(register, R.id.buttonzc);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		App.type(register, R.id.editTextphone, phone);
		App.click(register, R.id.buttonzc);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// None of these sends shows an alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A registered member (Chinese name, '+' in the password) logs in; the app keeps the server's ID card number and phone. */
	@Test
	public void login() throws Exception {
		Activity member = registered();
		// While held, background tasks are collected in the list instead of running.
		List<Runnable> tasks = App.holdTasks();
		logIn(member, name, "mei+2026");
		assertEquals(1, tasks.size()); // the request waits for a background task, not the click
		// Runs the login request on the test thread. The following idle lets what it posted to the
		// main thread run.
		tasks.remove(0).run();
		App.idle();
		assertEquals("登录成功", App.message());
		// The ID and phone kept after login are the ones sent at registration, as returned in the
		// server's reply.
		assertEquals(idCard, Main_Ac.user_id);
		assertEquals(phone, Main_Ac.user_phone);
		assertEquals(name, Index_Ac.UserName);
		ok();
		assertTrue(member.isFinishing());
	}

	/** Login needs a name and a password; a wrong password is refused and logs nobody in. */
	@Test
	public void loginChecksInput() throws Exception {
		Activity member = registered();
		logIn(member, "", "pw1");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn(member, name, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A wrong password shows a dialog rather than a toast. Confirming it leaves Member open
		// and the statics as setUp left them.
		logIn(member, name, "wrong");
		assertEquals("用户名或密码错误", App.message());
		ok();
		assertFalse(member.isFinishing());
		assertEquals("", Index_Ac.UserName);
		assertNull(Main_Ac.user_id);
	}

	/** MemberMessage shows the member; the order list is empty, then lists a scenic ticket booked with the member's ID. */
	@Test
	public void orderList() throws Exception {
		logIn(registered(), name, "mei+2026");
		ok();
		// MemberMessage shows the logged-in name.
		Activity info = App.start(new Intent(RuntimeEnvironment.getApplication(), MemberMessage.class));
		assertEquals(name, App.text(info, R.id.editText_member_Name));
		App.click(info, R.id.button_member_list);
		Activity orders = App.next(info);
		assertTrue(orders instanceof MemberOrderList);
		// A new member has no orders, so the list is empty and this toast appears.
		assertEquals(0, rows(orders).getAdapter().getCount());
		assertEquals("对不起，没有您要的数据！", ShadowToast.getTextOfLatestToast());

		Activity reserve = ScenicTest.reserve("T0102", "学生票", "2");
		// The reserve screen prefills the ID card field from Main_Ac.user_id, which the login set.
		// The booking is therefore tied to this member.
		assertEquals(idCard, App.text(reserve, R.id.et_jticketreserver_id));
		App.click(reserve, R.id.btn_ticketreserve_send);
		assertEquals("预订成功", App.message());

		// The order list is opened again, so it loads after the booking.
		App.click(info, R.id.button_member_list);
		ListView list = rows(App.next(info));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		String what = ((TextView) row.findViewById(R.id.member_name)).getText().toString();
		assertTrue(what, what.contains("学生票"));
		String time = ((TextView) row.findViewById(R.id.member_time)).getText().toString();
		// The row's time starts with a yyyy-MM-dd date.
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2}.*"));
	}

	/** Member, as Main_Ac opens it when nobody is logged in. */
	private static Activity member() throws Exception {
		return App.start(new Intent(RuntimeEnvironment.getApplication(), Member.class));
	}

	/** Taps Member's 注册, fills Register in and sends it; returns the Register screen. */
	private Activity register(Activity member, String user, String pwd, String pwd2, String id) throws Exception {
		// button3 is 注册. Member finishes as Register opens.
		App.click(member, R.id.button3);
		assertTrue(member.isFinishing());
		Activity register = App.next(member);
		assertTrue(register instanceof Register);
		App.type(register, R.id.editTextuser, user);
		App.type(register, R.id.editTextpwd, pwd);
		App.type(register, R.id.editTextpwd2, pwd2);
		App.type(register, R.id.editTextid, id);
		// The phone is left empty only together with the ID card. This lets the all-empty case
		// reach each check in turn.
		App.type(register, R.id.editTextphone, id.isEmpty() ? "" : phone);
		App.click(register, R.id.buttonzc);
		return register;
	}

	/** Registers this test's member (password mei+2026) and returns the Member screen 注册成功 leads to. */
	private Activity registered() throws Exception {
		// The password contains '+', which the login test relies on.
		Activity register = register(member(), name, "mei+2026", "mei+2026", idCard);
		ok();
		return App.next(register);
	}

	/**
	 * editText1 takes the name, editText2 the password, and button2 sends the login.
	 */
	private static void logIn(Activity member, String user, String pwd) {
		App.type(member, R.id.editText1, user);
		App.type(member, R.id.editText2, pwd);
		App.click(member, R.id.button2);
	}

	private static ListView rows(Activity orders) {
		App.idle();
		return (ListView) orders.findViewById(R.id.member_listview_view);
	}

	/**
	 * Taps the positive button of the latest dialog, then idles, so what the click starts or
	 * finishes has happened before the next check.
	 */
	private static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
	}
}
