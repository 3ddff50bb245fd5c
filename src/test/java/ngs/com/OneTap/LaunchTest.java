package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: NgsMain routes a user who has not activated to Policy, or to Activate once the type is chosen. */
public class LaunchTest extends AppTest {

	@Test
	public void notActivatedGoesToPolicyUntilTheTypeIsChosenThenToActivate() {
		store("bActivated", false);
		launch(NgsMain.class);
		assertEquals(Policy.class.getName(), nextStarted().getComponent().getClassName());

		store("bAccountTypeChosen", true);
		launch(NgsMain.class);
		assertEquals(Activate.class.getName(), nextStarted().getComponent().getClassName());
	}
}
