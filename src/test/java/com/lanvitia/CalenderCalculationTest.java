package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvitia.Bean.Bean;
import com.lanvitia.Util.CalenderCalculation;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalenderCalculationTest {

	@Test
	public void staffNonWorkingHoursEndOnTheTwelveHourClock() {
		assertEquals("02:00 pm", CalenderCalculation.calculatingWeekWorkHrs("11:00 am", 180));
		assertEquals("01:30 pm", CalenderCalculation.calculatingWeekWorkHrs("12:30 pm", 60));
		assertEquals("02:00 pm", CalenderCalculation.calculatingWeekWorkHrs("1:00 pm", 60));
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
}
