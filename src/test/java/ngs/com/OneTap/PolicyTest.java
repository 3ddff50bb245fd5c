/*
 * Launches Policy with a stored policy number and clicks its insurance button, then its standard
 * button, checking the stored flags, the policy number and that each click starts Activate.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each Policy button stores the account type and opens Activate. */
public class PolicyTest extends AppTest {

	@Test
	public void insuranceKeepsThePolicyNumberAndStandardClearsIt() {
		store("strPolicyNumber", "P-77");
		Policy policy = launch(Policy.class);

		policy.findViewById(R.id.policy_button).performClick();
		assertTrue(storage.getBoolean("bAccountTypeChosen", false));
		assertTrue(storage.getBoolean("bPartOfInsurancePolicy", false));
		assertEquals("P-77", storage.getString("strPolicyNumber", null));
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());

		// The same Policy instance stays usable after the first click, so standard runs on top of
		// the insurance choice and must clear the number that insurance kept.
		policy.findViewById(R.id.standard_button).performClick();
		assertTrue(storage.getBoolean("bAccountTypeChosen", false));
		assertFalse(storage.getBoolean("bPartOfInsurancePolicy", true));
		assertEquals("", storage.getString("strPolicyNumber", null));
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());
	}
}
