/*
 * Holds one check-in's latitude and longitude, both starting empty, a device timestamp left at
 * zero, and its own reminder.
 */
package ngs.com.OneTap;

public class CheckIn {

	String strLatitude;
	String strLongitude;
	long device_timestamp;
	
	CheckInReminder reminder;
	
	public CheckIn(){
		strLatitude = "";
		strLongitude = "";
		
		reminder = new CheckInReminder();
	}
	
	public CheckInReminder getReminder(){
		return reminder;
	}
	
}
