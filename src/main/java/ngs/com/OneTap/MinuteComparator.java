/*
 * Orders check-in reminders by ascending minute, as a difference of minute fields.
 */
package ngs.com.OneTap;

import java.util.Comparator;

class MinuteComparator implements Comparator<CheckInReminder> {

    @Override
    public int compare(CheckInReminder lhs, CheckInReminder rhs) {
    	
    	return  (lhs.minute - rhs.minute);
    	
    }

}
