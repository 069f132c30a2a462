/*
 * Formats and parses times for display: durations as minutes and seconds, times relative to now,
 * strings wrapped as /Date(ms)/ and ISO-style timestamps. formatRelativeTime and formatSmartDate
 * choose a coarser format the further the time lies from now, building on isSameDay and
 * daysBetween. The two SimpleDateFormat fields are static and shared by every call.
 */
package com.evvalor.utilities;

import android.content.Context;
import android.text.format.DateFormat;

import com.evvalor.androideye.MiscRes;
import com.evvalor.androideye.ResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    static SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    static {
        // A duration is not a time of day: in a zone offset by half an hour, 0 ms would read 30:00.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Z accepts an offset such as +0000 with no colon, which is why parseIsoDate strips the colon
     * before parsing.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssZ", Locale.US);
	
	public static String formatDuration(long milliseconds) {
		// For example 125,000 ms formats as 02:05.
		return timeFormat.format(new Date(milliseconds));
	}

	public static boolean isSameDay(Calendar first, Calendar second) {
		return ((first.get(Calendar.YEAR) == second.get(Calendar.YEAR))
				&& (first.get(Calendar.MONTH) == second.get(Calendar.MONTH)) 
				&& (first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)));
	}

	public static long daysBetween(Calendar startDate, Calendar endDate) {  
        Calendar date = (Calendar) startDate.clone();  
        // Integer division by 86,400,000 ms truncates, so 47 hours apart gives 1 and an end before
        // the start gives zero or less.
        long daysBetween = (endDate.getTimeInMillis() - date.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        return daysBetween;
	}

	public static String formatRelativeTime(Context context, long timestamp) {
		String dateString = "";
		long now = System.currentTimeMillis();
		int secondsInPast = (int)(now / 1000) - (int)(timestamp / 1000);
		Calendar sourceDate = Calendar.getInstance();
		sourceDate.setTimeInMillis(now);
		Calendar targetDate = Calendar.getInstance();
		targetDate.setTimeInMillis(timestamp);

		// A time on today's date shows its clock time; one under 24 hours ago but on an earlier
		// date falls through with days 0 and reads as yesterday.
		if (secondsInPast < 86400 && isSameDay(sourceDate, targetDate)) {
			dateString = DateFormat.format("h:mm a", timestamp).toString();
		} else if (secondsInPast < 604800) {
			int days = secondsInPast / 86400;
			if (days <= 1) {
				dateString = context.getString(ResourceIds.date_range_yesterday);
			} else {
				dateString = formatElapsed(context, MiscRes.elapsedDays, days);
			}
		} else if (secondsInPast < 2419200) {
			// The upper bound 2,419,200 s is 28 days, so 10 days ago gives 864,000 / 604,800 = 1
			// week.
			int weeks = secondsInPast / 604800;
			dateString = formatElapsed(context, MiscRes.elapsedWeeks, weeks);
		} else if (secondsInPast < 31536000) {
			// Months count as 28 days and years as 365, so 100 days ago gives 8,640,000 /
			// 2,419,200 = 3 months.
			int months = secondsInPast / 2419200;
			dateString = formatElapsed(context, MiscRes.elapsedMonths, months);
		} else {
			int years = secondsInPast / 31536000;
			dateString = formatElapsed(context, MiscRes.elapsedYears, years);
		}

		return dateString;
	}

	private static String formatElapsed(Context context, int pluralResource, int amount) {
		// The resource format receives the count and then the quantity string chosen for that
		// count.
		return String.format(context.getString(ResourceIds.date_range_in_past_format), amount, context.getResources().getQuantityString(pluralResource, amount));
	}

    public static String formatJsonDateTime(String dateTime) {
        // Strips the wrapper, so "/Date(1000)/" becomes "1000"; any other leftover text makes the
        // parse fail.
        String json = dateTime.replace("/Date(", "").replace(")/", "");
        long ms = -1;
        String title = "(Untitled video)";

        try {
            ms = Long.parseLong(json);
            title = "";
        } catch (NumberFormatException e) {
        }

        // Since title is cleared on a successful parse, a value of 0 or below returns an empty
        // string, while unparseable input returns the untitled caption.
        if (ms > 0) {
            return formatSmartDate(ms);
        } else {
            return title;
        }
    }

    public static String formatSmartDate(long date)
    {
        Calendar cal  = Calendar.getInstance();
        cal.setTimeInMillis(date);

        Calendar dateData = Calendar.getInstance();
        dateData.setTime(new Date(date));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        String formatString = "MMM d, h:mm aa";
        long daysBetweenToday = DateTimeUtils.daysBetween(dateData, today);

        // Same day shows only the time, under 5 whole days shows weekday and time, and anything
        // else shows month, day and time.
        if (DateTimeUtils.isSameDay(dateData, today))
        {
            formatString = "h:mm aa";
        }
        else if (daysBetweenToday < 5)
        {
            formatString = "E h:mm aa";
        }

        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(dateData.getTime());
    }

    public static String formatJsonDate(String date) {
        String json = date.replace("/Date(", "").replace(")/", "");
        String title = "(Untitled video)";

        try {
            long ms = Long.parseLong(json);
            Calendar cal  = Calendar.getInstance();
            cal.setTime(new Date(ms));
            SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            title = format.format(cal.getTime());
        } catch (NumberFormatException e) {
        }

        return title;
    }

    public static Date parseIsoDate(String time) throws ParseException {
        if (time == null) throw new ParseException("Provided a null time", 0);

        // A value shaped yyyy-MM-ddTHH:mm:ssZ becomes yyyy-MM-dd HH:mm:ss+00:00; index 22 is then
        // the offset's colon, and cutting it gives +0000. Fractional seconds or another layout
        // would move that index.
        time = time.replace("Z", "+00:00");
        time = time.replace('T', ' ');

        try {
            time = time.substring(0, 22) + time.substring(23);  // This removes the colon in the time zone hh:mm => hhmm
        } catch (IndexOutOfBoundsException e) {
            // Strings shorter than 23 characters cannot hold the offset and become a
            // ParseException.
            throw new ParseException("Invalid date length", 0);
        }
        return dateTimeFormat.parse(time);
    }
}
