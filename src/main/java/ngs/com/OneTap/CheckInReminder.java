package ngs.com.OneTap;

import java.util.Calendar;

/**
 * Reminder pinned to the date and time it was created; the fields are read directly by
 * CheckinManager and the comparators.
 */
public class CheckInReminder implements Comparable<CheckInReminder> {

	int year;
	int month;
	int day;
	int hour;
	int minute;
	String id;
	
	public CheckInReminder() {
		// Set the time and date of reminder to be that which it is created
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), so month is 0-11 everywhere in this class.
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DATE);
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);
		id = null;
	}

	@Override
	public int compareTo(CheckInReminder other) {
		// Sort by hour
		// Orders by hour alone, so reminders in the same hour compare equal whatever their date or
		// minute.
		return hour - other.hour;
		
	}
	
	public String getDateAndTime() {
		return "" + year + "/" + month + "/" + day + " at " + hour + ":" + minute;
	}
	
	public String getFormattedTime() {
		String hour = formatDateNum(this.hour);
		String min = formatDateNum(minute);
		
		return "" + hour + ":" + min;
	}
	
	public String getDateTimeAsID() {
		// Fields are not padded, so hour 9 and minute 5 append "95".
		return "" + year + month + day + hour + minute;
	}
	
	public String getDateTimeAsIDPadded() {
		String paddedYear = formatDateNum(year);
		String paddedMonth = formatDateNum(month);
		String paddedDay = formatDateNum(day);
		String paddedHour = formatDateNum(hour);
		String paddedMin = formatDateNum(minute);

		
		return paddedYear + paddedMonth + paddedDay + paddedHour + paddedMin;
	}
	
	/**
	 * Pads 0-9 to two digits (7 gives "07"); larger values such as the year pass through
	 * unchanged.
	 */
	private String formatDateNum(int num) {
		if(num < 10) {
			return "0" + num;
		}
		else 
			return "" + num;
	}

	public String getID() {
		return getDateTimeAsIDPadded();
	}

}
