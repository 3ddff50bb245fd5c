/*
 * Shows the app's alert and reminder settings and saves them. onCreate loads six values from the
 * "localStorage" preferences into four checkboxes and a 24-hour time picker. Save writes them
 * back, copies them into Globals, may set the check-in reminder, and then shows a confirmation
 * dialog. ScheduleClient is bound in onCreate and unbound in onDestroy, so saving relies on the
 * binding made at creation. The back key opens NgsMain instead of running the default back
 * handling.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Location tracking, email and SMS alerts, and the check-in reminder (layout checkin_reminder,
 * embedded through CustomDialogFragment). Values are stored under the keys NgsMain reads, with
 * its defaults, and copied into Globals when saved.
 */
public class Settings extends Activity {

	SharedPreferences storageData;
	SharedPreferences.Editor storageEditor;
	
	CheckBox chkLocationTracking;
	CheckBox chkEmailAlerts;
	CheckBox chkSmsAlerts;
	CheckBox chkCheckInReminders;
	TimePicker timeCheckIn;
	
	Button btnSave;
	
	private ScheduleClient scheduleClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*- Enable full screen mode -*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Window features must be requested before setContentView, so full screen is set up first.
	    getWindow().setFlags(
	           		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		storageData = getSharedPreferences("localStorage", MODE_PRIVATE);
		// Reads and writes go to the same private "localStorage" file; nothing is written until
		// saveInput calls commit.
		storageEditor = getSharedPreferences("localStorage", Context.MODE_PRIVATE).edit();
		
		// Bound now, so the service is connected by the time the user saves.
		scheduleClient = new ScheduleClient(this);
		scheduleClient.doBindService();
		
		Contact.bindMenu(this);
		
		chkLocationTracking = (CheckBox)findViewById(R.id.chkLocationTracking);
		chkEmailAlerts = (CheckBox)findViewById(R.id.chkEmailAlerts);
		chkSmsAlerts = (CheckBox)findViewById(R.id.chkSmsAlerts);
		chkCheckInReminders = (CheckBox)findViewById(R.id.chkCheckInReminders);
		timeCheckIn = (TimePicker)findViewById(R.id.timeCheckIn);
		btnSave = (Button)findViewById(R.id.btnSave);
		
		/*-- LOAD DATA THAT WAS SAVED EARLIER, WITH NgsMain'S DEFAULTS --*/
		chkLocationTracking.setChecked(storageData.getBoolean("bLocationTrackingEnabled", true));
		chkEmailAlerts.setChecked(storageData.getBoolean("bSendEmailAlert", true));
		chkSmsAlerts.setChecked(storageData.getBoolean("bSendSMSAlert", true));
		chkCheckInReminders.setChecked(storageData.getBoolean("bCheckInReminders", false));
		// A 24-hour view keeps the picker's hour in 0 to 23, the same range as
		// Calendar.HOUR_OF_DAY used in saveInput.
		timeCheckIn.setIs24HourView(true);
		// With nothing saved yet, the picker shows 13:00.
		timeCheckIn.setHour(storageData.getInt("checkinhour", 13));
		timeCheckIn.setMinute(storageData.getInt("checkinmin", 0));
		
		btnSave.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
					// Saving happens before the popup, and commit is synchronous, so "saved" is
					// shown only after the values are written.
					saveInput();
					showPopup();
			   }			
		});
	}
	
	/**
	 * Stores all six settings, sets them in Globals and, with reminders on, sets the reminder for
	 * today's check-in time, or tomorrow's when today's has passed.
	 */
	private void saveInput(){
		storageEditor.putBoolean("bLocationTrackingEnabled", chkLocationTracking.isChecked());
		storageEditor.putBoolean("bSendEmailAlert", chkEmailAlerts.isChecked());
		storageEditor.putBoolean("bSendSMSAlert", chkSmsAlerts.isChecked());
		storageEditor.putBoolean("bCheckInReminders", chkCheckInReminders.isChecked());
		storageEditor.putInt("checkinhour", timeCheckIn.getHour());
		storageEditor.putInt("checkinmin", timeCheckIn.getMinute());
		// commit writes synchronously and returns whether the write succeeded; that result is not
		// checked here.
		storageEditor.commit();
		
		Globals.bLocationTrackingEnabled = chkLocationTracking.isChecked();
		Globals.bSendEmailAlert = chkEmailAlerts.isChecked();
		Globals.bSendSMSAlert = chkSmsAlerts.isChecked();
		Globals.bCheckInReminders = chkCheckInReminders.isChecked();
		Globals.checkInHour = timeCheckIn.getHour();
		Globals.checkInMinute = timeCheckIn.getMinute();
		
		if(Globals.bCheckInReminders){
			Calendar now = Calendar.getInstance();
			// Both times are compared as minutes since midnight, for example 14:05 gives 845.
			int minutesNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			
			// With check-in at 13:00 (780) and now at 14:05 (845), 845 >= 780 passes 1, otherwise
			// 0; an equal time also passes 1. With reminders off, no alarm call is made here.
			scheduleClient.setAlarmForNotification(minutesNow >= Globals.checkInHour * 60 + Globals.checkInMinute ? 1 : 0);
		}
	}
	
	private void showPopup(){
		new AlertDialog.Builder(this)
					    .setTitle("SUCCESS")
					    .setMessage("Your settings have been saved.")
					    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        // The listener does nothing, so OK only dismisses the dialog.
					        public void onClick(DialogInterface dialog, int which) { 
					        }
					     })
					    .setIcon(android.R.drawable.ic_dialog_info)
					     .show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen stays in the back stack while
		// NgsMain starts on top of it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,
			    NgsMain.class);    
			startActivity(intent);
			return true;			
		}
			return super.onKeyDown(keyCode, event);
	} 
	
	@Override
	protected void onDestroy() {
		// Pairs with doBindService in onCreate.
		scheduleClient.doUnbindService();
		super.onDestroy();
	}
}
