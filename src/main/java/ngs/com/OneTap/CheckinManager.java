package ngs.com.OneTap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CheckinManager {

	ArrayList<CheckInReminder> aCheckInReminders;

	public CheckinManager() {
		
		aCheckInReminders = new ArrayList<CheckInReminder>();
	}
	
	public void init() {
	}

	public void loadCheckInReminders() {
		
		
		
	}

	public void saveCheckInReminders() {
		
		
	}

	/*
	 * Function that returns all checkin reminders in chronological order
	 */
	public ArrayList<CheckInReminder> getAllCheckinReminders() {
		// Stable sorts from least to most significant field
		// Sort by min
		Collections.sort(aCheckInReminders, new MinuteComparator());
		// Then by hour
		Collections.sort(aCheckInReminders, new HourComparator());
		// Then by day
		Collections.sort(aCheckInReminders, new DayComparator());
		// Then by month
		Collections.sort(aCheckInReminders, new MonthComparator());
		// Then by year
		Collections.sort(aCheckInReminders, new YearComparator());
		// Sorted in place and returned without copying, so callers see and change the manager's
		// own list.
		return aCheckInReminders;
	}
	
	
	private void sortCheckinReminders() {
	}
	
	public static boolean stillValidReminder(CheckInReminder aReminder) {
		// Check to see if the current checkin reminder has passed
		
		Calendar cal = Calendar.getInstance();
		
		System.out.println("TIME NOW: ");
		// The month printed here is zero-based, the same as the reminder's month.
		System.out.println(cal.get(Calendar.DATE) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR) + " @ " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
		
		System.out.println("VALID REMINDER?: ");
		System.out.println(aReminder.day + "/" + aReminder.month + "/" + aReminder.year + " @ " + aReminder.hour + ":" + aReminder.minute);
		
		// The padded yyyyMMddHHmm forms order as the dates do; a reminder for this minute is still
		// valid.
		if(aReminder.getDateTimeAsIDPadded().compareTo(new CheckInReminder().getDateTimeAsIDPadded()) >= 0) {
			System.out.println("STILL VALID");
			return true;
		}
		
		System.out.println("NO LONGER VALID");
		return false;
	}
}
