/*
 * Checks what the Back key does on each screen. back() sends a key-down and key-up pair and then
 * idles the looper, and each test then reads whether the activity is finishing and which screen,
 * if any, it started next. AppTest resets Globals and points the app at the local server before
 * each test. The exit test also swaps in a SecurityManager so that System.exit surfaces as an
 * exception instead of ending the run.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.KeyEvent;

import java.security.Permission;

import org.junit.Test;

/** Back moves main to the back, exits from Activate, and opens main from the other screens. */
public class BackKeyTest extends AppTest {

	@Test
	public void mainMovesToTheBackAndStays() {
		activatedUser(false);
		NgsMain main = launch(NgsMain.class);
		// Takes the screen that launch started, so the null check after Back sees only what Back
		// itself started.
		nextStarted();
		back(main);
		assertFalse(main.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void policyReturnsToTheMainScreenBelowIt() {
		Policy policy = launch(Policy.class);
		back(policy);
		assertTrue(policy.isFinishing());
	}

	@Test
	public void otherScreensOpenMain() {
		Class<?>[] screens = {InfoPage.class, Profile.class, ProfileExtra.class, Contact.class, Settings.class};
		Start.bindScheduleService();
		for (Class<?> screen : screens) {
			Activity activity = launch(screen.asSubclass(Activity.class));
			back(activity);
			assertFalse(activity.isFinishing());
			assertEquals(screen.getSimpleName(), NgsMain.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void activateExitsTheApp() {
		Activate activate = launch(Activate.class);
		SecurityManager before = System.getSecurityManager();
		// checkExit turns System.exit into a SecurityException carrying the status, and the empty
		// checkPermission allows everything else while this manager is installed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			back(activate);
			fail("Back on Activate should exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run under the previous manager, whether or
			// not the exit came.
			System.setSecurityManager(before);
		}
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
