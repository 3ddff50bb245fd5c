package ngs.com.OneTap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules a single alarm that starts NotifyService at the given time.
 */
public class AlarmTask implements Runnable{
	
	private final Context context;
	private final AlarmManager am;
	private final Calendar date;
	
	public AlarmTask(Context context, Calendar date){
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.date = date;
	}
	@Override
	public void run(){
		// Request to start are service when the alarm date is upon us
		// We don't start an activity as we just want to pop up a notification into the system bar not a full activity
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        // Request code 0 and the same intent give an equal PendingIntent each time, so a later run
        // replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 0,
                intent, 0);

        // Sets an alarm - note this alarm will be lost if the phone is turned off and on again
        this.am.set(AlarmManager.RTC, this.date.getTimeInMillis(), pendingIntent);
	}

}
