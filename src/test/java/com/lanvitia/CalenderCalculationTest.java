/*
 * Checks the 12-hour time helpers of CalenderCalculation: adding minutes to a clock time, cutting
 * a working span into appointment slots, and picking today's first bookable start. The last one
 * reads the wall clock. startAt therefore moves the default time zone until local time shows the
 * wanted hour and minute, and puts the zone back afterwards.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvitia.Bean.Bean;
import com.lanvitia.Util.CalenderCalculation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalenderCalculationTest {

	@Test
	public void staffNonWorkingHoursEndOnTheTwelveHourClock() {
		// Adds minutes to a 12-hour time. For example, 11:00 am plus 180 gives a zero-padded 02:00
		// pm, and an unpadded input such as 1:00 pm is read as well.
		assertEquals("02:00 pm", CalenderCalculation.calculatingWeekWorkHrs("11:00 am", 180));
		assertEquals("01:30 pm", CalenderCalculation.calculatingWeekWorkHrs("12:30 pm", 60));
		assertEquals("02:00 pm", CalenderCalculation.calculatingWeekWorkHrs("1:00 pm", 60));
		// From 12:30 pm to the computed 01:30 pm, in 30-minute steps, two slots fit into the hour.
		ArrayList<String> closed = CalenderCalculation.calculateAppointmentSlot("12:30 pm",
				CalenderCalculation.calculatingWeekWorkHrs("12:30 pm", 60), "30", new ArrayList<Bean>(), 1);
		assertEquals(2, closed.size());
	}

	@Test
	public void lateSlotsKeepTheirRequestTime() {
		ArrayList<Bean> beans = new ArrayList<>();
		CalenderCalculation.calculateAppointmentSlot("09:00 pm", "11:00 pm", "30", beans, 0);
		ArrayList<String> times = new ArrayList<>();
		for (Bean bean : beans) {
			times.add(bean.getCalenderTime());
		}
		assertTrue(times.toString(), times.contains("22:00:00") && times.contains("22:30:00"));
	}

	@Test
	public void todaysFirstStartFollowsTheClockAndTheClosingTime() {
		// These results are unpadded. At 10:30 on a 15-minute grid the start stays 10:30, while
		// 10:50 moves to 11:00. A clock past the closing time gives an empty string, and a clock
		// before opening gives the opening time.
		assertEquals("10:30 am", startAt(10, 30, "9:00 am", "8:00 pm", "15"));
		assertEquals("11:00 am", startAt(10, 50, "9:00 am", "8:00 pm", "45"));
		assertEquals("", startAt(21, 0, "9:00 am", "8:00 pm", "30"));
		assertEquals("", startAt(11, 30, "9:00 am", "11:00 am", "30"));
		assertEquals("1:00 pm", startAt(12, 30, "1:00 pm", "8:00 pm", "30"));
		assertEquals("9:00 am", startAt(0, 30, "9:00 am", "8:00 pm", "30"));
		Locale locale = Locale.getDefault();
		// Even with a Japanese default locale the marker must come out as lower-case am/pm; the
		// finally block restores the locale for later tests.
		Locale.setDefault(Locale.JAPAN);
		try {
			assertEquals("2:30 pm", startAt(14, 30, "9:00 am", "8:00 pm", "30"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** calculatingStartTime with the local clock at hour:minute, by shifting the default time zone. */
	private static String startAt(int hour, int minute, String from, String to, String interval) {
		TimeZone zone = TimeZone.getDefault();
		long day = 86_400_000L;
		// Takes the gap between the wanted time and the current UTC time of day, wrapped into
		// -12h..+12h. For 10:30 with UTC at 00:00: (37,800,000 + 129,600,000) % 86,400,000 -
		// 43,200,000 = 37,800,000, which is a +10:30 zone.
		long offset = ((hour * 60 + minute) * 60_000L - System.currentTimeMillis() % day + day * 3 / 2) % day - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
		try {
			return CalenderCalculation.calculatingStartTime(from, to, interval);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
