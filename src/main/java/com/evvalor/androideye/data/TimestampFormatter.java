/*
 * Formats a millisecond timestamp for display, with less date detail the closer it is to now,
 * using the default locale.
 */
package com.evvalor.androideye.data;

import com.evvalor.utilities.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimestampFormatter {

  public static String formatTimestamp(long timestamp) {
    Calendar recordCal = Calendar.getInstance();
    recordCal.setTime(new Date(timestamp));

    Calendar now = Calendar.getInstance();
    now.setTime(new Date());

    String pattern = "MMM d, h:mm aa";
    long daysBetween = DateTimeUtils.daysBetween(recordCal, now);
    // Same day shows only the time, e.g. "3:05 PM"; under 5 days adds the weekday, e.g. "Tue 3:05
    // PM"; otherwise month and day, e.g. "Mar 4, 3:05 PM".
    if (DateTimeUtils.isSameDay(recordCal, now)) {
      pattern = "h:mm aa";
    } else if (daysBetween < 5) {
      pattern = "E h:mm aa";
    }
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
    return format.format(recordCal.getTime());
  }
}
