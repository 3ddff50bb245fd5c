/*
 * Launches NgsMain with different stored account flags and checks which screen it starts, what it
 * rewrites in localStorage and which dialog it shows. The activated-user tests first register the
 * account on the local server through activatedUser, then change the stored type so that it
 * differs from the server's record. In both such tests the server's type is what ends up in
 * storage.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;

/**
 * NgsMain routes a user who has not activated to Policy, or to Activate once the type is
 * chosen; an activated account is checked against the server's account type.
 */
public class LaunchTest extends AppTest {

	@Test
	public void notActivatedGoesToPolicyUntilTheTypeIsChosenThenToActivate() {
		store("bActivated", false);
		launch(NgsMain.class);
		assertEquals(Policy.class.getName(), nextStarted().getComponent().getClassName());

		// bActivated stays false from the first store; only the chosen-type flag changes between
		// launches.
		store("bAccountTypeChosen", true);
		launch(NgsMain.class);
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	@Test
	public void accountWhoseServerTypeMatchesStaysOnMain() {
		activatedUser(false);
		NgsMain main = launch(NgsMain.class);
		assertNull(nextStarted());
		assertNull(dialogTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.checkin_button).getVisibility());
		assertTrue(storage.getBoolean("bActivated", false));
	}

	@Test
	public void standardAccountOnTheServerSwitchesAStoredInsuranceAccount() {
		activatedUser(false);
		// The server holds a standard account, while storage now claims insurance with a policy
		// number.
		store("bPartOfInsurancePolicy", true, "strPolicyNumber", "P-77");
		launch(NgsMain.class);
		assertEquals("ACCOUNT TYPE CHANGED", dialogTitle());
		assertFalse(storage.getBoolean("bPartOfInsurancePolicy", true));
		assertTrue(storage.getBoolean("bActivated", false));
		assertEquals("", storage.getString("strPolicyNumber", null));
		press(DialogInterface.BUTTON_POSITIVE);
		// Pressing OK only dismisses the dialog here: no screen follows the switch to standard.
		assertNull(nextStarted());
	}

	@Test
	public void insuranceAccountOnTheServerSendsAStoredStandardAccountToActivate() {
		activatedUser(true);
		store("bPartOfInsurancePolicy", false);
		launch(NgsMain.class);
		assertEquals("ACCOUNT TYPE CHANGED", dialogTitle());
		assertTrue(storage.getBoolean("bPartOfInsurancePolicy", false));
		assertFalse(storage.getBoolean("bActivated", true));
		assertTrue(storage.getBoolean("bAccountTypeChosen", false));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());

		// next start: not activated, so Activate, and no second look at the server's account type
		launch(NgsMain.class);
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	@Test
	public void accountTheServerDoesNotKnowGoesToPolicy() {
		// This address was never registered, so the server does not know the account even though
		// storage marks it activated.
		store("bActivated", true, "strEmailAddress", "nobody@example.com");
		launch(NgsMain.class);
		assertEquals(Policy.class.getName(), nextStarted().getComponent().getClassName());
	}
}
