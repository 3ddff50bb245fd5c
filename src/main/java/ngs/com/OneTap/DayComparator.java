/*
 * Orders reminders by day of the month alone; one stable-sort pass.
 */
package ngs.com.OneTap;

import java.util.Comparator;

class DayComparator implements Comparator<CheckInReminder> {
		
		@Override
		public int compare(CheckInReminder a, CheckInReminder b) {
			return a.day - b.day;
		}
	}
