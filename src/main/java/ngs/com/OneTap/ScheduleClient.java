/*
 * Binds to ScheduleService and forwards alarm times to it. doBindService must run first, and the
 * binder arrives later through onServiceConnected. Until then, or after a disconnect, both alarm
 * methods log and return without scheduling anything. doUnbindService releases the binding, but
 * only when doBindService has set mIsBound.
 */
package ngs.com.OneTap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

public class ScheduleClient {

		private ScheduleService mBoundService;
	    private Context mContext;
	    /**
	     * Set as soon as binding is requested, not when the connection arrives. It tracks whether
	     * unbindService must be called, not whether mBoundService is usable.
	     */
	    private boolean mIsBound;
	 
	    public ScheduleClient(Context context) {
	        mContext = context;
	    }
	 
	    public void doBindService() {
	        mContext.bindService(new Intent(mContext, ScheduleService.class),
	                mConnection, Context.BIND_AUTO_CREATE);
	        mIsBound = true;
	    }
	 
	    private ServiceConnection mConnection = new ServiceConnection() {
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            // The cast expects the binder to be a ScheduleService.ServiceBinder; any other
	            // binder type would throw ClassCastException.
	            mBoundService = ((ScheduleService.ServiceBinder) service).getService();
	        }
	 
	        public void onServiceDisconnected(ComponentName className) {
	            mBoundService = null;
	        }
	    };
	 
	    /**
	     * Sets nothing until onServiceConnected has set mBoundService.
	     */
	    public void setAlarmForImmediateNotification() {
		// Alarm fires at the current date and time.
	        	Calendar calendar = Calendar.getInstance();
				System.out.println("Current check-in time reminder: " + Globals.checkInHour + ":" + Globals.checkInMinute);
				System.out.println("Current time: " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
				
	        	if(mBoundService == null){
				System.out.println("NULL mBoundService");
				return;
			}else{
				System.out.println("VALID mBoundService");
			}
	        	
	        	mBoundService.setAlarm(calendar);
	    }
	 
	    public void setAlarmForNotification(int daysAhead) {
		// Create a new calendar set to the updated date and time to fire the alarm on.
	        	Calendar calendar = Calendar.getInstance();
						System.out.println("Current check-in time reminder: " + Globals.checkInHour + ":" + Globals.checkInMinute);
						System.out.println("Current time: " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
					
	        	// Zero or a negative count keeps today's date. A positive count moves the
	        	// day-of-week field forward by that many days.
	        	if(daysAhead > 0){
	        		calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK)+daysAhead);
	        	}
	        	
				calendar.set(Calendar.HOUR_OF_DAY, Globals.checkInHour);
				// Fires one minute before the check-in time, so 09:00 gives 08:59, while seconds
				// and milliseconds keep their current values. A check-in minute of 0 gives -1,
				// which the default lenient Calendar rolls back into the previous hour.
				calendar.set(Calendar.MINUTE, Globals.checkInMinute-1);
	        	
	        	if(mBoundService == null){
			System.out.println("NULL mBoundService");
			return;
		}else{
			System.out.println("VALID mBoundService");
		}
	        	
	        	mBoundService.setAlarm(calendar);
	    }
	 
	    
	 
	    public void doUnbindService() {
	        if (mIsBound) {
	            mContext.unbindService(mConnection);
	            mIsBound = false;
	        }
	    }
	
	
}
