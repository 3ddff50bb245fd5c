/*
 * Exercises the alert and check-in flows on NgsMain against the local server. The first tap on
 * either button shows the IMPORTANT notice, and agreeing to it records the user on the server;
 * later taps go through the confirmation dialogs. The tests poll with waitUntil for the SUCCESS or
 * failure dialog. They then check the server's events, Globals, the SMS the shadow recorded, and
 * the intents and services started. One test calls AlertManager directly and swaps in an
 * HttpServer that fails only alert requests.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

/** The emergency alert and the check-in, behind the data notice for insurance accounts. */
public class AlertTest extends AppTest {

	@Test
	public void alertIsSentWithLocationThenTheCentreIsCalledAndTrackingStarts() throws Exception {
		activatedUser(true);
		// These stored coordinates are what the alert must carry, compared as strings below.
		store("strLatitude", "51.5", "strLongitude", "-0.12");
		// Granted up front so the call that follows the alert is started without a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		NgsMain main = launch(NgsMain.class);

		tap(main.findViewById(R.id.alarm_button));
		assertEquals("IMPORTANT", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		// Agreeing to the notice is recorded on the server under the user's email.
		assertTrue(server.agreed.contains("ann@example.com"));

		tap(main.findViewById(R.id.alarm_button));
		assertEquals("WARNING", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Call Ops?", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> "SUCCESS".equals(dialogTitle()));

		// The first recorded event, so the alert must be the first event the server received in
		// this test.
		Map<String, String> alert = server.events.get(0);
		assertEquals("alert", alert.get("kind"));
		assertEquals("51.5", alert.get("latitude"));
		assertEquals("-0.12", alert.get("longitude"));
		// Globals.lastAlertId must equal the id the server assigned to this alert.
		assertEquals(Integer.parseInt(alert.get("id")), Globals.lastAlertId);
		assertTrue(Globals.getAlertMessage().startsWith("Name: Ann Lee\nCompany name: Acme\nPolicy number: P-77\n"));

		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(Globals.NGS_SMS_NUMBER, sms.getDestinationAddress());
		assertTrue(String.join("", sms.getParts()).contains("EMERGENCY Ann Lee"));

		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Globals.NGS_PHONE_NUMBER, call.getDataString());
		// The alert also starts ForegroundService, and Globals is switched to the alert tracking
		// interval and type.
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Globals.alertTrackingIntervalInMillis, Globals.trackingInterval);
		assertEquals(Globals.TRACKING_TYPE_ALERT, Globals.lastTrackingType);
	}

	@Test
	public void alertTheServerGivesNoIdForLeavesNoAlertToTrack() throws Exception {
		activatedUser(false);
		// Against the normal server the alert succeeds and gets id 1.
		assertTrue(new AlertManager().sendAlert(null, app));
		assertEquals(1, Globals.lastAlertId);

		// a server that approves the user but answers the alert itself with an error
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request is answered with status 200: paths containing 'alert' get the body
		// 'error', all others get '1'.
		failing.createContext("/", exchange -> {
			byte[] answer = (exchange.getRequestURI().getPath().contains("alert") ? "error" : "1").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		failing.start();
		// The port comes from the bound address, because 0 asked for any free port.
		Globals.NGS_CONNECT_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
		try {
			// sendAlert still returns true, but lastAlertId becomes -1 when the alert answer holds
			// no id.
			assertTrue(new AlertManager().sendAlert(null, app));
			assertEquals(-1, Globals.lastAlertId);
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			failing.stop(0);
		}
	}

	@Test
	public void userTheServerDoesNotApproveIsSentToPolicy() throws Exception {
		store("bActivated", true, "bPartOfInsurancePolicy", false, "strEmailAddress", "nobody@example.com");
		NgsMain main = launch(NgsMain.class);
		nextStarted();

		tap(main.findViewById(R.id.alarm_button));
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> "UNABLE TO APPROVE".equals(dialogTitle()));
		// No event reaches the server when the user is not approved.
		assertTrue(server.events.isEmpty());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Policy.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void checkInMessageOfAtMost140CharactersReachesTheServer() throws Exception {
		activatedUser(false);
		NgsMain main = launch(NgsMain.class);

		tap(main.findViewById(R.id.checkin_button));
		assertEquals("IMPORTANT", dialogTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		tap(main.findViewById(R.id.checkin_button));
		assertEquals("CHECK-IN", dialogTitle());
		AlertDialog dialog = dialog();
		EditText message = (EditText) shadowOf(dialog).getView();
		// 200 characters are typed, but only the first 140 may reach the server.
		message.setText("x".repeat(200));
		press(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> "SUCCESS".equals(dialogTitle()));

		Map<String, String> checkin = server.events.get(0);
		assertEquals("checkin", checkin.get("kind"));
		assertEquals("x".repeat(140), checkin.get("message"));
		assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts())
				.contains("CHECK-IN Ann Lee"));
	}
}
