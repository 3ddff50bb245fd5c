package ngs.com.OneTap;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ForegroundService extends Service {

	/**
	 * Static and shared by all instances; every onCreate schedules a mainTask on it, which
	 * onDestroy cancels.
	 */
	private static  Timer timer = new Timer();

	private final mainTask task = new mainTask();

	private final ForegroundBroadcastReceiver screenReceiver = new ForegroundBroadcastReceiver();

	int pressCount = 0;

	AlertManager alertManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		alertManager = new AlertManager();
		
		startService();

		final IntentFilter app_usage_filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		app_usage_filter.addAction(Intent.ACTION_SCREEN_OFF);

		// Screen on/off broadcasts reach only receivers registered at runtime, so this one cannot
		// be declared in the manifest.
		registerReceiver(screenReceiver, app_usage_filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		task.cancel();
		super.onDestroy();
	}

	
	private void startService() {
		// First run is immediate, then every Globals.trackingInterval milliseconds.
		timer.scheduleAtFixedRate(task, 0, Globals.trackingInterval); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		boolean screenOff = intent.getBooleanExtra("screen_state", false);

		// Both branches count; the screen state only changes the log text.
		if(!screenOff){
			Log.d("SERVICE", "OFF" + pressCount);
			pressCount ++;
		}
		else {
			Log.d("SERVICE", "ON" + pressCount);
			pressCount ++;
		}

		if(pressCount > 5) {
			pressCount = 0;
		}

		// The system does not recreate the service after killing it unless start requests are
		// pending.
		return START_NOT_STICKY;
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Runs on the Timer's background thread, not the main thread.
	 */
	private class mainTask extends TimerTask {

		@Override
		public void run() {

			Date now = Calendar.getInstance().getTime();
			// "hh" is the 12-hour clock; used only for logging.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

			long difference = 0;
			long seconds = 0;

			boolean bSendData = false;
			// The first tick only records the time, so nothing is sent before a full wait has
			// passed.
			if(Globals.lastTrackingSend == null) {
				// First time at start up, assign last tracking send to be now and onward
				Globals.lastTrackingSend = now;
				bSendData = false;
			}
			else {
				// Tracking has been sent before - only send again once enough seconds have passed since the last send
				difference = now.getTime() - Globals.lastTrackingSend.getTime();
				// Integer division truncates, e.g. 28,999 ms gives 28 s.
				seconds = difference/1000;
				if(Globals.lastTrackingType == Globals.TRACKING_TYPE_THREAT) {
					// The timestamp moves only when a send is due, so each wait is measured from
					// the last due send.
					if(seconds >= 28) {
						bSendData = true;
						Globals.lastTrackingSend = now;
					}
				}
				else if(Globals.lastTrackingType == Globals.TRACKING_TYPE_ALERT) {
					if(seconds >= 58) {
						bSendData = true;
						Globals.lastTrackingSend = now;
					}
				}
				else {
					// Otherwise tracking type has not been set, meaning no location updates for either have occured so don't send any message
					Globals.bSendTrackingInfo = false;
					bSendData = false;
				}
				Log.d("SERVICE", "DIFFERENCE BETWEEN TIMES: " + seconds);
			}

			Log.d("SERVICE", "BACKGROUND UPDATE");
			Log.d("SERVICE", "TIME NOW: " + sdf.format(now));
			Log.d("SERVICE", "LAST TRACKING EVENT TIME: " + sdf.format(Globals.lastTrackingSend));

			// Both flags are needed; bSendTrackingInfo is cleared above when no tracking type is
			// set.
			if(Globals.bSendTrackingInfo && bSendData) {
				// First check and see which type of tracking data we need to send
				if(Globals.lastTrackingType == Globals.TRACKING_TYPE_THREAT) {
					Log.d("TRACKING", "SENDING " + Globals.lastTrackingType + " TRACKING DATA");
					UserManager.sendTrackingInfo(Globals.lastTrackingType, Globals.lastThreatId);
				}
				else if(Globals.lastTrackingType == Globals.TRACKING_TYPE_ALERT) {
					Log.d("TRACKING", "SENDING ALERT TRACKING DATA");
					UserManager.sendTrackingInfo(Globals.lastTrackingType, Globals.lastAlertId);
				}
			}

			// Every tick resets the counter that onStartCommand increments.
			pressCount = 0;
		} 
	}
	
}
