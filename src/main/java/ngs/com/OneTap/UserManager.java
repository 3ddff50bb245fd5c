/*
 * Wraps each account and alert call to the server as a blocking HTTPS GET: a static method reads
 * its arguments or the shared Globals fields, URL-encodes them into a query on
 * Globals.NGS_CONNECT_URL, fetches the body through a client from HttpsClient, and turns that body
 * into a result. Each method that makes a request first relaxes StrictMode on the calling thread
 * so the request may run there. Every request catches all exceptions, printing them and falling
 * back to a default. sendThreat stores the alert id the server returns in Globals.lastThreatId,
 * endThreat sets it to -1 when its request fails, and sendTrackingInfo sends nothing for an id
 * below zero. Only isOnline needs an instance, for its Context.
 */
package ngs.com.OneTap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.telephony.SmsManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UserManager
{

	/**
	 * Held only so isOnline can look up the connectivity service.
	 */
	private Context context;
	private String strActivationCode = "";

	public UserManager(Context c)
	{
		context = c;
	}

	/**
	 * True while the active network is connected or still connecting; with no active network
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		return false;
	}

	private boolean emailCode(String strActivationCode2)
	{
		return true;
	}

	private boolean SMSCode(String strActivationCode2)
	{
		return true;
	}

	/**
	 * Records agreement to the GDPR terms for this email with action=agree; true only when the
	 * body parses as an integer above zero, so "1" gives true and "0", an empty body or any
	 * non-numeric text gives false.
	 */
	public static boolean agreeGDPR(String strEmail)
	{

		// permitAll lets this thread do network I/O, which Android's default policy rejects on the
		// main thread; the relaxed policy stays set on the calling thread after the method
		// returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		String url = "";

		try
		{
			// If encoding throws, the assignment never happens, url stays empty, and that empty
			// address is what gets requested below.
			url = Globals.NGS_CONNECT_URL + "gdprcheck.php?&email_address=" + URLEncoder.encode(strEmail, "utf-8")
					+ "&action=agree";
			System.out.println("OK URL: " + url);
		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			// The plain client is handed to HttpsClient, and the client it returns replaces it and
			// performs the request.
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

			if (Integer.parseInt(response) > 0) return true;
		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Same request as agreeGDPR but with action=check, asking whether this email has already seen
	 * the terms; same integer-above-zero rule for the result.
	 */
	public static boolean checkGDPRSeen(String strEmail)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		String url = "";

		try
		{
			url = Globals.NGS_CONNECT_URL + "gdprcheck.php?&email_address=" + URLEncoder.encode(strEmail, "utf-8")
					+ "&action=check";
			System.out.println("OK URL: " + url);
		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

			if (Integer.parseInt(response) > 0) return true;
		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
		}
	
		return false;
	}
	
	/**
	 * Returns the raw body for action=accountcheck on statuscheck.php, untrimmed and unparsed; on
	 * any failure result is still empty, so callers get "" rather than null.
	 */
	public static String getAccountType(String strEmail)
	{
		String result = "";
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		String url = "";

		try
		{
			url = Globals.NGS_CONNECT_URL + "statuscheck.php?&email_address=" + URLEncoder.encode(strEmail, "utf-8")
					+ "&action=accountcheck";
			System.out.println("OK URL: " + url);
		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			result = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + result);

			return result;
		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
			return result;
		}
		
	}

	/**
	 * Asks getapproved.php about this email; the body must parse as an integer above zero, e.g.
	 * "2" gives true, while "-1" or text gives false.
	 */
	public static boolean checkStillApproved(String strEmail)
	{

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		String url = "";

		try
		{
			url = Globals.NGS_CONNECT_URL + "getapproved.php?&email_address=" + URLEncoder.encode(strEmail, "utf-8");
			System.out.println("OK URL: " + url);
		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

			if (Integer.parseInt(response) > 0) return true;
		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the raw body from getcode.php for the email, or "" if the request throws.
	 */
	public static String getUserActivationCode(String strEmail)
	{

		String result = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		String url = "";

		try
		{

			url = Globals.NGS_CONNECT_URL + "getcode.php?&email_address=" + URLEncoder.encode(strEmail, "utf-8");

			System.out.println("OK URL: " + url);
		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			result = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + result);

		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Registers the user from the profile fields in Globals plus device, app and OS version; each
	 * value is encoded on its own and joined as name=value pairs with &.
	 */
	public static boolean registerUser()
	{
		String url = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		try
		{

			// The whole string is built before the single assignment, so if any field fails to
			// encode, url stays empty rather than partly built.
			url = Globals.NGS_CONNECT_URL + "register_nocode.php?" + "first_name="
					+ URLEncoder.encode(Globals.strFirstName, "utf-8") + "&" + "last_name="
					+ URLEncoder.encode(Globals.strSurname, "utf-8") + "&" + "company_name="
					+ URLEncoder.encode(Globals.strCompanyName, "utf-8") + "&" + "policy_number="
					+ URLEncoder.encode(Globals.strPolicyNumber, "utf-8") + "&"
					+ "telephone_number="
					+ URLEncoder.encode(Globals.strTelNo, "utf-8") + "&"
					+ "email_address="
					+ URLEncoder.encode(Globals.strEmailAddress, "utf-8") + "&"
					+ "alt_contact_number="
					+ URLEncoder.encode(Globals.strAltUserContactNumber, "utf-8") + "&"
					+ "device_type="
					+ URLEncoder.encode(Globals.getDeviceName(), "utf-8") + "&"
					+ "app_version="
					+ URLEncoder.encode(Globals.getAppVersion(), "utf-8") + "&"
					+ "os_version="
					+ URLEncoder.encode(Globals.getOSVersion(), "utf-8");

			System.out.println("OK URL: " + url);

		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{

			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

			// A non-numeric body throws NumberFormatException here and lands in the catch, giving
			// false.
			return Integer.parseInt(response) > 0;

		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Sends the full stored profile to update.php; the response is only printed, so the caller
	 * learns nothing about success.
	 */
	public static void sendUpdate()
	{

		String url = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		try
		{

			url = Globals.NGS_CONNECT_URL + "update.php?" + "first_name="
					+ URLEncoder.encode(Globals.strFirstName, "utf-8") + "&" + "last_name="
					+ URLEncoder.encode(Globals.strSurname, "utf-8") + "&" + "company_name="
					+ URLEncoder.encode(Globals.strCompanyName, "utf-8") + "&"
					+ "telephone_number="
					+ URLEncoder.encode(Globals.strTelNo, "utf-8") + "&"
					+ "email_address="
					+ URLEncoder.encode(Globals.strEmailAddress, "utf-8") + "&"
					+ "date_of_birth="
					+ URLEncoder.encode(Globals.strDOB, "utf-8") + "&"
					+ "gender="
					+ URLEncoder.encode(Globals.strGender, "utf-8") + "&"
					+ "nationality="
					+ URLEncoder.encode(Globals.strNationality, "utf-8") + "&"
					+ "blood_group="
					+ URLEncoder.encode(Globals.strBloodGroup, "utf-8") + "&"
					+ "passport_number="
					+ URLEncoder.encode(Globals.strPassportNo, "utf-8") + "&"
					+ "passport_exp="
					+ URLEncoder.encode(Globals.strPassportExpDate, "utf-8") + "&"
					+ "existing_medical="
					+ URLEncoder.encode(Globals.strExistingMedical, "utf-8") + "&"
					+ "medication="
					+ URLEncoder.encode(Globals.strMedication, "utf-8") + "&"
					+ "allergies="
					+ URLEncoder.encode(Globals.strAllergies, "utf-8") + "&"
					+ "alt_poc_name="
					+ URLEncoder.encode(Globals.strAltPointOfContactName, "utf-8") + "&"
					+ "alt_poc_number="
					+ URLEncoder.encode(Globals.strAltPointOfContactNumber, "utf-8") + "&"
					+ "alt_contact_number="
					+ URLEncoder.encode(Globals.strAltUserContactNumber, "utf-8") + "&"
					+ "latitude="
					+ URLEncoder.encode(Globals.strLatitude, "utf-8") + "&"
					+ "longitude="
					+ URLEncoder.encode(Globals.strLongitude, "utf-8") + "&"
					+ "home_address="
					+ URLEncoder.encode(Globals.strHomeAddress, "utf-8") + "&"
					+ "home_postcode="
					+ URLEncoder.encode(Globals.strHomePostcode, "utf-8") + "&"
					+ "supervisor_name="
					+ URLEncoder.encode(Globals.strSupervisorName, "utf-8") + "&"
					+ "supervisor_number="
					+ URLEncoder.encode(Globals.strSupervisorContactNumber, "utf-8") + "&"
					+ "supervisor_email="
					+ URLEncoder.encode(Globals.strSupervisorEmail, "utf-8") + "&"
					+ "second_level_name="
					+ URLEncoder.encode(Globals.strSecondLevelManagementName, "utf-8") + "&"
					+ "device_type="
					+ URLEncoder.encode(Globals.getDeviceName(), "utf-8") + "&"
					+ "app_version="
					+ URLEncoder.encode(Globals.getAppVersion(), "utf-8") + "&"
					+ "os_version="
					+ URLEncoder.encode(Globals.getOSVersion(), "utf-8");

			// The query holds the whole profile (passport, medical, address, location): log the page only
			System.out.println("OK URL: " + Globals.NGS_CONNECT_URL + "update.php");

		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", Globals.NGS_CONNECT_URL + "update.php");

		try
		{

			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
		}

	}

	/**
	 * Asks process_threat3.php to end the alert with this id; success leaves Globals.lastThreatId
	 * unchanged, while any failure sets it to -1.
	 */
	public static void endThreat(int intThreatId)
	{
		String strThreatId = "" + intThreatId;
		String url = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		try
		{

			url = Globals.NGS_CONNECT_URL + "process_threat3.php?"
					+ "&action=" + URLEncoder.encode("end_threat", "utf-8")
					+ "&threat_id=" + URLEncoder.encode(strThreatId, "utf-8");

			System.out.println("OK URL: " + url);

		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{

			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
			Globals.lastThreatId = -1;
		}
		
	}
	
	/**
	 * Raises an alert: optionally texts the alert message, then reports email and position to
	 * process_threat3.php, keeps the returned body as the alert id in Globals.lastThreatId and
	 * returns it; a failed report leaves -1.
	 */
	public static int sendThreat()
	{
		try
		{
		String url = "";
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);
		
		System.out.println("SENDING SMS? " + Globals.bSendSMSAlert);
		
		// The SMS goes out before and regardless of the network call, and its own catch keeps an
		// SMS failure from stopping the server report.
		if (Globals.bSendSMSAlert)
		{
			System.out.println("SENDING SMS");
			try 
			{
				SmsManager sms = SmsManager.getDefault();
				// divideMessage splits text longer than one SMS into parts that
				// sendMultipartTextMessage sends together; no sent or delivery intents are
				// requested.
				ArrayList<String> parts = sms.divideMessage(Globals.getSMSThreatAlertMessage());
				sms.sendMultipartTextMessage(Globals.getThreatSMSNumber(), null, parts, null, null);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}

		try
		{

			url = Globals.NGS_CONNECT_URL + "process_threat3.php?" + "&email_address="
					+ URLEncoder.encode(Globals.strEmailAddress, "utf-8") + "&latitude="
					+ URLEncoder.encode(Globals.strLatitude, "utf-8") + "&longitude="
					+ URLEncoder.encode(Globals.strLongitude, "utf-8");

			System.out.println("OK URL: " + url);

		}
		catch (Exception e)
		{
			System.out.println("OH DEAR: " + url);
		}

		Log.i("httpget", url);

		try
		{

			HttpClient httpClient = new DefaultHttpClient();
			httpClient = HttpsClient.getHttpsClient(httpClient);
			HttpGet httpget = new HttpGet(url);
			String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());

			System.out.println("OK RESPONSE 2: " + response);

			// The body must be a plain integer: "57" stores 57, while "57\n" or text throws and
			// the catch stores -1.
			Globals.lastThreatId = Integer.valueOf(response);

		}
		catch (Exception e)
		{
			System.out.println("FAILED");
			e.printStackTrace();
			Globals.lastThreatId = -1;
		}
		} catch (Exception e)
		{
			// Catches anything thrown outside the inner handlers, such as while relaxing the
			// policy, so the method still returns -1 instead of throwing.
			Globals.lastThreatId = -1;
		}
		
		return Globals.lastThreatId;

	}

	/**
	 * Sends the current position for an alert with the given tracking type; ids below zero, such
	 * as the -1 a failed sendThreat leaves, skip the request entirely.
	 */
	public static void sendTrackingInfo(int typeOfTracking, int intThreatId)
	{
		
		String url = "";
		
		if (intThreatId > -1)
		{
			
			// Read once so the printed values match the ones encoded into the URL.
			String lat = Globals.strLatitude;
			String lon = Globals.strLongitude;
			
			System.out.println("SENDING : " + lat + " , " + lon);
			
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

			StrictMode.setThreadPolicy(policy);
			
			try
			{

				// The one-argument encode uses the platform default charset, which leaves these
				// integer strings unchanged.
				url = Globals.NGS_CONNECT_URL + "process_tracking.php?" 
						+ "&email_address="
						+ URLEncoder.encode(Globals.strEmailAddress, "utf-8") 
						+ "&latitude="
						+ URLEncoder.encode(lat, "utf-8") 
						+ "&longitude="
						+ URLEncoder.encode(lon, "utf-8")
						+ "&type=" + URLEncoder.encode(typeOfTracking + "") 
						+ "&event_id=" + URLEncoder.encode(intThreatId + "");

				System.out.println("OK URL: " + url);

			}
			catch (Exception e)
			{
				System.out.println("OH DEAR: " + url);
			}

			Log.i("httpget", url);

			try
			{

				HttpClient httpClient = new DefaultHttpClient();
				httpClient = HttpsClient.getHttpsClient(httpClient);
				HttpGet httpget = new HttpGet(url);
				String response = EntityUtils.toString(httpClient.execute(httpget).getEntity());
				
				System.out.println("OK RESPONSE 2: " + response);
				
				// A body of "ended" in any letter case clears both flags; any other body changes
				// nothing.
				if (response.equalsIgnoreCase("ended"))
				{
					Globals.bSendTrackingInfo = false;
					Globals.bThreatEnabled = false;
				}
	
			}
			catch (Exception e)
			{
				System.out.println("FAILED");
				e.printStackTrace();
	
			}
			
		}
		

	}
}
