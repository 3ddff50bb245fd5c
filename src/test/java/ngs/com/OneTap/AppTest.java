package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.NgsServer;

/**
 * What the tests share: the NGS server stand-in on 127.0.0.1 with the app pointed at it, the
 * app's "localStorage", Globals as a new process has them, and a user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	NgsServer server;
	Application app;
	SharedPreferences storage;

	@Before
	public void startServer() throws Exception {
		server = NgsServer.start(0);
		Globals.NGS_CONNECT_URL = server.url();
		app = RuntimeEnvironment.getApplication();
		storage = app.getSharedPreferences("localStorage", 0);
		Start.installSmsService();

		// static fields outlive a test in Robolectric's sandbox: start each as a new process would
		Globals.bThreatEnabled = false;
		Globals.bRedirectToMedical = false;
		Globals.bSendTrackingInfo = false;
		Globals.lastThreatId = -1;
		Globals.lastAlertId = -1;
		Globals.lastTrackingSend = null;
		Globals.lastTrackingType = Globals.TRACKING_TYPE_THREAT;
		Globals.currentPage = 1;
		Globals.currentSection = 1;
	}

	@After
	public void stopServer() {
		Globals.bSendTrackingInfo = false;
		server.stop();
	}

	/** Stores booleans, ints and strings under "localStorage" as the app's screens do. */
	void store(Object... keysAndValues) {
		SharedPreferences.Editor editor = storage.edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else {
				editor.putString(key, (String) value);
			}
		}
		editor.commit();
	}

	/** An activated account of that type, registered on the server through the app's own call. */
	void activatedUser(boolean insurance) {
		store("bActivated", true, "bAccountTypeChosen", true, "bPartOfInsurancePolicy", insurance,
				"strFirstname", "Ann", "strSurname", "Lee", "strCompanyName", "Acme",
				"strTelephoneNumber", "0123", "strEmailAddress", "ann@example.com",
				"strPolicyNumber", insurance ? "P-77" : "");
		Globals.strFirstName = "Ann";
		Globals.strSurname = "Lee";
		Globals.strCompanyName = "Acme";
		Globals.strPolicyNumber = insurance ? "P-77" : "";
		Globals.strTelNo = "0123";
		Globals.strEmailAddress = "ann@example.com";
		Globals.strAltUserContactNumber = "";
		assertTrue(UserManager.registerUser());
	}

	<T extends Activity> T launch(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The next screen that the app started, past Android's own permission screen. */
	Intent nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		return intent;
	}

	/** Each button of the bottom menu opens its screen. */
	void assertBottomMenu(Activity screen) {
		int[] buttons = {R.id.btnSos, R.id.btnContact, R.id.btnSettings, R.id.btnProfile};
		Class<?>[] screens = {NgsMain.class, Contact.class, Settings.class, Profile.class};
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down on the view, moved dx pixels, and up. */
	static void slide(View view, float dx) {
		touch(view, MotionEvent.ACTION_DOWN, 0);
		if (dx != 0) {
			touch(view, MotionEvent.ACTION_MOVE, dx);
		}
		touch(view, MotionEvent.ACTION_UP, dx);
		idle();
	}

	static void tap(View view) {
		slide(view, 0);
	}

	private static void touch(View view, int action, float dx) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100 + dx, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogTitle() {
		AlertDialog dialog = dialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Runs the main looper until the condition holds, for work that the app does on a thread. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
