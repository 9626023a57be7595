package com.selmeria.studys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.Waits;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notes list, adding and viewing a note, deleting into history, the menu and flings. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	static Calendar in(int hours, int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, hours * 60 + minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static String stored(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"
				+ c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分";
	}

	static NoteActivity open(Activity from) {
		return Robolectric.buildActivity(NoteActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Taps 添加提醒, picks the date and time, sets the alarm toggle, types the text and saves. */
	static EditTime add(NoteActivity notes, String text, Calendar c, int alarmTaps) {
		notes.findViewById(R.id.add).performClick();
		Intent intent = shadowOf(notes).getNextStartedActivity();
		assertEquals(EditTime.class.getName(), intent.getComponent().getClassName());
		EditTime edit = Robolectric.buildActivity(EditTime.class, intent).setup().get();
		edit.findViewById(R.id.Date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		edit.findViewById(R.id.Time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		for (int i = 0; i < alarmTaps; i++) {
			edit.findViewById(R.id.isAlarm).performClick();
		}
		((EditText) edit.findViewById(R.id.mText)).setText(text);
		edit.findViewById(R.id.set).performClick();
		return edit;
	}

	static String item(ListView list, int position, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
	}

	static boolean widgetTold() {
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.selmeria.note.widget".equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	static void waitForCount(final ListView list, final int count) throws Exception {
		Waits.until("a list of " + count, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void addANoteWithAnAlarmViewItAndLongPressItIntoHistory() throws Exception {
		BootAlarm boot = Robolectric.buildActivity(BootAlarm.class).setup().get();
		NoteActivity notes = open(boot);
		Calendar when = in(30, 30);
		EditTime edit = add(notes, "吃降压药", when, 1);
		assertTrue(edit.isFinishing());
		assertEquals(1, alarms().size());
		assertEquals(when.getTimeInMillis(), alarms().get(0).triggerAtTime);
		assertTrue(widgetTold());
		add(notes, "量血压", in(50, 30), 0);

		notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		ListView list = (ListView) notes.findViewById(R.id.mlistview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("量血压", item(list, 0, "mtext"));
		assertEquals("吃降压药", item(list, 1, "mtext"));
		String countdown = item(list, 1, "mtime");
		assertTrue(countdown, countdown.matches("1 天 6 时 (29|30|31) 分"));

		list.performItemClick(list.getChildAt(1), 1, 0);
		EditTime see = Robolectric.buildActivity(EditTime.class, shadowOf(notes).getNextStartedActivity()).setup().get();
		assertEquals("吃降压药", ((TextView) see.findViewById(R.id.seemText)).getText().toString());
		assertEquals(countdown, ((TextView) see.findViewById(R.id.seeTime)).getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertTrue(list.getChildAt(1).performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle();
		assertEquals("1", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms().isEmpty());
		assertTrue(widgetTold());
		waitForCount(list, 1);
		assertEquals("量血压", item(list, 0, "mtext"));

		HaveDone done = Robolectric.buildActivity(HaveDone.class).setup().get();
		ListView history = (ListView) done.findViewById(R.id.mlistview);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("吃降压药", item(history, 0, "mtext"));
		assertEquals(stored(when), item(history, 0, "mtime"));
	}

	static int countdownThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t instanceof NoteActivity.TimeThread ? 1 : 0;
		}
		return n;
	}

	@Test
	public void comingBackToTheListKeepsOneCountdownThread() throws Exception {
		final int before = countdownThreads();
		Robolectric.buildActivity(NoteActivity.class).setup().pause().resume().pause().resume();
		Waits.until("one countdown thread", new Callable<Boolean>() {
			public Boolean call() {
				return countdownThreads() <= before + 1;
			}
		});
	}

	@Test
	public void editTimeRefusesAPastTimeAndSavesAnEmptyTextAsTheDefault() throws Exception {
		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		EditTime edit = add(notes, "昨天的事", in(-1, 0), 1);
		assertEquals("请不要设置过去的时间哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertTrue(alarms().isEmpty());

		edit = add(notes, "", in(2, 0), 2);
		assertTrue(edit.isFinishing());
		assertTrue(alarms().isEmpty());
		ListView list = (ListView) notes.findViewById(R.id.mlistview);
		waitForCount(list, 1);
		assertEquals("加油", item(list, 0, "mtext"));
	}

	@Test
	public void menuOpensHistoryDeletesAllAndExitsAndFlingsSwitchScreens() throws Exception {
		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		add(notes, "散步", in(3, 0), 1);
		add(notes, "复诊", in(5, 0), 1);
		assertEquals(2, alarms().size());

		shadowOf(notes).clickMenuItem(2);
		assertEquals(HaveDone.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());

		shadowOf(notes).clickMenuItem(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(alarms().isEmpty());
		ListView list = (ListView) notes.findViewById(R.id.mlistview);
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
		add(notes, "再加一条", in(4, 0), 0);
		waitForCount((ListView) notes.findViewById(R.id.mlistview), 1);

		fling(notes.findViewById(R.id.mainlayout), 400, 100);
		assertTrue(notes.isFinishing());
		HaveDone done = Robolectric.buildActivity(HaveDone.class, shadowOf(notes).getNextStartedActivity()).setup().get();
		fling(done.findViewById(R.id.mlistview), 100, 400);
		assertTrue(done.isFinishing());
		notes = open(done);

		shadowOf(notes).clickMenuItem(4);
		assertTrue(notes.isFinishing());
	}
}
