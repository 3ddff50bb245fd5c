/*
 * Watches screen on/off broadcasts and, on each one received, starts ForegroundService with the
 * latest state as the "screen_state" extra.
 */
package ngs.com.OneTap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ForegroundBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Kept between broadcasts; an action other than screen on or off leaves the previous value,
	 * which is still forwarded.
	 */
	private boolean screenOff;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOff = true;        
		} 
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOff = false;        
		}        
		Intent i = new Intent(context, ForegroundService.class);
		i.putExtra("screen_state", screenOff);
		context.startService(i);
		
		Log.d("BG SERVICE", "STARTED");
	}

}
