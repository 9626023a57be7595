/*
 * Checks the daily tasks on the home activity's task tab, whose state is kept in the "spuserinfo"
 * preferences: finish flags that other screens set, once-a-day claim flags and the stored day of
 * the year. state joins the three buttons' labels and the score into one string. showTasks leaves
 * the tab and returns to it so the labels are read again. claim clicks a button and returns the
 * toast it raised, or null if it raised none.
 */
package com.brametro.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.Time;
import android.widget.TextView;

import com.brametro.hbpkiller.AccountTest;
import com.brametro.hbpkiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Daily tasks on the home screen's task tab. */
@RunWith(RobolectricTestRunner.class)
public class TaskPageTest {
	/**
	 * Built inside the test, which must happen before any helper here is used.
	 */
	private indextest home;

	/** The sport, record and view buttons' labels, then the score. */
	private String state() {
		String s = "";
		for (int id : new int[] { R.id.tasksportstate, R.id.taskrecordstate, R.id.taskviewstate, R.id.tasksocre }) {
			s += ((TextView) home.findViewById(id)).getText() + " ";
		}
		return s.trim();
	}

	private void showTasks() {
		home.findViewById(R.id.indexpage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returning to the task tab after the index page builds it again, so it reflects
		// preference changes made since.
		home.findViewById(R.id.taskpage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String claim(int id) {
		// After the reset, null means this click raised no toast.
		ShadowToast.reset();
		home.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void finishedTasksAreClaimedOnceADayAndTheClaimsResetOnANewDay() throws Exception {
		AccountTest.register("secret1", "任务");
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		sp.edit().putBoolean("sportfinish", true).putBoolean("recordfinish", true).commit();
		home = Robolectric.buildActivity(indextest.class).setup().get();
		showTasks();
		// Both finished tasks can be claimed, the unfinished view task cannot, and nothing is
		// claimed yet, so the score is 0%.
		assertEquals("获取薪水 获取薪水 未完成 0%", state());

		assertEquals("成功领回薪水", claim(R.id.tasksportstate));
		assertEquals("已领取", ((TextView) home.findViewById(R.id.tasksportstate)).getText().toString());
		assertTrue(sp.getBoolean("sportonceaday", false));
		// A second claim on the same day, and a claim on an unfinished task, both stay silent.
		assertNull(claim(R.id.tasksportstate));
		assertNull(claim(R.id.taskviewstate));

		sp.edit().putBoolean("sportfinish", true).commit();
		showTasks();
		// Each claimed task adds a third to the score: one of three shows 33%, and two of three,
		// below, show 67%.
		assertEquals("已完成 获取薪水 未完成 33%", state());
		assertNull(claim(R.id.tasksportstate));
		assertEquals("成功领回薪水", claim(R.id.taskrecordstate));
		showTasks();
		assertEquals("已完成 已完成 未完成 67%", state());

		Time now = new Time();
		now.setToNow();
		// A stored day that differs from today's makes the tab start a new day.
		sp.edit().putInt("setday", now.yearDay + 1).commit();
		showTasks();
		assertEquals("获取薪水 未完成 未完成 0%", state());
		assertFalse(sp.getBoolean("recordonceaday", true));
		// Starting a new day also clears the claim flags and writes today's day back, as the last
		// two checks show.
		assertEquals(now.yearDay, sp.getInt("setday", -1));
	}
}
