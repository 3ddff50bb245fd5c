/*
 * Drives Activate through its form and checks the outcome in three places: the user record the
 * local server holds by email address, the stored preferences, and the dialog shown. Each test
 * first stores the account choice, then fills the form with fill, clicks the activate button and
 * inspects the result.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;

/** Activate validates the details, registers the user on the server and opens the main screen. */
public class ActivateTest extends AppTest {

	@Test
	public void validDetailsRegisterTheUserAndOpenMain() {
		// Stored before launch, so Activate opens with the policy field enabled.
		store("bAccountTypeChosen", true, "bPartOfInsurancePolicy", true);
		Activate activate = fill(launch(Activate.class), "Ann", "ann@example.com", "P-77");
		activate.findViewById(R.id.activate_button).performClick();

		Map<String, String> user = server.users.get("ann@example.com");
		assertEquals("Ann", user.get("first_name"));
		assertEquals("P-77", user.get("policy_number"));
		// Account type 1 for a policy holder; the standard-account test expects 0.
		assertEquals("1", user.get("account_type"));
		// The default is false, so this passes only when true was stored.
		assertTrue(storage.getBoolean("bActivated", false));
		assertEquals("Ann", storage.getString("strFirstname", null));
		assertEquals("APP ACTIVATED", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(NgsMain.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registrationTheServerRejectsLeavesTheAppNotActivated() {
		store("bAccountTypeChosen", true, "bPartOfInsurancePolicy", false);
		Activate activate = fill(launch(Activate.class), "Ann", "ann@example.com", "");
		// The closed/ path of the same server refuses the registration, so the failure dialog must
		// show.
		Globals.NGS_CONNECT_URL = server.url() + "closed/";
		activate.findViewById(R.id.activate_button).performClick();

		assertEquals("ACTIVATION FAILED", dialogTitle());
		// The default is true, so this passes only when false was stored explicitly.
		assertFalse(storage.getBoolean("bActivated", true));
	}

	@Test
	public void missingOrBadFieldsAreHighlightedAndNothingIsSent() {
		store("bAccountTypeChosen", true, "bPartOfInsurancePolicy", true);
		// First name empty, email malformed and policy empty must each turn yellow, while the
		// surname that fill sets stays white.
		Activate activate = fill(launch(Activate.class), "", "not-an-email", "");
		activate.findViewById(R.id.activate_button).performClick();

		assertEquals("MISSING INFORMATION", dialogTitle());
		int yellow = app.getColor(R.color.yellow);
		assertEquals(yellow, colour(activate, R.id.txtFirstName));
		assertEquals(yellow, colour(activate, R.id.txtEmailAddress));
		assertEquals(yellow, colour(activate, R.id.txtPolicyNumber));
		assertEquals(app.getColor(R.color.white), colour(activate, R.id.txtSurname));
		// Nothing reached the server, because validation stopped the request.
		assertTrue(server.users.isEmpty());
		assertFalse(storage.getBoolean("bActivated", true));
	}

	@Test
	public void standardAccountsGiveNoPolicyNumber() {
		store("bAccountTypeChosen", true, "bPartOfInsurancePolicy", false, "strPolicyNumber", "OLD");
		Activate activate = fill(launch(Activate.class), "Ann", "ann@example.com", "");
		// With no policy the field is disabled; text set into it anyway must not be stored, and
		// the stored value goes from 'OLD' to empty.
		assertFalse(activate.findViewById(R.id.txtPolicyNumber).isEnabled());
		((EditText) activate.findViewById(R.id.txtPolicyNumber)).setText("IGNORED");
		activate.findViewById(R.id.activate_button).performClick();

		assertEquals("APP ACTIVATED", dialogTitle());
		assertEquals("", storage.getString("strPolicyNumber", null));
		assertEquals("0", server.users.get("ann@example.com").get("account_type"));
	}

	/**
	 * Surname, company and phone are fixed; only the three fields under test vary.
	 */
	private static Activate fill(Activate activate, String firstName, String email, String policy) {
		((EditText) activate.findViewById(R.id.txtFirstName)).setText(firstName);
		((EditText) activate.findViewById(R.id.txtSurname)).setText("Lee");
		((EditText) activate.findViewById(R.id.txtCompanyName)).setText("Acme");
		((EditText) activate.findViewById(R.id.txtPolicyNumber)).setText(policy);
		((EditText) activate.findViewById(R.id.txtTelNo)).setText("0123");
		((EditText) activate.findViewById(R.id.txtEmailAddress)).setText(email);
		return activate;
	}

	private static int colour(Activate activate, int id) {
		// The cast holds only while the background is a plain ColorDrawable.
		return ((ColorDrawable) activate.findViewById(id).getBackground()).getColor();
	}
}
