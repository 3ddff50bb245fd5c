/*
 * Sends a check-in or an emergency alert through two channels. When SMS alerts are on, it sends an
 * SMS whose text Globals builds. When the device is online, the user is still approved and email
 * alerts are on, it sends an HTTP GET to a server script. Both methods first reload the stored
 * profile from the "localStorage" preferences into the static Globals fields, which the SMS text
 * builders and the URL then read. sendAlert also stores the server's numeric reply in
 * Globals.lastAlertId and sets lastTrackingType, so later tracking can refer to that alert. The
 * network calls block the calling thread.
 */
package ngs.com.OneTap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AlertManager {

	// Check in
	public boolean sendCheckin(TelephonyManager tManager, Context thisContext, String strMessage){
		// Declared outside the try so the catch below can log whatever URL was built.
		String strURL = "";
		
		try{
			System.out.println("SEND CHECK IN WITH MESSAGE: " + strMessage);
			
			// permitAll drops this thread's StrictMode checks, so the blocking network calls below
			// are not rejected on the main thread. The policy stays in force for the thread
			// afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			// Same file and keys that Activate writes, e.g. strFirstname and strTelephoneNumber.
			// Keys never saved load as null, except latitude and longitude, which load as an empty
			// string.
			SharedPreferences storageData = thisContext.getSharedPreferences("localStorage", Context.MODE_PRIVATE); 
			
			Globals.strFirstName = storageData.getString("strFirstname", null);
			Globals.strSurname = storageData.getString("strSurname", null);
			Globals.strCompanyName = storageData.getString("strCompanyName", null);
            Globals.strTelNo = storageData.getString("strTelephoneNumber", null);
    		Globals.strEmailAddress = storageData.getString("strEmailAddress", null);
			Globals.strDOB = storageData.getString("strDateOfBirth", null);
			Globals.strGender = storageData.getString("strGender", null);
			Globals.strNationality = storageData.getString("strNationality", null);
			Globals.strBloodGroup = storageData.getString("strBloodGroup", null);
			Globals.strPassportNo = storageData.getString("strPassportNumber", null);
			Globals.strPassportExpDate = storageData.getString("strPassportExpiryDate", null);
			Globals.strExistingMedical = storageData.getString("strMedicalConditions", null);
			Globals.strMedication = storageData.getString("strMedication", null);
			Globals.strLatitude = storageData.getString("strLatitude", "");
			Globals.strLongitude = storageData.getString("strLongitude", "");
			Globals.strAllergies = storageData.getString("strAllergies", null);
			Globals.strAltPointOfContactName = storageData.getString("strAltPointOfContactName", null);
			Globals.strAltPointOfContactNumber = storageData.getString("strAltPointOfContactNumber", null);
			Globals.strAltUserContactNumber = storageData.getString("strAltUserContactNumber", null);

			// Send SMS
			if(Globals.bSendSMSAlert == true){
			
				// SMS failures are caught and only logged here, so they never stop the server
				// request below.
				try{
			    	SmsManager smsManager = SmsManager.getDefault();
			    	// divideMessage splits the text into parts that each fit one SMS. The null
			    	// sent and delivery intents mean no result is reported back.
			    	ArrayList<String> parts = smsManager.divideMessage(Globals.getSMSCheckinMessage(strMessage));
			    	smsManager.sendMultipartTextMessage(Globals.getSMSNumber(), null, parts, null, null);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// Send Email
			if(Globals.isOnline(thisContext)){
				System.out.println("APP HAS INTERNET CONNECTION");
				
				// Update account type
				UserManager.getAccountType(Globals.strEmailAddress);
				
				// Make sure they are still approved
				if(UserManager.checkStillApproved(Globals.strEmailAddress) == false){
					System.out.println("NOPE - Not approved!");
					
					return false;
				}
				
				if(Globals.bSendEmailAlert == true){
					
					try{
						System.out.println("LON: " + Globals.strLongitude);
						System.out.println("LAT: " + Globals.strLatitude);
					
						// Each value is URL-encoded as UTF-8, so the message "At gate 5" is sent
						// as "At+gate+5". If building the URL throws, strURL keeps its earlier
						// value, the request below is still tried and its failure lands in the
						// next catch.
						strURL = Globals.NGS_CONNECT_URL + "process_checkin3.php?email_address=" + URLEncoder.encode(Globals.strEmailAddress, "utf-8") + "&latitude=" + URLEncoder.encode(Globals.strLatitude, "utf-8") + "&longitude=" + URLEncoder.encode(Globals.strLongitude, "utf-8") + "&message=" + URLEncoder.encode(strMessage, "utf-8");
						
						System.out.println("OK URL: " + strURL);
					}catch(Exception ex){
						System.out.println("OH DEAR: " + strURL);
					}
    	    		Log.i("httpget", strURL);
    	    		
		    		try{
		    			// Setup client
		    			HttpClient httpclient = new DefaultHttpClient();
		    	        HttpClient httpsClient = HttpsClient.getHttpsClient(httpclient);
		    	        
						// Setup get request
		    			HttpGet httpget = new HttpGet(strURL);
		    			// execute blocks until the server answers; for a check-in the body is read
		    			// only to be logged.
		    			String strResponse = EntityUtils.toString(httpsClient.execute(httpget).getEntity());
		    			
		    			System.out.println("OK RESPONSE 2: " + strResponse);
			    		
		    		}catch(Exception ex){
		    			System.out.println("FAILED");
		    			ex.printStackTrace();
		    		}
		        }
		        else{
		        	// With email alerts off, the method ends here, right after the approval check.
		        	return true;
		        }
		        
			}
			else{
				// Does not have internet - cannot send alert
				System.out.println("APP DOES NOT HAVE INTERNET CONNECTION");
			}
	
		}catch(Exception ex){
			// Any exception not caught by the inner blocks still ends in true.
			return true;
		}
		
		return true;
	}	
	
	// Send Alert
	public boolean sendAlert(TelephonyManager tManager, Context thisContext){
		String strURL = "";
		
		try{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			SharedPreferences storageData = thisContext.getSharedPreferences("localStorage", Context.MODE_PRIVATE); 
			
			Globals.strFirstName = storageData.getString("strFirstname", null);
			Globals.strSurname = storageData.getString("strSurname", null);
			Globals.strCompanyName = storageData.getString("strCompanyName", null);
            Globals.strTelNo = storageData.getString("strTelephoneNumber", null);
    		Globals.strEmailAddress = storageData.getString("strEmailAddress", null);
			Globals.strDOB = storageData.getString("strDateOfBirth", null);
			Globals.strGender = storageData.getString("strGender", null);
			Globals.strNationality = storageData.getString("strNationality", null);
			Globals.strBloodGroup = storageData.getString("strBloodGroup", null);
			Globals.strPassportNo = storageData.getString("strPassportNumber", null);
			Globals.strPassportExpDate = storageData.getString("strPassportExpiryDate", null);
			Globals.strExistingMedical = storageData.getString("strMedicalConditions", null);
			Globals.strMedication = storageData.getString("strMedication", null);
			Globals.strLatitude = storageData.getString("strLatitude", "");
			Globals.strLongitude = storageData.getString("strLongitude", "");
			Globals.strAllergies = storageData.getString("strAllergies", null);
			Globals.strAltPointOfContactName = storageData.getString("strAltPointOfContactName", null);
			Globals.strAltPointOfContactNumber = storageData.getString("strAltPointOfContactNumber", null);
			Globals.strAltUserContactNumber = storageData.getString("strAltUserContactNumber", null);

			// Send SMS
			if(Globals.bSendSMSAlert == true){
			
				try{
			    	SmsManager smsManager = SmsManager.getDefault();
			    	// The alert text comes from Globals with no caller message, unlike the
			    	// check-in path.
			    	ArrayList<String> parts = smsManager.divideMessage(Globals.getSMSAlertMessage());
			    	smsManager.sendMultipartTextMessage(Globals.getSMSNumber(), null, parts, null, null);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// Send Email
			if(Globals.isOnline(thisContext)){
				System.out.println("APP HAS INTERNET CONNECTION");
				
				// Update account type
				UserManager.getAccountType(Globals.strEmailAddress);
				
				// Make sure they are still approved
				if(UserManager.checkStillApproved(Globals.strEmailAddress) == false){
					System.out.println("NOPE - Not approved!");
					
					// -1 means no server alert id. It is set when the user is not approved, when
					// the device is offline and when the alert request fails.
					Globals.lastAlertId = -1;
					
					return false;
				}
				
				if(Globals.bSendEmailAlert == true){
					
					try{
						System.out.println("LON: " + Globals.strLongitude);
						System.out.println("LAT: " + Globals.strLatitude);
					
						
						// Unlike the check-in request, no message parameter is sent, only the
						// email and the coordinates.
						strURL = Globals.NGS_CONNECT_URL + "process_alert3.php?email_address=" + URLEncoder.encode(Globals.strEmailAddress, "utf-8") + "&latitude=" + URLEncoder.encode(Globals.strLatitude, "utf-8") + "&longitude=" + URLEncoder.encode(Globals.strLongitude, "utf-8");
						
						System.out.println("OK URL: " + strURL);
					}catch(Exception ex){
						System.out.println("OH DEAR: " + strURL);
					}
    	    		Log.i("httpget", strURL);
    	    		
		    		try{
		    			// Setup client
		    			HttpClient httpclient = new DefaultHttpClient();
		    	        HttpClient httpsClient = HttpsClient.getHttpsClient(httpclient);
		    	        
						// Setup get request
		    			HttpGet httpget = new HttpGet(strURL);
		    			String strResponse = EntityUtils.toString(httpsClient.execute(httpget).getEntity());
		    			
		    			// The body must be a bare integer. "42" gives lastAlertId 42, while "42\n"
		    			// or an HTML page makes Integer.valueOf throw, and the catch then sets -1.
		    			System.out.println("OK RESPONSE 2: " + strResponse);
			    		
		    			// Store latest alert id in globals
		    			Globals.lastAlertId = Integer.valueOf(strResponse);
		    			// Set only after the id parses, so this method never marks an alert as
		    			// tracked without an id.
		    			Globals.lastTrackingType = Globals.TRACKING_TYPE_ALERT;
		    			
		    		}catch(Exception ex){
		    			System.out.println("FAILED");
		    			ex.printStackTrace();
		    			// No alert id came back, so no earlier alert's id is left for tracking
		    			Globals.lastAlertId = -1;
		    		}
		        }
		        else{
		        	// With email alerts off, the method returns before any id is stored, leaving
		        	// lastAlertId as it was.
		        	return true;
		        }
		        
			}
			else{
				// Does not have internet - cannot send alert
				Globals.lastAlertId = -1;
				
				System.out.println("APP DOES NOT HAVE INTERNET CONNECTION");
			}
		
		}catch(Exception ex){
			// An exception outside the inner catches returns true and leaves lastAlertId
			// unchanged.
			return true;
		}
		
		return true;
	}	
	
}
