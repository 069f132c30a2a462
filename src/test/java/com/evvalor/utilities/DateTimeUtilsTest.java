/*
 * Checks DateTimeUtils' formatting and parsing against times measured back from the current clock.
 * It covers relative labels from today to years ago, the /Date(ms)/ JSON form and its placeholder
 * for unreadable input, a minutes-and-seconds duration, and ISO dates with offsets.
 */
package com.evvalor.utilities;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The times the alerts list, the explore lists, the recorder and the import link show or read.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {
	/**
	 * Milliseconds, so offsets add directly to System.currentTimeMillis().
	 */
	private static final long HOUR = 3600 * 1000L;
	private static final long DAY = 24 * HOUR;

	@Test
	public void relativeTimeNamesEachRange() {
		Context context = RuntimeEnvironment.getApplication();
		// Read once so that every case is measured from the same moment; for example, 800 days
		// back reads "2 years ago" and 15 days back reads "2 weeks ago".
		long now = System.currentTimeMillis();
		assertEquals(DateFormat.format("h:mm a", now).toString(), DateTimeUtils.formatRelativeTime(context, now));
		assertEquals("Yesterday", DateTimeUtils.formatRelativeTime(context, now - 30 * HOUR));
		assertEquals("3 days ago", DateTimeUtils.formatRelativeTime(context, now - 3 * DAY - 12 * HOUR));
		assertEquals("2 weeks ago", DateTimeUtils.formatRelativeTime(context, now - 15 * DAY));
		assertEquals("1 month ago", DateTimeUtils.formatRelativeTime(context, now - 40 * DAY));
		assertEquals("2 years ago", DateTimeUtils.formatRelativeTime(context, now - 800 * DAY));
	}

	@Test
	public void jsonDatesPickTheirFormatAndBadInputGivesThePlaceholder() {
		long now = System.currentTimeMillis();
		// The pattern follows the age: a time alone for today, the weekday for 2 days back, and
		// month and day for 10 days back.
		assertEquals(format("h:mm aa", now), DateTimeUtils.formatJsonDateTime("/Date(" + now + ")/"));
		assertEquals(format("E h:mm aa", now - 2 * DAY), DateTimeUtils.formatJsonDateTime("/Date(" + (now - 2 * DAY) + ")/"));
		assertEquals(format("MMM d, h:mm aa", now - 10 * DAY),
				DateTimeUtils.formatJsonDateTime("/Date(" + (now - 10 * DAY) + ")/"));
		// Zero gives an empty string, while text that is not a number gives "(Untitled video)".
		assertEquals("", DateTimeUtils.formatJsonDateTime("/Date(0)/"));
		assertEquals("(Untitled video)", DateTimeUtils.formatJsonDateTime("/Date(soon)/"));
		// formatJsonDate shows the full date even for today.
		assertEquals(format("MMM d, yyyy", now), DateTimeUtils.formatJsonDate("/Date(" + now + ")/"));
		assertEquals("(Untitled video)", DateTimeUtils.formatJsonDate("/Date()/"));
		// The recorder's clock: an hour over shows only minutes and seconds, in any time zone.
		assertEquals("01:23", DateTimeUtils.formatDuration(HOUR + 83 * 1000L));
	}

	@Test
	public void isoDatesOfAnImportLinkParseWithTheirOffset() throws Exception {
		// 10:20:30Z is 1394014830000 ms; the same clock time at -05:00 is five hours later in UTC.
		assertEquals(1394014830000L, DateTimeUtils.parseIsoDate("2014-03-05T10:20:30Z").getTime());
		assertEquals(1394014830000L + 5 * HOUR, DateTimeUtils.parseIsoDate("2014-03-05T10:20:30-05:00").getTime());
		// null, a date without a time, and free text each throw ParseException.
		for (String bad : new String[] { null, "2014-03-05", "yesterday at noon, in the park" }) {
			try {
				DateTimeUtils.parseIsoDate(bad);
				fail(bad);
			} catch (ParseException expected) {
			}
		}
	}

	/**
	 * The expected strings use the default locale, so they match output made for whichever locale
	 * the tests run under.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
	}
}
