/*
 * Orders CheckInReminder objects by ascending year, subtracting o2's year from o1's.
 */
package ngs.com.OneTap;

import java.util.Comparator;

class YearComparator implements Comparator<CheckInReminder> 
{        
    @Override
    public int compare(CheckInReminder o1, CheckInReminder o2) 
    {
        return ( o1.year - o2.year);
    }
}
