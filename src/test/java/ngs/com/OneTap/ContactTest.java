/*
 * Clicks each contact detail on the Contact screen and checks the action and data of the intent it
 * starts, then reuses AppTest's bottom-menu check.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/** The operations centre's details, each opening its intent, and the bottom menu. */
public class ContactTest extends AppTest {

	@Test
	public void eachDetailOpensItsIntent() {
		Contact contact = launch(Contact.class);
		int[] buttons = {R.id.btnPhone, R.id.btnEmail, R.id.btnWebsite, R.id.btnProtectionPolicy};
		String[] actions = {Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_VIEW};
		// Indexed alongside buttons and actions; the website and policy entries carry no scheme
		// prefix, so those Globals strings must be the VIEW data as they stand.
		String[] data = {"tel:" + Globals.NGS_PHONE_NUMBER, "mailto:" + Globals.NGS_EMAIL, Globals.NGS_WEBSITE,
				Globals.NGS_PROTECTION_POLICY};
		for (int i = 0; i < buttons.length; i++) {
			contact.findViewById(buttons[i]).performClick();
			Intent intent = nextStarted();
			assertEquals(actions[i], intent.getAction());
			assertEquals(data[i], intent.getDataString());
		}
	}

	@Test
	public void bottomMenuOpensItsScreens() {
		assertBottomMenu(launch(Contact.class));
	}
}
