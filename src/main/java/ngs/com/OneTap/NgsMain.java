/*
 * Runs the app's home screen. On start it loads the saved profile and settings from the private
 * "localStorage" preferences into Globals, then either sends a not-yet-activated user to Policy or
 * Activate, or sets up location updates, wires the action buttons and checks the account type when
 * online. The activity is the single touch listener, and onTouch routes each button's events to
 * its handler. The alarm and check-in handlers lead through confirmation dialogs to sendCheckin or
 * SendAlert, which run AlertManager on a worker thread and report back through a main-thread
 * Handler that shows the result popups. The threat button is a horizontal slider whose release
 * point chooses between toggling threat mode and sending a threat with a phone call, while
 * startTracking and stopTracking restart or stop ForegroundService and keep
 * Globals.bSendTrackingInfo in step.
 */
package ngs.com.OneTap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class NgsMain extends Activity implements OnTouchListener
{

	/**
	 * Created in onCreate on both branches and used from the worker threads started by sendCheckin
	 * and SendAlert.
	 */
	AlertManager alertManager = null;
	/**
	 * storageData reads and storageEditor writes the same private "localStorage" file; values put
	 * through the editor are only saved by its commit calls.
	 */
	SharedPreferences storageData;
	SharedPreferences.Editor storageEditor;
	
	// FOREGROUND TRACKING SERVICE
	Intent serviceIntent = null;
	/**
	 * Unregistered and cleared in onDestroy whenever it is non-null.
	 */
	private ForegroundBroadcastReceiver myReceiver;
	
	
	//FOR THE THREAT BUTTON MOVEMENT
	float dX;
	/**
	 * dX is the gap between the threat button's left edge and the finger's raw X at touch-down, so
	 * during a move the button keeps the same position relative to the finger.
	 */
	float dY;
	
	/**
	 * Slider bounds in pixels: 24 from the left edge and 24 short of Globals.deviceWidth, so on a
	 * 480-pixel-wide screen the button's X may range from 24 to 456.
	 */
	float threatMinX;
	float threatMaxX;
	/**
	 * threatDownX is the button's X when the finger went down and threatUpX its X when lifted;
	 * handleThreatButton compares them to tell a tap from a slide.
	 */
	float threatDownX;
	float threatUpX;
	
	//LOCATION MANAGER PART
    LocationManager locationManager;
    /**
     * Filled by getBestProvider in onCreate only when fine location is already granted; otherwise
     * it stays empty and the permission check guarding requestLocationUpdates skips registration
     * as well.
     */
    String provider = "";
    /**
     * Kept in a field so onDestroy can hand the same object to removeUpdates.
     */
    LocationListener locationListener;
    
  //BUTTONS
    
    Button btnCheckin;
	/**
	 * The threat button is dragged along threatHolder rather than simply clicked; all of these
	 * share the activity as touch listener.
	 */
	Button btnAlarm;
	Button btnInfo;
	Button btnThreat;
	
	//BOTTOM MENU
	
	Button btnPage1;
	Button btnPage2;
	Button btnPage3;
	Button btnPage4;
	
	//REAL BOTTOM MENU
	Button btnSos;
	
	/**
	 * Contact, settings and profile buttons; each opens its screen when the finger is lifted.
	 */
	ImageButton btnContact;
	
	ImageButton btnSettings;
	
	ImageButton btnProfile;
	
	/**
	 * Loading overlay shown by sendCheckin and SendAlert while the worker thread runs and hidden
	 * again by their Handler once a result arrives.
	 */
	RelativeLayout pgsBar;
	
	// DEBUG
	ImageView debugReset;
	
	// STORE LAST ACTION
	int lastAction;
	
	// STORING THREAT SLIDER HOLDER
	LinearLayout threatHolder;
	
    /**
     * Builds the home screen; the window feature and fullscreen flags come first because they must
     * be set before setContentView adds the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// requestWindowFeature has to run before any content is set, otherwise Android throws,
    	// which is why it precedes super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ngs_main);
        
        // FOREGROUND TRACKING SERVICE
        serviceIntent = new Intent(this, ForegroundService.class);
		
        
        // Both handles open the same preferences file in private mode, so every write through
        // storageEditor lands where storageData reads.
        storageData = getSharedPreferences("localStorage", Context.MODE_PRIVATE);
        storageEditor = (getSharedPreferences("localStorage", Context.MODE_PRIVATE)).edit();

        Globals.initDeviceInfo(this);
        Globals.initBuildInfo();
		
		// LOAD LOCAL STORAGE VARIABLES
        Globals.strFirstName = storageData.getString("strFirstname", null);
		// Profile strings default to null when they were never saved, so later readers such as the
		// GDPR check receive a null email on a fresh install.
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
		
		// Last known coordinates are held as strings and default to an empty string when no fix
		// was ever stored.
		Globals.strLatitude = storageData.getString("strLatitude", "");
		Globals.strLongitude = storageData.getString("strLongitude", "");
		
		//checkin times
		Globals.checkInHour = storageData.getInt("checkinhour", 13);
		// The daily check-in time defaults to 13:00 (hour 13, minute 0); tracking, email alerts
		// and SMS alerts default to on, check-in reminders to off.
		Globals.checkInMinute = storageData.getInt("checkinmin", 0);
		Globals.bLocationTrackingEnabled = storageData.getBoolean("bLocationTrackingEnabled", true);
		Globals.bSendEmailAlert = storageData.getBoolean("bSendEmailAlert", true);
		Globals.bSendSMSAlert = storageData.getBoolean("bSendSMSAlert", true);
		Globals.bCheckInReminders = storageData.getBoolean("bCheckInReminders", false);
		
		alertManager = new AlertManager();
		
		System.out.println("ACTIVATED: " + storageData.getBoolean("bActivated", false));
		
		// IF NOT ACTIVATED GO TO RELEVANT ACTIVATION PAGE
		if(!storageData.getBoolean("bActivated", true)){
			
			System.out.println("TYPE CHOSEN? " + storageData.getBoolean("bAccountTypeChosen", false));
			
			// Policy is the target unless bAccountTypeChosen is true, in which case the user goes
			// straight to Activate; this activity is not finished, so it stays beneath the new
			// screen.
			Intent intent = new Intent(this, Policy.class);
			
			// IF THE ACCOUNT TYPE HAS BEEN CHOSEN
			if(storageData.getBoolean("bAccountTypeChosen", false))
				intent = new Intent(this, Activate.class);
			
			startActivity(intent);
		
		// IF ACTIVATED GO TO MAIN PAGE
		}else{
			
			// LOCATION SERVICES
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    
		    // Without fine location, all four permissions are requested together under request
		    // code 1, answered in onRequestPermissionsResult, and the provider lookup below is
		    // skipped.
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		    		
		    	ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.SEND_SMS},
						1);
			}else {
		    	
				// An empty Criteria sets no requirements, and enabledOnly=false lets
				// getBestProvider return a provider even if it is switched off at the moment.
				Criteria criteria = new Criteria();
				
				
				provider= locationManager.getBestProvider(criteria, false);
				// A last known fix, when there is one, is written both to preferences and to
				// Globals so the stored and in-memory coordinates agree before the first update
				// arrives.
				Location location = locationManager.getLastKnownLocation(provider);

				if (location != null) {
					storageEditor.putString("strLatitude", ""+location.getLatitude());
					storageEditor.putString("strLongitude", ""+location.getLongitude());
					storageEditor.commit();
					
					Globals.strLatitude = ""+location.getLatitude();
					Globals.strLongitude = ""+location.getLongitude();
				}
		    }
		    
			// Define a listener that responds to location updates
		    locationListener = new LocationListener() {
		    	
		        // Fixes are dropped while Globals.bLocationTrackingEnabled is false; otherwise
		        // each one overwrites both copies of the coordinates and logs the time of day.
		        public void onLocationChanged(Location location) {
		        	
		        	if(Globals.bLocationTrackingEnabled){
		        		storageEditor.putString("strLatitude", ""+location.getLatitude());
		        		storageEditor.putString("strLongitude", ""+location.getLongitude());
		        		storageEditor.commit();
		        		
		        		Globals.strLatitude = ""+location.getLatitude();
		        		Globals.strLongitude = ""+location.getLongitude();
		        		
		        		Calendar calendar = Calendar.getInstance();
		        		
		        		System.out.println("LOCATION CHANGED TO: " + location.getLatitude() + ", " + location.getLongitude() + " at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
		        	}
		        	
		        }

		        public void onStatusChanged(String provider, int status, Bundle extras) {
		        	
		        	System.out.println("LOCATION STATUS CHANGED");
		        	
		        }

		        public void onProviderEnabled(String provider) {
		        	
		        	System.out.println("LOCATION PROVIDER ENABLED");
		        	
		        }

		        public void onProviderDisabled(String provider) {
		        	
		        	System.out.println("LOCATION PROVIDER DISABLED");
		        	
		        }
		    };
		    
		    // Register the listener with the Location Manager to receive location updates
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		    	
		    	// Requests updates at most every Globals.TIME_30_SECS milliseconds with a minimum
		    	// distance of 0, so time alone triggers a fix; provider is only set on the granted
		    	// path above.
		    	locationManager.requestLocationUpdates(provider, Globals.TIME_30_SECS, 0, locationListener);
		    	
		    	System.out.println("Pre-Aproved");
		    }
		    
		    // INITIALISE BUTTONS
		    threatHolder = (LinearLayout) findViewById(R.id.threatHolder);
		    
		    btnPage1 = (Button) findViewById(R.id.page_1);
			btnPage2 = (Button) findViewById(R.id.page_2);
			btnPage3 = (Button) findViewById(R.id.page_3);
			btnPage4 = (Button) findViewById(R.id.page_4);
			
			btnAlarm = (Button) findViewById(R.id.alarm_button);
			btnCheckin = (Button) findViewById(R.id.checkin_button);
			btnThreat = (Button) findViewById(R.id.btnThreat);
			
			pgsBar = (RelativeLayout) findViewById(R.id.loading);
			
			// FOR THREAT SLIDER
			threatMinX = 24;
			// The button, its down position and its up position all start at threatMinX, so the
			// first release compares against the left bound.
			threatMaxX = Globals.deviceWidth - 24;
			
			threatDownX = threatMinX;
			threatUpX = threatDownX;
			
			// RESET THREAT BUTTON INITIAL POSITION
			btnThreat.setX(threatMinX);
			
			// On screens 480 pixels wide or less the alarm button becomes a square of 60% of the
			// width, for example 288 by 288 at 480.
			if( Globals.deviceWidth <= 480 ) {
				
				// RESIZE BUTTON SIZES FOR LOW RES SCREENS
		    	btnAlarm.setLayoutParams(new LinearLayout.LayoutParams((int)(Globals.deviceWidth*0.6), (int)(Globals.deviceWidth*0.6)));
				
			}
		    
		    btnSos = (Button) findViewById(R.id.btnInfo);
		    btnContact = (ImageButton) findViewById(R.id.btnContact);
		    btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		    btnProfile = (ImageButton) findViewById(R.id.btnProfile);
		    btnInfo = (Button) findViewById(R.id.btnInfo);
		    
		    // SET LISTENERS
		    btnAlarm.setOnTouchListener(this);
		    btnCheckin.setOnTouchListener(this);
		    btnThreat.setOnTouchListener(this);
		    btnSos.setOnTouchListener(this);
		    btnContact.setOnTouchListener(this);
		    btnSettings.setOnTouchListener(this);
		    btnProfile.setOnTouchListener(this);
		    btnInfo.setOnTouchListener(this);
		    
			// Account type is only checked against the server when online; offline, the stored
			// flags stay as they are. It needs the buttons above, so it runs on this path only.
			if(Globals.isOnline(getBaseContext())) {
				checkAccountType();
			}
		}
		
		// Runs on both branches; because the default is true, an absent flag hides check-in and
		// threat controls, and the try block covers the unactivated branch where these fields were
		// never looked up and are still null.
		if( storageData.getBoolean("bPartOfInsurancePolicy", true) ){
			
			System.out.println("Account type match, no problem");
			
			try{
				btnCheckin.setVisibility(View.INVISIBLE);
				btnThreat.setVisibility(View.INVISIBLE);
				threatHolder.setVisibility(View.INVISIBLE);
				
			}catch(Exception e){}
			
		}
		
		// GO STRAIGHT TO MEDICAL IF THE MEDICAL OPTION WAS PRESSED ON THE POP UP ALERT
		if( Globals.bRedirectToMedical ) {
			
			// The flag is cleared before InfoPage starts so that coming back here does not
			// redirect again; page 3 and section 1 are placed in Globals for the next screen.
			Globals.bRedirectToMedical = false;
			
			Globals.currentPage = 3;
			Globals.currentSection = 1;
			
			startActivity( new Intent(NgsMain.this, InfoPage.class) );
			
		} 
    }
    
    
    
    /**
     * Refreshes the threat button image from Globals.bThreatEnabled each time the screen returns,
     * and repeats the medical redirect because the threat path sets bRedirectToMedical after
     * onCreate has already run.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	try{
    		
    		Log.d("APP", "RESUMED");
    		
    		// The inner try keeps a failure on btnThreat, null on the unactivated path, from
    		// skipping the redirect check below.
    		try{
    			if( Globals.bThreatEnabled )
					btnThreat.setBackground( getResources().getDrawable(R.drawable.threat_up_200px) );
    			else
					btnThreat.setBackground( getResources().getDrawable(R.drawable.threat_off) );
    		}catch(Exception e){}
    		// GO STRAIGHT TO MEDICAL IF THE MEDICAL OPTION WAS PRESSED ON THE POP UP ALERT
			if( Globals.bRedirectToMedical ) {
				
				Globals.bRedirectToMedical = false;
				
				Globals.currentPage = 3;
				Globals.currentSection = 1;
				
				startActivity( new Intent(NgsMain.this, InfoPage.class) );
				
			} 
			
    	}catch(Exception e){}

    }
	
    /**
     * 
     * onTouch listener to recognise up or down movements/touch from the screen
     * and properly respond to the user releasing/hitting/touching the button object.
     * 
     * 
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Always returns true so the touched view consumes the gesture and keeps receiving the
		// later MOVE and UP events; the handlers' own return values are discarded.
		if(v == btnThreat)
			handleThreatButton(v,event);
		
		else if(v == btnInfo)
			handleInfoButton(v,event);
		
		else if(v == btnSos)
			handleSosButton(v,event);
		
		else if(v == btnContact)
			handleContactButton(v,event);
		
		else if(v == btnSettings)
			handleSettingsButton(v,event);
		
		else if(v == btnProfile)
			handleProfileButton(v,event);
		
		else if(v == btnCheckin)
			handleCheckInButton(v,event);
		
		else if(v == btnAlarm)
			handleAlarmButton(v,event);
		
		return true;
		
		
	}
	
	// HANDLE ALARM BUTTON EVENTS
	private boolean handleAlarmButton(View v, MotionEvent event) {
		
		// Plays a click and swaps the pressed or released image on DOWN and UP; the emergency flow
		// starts only on UP.
		switch (event.getActionMasked()) {
		
		case (MotionEvent.ACTION_DOWN):
			
			try{
				
				// EMULATE BUTTON CLICK SOUND
				v.playSoundEffect(SoundEffectConstants.CLICK);
				
				v.setBackground( getResources().getDrawable(R.drawable.alert_down) );

			}catch(Exception e){}
			break;
			
		case (MotionEvent.ACTION_UP):
			
			try{
				
				// EMULATE BUTTON CLICK SOUND
				v.playSoundEffect(SoundEffectConstants.CLICK);
				
				v.setBackground( getResources().getDrawable(R.drawable.alert_up) );
				
			}catch(Exception e){}
			
			// Users on an insurance policy, the default when the flag is absent, must have seen
			// the GDPR notice (looked up by email through UserManager) before the emergency
			// confirmation; other users go straight to it.
			if( storageData.getBoolean("bPartOfInsurancePolicy", true) ){
				
				if(UserManager.checkGDPRSeen(Globals.strEmailAddress)) {
					showConfirmPopup();
				} else {
					// GDPR POP UP
					showGDPRPopup();
				}
				
			}
			else
				showConfirmPopup();
			
			break;
			
		default:
			// Other actions, such as MOVE or CANCEL, return false, although onTouch ignores the
			// result.
			return false;
		}

	    return true;
	}
	
	// HANDLE CHECK-IN BUTTON EVENTS
	private boolean handleCheckInButton(View v, MotionEvent event) {
		
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			
			try{
				v.setBackground( getResources().getDrawable(R.drawable.checkin_down_200px) );
			}catch(Exception e){}
			
			break;
		case (MotionEvent.ACTION_UP):
			
			// TOUCHED AND RELEASED - A CLICK
			try{
				v.setBackground( getResources().getDrawable(R.drawable.checkin_up_200px) );
			}catch(Exception e){}
			
			
			// Check-in is only offered when bPartOfInsurancePolicy is explicitly false; policy
			// users only see the image change.
			if( !storageData.getBoolean("bPartOfInsurancePolicy", true) ){
				
				if(UserManager.checkGDPRSeen(Globals.strEmailAddress)) {
					showCheckinConfirmPopup();
				} else {
					// GDPR POP UP
					showGDPRPopup();
				}
				
			}
			
			
			break;
			
		default:
			return false;
		}
		
		return true;
	}
	
	// HANDLE SOS BUTTON EVENTS
	private boolean handleSosButton(View v, MotionEvent event) {
		
		// Lifting the finger starts a fresh NgsMain on top of this one; DOWN does nothing but
		// still counts as handled.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			break;
			
		case (MotionEvent.ACTION_UP):
			// TOUCHED AND RELEASED - A CLICK
			Intent intent = new Intent(this,NgsMain.class);
			startActivity(intent);
			break;
			
		default:
			return false;
		}
		return true;
	}
	
	// HANDLE CONTACT BUTTON EVENTS
	private boolean handleContactButton(View v, MotionEvent event) {
		
		// Opens Contact on release; DOWN is accepted with no visible effect.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			break;
			
		case (MotionEvent.ACTION_UP):
			// TOUCHED AND RELEASED - A CLICK
			Intent intent = new Intent(this,Contact.class);
			startActivity(intent);
			break;
			
		default:
			return false;
		}
		return true;
	}
	
	// HANDLE SETTINGS BUTTON EVENTS
	private boolean handleSettingsButton(View v, MotionEvent event) {
		
		// Opens Settings on release, the same pattern as the contact button.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			break;
			
		case (MotionEvent.ACTION_UP):
			// TOUCHED AND RELEASED - A CLICK
			Intent intent = new Intent(this,Settings.class);
			startActivity(intent);
			break;
			
		default:
			return false;
		}
		return true;
	}
	
	// HANDLE PROFILE BUTTON EVENTS
	private boolean handleProfileButton(View v, MotionEvent event) {
		
		// Opens Profile on release, the same pattern as the contact button.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			break;
			
		case (MotionEvent.ACTION_UP):
			// TOUCHED AND RELEASED - A CLICK
			Intent intent = new Intent(this,Profile.class);
			startActivity(intent);
			break;
			
		default:
			return false;
		}
		return true;
	}
	
	// HANDLE INFO BUTTON EVENTS
	private boolean handleInfoButton(View v, MotionEvent event) {
		
		// On release, page 1 and section 1 are placed in Globals before InfoPage starts; this
		// handler returns false in every case, which onTouch discards.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			
			try{
				v.setBackground( getResources().getDrawable(R.drawable.info_down_200px) );
			}catch(Exception e){}
			
			break;
			
		case (MotionEvent.ACTION_UP):
			
			// TOUCHED AND RELEASED - A CLICK
			try{
				v.setBackground( getResources().getDrawable(R.drawable.info_up_200px) );
			}catch(Exception e){}
			
			Globals.currentPage = 1;
			Globals.currentSection = 1;
			
			Intent intent = new Intent(this,InfoPage.class);
			startActivity(intent);
			break;
		}
		return false;
	}
	
	// HANDLE THREAT BUTTON EVENTS
	private boolean handleThreatButton(View v, MotionEvent event) {
		
		// A tap toggles threat mode, while a slide of at least one button width while threat mode
		// is on sends a threat, places a call and starts threat tracking.
		switch (event.getActionMasked()) {
		
		// TOUCHED DOWN - PRESSED
		case (MotionEvent.ACTION_DOWN):
			
			// SET THE STARTING POINT OF THE THREAT BUTTON
			threatDownX = v.getX();
			
			// bThreatHeld is set only when the press starts with threat mode already on.
			if( Globals.bThreatEnabled )
				Globals.bThreatHeld = true;
			
			// Example: button at X=24 and finger at raw X=60 give dX=-36; when the finger reaches
			// 300, the move case places the button at 264.
			dX = v.getX() - event.getRawX();
			
			// STORE WHERE BUTTON IS NOW
			lastAction = MotionEvent.ACTION_DOWN;
			
			break;
		
		// IF MOVED OVER THE BUTTON
		case (MotionEvent.ACTION_MOVE):  
			
			// While threat mode is off the button does not follow the finger, so it stays at its
			// down position and the release counts as a tap.
			if(Globals.bThreatEnabled)
				v.setX(event.getRawX() + dX);
			
			// The clamps run on every move; with a width of 480, a finger at 600 would place the
			// button at 456.
			if(v.getX() > threatMaxX)
				// SET BUTTON AT MAX RIGHT
				v.setX(threatMaxX);
			
			if(v.getX() < threatMinX)
				// SET BUTTON BACK AT MIN X
				v.setX(threatMinX);
			
			lastAction = MotionEvent.ACTION_MOVE;
			
			break;
			
		// RELEASED THE BUTTON PRESS
		case (MotionEvent.ACTION_UP):
			
			// RECORD THE UP TOUCH
			threatUpX = v.getX();
			
			// RESET BUTTON TO THE MIN X
			v.setX(threatMinX);
			
			// CHECK IF THE RELEASE WAS INSIDE THE NORMAL BUTTON POSITION
			if( threatUpX < threatDownX+btnThreat.getWidth() ) {
			
				// A release less than one button width right of the start is a tap: with the
				// button down at 24 and 200 pixels wide, up at 150 is a tap and up at 300 is a
				// slide.
				System.out.println("UP inside limit - just a click");
				
	        	// TOGGLE THREAT MODE
	        	Globals.bThreatEnabled ^= true;
	        	
	        	// IF ENABLED
	        	if( Globals.bThreatEnabled ) {
	        		
	        		// Enabling shows the slide instructions; disabling shows a popup whose OK
	        		// stops tracking if it is running.
	        		try{
				        	v.setBackground( getResources().getDrawable(R.drawable.threat_up_200px) );
				    }catch(Exception e){}; 

	        		showThreatEnabledPopup();
				    
	        	// IF NOT ENABLED
	        	} else {
	        		
	        		try{
		        		v.setBackground( getResources().getDrawable(R.drawable.threat_off) );
		        	}catch(Exception e){}
	        		
	        		showThreatDisabledPopup();
	        	
	        	}
	        	
			} else {
			
				// Reached only after a slide with threat mode on; sendThreat's result is kept in
				// Globals.lastThreatId for stopTracking, and any negative value ends the handling
				// here.
				System.out.println("UP outside limit - a release");
					
					// RESET BUTTON TO THE MIN X
					v.setX(threatMinX);
					
					Globals.lastThreatId = UserManager.sendThreat();
		        	if( Globals.lastThreatId > -1 ) {
		        		
		        		Intent intent = new Intent(Intent.ACTION_CALL);
		                intent.setData(Uri.parse("tel:" + Globals.NGS_THREAT_NUMBER));
		                
		                // Without CALL_PHONE the handler returns after the threat has been sent
		                // but before tracking starts or the medical redirect is set.
		                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				                
				    		Toast.makeText(this, "Please Give the app permission to make calls", Toast.LENGTH_LONG).show();
				    		
				    		return false;

		                }else {
		                	startActivity(intent);
		                	
		                	// Restarts the foreground service with the threat interval and marks
		                	// threat as the last tracking type.
		                	startTracking(Globals.threatTrackingIntervalInMillis, Globals.TRACKING_TYPE_THREAT);
		                }

						// Set so that the next onResume, typically after the call screen closes,
						// opens the medical section of InfoPage.
						Globals.bRedirectToMedical = true;
						
		        	}
			}
			
			break;
			
			
		default :
			break;
			
		}
		return false;
	}

    
    // CHECK THAT THE USERS ACCOUNT TYPE BASED ON THEIR EMAIL MATCHES THEIR PAID STATUS
    public void checkAccountType() {
    	
    	// The account type is fetched by stored email and parsed as an integer: above 0 means an
    	// insurance-policy account, 0 or below a standard one, and a null or non-numeric reply
    	// throws and leads to the catch.
    	String accountType = UserManager.getAccountType(storageData.getString("strEmailAddress", null));
		System.out.println("Account type from db: " + accountType);
		System.out.println("Insurance Policy stored: " + storageData.getBoolean("bPartOfInsurancePolicy", true));
		
		try {
			if ( Integer.parseInt(accountType) > 0 ) {
				
				if( storageData.getBoolean("bPartOfInsurancePolicy", true) ){
					
					System.out.println("Account type match, no problem");
					
					// HIDE THE CHECK-IN BUTTON
					btnCheckin.setVisibility(View.INVISIBLE);
					
				}else{
					
					System.out.println("Account types don't match, switch to insurance policy");
					
					// CHANGE LOCAL STORAGE DATA
            		storageEditor.putBoolean("bActivated", false);
            		storageEditor.putBoolean("bAccountTypeChosen", true);
            		storageEditor.putBoolean("bPartOfInsurancePolicy", true);
            		storageEditor.putString("strPolicyNumber", "");
            		storageEditor.commit();
            		
            		switchToInsurancePolicyPopup();
					
				}
				
			} else {
				
				if( !storageData.getBoolean("bPartOfInsurancePolicy", true) ){
					System.out.println("Account type match, no problem");
				}else{
					
					System.out.println("Account types don't match, switch to standard policy");
					
					// CHANGE LOCAL STORAGE DATA
            		storageEditor.putBoolean("bActivated", true);
            		storageEditor.putBoolean("bAccountTypeChosen", true);
            		storageEditor.putBoolean("bPartOfInsurancePolicy", false);
            		storageEditor.putString("strPolicyNumber", "");
            		storageEditor.commit();
            		
            		//SHOW WARNING OF CHANGED ACCOUNT TYPE
            		switchToStandardPopup();
				}
			}
		} catch (Exception e) {
			// Any failure to parse or compare, including a null reply, sends the user to Policy.
			Intent intent = new Intent(this, Policy.class);
			startActivity(intent);
		}
		
		
    }
    
    // show when switching to an insurance policy account
    private void switchToInsurancePolicyPopup() {
		
    	// Its OK button opens Activate, which matches the unactivated flags just committed by
    	// checkAccountType.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ACCOUNT TYPE CHANGED");
        builder.setMessage("Your account type has been changed to an Insurance Policy Account. Please enter your insurance policy number on the registration form to continue using the app.");
        
        // Set OK Button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// go to activation page
        		Intent intent = new Intent(NgsMain.this, Activate.class);
        		startActivity(intent);
            	
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
		
	}
    
    /**
     * Informational only; OK leaves the user on this screen with the new flags already saved.
     */
    private void switchToStandardPopup() {
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ACCOUNT TYPE CHANGED");
        builder.setMessage("Your account type has been changed to an NGS Client Account.");
        
        // Set OK Button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// stay on page
            	
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
		
	}
    
    /**
     * OK records the agreement through UserManager but does not resume the alarm or check-in that
     * opened the popup, so the user must press the button again.
     */
    private void showGDPRPopup() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("IMPORTANT");
        
        builder.setMessage("You have access to the NGS App by way of a client contract/indemnified insurance product. "
        					+ "Your personal information will be used for the sole purpose of resolving your emergency need, safe travel and/or effective journey management under our contracted terms. "
        					+ "By proceeding you consent to NGS processing your data to achieve the above. At no stage will your personal data be used for any other purpose. "
        					+ "More information on our Data Protection Policy can be found on our website.");
        
        // Set Up Button
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// Send GDPR info to server to register the fact that the user has seen the popup
            	UserManager.agreeGDPR(Globals.strEmailAddress);
            	
            }
        });
        
        // Set Cancel Button
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
		
	}
	
	/**
	 * The message box is limited to 140 characters by an InputFilter; OK passes its text, possibly
	 * empty, to sendCheckin, while Cancel does nothing.
	 */
	private void showCheckinConfirmPopup() {

		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("CHECK-IN");
		        builder.setMessage("Confirm check-in?");
		        
		        final EditText edittext = new EditText(this);
		        edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
				edittext.setHint("Enter a message");
				builder.setView(edittext);
		        // Set Up Button
		        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// You clicked ok so we can use the input
		            	sendCheckin(edittext.getText().toString());
		            	
		            }
		        });
		        
		        // Set Cancel Button
		        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
		        builder.setIcon(android.R.drawable.ic_dialog_info);
		        builder.show();
		    
	}
	
	// HANDLE SENDING THE CHECKIN PASSCODE AND MESSAGE
	void sendCheckin(final String message)
	{
	
		// The bar stays visible until the Handler below receives the worker's result.
		pgsBar.setVisibility(View.VISIBLE);//show the animated bar

		// A Handler built with no Looper binds to the calling thread; this is the main thread when
		// called from the dialog, so handleMessage can touch views. Message 0 means sent and 1
		// means not approved.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int action = msg.what;
				if (action == 0)
				{
			    	showCheckinSuccessPopup();
				}else{
					
					showUnapprovedPopup();
				}
				
				pgsBar.setVisibility(View.GONE);//remove the animated bar
				
				super.handleMessage(msg);
			}
			
		};
		Runnable r = new Runnable() {

			public void run() {
				
				if (alertManager.sendCheckin((TelephonyManager)NgsMain.this.getSystemService(Context.TELEPHONY_SERVICE),getApplicationContext(), message))
				{
					
					handler.sendEmptyMessage(0);
				}else{

					handler.sendEmptyMessage(1);
				}
			}
		};

		// The AlertManager call runs on its own thread so the network work does not block the main
		// thread.
		Thread t = new Thread(r);
		t.start();
	
	}
	
    // ALERT HANDLING
	private void showConfirmPopup() {
		        
		    	// Two-step confirmation: after OK on "Confirm emergency?", a second dialog asks
		    	// whether to call, and both of its answers send the alert, with or without the
		    	// call.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("WARNING");
		        builder.setMessage("Confirm emergency?");
		        
		        // Set Up Button
		        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {

		            	AlertDialog.Builder builder = new AlertDialog.Builder(NgsMain.this);
		            	builder.setTitle("Call Ops?");
				        builder.setMessage("Would you like to call the operations centre?");
				        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				        		SendAlert(true);
				        	}
				        });
				        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				        		SendAlert(false);
				        	}
				        });
				        builder.setIcon(android.R.drawable.ic_dialog_info);
				        builder.show();
		            	
		            }
		        });
		        
		        // Set Cancel Button
		        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
		        builder.setIcon(android.R.drawable.ic_dialog_info);
		        builder.show();
		    
	}
	
	// HANDLE SENDING THE ALERT AND OPTIONALLY CALLING THE OPERATIONS CENTRE
	void SendAlert(final boolean makeCall)
	{
	
		// The worker posts 0 for sent with a call requested, 1 for sent without a call, and 2 for
		// not approved.
		pgsBar.setVisibility(View.VISIBLE);//show the animated bar

		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int action = msg.what;
				
				if (action == 0)//alert sent, call requested
				{
					
					Intent intent = new Intent(Intent.ACTION_CALL);
	                intent.setData(Uri.parse("tel:" + Globals.NGS_PHONE_NUMBER));
	                
	                // Without CALL_PHONE only a toast appears; the success popup is skipped even
	                // though the alert was already sent.
	                if (ActivityCompat.checkSelfPermission(NgsMain.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
	                
		                
		                Toast.makeText(NgsMain.this, "Please Give the app permission to make calls", Toast.LENGTH_LONG).show();
		                
	                }else {
		                
		                startActivity(intent);

		                showSuccessPopup();
	                }
	                
				}else if (action == 1){
					
					showSuccessPopup();
					
				}else{
					showUnapprovedPopup();
				}
				
				pgsBar.setVisibility(View.GONE);//remove the animated bar
				super.handleMessage(msg);
			}
			
		};
		Runnable r = new Runnable() {

			public void run() {
				
				if (alertManager.sendAlert((TelephonyManager)NgsMain.this.getSystemService(Context.TELEPHONY_SERVICE),getApplicationContext()))
				{
					
					// Tracking is started from the worker thread before the result is posted, so
					// the service restarts even if the call later fails for lack of permission.
					startTracking(Globals.alertTrackingIntervalInMillis, Globals.TRACKING_TYPE_ALERT);
					
					if(makeCall){
						handler.sendEmptyMessage(0);
					}else
						handler.sendEmptyMessage(1);
					
				}else{

					handler.sendEmptyMessage(2);
				}
			}
		};

		Thread t = new Thread(r);
		t.start();
	
	}
    
	// POP UPS START HERE
	
	private void showNoConnectionPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("NO CONNECTION")
                .setMessage("Please check your internet connection or disable flight mode.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	private void showThreatSentPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("ALARM HAS BEEN RAISED")
                .setMessage("We're on the way!")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	
	/**
	 * The instructions describe the gestures handled in handleThreatButton: slide right to arm,
	 * tap to disable, release to raise the threat.
	 */
	private void showThreatEnabledPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("THREAT MODE ACTIVATED")
                .setMessage("Threat function enabled\n\n- Slide right and hold\n\n- Slide left or tap to disable\n\n- Release to raise alert")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	private void showThreatDisabledPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("THREAT MODE DE-ACTIVATED")
                .setMessage("Threat mode is now disabled\n\n- Tap to enable")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       
                       	// Passes TRACKING_TYPE_THREAT whatever Globals.lastTrackingType holds, so
                       	// stopTracking also ends Globals.lastThreatId on the server when the
                       	// running tracking came from an alert.
                       	if(Globals.bSendTrackingInfo)
                    		stopTracking(Globals.TRACKING_TYPE_THREAT, Globals.lastThreatId);
                    	
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	private void showUnapprovedPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("UNABLE TO APPROVE")
                .setMessage("We are unable to verify you as an approved user.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // OK sends the user to Policy, the same target used when the account type
                    // cannot be read.
                    public void onClick(DialogInterface dialog, int which) {
                        
                    	// REDIRECT TO POLICY PAGE
                    	Intent intent = new Intent(NgsMain.this, Policy.class);
                		startActivity(intent);
                		
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	private void showCheckinSuccessPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("SUCCESS")
                .setMessage("Your check-in has been sent.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
	
	private void showSuccessPopup() {
		
    	new AlertDialog.Builder(this)
                .setTitle("SUCCESS")
                .setMessage("Your alert has been sent. We'll be in touch shortly.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                })
               .setIcon(android.R.drawable.ic_dialog_info)
               .show();
		
	}
    
    /*
     * DISABLE THE BACK BUTTON ON ANDROID DEVICES
     */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back moves the whole task to the background instead of finishing, so this activity and
	    // its location listener stay alive.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

	    	moveTaskToBack(true);
	    	
	    	System.out.println("EXIT");
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		//unregister receiver
        if (myReceiver != null)
        {
            // Setting the field to null keeps a second onDestroy call from unregistering twice.
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        
        // stop this screen's location updates; a later NgsMain registers its own
        if (locationListener != null)
        {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
	    
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 1 is used by both request sites; index 1 of grantResults is
		// ACCESS_FINE_LOCATION because of the order in which the permissions are asked for.
		switch (requestCode) {
	        case 1: {
	            // If request is cancelled, the result arrays are empty. Location is the second
	            // permission asked for.
	        	if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			    		
	        		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
					    	
						System.out.println("Approval Given");
						
						
						// When the system advises a rationale for background location, a dialog
						// explains "all the time" access; both paths then start a new NgsMain,
						// whose onCreate now takes the granted path and registers for updates.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
								&& shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
								//need to set the all the time
								
								new AlertDialog.Builder(this)
				                .setTitle("Additional Action Required")
				                .setMessage("NGS requires the One Tap App to utilise background location information in order to rapidly share your location in the event that you need to send an Emergency Alert or Silent Alarm. Background location information is used so that the application is constantly ready to send an Emergency Alert or Silent Alarm. Your location is never shared with NGS until you actively make use of these emergency functions\n\nPlease navigate to your settings page for One Tap and allow location all the time.")
				                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                        
										Intent intent = new Intent(NgsMain.this, NgsMain.class);
										startActivity(intent);
				                    	
				                    }
				                
				                })
				               .setIcon(android.R.drawable.ic_dialog_alert)
				               .show();
			
								
						}
						else {
								
								Intent intent = new Intent(NgsMain.this, NgsMain.class);
								startActivity(intent);
								
								Toast.makeText(this, "Permissions granted thank you", Toast.LENGTH_SHORT).show();
								
						}
					
					}

	        		
	        	}else{
	        		
	        		//as a last but final effort this could be run
	        		ActivityCompat.requestPermissions(this,
	        				new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.SEND_SMS},
	        				1);
	        		
	        		// A denial repeats the same request under code 1, so this method may be called
	        		// again with the new answer.
	        		Toast.makeText(this, "Permission denied please enable to ensure full app functionality", Toast.LENGTH_SHORT).show();
	        	}

	            return;
	        }
	    }
	}
	
	private void startTracking(long intervalInMillis, int lastTrackingType)
    {   	
    	
    	// The interval is stored in Globals before the restart, so it is already in place when the
    	// service starts.
    	Globals.trackingInterval = intervalInMillis;
    	
    	if (serviceIntent != null) {
            // Stopping before starting makes the service begin again under the new interval rather
            // than staying as an earlier instance; a null serviceIntent skips both calls but still
            // sets the flags below.
            stopService(serviceIntent);
            startService(serviceIntent);
        }
    	
    	Globals.lastTrackingType = lastTrackingType;
		Globals.bSendTrackingInfo = true;
    }
    
    private void stopTracking(int trackingType, int threatId)
    {   	
    	
    	// Only threat tracking has a server record to close, identified by the id that sendThreat
    	// returned.
    	if( trackingType == Globals.TRACKING_TYPE_THREAT ) {
    		
    		System.out.println("ENDING THREAT: " + threatId);
    		
    		UserManager.endThreat(threatId);
    		
    	}
    	
    	if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    	
    	// Cleared even when serviceIntent is null, so the disabled popup will not call
    	// stopTracking again until startTracking runs.
    	Globals.bSendTrackingInfo = false;
    }
    
    
}
