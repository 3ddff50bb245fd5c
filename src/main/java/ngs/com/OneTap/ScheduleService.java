package ngs.com.OneTap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Bound service through which ScheduleClient sets the check-in reminder alarm.
 */
public class ScheduleService extends Service {

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Binder giving clients access to this service.
     */
    public class ServiceBinder extends Binder {
    	ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets a single alarm that starts NotifyService at the given date and time.
     */
    public void setAlarm(Calendar c) {
        new AlarmTask(this, c).run();
    }
}
