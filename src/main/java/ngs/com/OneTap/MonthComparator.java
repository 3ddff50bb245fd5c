/*
 * Orders check-in reminders by ascending month, as a month-field difference.
 */
package ngs.com.OneTap;

import java.util.Comparator;

class MonthComparator implements Comparator<CheckInReminder> {

    @Override
    public int compare(CheckInReminder lhs, CheckInReminder rhs) {
    	
    	return  (lhs.month - rhs.month);
    }

}
