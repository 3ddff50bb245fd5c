/*
 * Drives the app interactively inside a single JUnit test: main runs that test through JUnitCore
 * and exits 0 or 1 by its outcome. run prepares the host, launches NgsMain and then loops,
 * handling one input line with act and following it with settle. settle drains the activity and
 * service queues Robolectric records until a pass finds nothing, and pops finished screens. It
 * then prints host events and the front screen. The screens deque holds the back stack with the
 * front screen at its head, and seen plus the two counters make each host event print once.
 */
package ngs.com.OneTap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.android.internal.telephony.ISms;

import stubs.NgsServer;

/**
 * Starts the app as Android would, with Robolectric as the host: NgsMain from the launcher, then
 * each screen that a screen starts, printing each screen's class and its visible text. A user's
 * actions come from standard input, one a line ("help" lists them). The host's part is done here
 * and no more: screens, services, the binding of ScheduleService, permissions, alarms, broadcasts
 * and what other apps (phone, browser, mail) are asked to open. The stand-in for the NGS server,
 * stubs/NgsServer, runs beside it on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Printed at start and for any unknown action word; each verb here must match a case label in
	 * act.
	 */
	static final String HELP = "actions: tap ID | slide ID PIXELS | type ID|text TEXT | time ID HH:MM | date YYYY MM DD"
			+ " | press BUTTON-TEXT | back | allow | deny | location LAT LON | wait SECONDS | alarm"
			+ " | screen on|off | remind | show | quit";

	/**
	 * JUnitCore runs the class through its RobolectricTestRunner, which builds the Android
	 * environment that run needs.
	 */
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	private Application app;
	/**
	 * The back stack: push puts a screen in front, and peek always gives the screen the user sees.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Started services keyed by class name, so a second start reaches the same instance and a stop
	 * can find it to destroy it.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Permission requests, toasts and SMS already printed; add returns false for one already in
	 * the set, so each is printed once.
	 */
	private final Set<Object> seen = new HashSet<>();
	/**
	 * The screen whose permission request was printed last. It is null until a request shows, so
	 * allow or deny fails before then and run reports the error.
	 */
	private Activity asking;
	/**
	 * Counts of notifications and alarms already printed; reportHostEvents prints only entries
	 * past these counts.
	 */
	private int notificationsSeen;
	private int alarmsSeen;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, and the app reaches the server through the URL
		// it reports.
		NgsServer server = NgsServer.start(0);
		Globals.NGS_CONNECT_URL = server.url();

		// Both go in before the first screen is built, so anything NgsMain does at start already
		// finds them.
		installSmsService();
		bindScheduleService();

		// The launcher's own intent gives NgsMain the action and category it gets from the home
		// screen; setup runs it through create, start, resume and visible.
		screens.push(Robolectric.buildActivity(NgsMain.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
		show();
		// Handles whatever NgsMain asked for at start, such as a permission request or another
		// screen.
		settle();
		System.out.println(HELP);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The loop ends at end of input, on quit, or once the last screen has closed and screens
		// is empty.
		for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
			// At most three words, so the third keeps the rest of the line with its spaces: 'type
			// text hello there' gives word[2] = 'hello there'.
			String[] word = line.trim().split("\\s+", 3);
			// A blank line splits to one empty word and is skipped without an echo.
			if (word[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				if (word[0].equals("quit")) {
					break;
				}
				act(word);
				settle();
			} catch (RuntimeException e) {
				// A bad action, such as an unknown view or an unparsable number, is reported and
				// the session goes on; checked exceptions still end the test.
				System.out.println("cannot do that: " + e);
			}
		}
		server.stop();
	}

	/** The phone's SMS service, which Robolectric leaves out; its SmsManager then records what is sent. */
	static void installSmsService() {
		// Every ISms method is answered by the proxy. asBinder gets a new Binder, and a method
		// returning a primitive gets that type's default, read from a fresh one-element array (0
		// or false). All others, void included, get null.
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class
								? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
		// Registered under the service name 'isms', so a lookup of that name finds the proxy.
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
	}

	/** ScheduleClient binds ScheduleService: Android hands it the service's own binder. */
	static void bindScheduleService() {
		Application app = RuntimeEnvironment.getApplication();
		// create runs the service's onCreate before its binder is taken, as Android does before
		// binding.
		ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
		// Every bindService for this component now gets this one binder, so ScheduleClient always
		// reaches the same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				service.onBind(new Intent(app, ScheduleService.class)));
	}

	/** Android hands the user's answer to the screen that asked, as it does when its permission screen closes. */
	static void answerPermissions(Activity activity, boolean allow) {
		// Null when the screen never asked, in which case the next line throws and run reports it.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// A new int array is all zeros, which is PERMISSION_GRANTED, so allowing needs no fill and
		// only denying fills the array.
		int[] results = new int[request.requestedPermissions.length];
		if (allow) {
			// Granting on the application as well makes later permission checks pass, not only the
			// callback.
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		// Names and results go under the extras keys Android's permission screen uses for its
		// answer.
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// The method cannot be called from here directly, so reflection calls it with the request
		// code and the answer.
		ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
	}

	/** Does one user action. */
	private void act(String[] word) throws Exception {
		// Every action works on the front screen.
		Activity activity = screens.peek().get();
		switch (word[0]) {
		case "tap":
			View view = find(word[1]);
			// Views with a click listener get performClick; others, which may react only to touch,
			// get a down and up at their centre.
			if (view.hasOnClickListeners()) {
				view.performClick();
			} else {
				touch(view, MotionEvent.ACTION_DOWN, 0);
				touch(view, MotionEvent.ACTION_UP, 0);
			}
			break;
		case "slide":
			// The finger goes down at the centre, moves dx pixels right (left if negative) and
			// lifts there: 'slide X 300' ends 300 px right of the centre.
			float dx = Float.parseFloat(word[2]);
			View slider = find(word[1]);
			touch(slider, MotionEvent.ACTION_DOWN, 0);
			touch(slider, MotionEvent.ACTION_MOVE, dx);
			touch(slider, MotionEvent.ACTION_UP, dx);
			break;
		// With no text after the id, the box is emptied.
		case "type":
			((EditText) find(word[1])).setText(word.length > 2 ? word[2] : "");
			break;
		case "time":
			// '7:5' gives hour 7 and minute 5, while a value with no colon throws.
			String[] hm = word[2].split(":");
			TimePicker clock = (TimePicker) find(word[1]);
			clock.setHour(Integer.parseInt(hm[0]));
			clock.setMinute(Integer.parseInt(hm[1]));
			break;
		case "date":
			// word[1] and word[2] are rejoined and split again, because a date takes three
			// numbers.
			String[] ymd = (word[1] + " " + word[2]).split("\\s+");
			DatePicker picker = (DatePicker) findIn(shownDialog().getWindow().getDecorView(), DatePicker.class);
			// DatePicker months count from 0, so a typed month 3 is passed as 2.
			picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			break;
		case "press":
			// The rest of the line is upper-cased, and so is each button's text, so 'press ok'
			// matches a button showing OK.
			String label = (word[1] + (word.length > 2 ? " " + word[2] : "")).toUpperCase();
			for (View button : shownDialog().getWindow().getDecorView().getTouchables()) {
				if (button instanceof TextView && ((TextView) button).getText().toString().toUpperCase().equals(label)) {
					button.performClick();
					return;
				}
			}
			// Reached only when no touchable text view in the dialog has that label.
			throw new IllegalArgumentException("no button " + label);
		case "back":
			// Back first cancels a dialog the front screen shows, and reaches the activity only
			// when there is none.
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.cancel();
				return;
			}
			// Both down and up are sent: Contact and Settings act on down, while the framework's
			// default Back handling acts on up.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "allow":
		case "deny":
			answerPermissions(asking, word[0].equals("allow"));
			break;
		case "location":
			LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			// The provider comes from getBestProvider with empty criteria and disabled providers
			// included.
			Location location = new Location(locations.getBestProvider(new Criteria(), false));
			location.setLatitude(Double.parseDouble(word[1]));
			location.setLongitude(Double.parseDouble(word[2]));
			location.setTime(System.currentTimeMillis());
			// the LocationManager drops a fix that comes sooner than the interval the app asked for
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(locations).simulateLocation(location);
			break;
		case "wait":
			// the tracking service's timer runs on real time, the device's clock moves with it
			long waited = (long) (Double.parseDouble(word[1]) * 1000);
			// The thread sleeps first so real-time timers elapse, then the main looper's clock
			// moves by the same span; 2.5 gives 2500 ms.
			Thread.sleep(waited);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waited));
			break;
		case "alarm":
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// The earliest scheduled alarm; with none set this is null, and the resulting
			// exception is reported by run.
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			System.out.println("Android: the alarm set for " + new Date(alarm.triggerAtTime) + " goes off");
			alarms.fireAlarm(alarm);
			// fireAlarm takes the alarm out of the scheduled list, so the printed count drops by
			// one; otherwise the next new alarm would be skipped.
			alarmsSeen--;
			break;
		case "screen":
			// Any word but 'off' sends SCREEN_ON.
			app.sendBroadcast(new Intent(word[1].equals("off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
			break;
		case "remind":
			// An explicit broadcast to AlarmReceiver, sent directly with no alarm needed.
			app.sendBroadcast(new Intent(app, AlarmReceiver.class));
			break;
		case "show":
			// Does nothing itself; the settle that follows prints the screen.
			break;
		default:
			System.out.println(HELP);
		}
	}

	/** Lets the app run, then does what Android does with what it asked for, and shows the screen. */
	private void settle() {
		// opened records whether a screen was shown during the passes, which makes the closing
		// show unneeded.
		boolean opened = false;
		// Each pass runs queued main-thread work and then takes one item from each queue. Handling
		// one item can queue more, so the loop ends only on a pass that finds nothing.
		for (boolean busy = true; busy; ) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;

			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				busy = true;
				opened |= open(intent);
			}
			// stops first: the app stops the tracking service before it starts it again
			intent = shadowOf(app).getNextStoppedService();
			if (intent != null) {
				busy = true;
				// A stop for a service not started here, such as ScheduleService, finds nothing
				// and is ignored.
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					System.out.println("Android stops service " + intent.getComponent().getClassName());
					service.destroy();
				}
			}
			intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				busy = true;
				String name = intent.getComponent().getClassName();
				ServiceController<? extends Service> service = services.get(name);
				// ScheduleService is bound, not started: bindScheduleService made it
				if (service == null && !name.equals(ScheduleService.class.getName())) {
					System.out.println("Android starts service " + name);
					// Built with the starting intent and created once; later starts reuse the same
					// instance.
					service = Robolectric.buildService(serviceClass(name), intent).create();
					services.put(name, service);
				}
				if (service != null) {
					// Each start delivers onStartCommand with flags 0 and start id 1.
					service.withIntent(intent).startCommand(0, 1);
				}
			}
			// Finished screens are popped one by one, and the screen beneath each restarts and
			// resumes. Clearing opened makes the end of settle show the new front screen.
			while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
				busy = true;
				opened = false;
				screens.pop().pause().stop().destroy();
				if (screens.isEmpty()) {
					// Leaves screens empty, which ends the loop in run.
					System.out.println("Android: the app has closed");
					return;
				}
				screens.peek().restart().resume();
			}
		}
		reportHostEvents();
		if (!opened) {
			show();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A screen of the app comes to the front and shows; another app's screen opens and closes
	 * again. True when a screen of the app has shown.
	 */
	private boolean open(Intent intent) {
		ActivityController<? extends Activity> current = screens.peek();
		// Android's permission screen is not built; the request is answered later by allow or
		// deny, and the front screen stays as it is.
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			return false;
		}
		// No component, or another package's component, counts as another app: the front screen is
		// paused, stopped and at once restarted, as if the user came straight back.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("Android opens another app: " + intent.getAction() + " " + intent.getData());
			current.pause().stop();
			System.out.println("Android: the user comes back to the app");
			current.restart().resume();
			return false;
		}
		// The screen being left is only stopped and stays in screens beneath the new one, ready
		// for restart when that one finishes.
		current.pause().stop();
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screens.push(Robolectric.buildActivity(screen, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		show();
		return true;
	}

	/** Prints what the host shows outside the screen: permission requests, toasts, SMS, notifications, alarms. */
	private void reportHostEvents() {
		// Every screen on the stack is checked, not only the front, and asking becomes the last
		// one with a new request.
		for (ActivityController<? extends Activity> screen : screens) {
			ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
			if (request != null && seen.add(request)) {
				asking = screen.get();
				System.out.println("Android asks the user to allow " + String.join(", ", request.requestedPermissions) + " (allow | deny)");
			}
		}
		if (ShadowToast.getLatestToast() != null && seen.add(ShadowToast.getLatestToast())) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The shadow keeps only the last multipart message, so two sends in one settle print only
		// the second; newlines become '|' to keep it on one line.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		if (sms != null && seen.add(sms)) {
			System.out.println("SMS to " + sms.getDestinationAddress() + ": " + String.join("", sms.getParts()).replace('\n', '|'));
		}
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Only notifications posted since the last report are printed, taking EXTRA_TEXT and
		// falling back to tickerText when it is missing.
		for (int i = notificationsSeen; i < notifications.size(); i++) {
			Notification n = notifications.get(i);
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			System.out.println("Notification: " + (text != null ? text : n.tickerText));
		}
		notificationsSeen = notifications.size();
		// Same scheme as notifications: only alarms past alarmsSeen are printed.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		for (int i = alarmsSeen; i < alarms.size(); i++) {
			System.out.println("Alarm set for " + new Date(alarms.get(i).triggerAtTime));
		}
		alarmsSeen = alarms.size();
	}

	private void show() {
		Activity activity = screens.peek().get();
		StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		// The whole window is walked from its decor view, so every visible view of the layout is
		// listed, menu included.
		describe(activity.getWindow().getDecorView(), text);
		Dialog dialog = dialog();
		if (dialog != null) {
			text.append("-- dialog --\n");
			describe(dialog.getWindow().getDecorView(), text);
		}
		System.out.print(text);
	}

	private void describe(View view, StringBuilder text) {
		// A hidden view skips its whole subtree as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String shown = null;
		// Pickers are ViewGroups, so they are tested first and printed whole instead of walked
		// child by child.
		if (view instanceof TimePicker) {
			shown = String.format("%02d:%02d", ((TimePicker) view).getHour(), ((TimePicker) view).getMinute());
		} else if (view instanceof DatePicker) {
			DatePicker date = (DatePicker) view;
			// The month is shown from 1 by adding one to the picker's 0-based month.
			shown = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDayOfMonth();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), text);
			}
			return;
		} else if (view instanceof EditText) {
			// Edit boxes show their text in brackets, then the hint, and are marked locked when
			// disabled; EditText is tested before TextView, which it extends.
			EditText edit = (EditText) view;
			shown = "[" + edit.getText() + "] " + edit.getHint() + (edit.isEnabled() ? "" : " (locked)");
		} else if (view instanceof CompoundButton) {
			shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
		} else if (view instanceof TextView) {
			// Reached only for TextViews that are not edit boxes or compound buttons, since those
			// extend TextView and were tested first.
			shown = ((TextView) view).getText().toString();
		} else if (view instanceof ImageButton) {
			// ImageButton is not a TextView, so its content description is shown; with none set,
			// the string concatenation gives 'null'.
			shown = "" + view.getContentDescription();
		}
		// Views with nothing to show are left out. The line starts with the id name, or 'text' for
		// an edit box with no id, matching the names find accepts.
		if (shown != null && !shown.isEmpty()) {
			text.append("  ").append(view.getId() != View.NO_ID ? idName(view.getId()) + ": " : view instanceof EditText ? "text: " : "")
					.append(shown).append('\n');
		}
	}

	private String idName(int id) {
		try {
			// getResourceEntryName throws for ids that are not resources, such as generated ones;
			// those get an empty name.
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The dialog that shows on the screen in front, or null: a screen behind hides its dialogs. */
	private Dialog dialog() {
		// Only the latest dialog is considered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog != null ? dialog.getContext() : null;
		// A dialog's context may be a wrapper around the activity; unwrapping reaches the activity
		// so it can be compared with the front screen.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && dialog.isShowing() && owner == screens.peek().get() ? dialog : null;
	}

	private Dialog shownDialog() {
		Dialog dialog = dialog();
		if (dialog == null) {
			throw new IllegalArgumentException("no dialog shows");
		}
		return dialog;
	}

	/** The view with that id on the dialog that shows, else on the screen. */
	private View find(String name) {
		Dialog dialog = dialog();
		// The dialog is searched first, so an id present on both resolves to the dialog's view.
		View found = dialog != null ? findIn(dialog.getWindow().getDecorView(), name) : null;
		found = found != null ? found : findIn(screens.peek().get().getWindow().getDecorView(), name);
		if (found == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return found;
	}

	private View findIn(View view, Object what) {
		// an edit box without an id, such as the check-in message, goes by "text"
		boolean named = view.getId() != View.NO_ID ? idName(view.getId()).equals(what) : "text".equals(what) && view instanceof EditText;
		// what is an id name (a String) or a class: a String matches by name, a class by
		// isInstance. The depth-first walk returns the first match.
		if (what instanceof String ? named : ((Class<?>) what).isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findIn(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void touch(View view, int action, float dx) {
		long now = SystemClock.uptimeMillis();
		// x is the view's X plus half its width plus dx, and y is half its height: a 200-px-wide
		// view at X 40 with dx 0 gets x 140.
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getX() + view.getWidth() / 2f + dx, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the pool once it has been dispatched.
		event.recycle();
	}
}
