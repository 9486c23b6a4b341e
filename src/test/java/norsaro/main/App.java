/*
 * Test helpers that run the app under Robolectric the way a user would. begin() resets the HTTP
 * side and makes AsyncTasks run inline. launch, start and next open activities and drain the main
 * looper, while click, type, text, cell, message and screen drive or read the views. Each setup
 * calls begin() first; serve() and holdTasks() then change the server or the task executor until
 * the next begin().
 */
package norsaro.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app as a user does: the server stand-in, the launcher, clicks and typing. */
public class App {

	private static HttpServer substitute;

	/** Starts the server stand-in and runs AsyncTasks inline, so each step ends when its task has. */
	public static void begin() {
		// A server left by serve() still holds port 80, so it is stopped before the stub server
		// starts again.
		if (substitute != null) {
			substitute.stop(0);
			substitute = null;
		}
		stubs.TicketServer.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Takes the server stand-in away until the next begin(): a server that answers every request with
	 * status and body takes its place, or, with status 0, none does and requests fail.
	 */
	public static void serve(int status, String body) throws IOException {
		stubs.TicketServer.stop();
		if (status == 0) {
			return;
		}
		substitute = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		substitute.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// HttpServer treats a length of -1 as no body and 0 as chunked, so an empty body sends
			// -1.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		substitute.start();
	}

	/** AsyncTasks started from now on wait in the returned list until the test runs them. */
	public static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<>();
		// Each execute() only adds the task's runnable to held; nothing runs until the test calls
		// run() on it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Starts the manifest's launcher activity the way the launcher does. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(launch);
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, resume and visible; idle() then runs what those posted to
		// the main looper, such as the results of inline tasks.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that activity started last, or returns null when it started none. */
	public static Activity next(Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// opened only once this way.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets posted work, dialogs and inline tasks finish before the
		// caller asserts.
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text that view id shows in a row of a list. */
	public static String cell(ListView list, int row, int id) {
		// Builds a fresh row with no view to reuse, so reading a cell never disturbs the list's
		// own rows.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last. */
	public static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** What a screen shows: the texts of its visible views, one a line. */
	public static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		// A hidden or gone view drops its whole subtree. A TextView's text comes before its
		// children's, so a layout holding a title and a visible button yields both texts on two
		// lines.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(screen(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
