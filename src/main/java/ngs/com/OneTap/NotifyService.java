package ngs.com.OneTap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Started service that posts a single check-in reminder notification, then stops itself.
 */
public class NotifyService extends Service {

    public static final String INTENT_NOTIFY = "com.sample.tut.service.INTENT_NOTIFY";
    private NotificationManager mNM;
    /**
     * A fixed id means each new reminder replaces the one already showing instead of stacking.
     */
    private static final int NOTIFICATION = 123;

    // This is the object that receives interactions from clients.  
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Binder giving clients access to this service.
     */
    public class ServiceBinder extends Binder {
    	NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // Only starts that carry INTENT_NOTIFY set to true post a notification. Any other start
        // just logs.
        Boolean showNotification = intent.getBooleanExtra(INTENT_NOTIFY, false);
        if (showNotification) {
            showNotification();
        }
        // If the process is killed, the service is not recreated until the next explicit start, so
        // it is never restarted with a null intent.
        return START_NOT_STICKY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    private void showNotification() {
    	long when = System.currentTimeMillis();
    	
        CharSequence text = "Remember to check in!";
        
        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.btn_alarm, text,
                when);

        // Use the default sound, vibration and lights
        notification.defaults = Notification.DEFAULT_ALL;
        
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, NgsMain.class), 0);
        notification.contentIntent = contentIntent;
        
        // Cancel notification when touched
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  // FLAG_AUTO_CANCEL = Notification is cancelled when a user clicks it in the panel.
        
        // Send the notification.
        mNM.notify(NOTIFICATION, notification);
        
        // Stops once the notification is posted, because the notification outlives the service.
        stopSelf();
    }
}
