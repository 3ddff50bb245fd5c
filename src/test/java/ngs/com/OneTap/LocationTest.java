/*
 * Checks how NgsMain handles location. With ACCESS_FINE_LOCATION granted, it stores the last known
 * fix and later simulated fixes in localStorage and Globals while Globals.bLocationTrackingEnabled
 * is true. Without that permission, it requests permissions with code 1 and reacts to the answer.
 * Start.answerPermissions replies to that request, while the last test calls
 * onRequestPermissionsResult directly with a partly granted result. Fixes are built by at() on the
 * GPS provider.
 */
package ngs.com.OneTap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** With location permission, NgsMain stores the phone's location while tracking is on. */
public class LocationTest extends AppTest {

	@Test
	public void lastKnownAndChangedLocationsAreStoredWhileTrackingIsOn() {
		activatedUser(false);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Simulated before launch, so this is the last known fix NgsMain finds when it starts.
		shadowOf(locations).simulateLocation(at(LocationManager.GPS_PROVIDER, 1.5, 2.5));
		launch(NgsMain.class);
		assertEquals("1.5", storage.getString("strLatitude", null));
		assertEquals("2.5", Globals.strLongitude);

		shadowOf(locations).simulateLocation(at(LocationManager.GPS_PROVIDER, 51.5, -0.12));
		idle();
		assertEquals("51.5", storage.getString("strLatitude", null));
		assertEquals("-0.12", Globals.strLongitude);

		// With tracking off, the next fix must leave the stored values at the previous ones.
		Globals.bLocationTrackingEnabled = false;
		shadowOf(locations).simulateLocation(at(LocationManager.GPS_PROVIDER, 10, 20));
		idle();
		assertEquals("51.5", storage.getString("strLatitude", null));
		assertEquals("-0.12", Globals.strLongitude);
	}

	@Test
	public void permissionIsAskedForAndItsAnswerHandled() {
		activatedUser(false);
		NgsMain main = launch(NgsMain.class);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		// Location is the second permission in the request, index 1.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[1]);

		Start.answerPermissions(main, false);
		assertEquals("Permission denied please enable to ensure full app functionality", ShadowToast.getTextOfLatestToast());
		// A denial makes NgsMain ask again, so the last request is now a different object.
		assertNotSame(request, shadowOf(main).getLastRequestedPermission());

		// On a grant NgsMain starts itself again as well as showing the thank-you toast.
		Start.answerPermissions(main, true);
		assertEquals(NgsMain.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("Permissions granted thank you", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationAllowedWithTheCallDeniedIsNotAskedForAgain() {
		activatedUser(false);
		NgsMain main = launch(NgsMain.class);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		int denied = PackageManager.PERMISSION_DENIED;
		int granted = PackageManager.PERMISSION_GRANTED;
		// Answers in request order: index 1, location, and index 2 granted, 0 and 3 denied; with
		// location granted, no new request may follow.
		main.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {denied, granted, granted, denied});

		assertSame(request, shadowOf(main).getLastRequestedPermission());
		assertEquals(NgsMain.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static Location at(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
