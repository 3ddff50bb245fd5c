/*
 * Drives InfoPage's four page buttons and its Next and Back buttons, checking the title, the page
 * button shown in red, the section text and which of Next or Back is visible. Expected section
 * text is looked up by name, a per-page prefix plus the section number, so it follows the string
 * resources. AppTest sets Globals.currentPage and currentSection to 1 before each test.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Four pages of 8, 4, 5 and 8 sections, with Next and Back bounded on each, and the bottom menu. */
public class InfoPageTest extends AppTest {

	@Test
	public void eachPageShowsItsSectionsBetweenFirstAndLast() {
		InfoPage info = launch(InfoPage.class);
		int[] pages = {R.id.page_1, R.id.page_2, R.id.page_3, R.id.page_4};
		int[] titles = {R.string.page1_title, R.string.page2_title, R.string.page3_title, R.string.page4_title};
		String[] sections = {"general_security_section", "local_indicent_section", "medical_section", "large_scale_indicent_section"};
		int[] counts = {8, 4, 5, 8};

		for (int p = 0; p < 4; p++) {
			info.findViewById(pages[p]).performClick();
			assertEquals(app.getString(titles[p]), ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
			assertEquals(app.getColor(R.color.red), ((Button) info.findViewById(pages[p])).getCurrentTextColor());
			View next = info.findViewById(R.id.button);
			View back = info.findViewById(R.id.back_button);
			assertEquals(View.INVISIBLE, back.getVisibility());

			// Counting starts at section 1 and each click while Next is visible moves on one, so
			// for page 2 with 4 sections Next is clicked 3 times and shown ends at 4; the cap of
			// 20 keeps a Next that never hides from looping forever.
			int shown = 1;
			for (; next.getVisibility() == View.VISIBLE && shown < 20; shown++) {
				next.performClick();
			}
			assertEquals(counts[p], shown);
			assertEquals(section(sections[p], counts[p]), content(info));
			// Next is hidden now; clicking it anyway must leave the section at the last one.
			next.performClick();
			assertEquals(counts[p], Globals.currentSection);
			assertEquals(View.VISIBLE, back.getVisibility());

			// The lower bound of -10 likewise stops a Back that never hides from looping.
			for (shown = counts[p]; back.getVisibility() == View.VISIBLE && shown > -10; shown--) {
				back.performClick();
			}
			assertEquals(1, shown);
			assertEquals(section(sections[p], 1), content(info));
			assertEquals(View.VISIBLE, next.getVisibility());
		}
	}

	@Test
	public void aNewInstanceOpensAtSectionOneOfThePage() {
		ActivityController<InfoPage> screen = Robolectric.buildActivity(InfoPage.class).setup();
		screen.get().findViewById(R.id.page_2).performClick();
		screen.get().findViewById(R.id.button).performClick();
		screen.get().findViewById(R.id.button).performClick();
		// recreate builds a new instance; it must open at section 1 of the page, not at section 3
		// reached above.
		InfoPage info = screen.recreate().get();
		assertEquals(View.INVISIBLE, info.findViewById(R.id.back_button).getVisibility());
		info.findViewById(R.id.button).performClick();
		assertEquals(section("local_indicent_section", 2), content(info));
	}

	@Test
	public void bottomMenuOpensItsScreens() {
		assertBottomMenu(launch(InfoPage.class));
	}

	private String section(String prefix, int n) {
		return app.getString(app.getResources().getIdentifier(prefix + n, "string", app.getPackageName()));
	}

	private static String content(InfoPage info) {
		return ((TextView) info.findViewById(R.id.txtContent)).getText().toString();
	}
}
