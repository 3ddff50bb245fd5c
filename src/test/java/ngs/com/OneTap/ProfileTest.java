/*
 * Exercises Profile and ProfileExtra: fields are filled from localStorage, a date picker writes
 * the passport expiry field, and Update stores the edits, sends them to the server's users map
 * keyed by email and shows a SUCCESS dialog. Next and Back save the screen's fields before moving
 * to the other screen. The insurance flag locks six address and supervisor fields on ProfileExtra.
 * The first test also captures System.out and reads ShadowLog to check that the passport number is
 * written to neither.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The two profile screens show, save and send the user's details. */
public class ProfileTest extends AppTest {

	@Test
	public void profileShowsStoredDetailsPicksDatesAndUpdateSavesAndSends() {
		activatedUser(false);
		store("strDateOfBirth", "01/02/1990");
		Profile profile = launch(Profile.class);
		assertEquals("Ann", text(profile, R.id.txtFirstName));
		assertEquals("01/02/1990", text(profile, R.id.txtDOB));

		profile.findViewById(R.id.txtPassportExpDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the field should read 05/03/2031
		// as day/month/year.
		picker.updateDate(2031, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("05/03/2031", text(profile, R.id.txtPassportExpDate));

		((EditText) profile.findViewById(R.id.txtNationality)).setText("British");
		((EditText) profile.findViewById(R.id.txtPassportNo)).setText("X1234567");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured only around the click and put back in finally, so a failing click
		// does not leave System.out redirected for later tests.
		System.setOut(new PrintStream(printed));
		try {
			profile.findViewById(R.id.btnUpdate).performClick();
		} finally {
			System.setOut(out);
		}
		// the profile reaches the server but neither the device's log nor its output
		assertFalse(printed.toString().replaceAll("NGS server: .*", "").contains("X1234567"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains("X1234567"));
		}
		assertEquals("X1234567", server.users.get("ann@example.com").get("passport_number"));
		assertEquals("British", storage.getString("strNationality", null));
		assertEquals("British", Globals.strNationality);
		assertEquals("British", server.users.get("ann@example.com").get("nationality"));
		assertEquals("05/03/2031", server.users.get("ann@example.com").get("passport_exp"));
		assertEquals("SUCCESS", dialogTitle());

		((EditText) profile.findViewById(R.id.txtGender)).setText("F");
		// Next saves the gender typed here without Update being pressed, then opens ProfileExtra.
		profile.findViewById(R.id.btnNext).performClick();
		assertEquals("F", storage.getString("strGender", null));
		assertEquals(ProfileExtra.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void insuranceAccountsCannotEditTheSixHomeAndSupervisorFields() {
		int[] locked = {R.id.txtHomeAddress, R.id.txtHomePostcode, R.id.txtSupervisorName,
				R.id.txtSupervisorContactNumber, R.id.txtSupervisorEmail, R.id.txtSecondLevelManagementName};

		// The stored address still shows in the disabled field below; locking stops edits, not
		// loading.
		store("bPartOfInsurancePolicy", true, "strHomeAddress", "1 High St");
		ProfileExtra insured = launch(ProfileExtra.class);
		for (int id : locked) {
			assertFalse(insured.findViewById(id).isEnabled());
		}
		assertTrue(insured.findViewById(R.id.txtBloodGroup).isEnabled());
		assertEquals("1 High St", text(insured, R.id.txtHomeAddress));

		store("bPartOfInsurancePolicy", false);
		// A new launch reads the changed flag, so the same six fields are editable for a standard
		// account.
		ProfileExtra standard = launch(ProfileExtra.class);
		for (int id : locked) {
			assertTrue(standard.findViewById(id).isEnabled());
		}
	}

	@Test
	public void medicalAndContactsAreSavedSentAndBackOpensProfile() {
		activatedUser(false);
		launch(Profile.class).findViewById(R.id.btnNext).performClick();
		assertEquals(ProfileExtra.class.getName(), nextStarted().getComponent().getClassName());
		// Robolectric records the started intent without running it, so ProfileExtra is launched
		// here by hand.
		ProfileExtra extra = launch(ProfileExtra.class);
		((EditText) extra.findViewById(R.id.txtBloodGroup)).setText("O+");
		((EditText) extra.findViewById(R.id.txtSupervisorName)).setText("Bo");

		extra.findViewById(R.id.btnUpdate).performClick();
		assertEquals("O+", storage.getString("strBloodGroup", null));
		assertEquals("O+", server.users.get("ann@example.com").get("blood_group"));
		assertEquals("Bo", server.users.get("ann@example.com").get("supervisor_name"));
		assertEquals("SUCCESS", dialogTitle());

		((EditText) extra.findViewById(R.id.txtAllergies)).setText("nuts");
		// Back saves allergies without Update, and a new ProfileExtra reads the value back from
		// storage.
		extra.findViewById(R.id.btnBack).performClick();
		assertEquals("nuts", storage.getString("strAllergies", null));
		assertEquals(Profile.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("nuts", text(launch(ProfileExtra.class), R.id.txtAllergies));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
