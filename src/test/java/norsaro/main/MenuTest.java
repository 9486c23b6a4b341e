/*
 * Checks the main menu. setUp launches the app and expects the first screen to start Main_Ac. Each
 * button and option-menu item is tapped, and the class of the screen it started is read off the
 * started-activity queue. The member entry depends on the static Index_Ac.UserName, so the test
 * sets and clears it. Quitting, by the menu or the Back key, must first ask 是否退出本程序.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu's buttons and options menu open each screen; Back asks before quitting. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Activity menu;

	@Before
	public void setUp() throws Exception {
		App.begin();
		Index_Ac.UserName = "";
		// App.launch starts the app's first screen, and App.next returns the screen that one
		// started.
		menu = App.next(App.launch());
		assertTrue(menu instanceof Main_Ac);
	}

	private String opened() {
		// The short class name is relative to the package, such as ".Member".
		return shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName();
	}

	private String button(int id) {
		App.click(menu, id);
		return opened();
	}

	private String option(int id) {
		// clickMenuItem is followed by an idle, so the item's handler has started its screen
		// before the queue is read.
		shadowOf(menu).clickMenuItem(id);
		App.idle();
		return opened();
	}

	@Test
	public void buttonsAndOptionsOpenEachScreen() throws Exception {
		assertEquals(".QSearch_Ac", button(R.id.btn_menu_qc));
		assertEquals(".HSearch_Ac", button(R.id.btn_menu_hc));
		assertEquals(".FSearch_Ac", button(R.id.btn_menu_fj));
		assertEquals(".HTSearch_Ac", button(R.id.btn_menu_hotel));
		assertEquals(".JSearch_Ac", button(R.id.btn_menu_jd));
		assertEquals(".Member", button(R.id.btn_menu_exit));
		// With a non-empty UserName, the member button opens MemberMessage instead of Member.
		Index_Ac.UserName = "u" + System.nanoTime();
		assertEquals(".MemberMessage", button(R.id.btn_menu_exit));

		assertEquals(".QSearch_Ac", option(Main_Ac.QICHEPIAO));
		assertEquals(".HSearch_Ac", option(Main_Ac.HUOCHEPIAO));
		assertEquals(".FSearch_Ac", option(Main_Ac.FEIJIPIAO));
		assertEquals(".JSearch_Ac", option(Main_Ac.JINGQU));
		assertEquals(".HTSearch_Ac", option(Main_Ac.JIUDIAN));
		// The 会员 option opens Member even while UserName is still set.
		assertEquals(".Member", option(Main_Ac.HUIYUAN));
		// The static name is cleared so later tests start logged out.
		Index_Ac.UserName = "";
	}

	private AlertDialog quitQuestion() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出本程序", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backAndQuitAskBeforeFinishing() {
		shadowOf(menu).clickMenuItem(Main_Ac.QUIT);
		// Answering no leaves the menu running.
		quitQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertFalse(menu.isFinishing());

		// Back asks the same question, and answering yes finishes the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		quitQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(menu.isFinishing());
	}
}
