/*
 * Shows a check-in reminder when its broadcast arrives, unless reminders have been turned off in
 * the "localStorage" preferences. When they are on, it shows a short toast and posts a system
 * notification. Tapping the notification opens NgsMain with a back stack built from NgsMain's
 * declared parents.
 */
package ngs.com.OneTap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

	// Storage
	SharedPreferences storageData;
	SharedPreferences.Editor storageEditor;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		storageData = context.getSharedPreferences("localStorage", Context.MODE_PRIVATE); 
        storageEditor = context.getSharedPreferences("localStorage", Context.MODE_PRIVATE).edit();
		
		// A missing bCheckInReminders key counts as on, so reminders show until false is saved.
		if(storageData.getBoolean("bCheckInReminders", true) == true){
		
			System.out.println("NOTIFICTAIONS ACTIVATED - DISPLAY");
		
			// NOTIFICATION
			Toast.makeText(context, "Remember to check in!", Toast.LENGTH_SHORT).show();
			
			// Build new intent to view app
			Intent notificationIntent = new Intent(context, NgsMain.class);
			
			// Stack builder for back arrow
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// addParentStack adds NgsMain's parent activities declared in the manifest, so Back
			// from the opened screen walks through them.
			stackBuilder.addParentStack(NgsMain.class);
			stackBuilder.addNextIntent(notificationIntent);
			
			// Build view intent
			PendingIntent viewPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Notification notification = new NotificationCompat.Builder(context)
			    .setContentTitle("CHECK IN")
			    .setContentText("Remember to check in!")
			    .setTicker("New Message Alert!")
			    .setSmallIcon(R.mipmap.ic_launcher)
			    .setContentIntent(viewPendingIntent)
			    .build();
			
			// Sound, vibration and lights.
			notification.defaults = Notification.DEFAULT_ALL;
			
			// The fixed id 0 makes each new reminder replace the previous notification instead of
			// stacking.
			NotificationManager notificationManager =
			            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Post notification
			notificationManager.notify(0, notification);
		}else{
			System.out.println("NOTIFICTAIONS DEACTIVATED - DON'T DISPLAY");
			}
	}

}
