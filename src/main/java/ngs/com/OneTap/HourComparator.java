/*
 * Sorts check-in reminders by their hour field, earliest first; minutes are ignored.
 */
package ngs.com.OneTap;

import java.util.Comparator;

class HourComparator implements Comparator<CheckInReminder> {

	@Override
	public int compare(CheckInReminder lhs, CheckInReminder rhs) {
		return lhs.hour - rhs.hour;
	}

}
