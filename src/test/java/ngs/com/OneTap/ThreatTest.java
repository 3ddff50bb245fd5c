package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Threat mode, and the service that sends tracking points for the last threat or alert. */
public class ThreatTest extends AppTest {

	@Test
	public void tapTogglesThreatModeAndSlideReleaseSendsTheThreat() {
		activatedUser(false);
		store("strLatitude", "51.5", "strLongitude", "-0.12");
		// The slide release starts an ACTION_CALL intent, so the call permission is granted first.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		ActivityController<NgsMain> controller = Robolectric.buildActivity(NgsMain.class).setup();
		View threat = controller.get().findViewById(R.id.btnThreat);

		tap(threat);
		assertTrue(Globals.bThreatEnabled);
		assertEquals(R.drawable.threat_up_200px, shadowOf(threat.getBackground()).getCreatedFromResId());
		assertEquals("THREAT MODE ACTIVATED", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);

		// Only a slide made after the mode is switched on sends a threat; the next test shows the
		// same slide with the mode off sends nothing.
		slide(threat, 150);
		Map<String, String> sent = server.events.get(0);
		assertEquals("threat", sent.get("kind"));
		assertEquals("51.5", sent.get("latitude"));
		// The id the server handed back for the threat is kept in Globals, so later end and
		// tracking requests can refer to it.
		assertEquals(Integer.parseInt(sent.get("id")), Globals.lastThreatId);
		assertTrue(Globals.getThreatAlertMessage().startsWith("Name: Ann Lee\nCompany name: Acme\nPolicy number: \n"));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Globals.NGS_THREAT_NUMBER, call.getDataString());
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Globals.bSendTrackingInfo);

		// back from the call: the medical information opens at page 3
		controller.pause().resume();
		// Resuming after the call opens the information pages at page 3.
		assertEquals(InfoPage.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(3, Globals.currentPage);

		tap(threat);
		assertFalse(Globals.bThreatEnabled);
		assertEquals(R.drawable.threat_off, shadowOf(threat.getBackground()).getCreatedFromResId());
		assertEquals("THREAT MODE DE-ACTIVATED", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		// The server keeps this same map, so the end_threat request sent on deactivation is
		// visible here as "ended" being "true".
		assertEquals("true", sent.get("ended"));
		assertFalse(Globals.bSendTrackingInfo);
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void withThreatModeOffTheButtonDoesNotSlideSoNothingIsSent() {
		activatedUser(false);
		View threat = launch(NgsMain.class).findViewById(R.id.btnThreat);
		// With the mode off, the gesture reaches the server with nothing, yet the activation
		// dialog still comes up.
		slide(threat, 150);
		assertTrue(server.events.isEmpty());
		assertEquals("THREAT MODE ACTIVATED", dialogTitle());
	}

	@Test
	public void trackingPointsGoOutForTheLastThreatUntilTheServerSaysEnded() throws Exception {
		activatedUser(false);
		Globals.strLatitude = "51.5";
		Globals.strLongitude = "-0.12";
		int threat = UserManager.sendThreat();
		Globals.lastTrackingType = Globals.TRACKING_TYPE_THREAT;
		Globals.bSendTrackingInfo = true;
		Globals.trackingInterval = 20;
		// Setting the last send a minute back makes a point due as soon as the service starts.
		Globals.lastTrackingSend = new Date(System.currentTimeMillis() - 60000);
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();

		waitUntil(() -> server.trackingPoints.size() == 1);
		assertEquals("" + threat, server.trackingPoints.get(0).get("event_id"));
		// A threat point carries type "0"; an alert point carries "1".
		assertEquals("0", server.trackingPoints.get(0).get("type"));
		assertEquals("51.5", server.trackingPoints.get(0).get("latitude"));

		UserManager.endThreat(threat);
		// A further point is made due so that it reaches the now-ended threat and gets "ended"
		// back, which turns sending off.
		Globals.lastTrackingSend = new Date(System.currentTimeMillis() - 60000);
		waitUntil(() -> !Globals.bSendTrackingInfo);
		Globals.lastTrackingSend = new Date(System.currentTimeMillis() - 60000);
		// Another point is made due and the test waits briefly; the count stays at 2, showing no
		// point goes out once sending is off.
		Thread.sleep(200);
		assertEquals(2, server.trackingPoints.size());

		// screen broadcasts reach the service through its receiver
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent screen = shadowOf(app).getNextStartedService();
		assertEquals(ForegroundService.class.getName(), screen.getComponent().getClassName());
		// A screen-off broadcast restarts the service with "screen_state" set to true.
		assertTrue(screen.getBooleanExtra("screen_state", false));
		service.destroy();
	}

	@Test
	public void alertTrackingWaitsForItsLongerInterval() throws Exception {
		Globals.lastAlertId = 7;
		Globals.lastTrackingType = Globals.TRACKING_TYPE_ALERT;
		Globals.bSendTrackingInfo = true;
		Globals.trackingInterval = 20;
		// A last send 40 seconds back is not yet due for an alert, while 60 seconds back is.
		Globals.lastTrackingSend = new Date(System.currentTimeMillis() - 40000);
		Robolectric.buildService(ForegroundService.class).create();
		Thread.sleep(200);
		assertTrue(server.trackingPoints.isEmpty());

		Globals.lastTrackingSend = new Date(System.currentTimeMillis() - 60000);
		waitUntil(() -> !server.trackingPoints.isEmpty());
		assertEquals("7", server.trackingPoints.get(0).get("event_id"));
		assertEquals("1", server.trackingPoints.get(0).get("type"));
	}
}
