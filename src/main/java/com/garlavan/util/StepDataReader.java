package com.garlavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Turns step times ("yyyy-MM-dd HH:mm:ss", one per step) into the day's 720 two-minute slots,
 * each holding the number of steps taken in it.
 */
public class StepDataReader {
	public static final int SLOTS_PER_DAY = 720;

	private final int[] dailyStepDatas = new int[SLOTS_PER_DAY];

	/**
	 * @throws ParseException for a time it can't read
	 */
	public StepDataReader(List<String> times) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		for (String time : times) {
			calendar.setTime(format.parse(time));
			int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			dailyStepDatas[minuteOfDay / 2]++;
		}
	}

	public int[] getDailyStepDatas() {
		return dailyStepDatas;
	}
}
