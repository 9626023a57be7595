/*
 * Shows one reminder or creates a new one, choosing its layout from the "click_key" intent extra.
 * The edit and done modes only display the text and time passed in as extras. The add mode lets
 * the user pick a date and time, toggle an alarm and save. Saving stores the row through addData,
 * which records the new row id in alarm_id; that id is then the request code of the alarm
 * PendingIntent, so addData has to run before the alarm is set. After a save a broadcast is sent
 * and the screen closes.
 */
package com.selmeria.studys;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;
import com.brametro.hbpkiller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditTime extends Activity {
	private Button dateBtn = null;
	private Button timeBtn = null;
	private Button isAlarmBtn = null;
	private EditText mText = null;
	private TextView seemText = null;
	private Button setBtn = null;
	private Button discardBtn = null;
	/**
	 * Picked date and time fields. The month is zero-based as Calendar gives it, so 0 means the
	 * first month and is shown as month + 1.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	private String click_key = "";

	private DatabaseHelper dbHelper;

	/**
	 * isAlarmNum counts taps on the alarm toggle. Its parity sets isAlarm to 1 on odd counts and 0
	 * on even ones, and isAlarm is what gets stored and decides whether an alarm is scheduled.
	 */
	private int isAlarmNum = 0;
	private long isAlarm = 0;

	/**
	 * Row id returned by the last insert in addData, later cast to int as the PendingIntent
	 * request code.
	 */
	private long alarm_id = 0;
	private AlarmManager mAlarm;
	private Calendar mAlarmCalendar, mCalendar;
	private Date beginTime, currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the shared value from currentfrgdata equals 18, the title bar is removed and the
		// value is moved to 20, so a later launch skips this unless the value is set back to 18.
		// requestWindowFeature has to come before any content is set.
		if (currentfrgdata.getCur() == 18) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			currentfrgdata.setCur(20);
		}
		super.onCreate(savedInstanceState);
		dbHelper = new DatabaseHelper(this, "ideal.sql");
		mCalendar = Calendar.getInstance();
		year = mCalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mCalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);

		Intent intent = getIntent();
		click_key = intent.getStringExtra("click_key");
		// A missing or empty extra falls back to add mode, so any key other than the two display
		// modes shows the editable layout.
		if (click_key == null || click_key.equals("")) {
			click_key = "click_add";
		}
		if (click_key.equals("click_edit")) {
			setContentView(R.layout.seetime);
			dateBtn = (Button) this.findViewById(R.id.seeDate);

			timeBtn = (Button) this.findViewById(R.id.seeTime);

			seemText = (TextView) this.findViewById(R.id.seemText);
			currentTime = new Date();
			// The title shows the current system time, not the reminder's time.
			CharSequence sysTimeStr = DateFormat.format("yyyy年MM月dd日hh时mm分",
					currentTime.getTime());
			setTitle(sysTimeStr);
			String text = intent.getStringExtra("text");
			String date_time = intent.getStringExtra("time");
			seemText.setText(text);
			dateBtn.setText("距离报时还有");
			timeBtn.setText(date_time);
		} else if (click_key.equals("click_havedone")) {
			setContentView(R.layout.seetime);
			dateBtn = (Button) this.findViewById(R.id.seeDate);

			timeBtn = (Button) this.findViewById(R.id.seeTime);

			seemText = (TextView) this.findViewById(R.id.seemText);

			String text = intent.getStringExtra("text");
			String date_time = intent.getStringExtra("time");
			seemText.setText(text);
			// Done mode reuses the display layout but greys the text and shrinks both buttons.
			seemText.setTextColor(Color.GRAY);
			dateBtn.setText("距离报时还有");
			dateBtn.setTextSize(15);
			timeBtn.setText(date_time);
			timeBtn.setTextSize(12);
		} else {
			setContentView(R.layout.settime);
			dateBtn = (Button) this.findViewById(R.id.Date);
			timeBtn = (Button) this.findViewById(R.id.Time);
			isAlarmBtn = (Button) this.findViewById(R.id.isAlarm);
			mText = (EditText) this.findViewById(R.id.mText);
			setBtn = (Button) this.findViewById(R.id.set);
			discardBtn = (Button) this.findViewById(R.id.discard);
			// Button labels start at the current date and time; the month adds 1 because Calendar
			// months start at 0.
			final Calendar CurrentCalendar = Calendar.getInstance();
			dateBtn.setText(CurrentCalendar.get(Calendar.YEAR) + "年"
					+ (CurrentCalendar.get(Calendar.MONTH) + 1) + "月"
					+ CurrentCalendar.get(Calendar.DAY_OF_MONTH) + "日");
			timeBtn.setText(mCalendar.get(Calendar.HOUR_OF_DAY) + "时"
					+ CurrentCalendar.get(Calendar.MINUTE) + "分");
			// mAlarmCalendar holds the alarm's trigger time. It is seeded below from the current
			// fields and then overwritten piece by piece by the pickers.
			mAlarmCalendar = Calendar.getInstance();
			dateBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					mCalendar = Calendar.getInstance();
					// The dialog opens on the last picked date because the listener writes back
					// into year, month and day.
					new DatePickerDialog(EditTime.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker dp,
										int myyear, int monthOfYear,
										int dayOfMonth) {

									mAlarmCalendar.set(Calendar.YEAR, myyear);
									mAlarmCalendar.set(Calendar.MONTH,
											monthOfYear);
									mAlarmCalendar.set(Calendar.DAY_OF_MONTH,
											dayOfMonth);
									year = myyear;
									month = monthOfYear;
									day = dayOfMonth;
									dateBtn.setText(myyear + "年"
											+ (month + 1) + "月" + day + "日");
								}
							}, year, month, day) // 传入年份,月份,日期参数
							.show();

				}
			});
			timeBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					mCalendar = Calendar.getInstance();
					new TimePickerDialog(EditTime.this,
							new TimePickerDialog.OnTimeSetListener() {
								public void onTimeSet(TimePicker view,
										int hourOfDay, int getminute) {
									mAlarmCalendar.set(Calendar.HOUR_OF_DAY,
											hourOfDay);
									mAlarmCalendar.set(Calendar.MINUTE,
											getminute);
									// Seconds and milliseconds are zeroed so the alarm fires at
									// the start of the chosen minute.
									mAlarmCalendar.set(Calendar.SECOND, 0);
									mAlarmCalendar.set(Calendar.MILLISECOND, 0);
									hour = hourOfDay;
									minute = getminute;
									timeBtn.setText(hourOfDay + "时" + getminute
											+ "分");
									System.out.println(hourOfDay + "时"
											+ getminute + "分");
								}
							}, hour, minute, false).show();
				}
			});
			isAlarmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					isAlarmNum++;
					if (isAlarmNum % 2 == 0) {
						isAlarmBtn.setBackgroundResource(R.drawable.checknull);
						isAlarm = 0;
					} else {
						isAlarmBtn.setBackgroundResource(R.drawable.check);
						isAlarm = 1;
					}
				}
			});
			// Runs once at setup, before any click, so saving without touching the pickers still
			// schedules for the current minute with the seconds cleared.
			mAlarmCalendar.set(Calendar.YEAR, year);
			mAlarmCalendar.set(Calendar.MONTH, month);
			mAlarmCalendar.set(Calendar.DAY_OF_MONTH, day);
			mAlarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
			mAlarmCalendar.set(Calendar.MINUTE, minute);
			mAlarmCalendar.set(Calendar.SECOND, 0);
			mAlarmCalendar.set(Calendar.MILLISECOND, 0);
			setBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String mtext = mText.getText().toString();
					if (mtext == null || mtext.equals("")) {
						// Empty input is saved with a fixed default text.
						mtext = "加油";
					}
					// Fixed fallback string, replaced whenever the picked fields pass the range
					// check below.
					String mtime = "1994年10月05日21时15分";
					if (year > 0 && day > 0 && month + 1 > 0 && minute >= 0) {
						// Fields are not zero-padded, e.g. minute 7 gives "7分". The parser still
						// reads it because each number is followed by a separator character. The
						// same string is what gets stored in the mtime column.
						mtime = year + "年" + (month + 1) + "月" + day + "日"
								+ hour + "时" + minute + "分";
					}

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy年MM月dd日HH时mm分");

					try {
						beginTime = sdf.parse(mtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					currentTime = new Date();
					// A time earlier than now only shows a message and keeps the screen open;
					// nothing is saved.
					if (beginTime.getTime() < currentTime.getTime()) {
						Toast.makeText(EditTime.this, "请不要设置过去的时间哦！",
								Toast.LENGTH_SHORT).show();
					} else {
						// addData must run first because it sets alarm_id, which is the request
						// code just below. Each saved row therefore gets its own PendingIntent
						// rather than replacing one with the same code.
						addData(mtext, mtime, isAlarm);
						if (isAlarm == 1) {
							mAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
							Intent intent = new Intent(EditTime.this,
									AlarmReceiver.class);
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(EditTime.this,
											(int) alarm_id, intent, 0);
							// RTC_WAKEUP takes the wall-clock time from mAlarmCalendar and wakes
							// the device to deliver the broadcast to AlarmReceiver.
							mAlarm.set(AlarmManager.RTC_WAKEUP,
									mAlarmCalendar.getTimeInMillis(),
									pendingIntent);
						}
						Intent mWidgetIntent = new Intent();
						// Sent after the new row is stored, so receivers registered for this
						// action can refresh.
						mWidgetIntent.setAction("com.selmeria.note.widget");
						EditTime.this.sendBroadcast(mWidgetIntent);
						finish();
					}
				}
			});
			discardBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Inserts one row into the "user" table with the text, the time string and the alarm flag (0
	 * or 1), and keeps the returned row id in alarm_id. SQLiteDatabase.insert returns -1 if the
	 * insert fails.
	 */
	public void addData(String mtext, String mtime, long isalarm) {
		ContentValues values = new ContentValues();
		values.put("mtext", mtext);
		values.put("mtime", mtime);
		values.put("isalarm", isalarm);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		alarm_id = db.insert("user", null, values); // 插入一条数据
		db.close();
	}
}
