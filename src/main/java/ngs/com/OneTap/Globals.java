/*
 * Holds the app's shared state as public static fields: contact numbers, time constants in
 * milliseconds, tracking state, the user's profile strings, setting flags and the check-in
 * manager. Any code can read or reassign these fields, and nothing here synchronizes access to
 * them. The message builders join the profile strings into alert, threat and check-in text and add
 * a location line. The device and build helpers copy platform values into static fields, which
 * keep their defaults until those helpers run. The check-in helpers need initCheckInManager to run
 * first, because showCurrentCheckInReminders reads checkinManager without a null check.
 */
package ngs.com.OneTap;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Globals {

	/**
	 * These are not final, so code can reassign them; getSMSNumber and getThreatSMSNumber read the
	 * SMS fields at call time.
	 */
	public static String NGS_PROTECTION_POLICY = "https://app.vendor.example/docs/DataProtectionPolicy.pdf";
	public static String NGS_CONNECT_URL = "https://app.vendor.example/";
	public static String NGS_WEBSITE = "http://www.vendor.example/";
	public static String NGS_SMS_NUMBER = "+440000000001";
	public static String NGS_THREAT_SMS_NUMBER = "+440000000001";
	public static String NGS_PHONE_NUMBER = "+440000000001";
	public static String NGS_THREAT_NUMBER = "+440000000002";
	public static String NGS_EMAIL = "app@vendor.example";

	public static final String CHECKIN_REMINDER_PREFIX = "__CIR__";

	public static int currentPage = 1;
	public static int currentSection = 1;

	/**
	 * All values are milliseconds, for example TIME_24_HOURS is 24 * 60 * 60 * 1000 = 86400000.
	 */
	public static long TIME_10_SECS = 10000;
	public static long TIME_30_SECS = 30000;
	public static long TIME_1_MIN = 60000;
	public static long TIME_5_MINS = 300000;
	public static long TIME_10_MINS = 600000;
	public static long TIME_15_MINS = 900000;
	public static long TIME_30_MINS = 1800000;
	public static long TIME_1_HOUR = 3600000;
	public static long TIME_24_HOURS = 86400000;

	/**
	 * The tracking intervals: 10 minutes during a threat and 1 minute after an alert.
	 */
	public static long threatTrackingIntervalInMillis = TIME_10_MINS;
	public static long alertTrackingIntervalInMillis = TIME_1_MIN;

	/**
	 * Copied once when the class loads, so a later change to threatTrackingIntervalInMillis does
	 * not reach this field.
	 */
	public static long trackingInterval = threatTrackingIntervalInMillis;

	public static int lastThreatId = -1;
	public static int lastAlertId = -1;

	/**
	 * Plain ints rather than constants, so lastTrackingType starts as 0, the threat type.
	 */
	public static int TRACKING_TYPE_THREAT = 0;
	public static int TRACKING_TYPE_ALERT = 1;
	public static int TRACKING_TYPE_CHECKIN = 2;

	public static Date lastTrackingSend = null; // last time tracking data was sent
	public static int TRACKING_MAX_EVENTS = 120; // maximum tracking events

	public static int lastTrackingType = TRACKING_TYPE_THREAT;
	public static int trackingPointsThisEvent = 0; // total tracking points sent for a single event

	/**
	 * Defaults to false until some code sets it.
	 */
	public static boolean bActivated; // True if app is activated

	// screen size
	public static int deviceWidth;
	/**
	 * Both stay 0 until initDeviceInfo fills them from the display metrics.
	 */
	public static int deviceHeight;

	// Personal details
	public static String strFirstName = "";
	public static String strSurname = "";
	public static String strCompanyName = "";
	public static String strPolicyNumber = "";
	public static String strTelNo = "";
	public static String strEmailAddress = "";
	public static String strDOB = "";
	public static String strGender = "";
	public static String strNationality = "";
	public static String strBloodGroup = "";
	public static String strPassportNo = "";
	public static String strPassportExpDate = "";

	// Medical details
	public static String strExistingMedical = "";
	public static String strMedication = "";
	public static String strAllergies = "";

	// Contact details
	public static String strAltPointOfContactName = "";
	public static String strAltPointOfContactNumber = "";
	public static String strHomeAddress = "";
	public static String strHomePostcode = "";
	public static String strSupervisorName = "";
	public static String strSupervisorContactNumber = "";
	public static String strSupervisorEmail = "";
	public static String strSecondLevelManagementName = "";
	public static String strAltUserContactNumber = "";

	// current location
	public static String strLongitude = "";
	/**
	 * Both start as empty strings, not null, so the null check on strLongitude passes from the
	 * start and every message gets a location line; with no fix it reads "Location: , ".
	 */
	public static String strLatitude = "";

	public static boolean bPartOfInsurancePolicy = false;

	public static boolean bThreatAlertActive = false;

	// check in support
	public static CheckinManager checkinManager;

	public static int checkInMonth = 0;
	public static int checkInYear = 0;
	public static int checkInHour = 0;
	public static int checkInMinute = 0;

	/**
	 * Five minutes, 300000 ms.
	 */
	public static long locationUpdateTime = TIME_5_MINS;

	/**
	 * By default alerts go out by email and not by SMS.
	 */
	public static boolean bSendEmailAlert = true;
	public static boolean bSendSMSAlert = false;

	public static boolean bRedirectToMedical = false;

	public static boolean bLocationTrackingEnabled = true;

	public static boolean bThreatEnabled = false;

	public static boolean bThreatHeld = false;

	public static boolean bSendTrackingInfo = false;

	public static boolean bCheckInReminders = false;

	public static final String STORAGE = "localStorage";

	public Calendar c;
	private ScheduleClient scheduleClient;

	/**
	 * Builds the alert text from the stored profile fields in a fixed order, a label a line; empty
	 * fields still appear with their labels.
	 */
	public static String getAlertMessage() {

		String msg = "Name: " + strFirstName + " " + strSurname + "\n" + "Company name: "
				+ strCompanyName + "\n" + "Policy number: " + strPolicyNumber + "\n"
				+ "Telephone number: " + strTelNo + "\n" + "Email address: "
				+ strEmailAddress + "\n" + "Date of birth: " + strDOB + "\n"
				+ "Gender: " + strGender + "\n" + "Nationality: " + strNationality
				+ "\n" + "Blood group: " + strBloodGroup + "\n" + "Passport No: "
				+ strPassportNo + "\n" + "Passport expiry date: "
				+ strPassportExpDate + "\n" + "Existing medical conditions: "
				+ strExistingMedical + "\n" + "Medication: " + strMedication + "\n"
				+ "Allergies: " + strAllergies + "\n"
				+ "Work Team / Department: " + strAltPointOfContactName + "\n"
				+ "Work Team / Dept. No.: " + strAltPointOfContactNumber + "\n"
				+ "Home Address : " + strHomeAddress + "\n"
				+ "Home post/area code : " + strHomePostcode + "\n"
				+ "Group / Regional Head (RH) : " + strSupervisorName + "\n"
				+ "Group / RH Contact No. : " + strSupervisorContactNumber + "\n"
				+ "Group / RH strEmailAddress : " + strSupervisorEmail + "\n"
				+ "Deputy Group / RH Name : " + strSecondLevelManagementName
				+ "\n" + "Alternative / Work No.: " + strAltUserContactNumber;

		// Only the longitude is checked for null; a null latitude would print as the text null.
		if (strLongitude != null) {
			msg += "\nLocation: " + strLatitude + ", " + strLongitude;
		}

		return msg;
	}

	/**
	 * Same lines as getAlertMessage, but the text opens with a new line and EMERGENCY in place of
	 * Name:.
	 */
	public static String getSMSAlertMessage() {

		String msg = "\nEMERGENCY " + strFirstName + " " + strSurname + ""
				+ "\nCompany name: " + strCompanyName + ""
				+ "\nPolicy number: " + strPolicyNumber + ""
				+ "\nTelephone number: " + strTelNo + "" + "\nEmail address: "
				+ strEmailAddress + "" + "\nDate of birth: " + strDOB + ""
				+ "\nGender: " + strGender + "" + "\nNationality: "
				+ strNationality + "" + "\nBlood group: " + strBloodGroup + ""
				+ "\nPassport No: " + strPassportNo + ""
				+ "\nPassport expiry date: " + strPassportExpDate + ""
				+ "\nExisting medical conditions: " + strExistingMedical + ""
				+ "\nMedication: " + strMedication + ""
				+ "\nAllergies: " + strAllergies + ""
				+ "\nWork Team / Department: " + strAltPointOfContactName + ""
				+ "\nWork Team / Dept. No.: " + strAltPointOfContactNumber + ""
				+ "\nHome Address : " + strHomeAddress + ""
				+ "\nHome post/area code : " + strHomePostcode + ""
				+ "\nGroup / Regional Head (RH) : " + strSupervisorName + ""
				+ "\nGroup / RH Contact No. : " + strSupervisorContactNumber
				+ "" + "\nGroup / RH strEmailAddress : " + strSupervisorEmail
				+ "" + "\nDeputy Group / RH Name : "
				+ strSecondLevelManagementName + ""
				+ "\nAlternative / Work No.: " + strAltUserContactNumber;

		if (strLongitude != null) {
			msg += "\nLocation: " + strLatitude + ", " + strLongitude;
		}

		return msg;
	}

	/**
	 * Builds the same text as getAlertMessage, label for label; a change to the labels in one
	 * method has to be repeated in the other for the two to match.
	 */
	public static String getThreatAlertMessage() {

		String msg = "Name: " + strFirstName + " " + strSurname + "\n" + "Company name: "
				+ strCompanyName + "\n" + "Policy number: " + strPolicyNumber + "\n"
				+ "Telephone number: " + strTelNo + "\n" + "Email address: "
				+ strEmailAddress + "\n" + "Date of birth: " + strDOB + "\n"
				+ "Gender: " + strGender + "\n" + "Nationality: " + strNationality
				+ "\n" + "Blood group: " + strBloodGroup + "\n" + "Passport No: "
				+ strPassportNo + "\n" + "Passport expiry date: "
				+ strPassportExpDate + "\n" + "Existing medical conditions: "
				+ strExistingMedical + "\n" + "Medication: " + strMedication + "\n"
				+ "Allergies: " + strAllergies + "\n"
				+ "Work Team / Department: " + strAltPointOfContactName + "\n"
				+ "Work Team / Dept. No.: " + strAltPointOfContactNumber + "\n"
				+ "Home Address : " + strHomeAddress + "\n"
				+ "Home post/area code : " + strHomePostcode + "\n"
				+ "Group / Regional Head (RH) : " + strSupervisorName + "\n"
				+ "Group / RH Contact No. : " + strSupervisorContactNumber + "\n"
				+ "Group / RH strEmailAddress : " + strSupervisorEmail + "\n"
				+ "Deputy Group / RH Name : " + strSecondLevelManagementName
				+ "\n" + "Alternative / Work No.: " + strAltUserContactNumber;

		if (strLongitude != null) {
			msg += "\nLocation: " + strLatitude + ", " + strLongitude;
		}

		return msg;
	}

	/**
	 * Same lines as getSMSAlertMessage, but the header word is THREAT.
	 */
	public static String getSMSThreatAlertMessage() {

		String msg = "\nTHREAT " + strFirstName + " " + strSurname + ""
				+ "\nCompany name: " + strCompanyName + ""
				+ "\nPolicy number: " + strPolicyNumber + ""
				+ "\nTelephone number: " + strTelNo + "" + "\nEmail address: "
				+ strEmailAddress + "" + "\nDate of birth: " + strDOB + ""
				+ "\nGender: " + strGender + "" + "\nNationality: "
				+ strNationality + "" + "\nBlood group: " + strBloodGroup + ""
				+ "\nPassport No: " + strPassportNo + ""
				+ "\nPassport expiry date: " + strPassportExpDate + ""
				+ "\nExisting medical conditions: " + strExistingMedical + ""
				+ "\nMedication: " + strMedication + ""
				+ "\nAllergies: " + strAllergies + ""
				+ "\nWork Team / Department: " + strAltPointOfContactName + ""
				+ "\nWork Team / Dept. No.: " + strAltPointOfContactNumber + ""
				+ "\nHome Address : " + strHomeAddress + ""
				+ "\nHome post/area code : " + strHomePostcode + ""
				+ "\nGroup / Regional Head (RH) : " + strSupervisorName + ""
				+ "\nGroup / RH Contact No. : " + strSupervisorContactNumber
				+ "" + "\nGroup / RH strEmailAddress : " + strSupervisorEmail
				+ "" + "\nDeputy Group / RH Name : "
				+ strSecondLevelManagementName + ""
				+ "\nAlternative / Work No.: " + strAltUserContactNumber;

		if (strLongitude != null) {
			msg += "\nLocation: " + strLatitude + ", " + strLongitude;
		}

		return msg;
	}

	/**
	 * Uses the CHECK-IN header, puts the caller's text on a Message line after the company name
	 * and leaves out the policy number line; a null checkInInfo prints as the text null.
	 */
	public static String getSMSCheckinMessage(String checkInInfo) {

		String msg = "\nCHECK-IN " + strFirstName + " " + strSurname + ""
				+ "\nCompany name: " + strCompanyName + "" + "\nMessage: "
				+ checkInInfo + "" + "\nTelephone number: " + strTelNo + ""
				+ "\nEmail address: " + strEmailAddress + "" + "\nDate of birth: "
				+ strDOB + "" + "\nGender: " + strGender + "" + "\nNationality: "
				+ strNationality + "" + "\nBlood group: " + strBloodGroup + ""
				+ "\nPassport No: " + strPassportNo + ""
				+ "\nPassport expiry date: " + strPassportExpDate + ""
				+ "\nExisting medical conditions: " + strExistingMedical + ""
				+ "\nMedication: " + strMedication + "" + "\nAllergies: "
				+ strAllergies + "" + "\nWork Team / Department: "
				+ strAltPointOfContactName + "" + "\nWork Team / Dept. No.: "
				+ strAltPointOfContactNumber + "" + "\nHome Address : "
				+ strHomeAddress + "" + "\nHome post/area code : "
				+ strHomePostcode + "" + "\nGroup / Regional Head (RH) : "
				+ strSupervisorName + "" + "\nGroup / RH Contact No. : "
				+ strSupervisorContactNumber + ""
				+ "\nGroup / RH strEmailAddress : " + strSupervisorEmail + ""
				+ "\nDeputy Group / RH Name : " + strSecondLevelManagementName
				+ "" + "\nAlternative / Work No.: " + strAltUserContactNumber;

		if (strLongitude != null) {
			msg += "\nLocation: " + strLatitude + ", " + strLongitude;
		}

		return msg;
	}

	public static String getSMSNumber() {
		return NGS_SMS_NUMBER;
	}

	public static String getThreatSMSNumber() {
		return NGS_THREAT_SMS_NUMBER;
	}

	/**
	 * A connection that is still connecting counts as online, so a send made after this returns
	 * true can still fail; with no active network, getActiveNetworkInfo gives null and the method
	 * returns false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	/**
	 * Reads the default display through the application context; the widths and heights are in
	 * pixels.
	 */
	public static void initDeviceInfo(Context context) {

		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = ((WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE));
		windowManager.getDefaultDisplay().getMetrics(metrics);

		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;

		System.out.println("DEVICE WIDTH: " + deviceWidth);
		System.out.println("DEVICE HEIGHT: " + deviceHeight);

	}

	/**
	 * initBuildInfo does not set APP_VERSION, so it keeps its default; getAppVersion joins
	 * APP_DESCRIPTION and a fixed suffix with no separator.
	 */
	public static String APP_VERSION = "UNKNOWN";
	public static String APP_DESCRIPTION = "NGS-OTA-AND-STR-NS-NC";

	public static String DEVICE_TYPE = "UNKNOWN"; // combination of manufacturer / model
	public static String OS_VERSION = "UNKNOWN"; // Android release version

	/**
	 * Fills OS_VERSION and DEVICE_TYPE; the log line labelled APP VERSION prints APP_DESCRIPTION.
	 */
	public static void initBuildInfo() {

		OS_VERSION = getOSVersion();
		DEVICE_TYPE = getDeviceName();

		System.out.println("DEVICE: " + DEVICE_TYPE);
		System.out.println("OS VERSION: " + OS_VERSION);
		System.out.println("APP VERSION: " + APP_DESCRIPTION);

	}

	/**
	 * The startsWith test is case sensitive, so the manufacturer name is not repeated when the
	 * model already starts with it; for example, manufacturer maker with model maker M1 gives
	 * Maker M1, and manufacturer maker with model M1 also gives Maker M1.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String getAppVersion() {
		return APP_DESCRIPTION + "1.0.2";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Uppercases the first letter after the start or after whitespace and leaves every other
	 * character as it is; non-letters do not use up the flag, so 1st gives 1St. Null or empty
	 * input comes back unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			}
			if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	/**
	 * The class and method are looked up by name at run time, and any lookup or invoke failure
	 * reaches the caller as an exception.
	 */
	public static Application getApplicationUsingReflection() throws Exception {
		return (Application) Class.forName("android.app.AppGlobals")
				.getMethod("getInitialApplication").invoke(null, (Object[]) null);
	}

	// alarm manager
	public static void setCheckinReminder() {

		try {

			// Each call builds a new ScheduleClient from the application's base context and
			// requests the bind before asking for the alarm.
			ScheduleClient scheduleClient = new ScheduleClient(getApplicationUsingReflection().getBaseContext());
			scheduleClient.doBindService();
			System.out.println("SCHEDULE CLIENT CREATED");

			scheduleClient.setAlarmForImmediateNotification();

		} catch (Exception e) {
			// do nothing
		}
	}

	// check in manager
	public static void initCheckInManager() {

		// The manager is created only once, but init runs on every call against that same
		// instance.
		if (checkinManager == null) {
			checkinManager = new CheckinManager();
		}

		checkinManager.init();

		// log the times of check-ins

		Calendar c = Calendar.getInstance();

		// Calendar.MONTH counts from zero, so January prints as 0.
		System.out.println("TIME NOW: " + c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/"
				+ c.get(Calendar.DAY_OF_MONTH) + " at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));

		// This is safe from a null manager here only because checkinManager was assigned just
		// above.
		Globals.showCurrentCheckInReminders();

	}

	// adds the checkin reminders to the current list
	public static void updateCheckInReminders(ArrayList<CheckInReminder> reminders) {

		// With no manager, the new reminders are dropped without notice.
		if (checkinManager != null) {

			System.out.println("========== UPDATING CHECK-IN LIST ==========");

			System.out.println("CURRENT CHECK-IN LIST");
			int added = 0;

			// Reminders are matched by getID with equals; a null ID on an incoming reminder
			// throws. Two incoming reminders with the same ID add only the first, because the
			// second is then compared against the list that already holds it.
			for (int j = 0; j < reminders.size(); j++) {
				boolean contains = false;
				for (int k = 0; k < checkinManager.getAllCheckinReminders()
						.size(); k++) {
					System.out.println("CURRENT: "
							+ checkinManager.getAllCheckinReminders().get(k)
							.getID() + " TO ADD: " + reminders.get(j).getID());

					if (reminders.get(j).getID()
							.equals(checkinManager.getAllCheckinReminders().get(k).getID())) {
						contains = true;
						System.out.println("EXISTS, don't add it.");
					}
				}
				if (!contains) {
					added++;
					// The reminder is appended to the list returned by getAllCheckinReminders.
					checkinManager.getAllCheckinReminders().add(reminders.get(j));
				}
			}

			System.out.println(added + " reminders added to the active list.");
		}
	}

	public static void showCurrentCheckInReminders() {

		Calendar c = Calendar.getInstance();

		System.out.println("CURRENT CHECK-IN REMINDERS at " + c.getTime());
		// Throws NullPointerException if initCheckInManager has not run yet.
		for (int i = 0; i < checkinManager.getAllCheckinReminders().size(); i++) {
			System.out.println("CHECK-IN SAVED: "
					+ checkinManager.getAllCheckinReminders().get(i).getDateAndTime());
		}

	}
}
