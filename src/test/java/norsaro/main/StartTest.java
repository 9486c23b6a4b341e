/*
 * Drives the splash screen under Robolectric through device registration, a failing version check,
 * and the update offer with its download. Each test begins with App.begin(). The stub TicketServer
 * reads the release it offers from the stubs.versionCode property, and tearDown removes that
 * property so the next test gets the default release 1.
 */
package norsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash registers the device once, offers a newer version, then opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.begin();
	}

	@After
	public void tearDown() {
		System.clearProperty("stubs.versionCode");
	}

	private static String savedId(Activity a) {
		// Returns the id stored under USERID in SETTING_Infos, or an empty string while none has
		// been stored.
		return a.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE).getString("USERID", "");
	}

	@Test
	public void startRegistersTheDeviceOnceAndOpensTheMenu() throws Exception {
		List<Runnable> tasks = App.holdTasks();
		Activity splash = App.launch();
		assertEquals("", savedId(splash)); // the request waits for the background task, not onCreate
		// Runs the first held task, which is the one the stored id waits for, and then lets
		// App.idle() process whatever follows it.
		tasks.remove(0).run();
		App.idle();
		App.begin();
		String id = savedId(splash);
		// The id must be a lowercase UUID in 8-4-4-4-12 form. The stub's device check also accepts
		// uppercase hex, so this line fixes the case the app stores.
		assertTrue(id, id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		assertTrue(splash.isFinishing());
		assertTrue(App.next(splash) instanceof Main_Ac);

		// A second launch must find the same id already stored rather than a new one, and must
		// still reach the menu.
		Activity again = App.launch();
		assertEquals(id, savedId(again));
		assertTrue(App.next(again) instanceof Main_Ac);
	}

	/** A version server that answers with an error status still lets the splash open the menu. */
	@Test
	public void versionServerErrorOpensTheMenu() throws Exception {
		App.serve(500, "");
		Activity splash = App.launch();
		assertTrue(splash.isFinishing());
		assertTrue(App.next(splash) instanceof Main_Ac);
	}

	/** Launches with a newer release on the server and answers the offer with the given button. */
	private static Activity answerOffer(int button) throws Exception {
		Activity splash = App.launch();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(offer).getTitle().toString());
		offer.getButton(button).performClick();
		App.idle();
		assertTrue(splash.isFinishing());
		assertTrue(App.next(splash) instanceof Main_Ac);
		return splash;
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// With release 2, the stub's version.xml names norsaro-2.0.apk with VersionName 2.0, and
		// /Tools/ serves that file as a small zip.
		System.setProperty("stubs.versionCode", "2");
		Activity later = answerOffer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(later).getNextStartedService());

		Activity update = answerOffer(DialogInterface.BUTTON_POSITIVE);
		Intent service = shadowOf(update).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("2.0", service.getStringExtra("VersionName"));

		UpdateService updater = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		File apk = null;
		// Polls every 50 ms for up to 10 seconds. The files directory is searched only once the
		// service has stopped itself, and the wait ends only when exactly one matching file is
		// found.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && apk == null; Thread.sleep(50)) {
			if (shadowOf(updater).isStoppedBySelf()) {
				File[] found = updater.getFilesDir().listFiles((dir, name) -> name.endsWith("-2.0.apk"));
				apk = found.length == 1 ? found[0] : null;
			}
		}
		assertNotNull("no apk of release 2.0 in " + updater.getFilesDir(), apk);
		assertTrue(apk.length() > 0);
	}
}
