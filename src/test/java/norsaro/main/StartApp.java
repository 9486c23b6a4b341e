/*
 * Launches the app under Robolectric, prints the stored USERID and the name of each activity it
 * passes through, then prints the screen of Main_Ac once that activity is reached.
 */
package norsaro.main;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (README): the launcher activity, run until the main menu is up, then what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		App.begin();
		Activity activity = App.launch();
		System.out.println("USERID " + activity.getSharedPreferences("SETTING_Infos", 0).getString("USERID", ""));
		while (!(activity instanceof Main_Ac)) {
			System.out.println("== " + activity.getClass().getSimpleName());
			activity = App.next(activity);
		}
		System.out.println("== Main_Ac\n" + App.screen(activity.getWindow().getDecorView()));
	}
}
