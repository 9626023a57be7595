/*
 * Covers the notes app's alarms with helpers from NotesTest that add notes, list scheduled alarms,
 * idle the looper, build calendars, read list items and check that the widget was told. The first
 * test clears the armed alarms, lets BootAlarm re-arm them, fires the earliest one and follows the
 * ring screen through to its confirmation; the second checks MyService's MediaPlayer; the third
 * fills the database and reads the widget's text. Notes are rows of the user table in the
 * ideal.sql database opened through DatabaseHelper.
 */
package com.selmeria.studys;

import static com.selmeria.studys.NotesTest.add;
import static com.selmeria.studys.NotesTest.alarms;
import static com.selmeria.studys.NotesTest.idle;
import static com.selmeria.studys.NotesTest.in;
import static com.selmeria.studys.NotesTest.item;
import static com.selmeria.studys.NotesTest.widgetTold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.hbpkiller.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** BootAlarm re-arming, a due alarm ringing, the ringing service and the widget. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void bootReArmsFutureAlarmsAndADueAlarmRingsAndMovesTheNoteToHistory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		// The note added with this time must become the next alarm after boot.
		Calendar first = in(3, 0);
		add(notes, "复诊", in(6, 0), 1);
		add(notes, "吃药", first, 1);
		// Its isalarm of 0 leaves this note out of re-arming.
		add(notes, "无闹钟", in(2, 0), 0);
		SQLiteDatabase db = new DatabaseHelper(app, "ideal.sql").getWritableDatabase();
		ContentValues past = new ContentValues();
		past.put("mtext", "过去的");
		// A row in the same date and time text format as the app's notes, but long past, written
		// directly with isalarm 1.
		past.put("mtime", "2020年1月1日8时0分");
		past.put("isalarm", 1);
		db.insert("user", null, past);
		db.close();
		// Cancels every alarm the adds set, so any alarm scheduled after this comes from
		// BootAlarm.
		for (ScheduledAlarm alarm : alarms()) {
			manager.cancel(alarm.operation);
		}

		BootAlarm boot = Robolectric.buildActivity(BootAlarm.class).setup().get();
		// BootAlarm finishes at once and opens the notes list.
		assertTrue(boot.isFinishing());
		assertEquals(NoteActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
		// Only the two future alarm notes are armed; the past row and the note without an alarm
		// are not.
		assertEquals(2, alarms().size());
		ScheduledAlarm due = shadowOf(manager).getNextScheduledAlarm();
		assertEquals(first.getTimeInMillis(), due.triggerAtTime);

		// Fires the PendingIntent as AlarmManager would; idling runs its delivery, which starts
		// the ring screen.
		due.operation.send();
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Alarm.class.getName(), started.getComponent().getClassName());
		// Clears the broadcasts recorded so far before the ring screen is built.
		shadowOf(app).clearBroadcastIntents();
		Alarm alarm = Robolectric.buildActivity(Alarm.class, started).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The ring dialog shows the note's text.
		assertEquals("吃药", shadowOf(dialog).getMessage().toString());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(widgetTold());
		// The rung note is now in history; four rows were stored and one moved, which leaves three
		// in the list.
		ListView history = (ListView) Robolectric.buildActivity(HaveDone.class).setup().get().findViewById(R.id.mlistview);
		assertEquals("吃药", item(history, 0, "mtext"));
		ListView list = (ListView) Robolectric.buildActivity(NoteActivity.class).setup().get().findViewById(R.id.mlistview);
		assertEquals(3, list.getAdapter().getCount());

		// Confirming stops MyService and finishes the ring screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void myServiceRingsTheDefaultAlarmSoundUntilStopped() {
		// A one-element array so the anonymous listener can hand back the player it sees created.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player[0] = created;
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(MyService.class).create().startCommand(0, 1).destroy();

		// Registers a 3000 ms clip for the default alarm sound's URI so the shadow player can load
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		assertTrue(player[0].isPlaying());
		assertTrue(player[0].isLooping());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player[0]).getTheAudioStreamType());
		service.destroy();
		// Destroying the service leaves its player in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void widgetShowsUpToSixNotesAndOpensTheList() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DatabaseHelper(app, "ideal.sql").getWritableDatabase();
		// Seven notes; the first is eight characters long.
		for (int i = 1; i <= 7; i++) {
			ContentValues note = new ContentValues();
			note.put("mtext", i == 1 ? "一二三四五六七八" : "第" + i + "条");
			note.put("mtime", "2099年1月1日8时" + i + "分");
			note.put("isalarm", 0);
			db.insert("user", null, note);
		}
		db.close();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Creating the widget runs its update.
		int id = shadowOf(manager).createWidget(AppWidget.class, R.layout.widget);
		TextView text = (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.desktop_text);
		// Only six notes are listed, and a text over seven characters is cut to seven followed by
		// three dots.
		assertEquals("\n* 一二三四五六七...\n* 第2条\n* 第3条\n* 第4条\n* 第5条\n* 第6条", text.getText().toString());

		// Clicking the widget opens the notes list.
		shadowOf(manager).getViewFor(id).performClick();
		idle();
		assertEquals(NoteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
