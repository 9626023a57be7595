/*
 * Runs ValidStepUtil.main with System.out captured and checks the slot arrays it works on. A day
 * is StepDataReader.SLOTS_PER_DAY two-minute slots, 720 as asserted here; StepDataReader counts
 * timestamp strings into slots, computeValidSteps returns the runs that qualify as exercise, and
 * computeAllSteps sums the slots.
 */
package com.garlavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ValidStepUtil.main as a program, and the slots it rests on. */
public class ValidStepUtilTest {

	@Test
	public void mainPrintsTheSampleDay() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// UTF-8 with autoflush, so the Chinese output compares exactly; the finally block restores
		// the real System.out.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ValidStepUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are dropped so the check also holds where lines end in \r\n.
		assertEquals("16:34:2,运动强度0.0\n您没有有效运动!\n", printed.toString("UTF-8").replace("\r", ""));
	}

	@Test
	public void slotsAreReadPerMinuteAndARunLastingToMidnightCounts() {
		int[] slots = new int[StepDataReader.SLOTS_PER_DAY];
		// 40 steps in one two-minute slot is 20 a minute.
		slots[0] = 40; // 20 steps a minute: no exercise
		// Slots 715 to 719 are the last five of 720: ten minutes, 500 steps, 50 a minute, ending
		// at the day's last slot.
		for (int i = 715; i < slots.length; i++) {
			slots[i] = 100; // 50 a minute for the day's last 10 minutes
		}
		List<ValidStepResult> runs = ValidStepUtil.computeValidSteps(slots, 60, 1);
		assertEquals(1, runs.size());
		assertEquals(10, runs.get(0).getDurationMinutes());
		assertEquals(500, runs.get(0).getValidStep());
	}

	@Test
	public void stepsFallIntoTheirTwoMinuteSlotsAndAnUnreadableTimeThrows() throws Exception {
		// 00:00:00 and 00:01:59 fall in slot 0, 00:02:00 in slot 1, and 23:59:59, minute 1439, in
		// slot 719.
		int[] slots = new StepDataReader(Arrays.asList("2026-01-01 00:00:00", "2026-01-01 00:01:59",
				"2026-01-01 00:02:00", "2026-01-01 23:59:59")).getDailyStepDatas();
		assertEquals(720, slots.length);
		assertEquals(2, slots[0]);
		assertEquals(1, slots[1]);
		assertEquals(1, slots[719]);
		// The total is the sum over all slots: 2 + 1 + 1.
		assertEquals(4, ValidStepUtil.computeAllSteps(slots));
		try {
			// Hour 25 cannot be read, and the constructor itself throws ParseException.
			new StepDataReader(Arrays.asList("2026-01-01 25:00:00"));
			fail("a time it can't read must throw");
		} catch (ParseException expected) {
		}
	}
}
