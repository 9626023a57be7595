/*
 * Shows a live countdown list of notes stored in the "user" table of the "ideal.sql" database, and
 * lets the user delete one or all of them. onResume reads every row, turns each "mtime" value into
 * the days, hours and minutes still remaining, fills the ListView in reverse query order and
 * starts a TimeThread. That thread posts message 1 to mHandler every second, and the handler
 * rebuilds the list from the database on the UI thread. onPause interrupts the thread, so only one
 * ticker runs while the screen is visible.
 */
package com.selmeria.studys;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.hbpkiller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NoteActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Opened afresh for every query and closed after each use; the database file is deleted when
	 * "delete all" is confirmed.
	 */
	private DatabaseHelper dbHelper;

	private TextView tvAdd;

	private Toast toastStart;

	private Date currentTime;

	private Date beginTime = null;

	private ListView mlistview;

	/**
	 * Static, so it outlives this Activity; mHandler stores in it the first column of a row whose
	 * alarm falls due within ten seconds.
	 */
	static int Alarming_index = 0;

	private GestureDetector mGestureDetector;

	private SimpleAdapter mlistItemAdapter = null;

	private ArrayList<HashMap<String, Object>> mlistItem = null;

	/**
	 * Position of the most recently long-pressed row, which onContextItemSelected reads to find
	 * the row to delete.
	 */
	int index = 0;

	/** The countdown thread of the current resume; it is stopped when the screen pauses. */
	private TimeThread timeThread;

	@Override
	public void onPause() {
		super.onPause();
		// The thread's sleep throws InterruptedException and run() returns. If the interrupt lands
		// during sendMessage, the flag stays set and the next sleep throws at once.
		timeThread.interrupt();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The layout, views and listeners are rebuilt on each resume, so every field below points
		// to the current views.
		setContentView(R.layout.activity_notemain);

		beginTime = new Date();

		System.out.println("mainActivyt-->resume");

		tvAdd = (TextView) findViewById(R.id.add);

		toastStart = new Toast(this);

		tvAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(NoteActivity.this, EditTime.class);
				intent.putExtra("click_key", "click_add");
				startActivity(intent);
			}
		});

		mGestureDetector = new GestureDetector(this);
		LinearLayout mlayout = (LinearLayout) findViewById(R.id.mainlayout);
		mlayout.setOnTouchListener(this);
		// Long-clickable makes the view consume the touch stream even though onDown returns false,
		// so the GestureDetector still sees the later move and up events it needs to report a
		// fling.
		mlayout.setLongClickable(true);

		mlistview = (ListView) findViewById(R.id.mlistview);
		mlistview.setOnTouchListener(this);
		mlistview.setLongClickable(true);

		mlistItem = new ArrayList<HashMap<String, Object>>();

		dbHelper = new DatabaseHelper(NoteActivity.this, "ideal.sql");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		// Every stored "mtime" must match this pattern to parse; the same pattern is used in
		// mHandler and onContextItemSelected.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm");
		// The last row is handled before the loop because moveToLast already positions the cursor
		// on it; moveToPrevious then walks back to the first row.
		if (cursor.moveToLast()) {
			currentTime = new Date();
			try {
				beginTime = sdf.parse(cursor.getString(cursor
						.getColumnIndex("mtime")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long interval_last = (beginTime.getTime() - currentTime.getTime()) / 1000;
			// A target time already passed is clamped to zero, so it shows as "0 天 0 时 1 分".
			if (interval_last < 0) {
				interval_last = 0;
			}
			// Example: interval 90061 s gives 1 day (86400 s); 3661 s remain, giving 1 hour; 61 s
			// give 1 minute. The displayed minute is one higher, so the text is "1 天 1 时 2 分".
			long dayTemp_last = interval_last / (60 * 60 * 24);
			long hourTemp_last = interval_last % (3600 * 24) / 3600;
			long minuteTemp_last = interval_last % 3600 / 60;

			HashMap<String, Object> map_last = new HashMap<String, Object>();
			map_last.put("mtext", cursor.getString(cursor
					.getColumnIndex("mtext")));
			map_last.put("mtime", dayTemp_last + " 天 " + hourTemp_last + " 时 "
					+ (minuteTemp_last + 1) + " 分");
			if (dayTemp_last > 0 || hourTemp_last > 0
					|| (minuteTemp_last + 1) > 0) {
				mlistItem.add(map_last);
			}

			while (cursor.moveToPrevious()) {
				String mtext = cursor.getString(cursor.getColumnIndex("mtext"));
				String mtime = cursor.getString(cursor.getColumnIndex("mtime"));

				currentTime = new Date();
				try {
					beginTime = sdf.parse(mtime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long interval = (beginTime.getTime() - currentTime.getTime()) / 1000;
				if (interval < 0) {
					interval = 0;
				}
				long dayTemp = interval / (60 * 60 * 24);
				long hourTemp = interval % (3600 * 24) / 3600;
				long minuteTemp = interval % 3600 / 60;

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mtext", mtext);
				map.put("mtime", dayTemp + " 天 " + hourTemp + " 时 "
						+ (minuteTemp + 1) + " 分");

				if (dayTemp > 0 || hourTemp > 0 || (minuteTemp + 1) > 0) {
					mlistItem.add(map);
				}
			}
		}

		mlistItemAdapter = new SimpleAdapter(this.getApplicationContext(),
				mlistItem, R.layout.listviewitem, new String[] { "mtext",
						"mtime" }, new int[] { R.id.ItemText, R.id.ItemTime });

		mlistview.setAdapter(mlistItemAdapter);
		cursor.close();
		db.close();

		timeThread = new TimeThread();
		timeThread.start();

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoteActivity.this, EditTime.class);
				intent.putExtra("click_key", "click_edit");
				// The extras are the displayed strings, so "time" is the countdown text rather
				// than the stored "mtime" value.
				intent.putExtra("text", mlistItem.get(position).get("mtext").toString());
				intent.putExtra("time", mlistItem.get(position).get("mtime").toString());
				startActivity(intent);
			}
		});
		mlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				// Returning false leaves the long press unconsumed, so the ListView goes on to
				// open the context menu built below.
				return false;
			}
		});
		mlistview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择操作");

				// Item id 0 is the case that onContextItemSelected handles.
				menu.add(0, 0, 0, "删除");
			}

		});

	}

	/**
	 * Built while the Activity is constructed, this Handler is bound to that thread's looper, so
	 * the list and adapter are only touched on the UI thread even though TimeThread sends the
	 * messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The old items are cleared and the adapter notified before re-querying, so the
				// ListView never reads a half-rebuilt list.
				mlistItem.clear();
				mlistItemAdapter.notifyDataSetChanged();
				currentTime = new Date();

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query("user", null, null, null, null, null,
						null);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm");
				if (cursor.moveToLast()) {
					currentTime = new Date();
					try {
						beginTime = sdf.parse(cursor.getString(cursor
								.getColumnIndex("mtime")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long interval_last = (beginTime.getTime() - currentTime
							.getTime()) / 1000;

					if (interval_last < 0) {
						interval_last = 0;
					}

					// Checks the signed difference before clamping, so a row counts whether it is
					// up to ten seconds ahead or behind, and only if its "isalarm" value is 1.
					if (Math.abs(beginTime.getTime() - currentTime.getTime()) < 10000
							&& cursor.getLong(cursor.getColumnIndex("isalarm")) == 1) {
						// Prints the value held before the assignment below.
						System.out.println("alarming_index-->" + Alarming_index);
						Alarming_index = cursor.getInt(0);
					}

					long dayTemp_last = interval_last / (60 * 60 * 24);
					long hourTemp_last = interval_last % (3600 * 24) / 3600;
					long minuteTemp_last = interval_last % 3600 / 60;
					long secondTemp_last = interval_last % 60;

					HashMap<String, Object> map_last = new HashMap<String, Object>();
					map_last.put("mtext", cursor.getString(cursor
							.getColumnIndex("mtext")));
					map_last.put("mtime", dayTemp_last + " 天 " + hourTemp_last
							+ " 时 " + (minuteTemp_last + 1) + " 分");
					if (dayTemp_last > 0 || hourTemp_last > 0
							|| (minuteTemp_last + 1) > 0) {
						mlistItem.add(map_last);
					}

					while (cursor.moveToPrevious()) {
						String mtext = cursor.getString(cursor
								.getColumnIndex("mtext"));
						String mtime = cursor.getString(cursor
								.getColumnIndex("mtime"));

						currentTime = new Date();
						try {
							beginTime = sdf.parse(mtime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						long interval = (beginTime.getTime() - currentTime
								.getTime()) / 1000;
						if (interval < 0) {
							interval = 0;
						}

						if (Math.abs(beginTime.getTime()
								- currentTime.getTime()) < 10000
								&& cursor.getLong(cursor
										.getColumnIndex("isalarm")) == 1) {
							System.out.println("alarming_index-->"
									+ Alarming_index);
							Alarming_index = cursor.getInt(0);
						}

						long dayTemp = interval / (60 * 60 * 24);
						long hourTemp = interval % (3600 * 24) / 3600;
						long minuteTemp = interval % 3600 / 60;
						long secondTemp = interval % 60;

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("mtext", mtext);
						map.put("mtime", dayTemp + " 天 " + hourTemp + " 时 "
								+ (minuteTemp + 1) + " 分");

						if (dayTemp > 0 || hourTemp > 0
								|| (minuteTemp + 1) > 0) {
							mlistItem.add(map);
						}

					}
				}

				// A new adapter is built on each tick because the list is repopulated from
				// scratch.
				mlistItemAdapter = new SimpleAdapter(getApplicationContext(),
						mlistItem, R.layout.listviewitem, new String[] {
								"mtext", "mtime" }, new int[] { R.id.ItemText,
								R.id.ItemTime });
				mlistview.setAdapter(mlistItemAdapter);
				cursor.close();
				db.close();
				break;
			default:
				break;
			}
		}
	};

	// 开始一读秒线程，界面暂停（interrupt）时结束
	public class TimeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// The row is found by matching its text and countdown string, because each list item
			// holds only these two display strings.
			String deleteText = mlistItem.get(index).get("mtext").toString();
			String deleteTime = mlistItem.get(index).get("mtime").toString();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm");

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("user", null, null, null, null, null, null);

			while (cursor.moveToNext()) {
				String mtext = cursor.getString(cursor.getColumnIndex("mtext"));
				String mtime = cursor.getString(cursor.getColumnIndex("mtime"));

				currentTime = new Date();
				try {
					beginTime = sdf.parse(mtime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long interval = (beginTime.getTime() - currentTime.getTime()) / 1000;
				if (interval < 0) {
					interval = 0;
				}

				long dayTemp = interval / (60 * 60 * 24);
				long hourTemp = interval % (3600 * 24) / 3600;
				long minuteTemp = interval % 3600 / 60;
				// Rebuilt with the same formula as the list, so the string can compare equal to
				// the text shown for the selected row.
				String Cursortime = dayTemp + " 天 " + hourTemp + " 时 "
						+ (minuteTemp + 1) + " 分";

				AlarmManager mAlarm = (AlarmManager) this
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(this, AlarmReceiver.class);
				if (deleteText.equals(mtext) && deleteTime.equals(Cursortime)) {

					// The request code is the row's first column; it must equal the one used when
					// the alarm was set for getBroadcast to yield a PendingIntent that cancel()
					// matches.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							this, cursor.getInt(0), intent, 0);
					mAlarm.cancel(pendingIntent);

					// The row is copied to "user_done" before it is deleted from "user", and only
					// the first match is handled.
					addData(mtime, mtext);
					deleteData(cursor.getInt(0));
					break;
				}
			}
			cursor.close();
			db.close();

			Intent mWidgetIntent = new Intent();
			// Tells any receiver registered for this action that the note set has changed.
			mWidgetIntent.setAction("com.selmeria.note.widget");
			sendBroadcast(mWidgetIntent);

			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 2 to 4 keep these options apart from the context menu's id 0.
		menu.add(0, 2, 2, "查看历史").setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(0, 3, 3, "删除所有").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 4, 4, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			Intent i = new Intent(NoteActivity.this, HaveDone.class);
			startActivity(i);
			break;
		case 3:
			new AlertDialog.Builder(NoteActivity.this).setTitle("确定删除所有？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							AlarmManager mAlarm = (AlarmManager) NoteActivity.this
									.getSystemService(Context.ALARM_SERVICE);
							Intent intent_del = new Intent(NoteActivity.this,
									AlarmReceiver.class);

							SQLiteDatabase db = dbHelper
									.getReadableDatabase();
							Cursor cursor = db.query("user", null, null, null,
									null, null, null);
							// Every stored alarm is cancelled while the rows still exist, because
							// the request codes come from the rows that are about to be dropped.
							while (cursor.moveToNext()) {
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(NoteActivity.this,
												cursor.getInt(0), intent_del, 0);
								mAlarm.cancel(pendingIntent);
							}
							cursor.close();

							deleteTable();
							// Clearing the adapter empties the screen at once; the list is rebuilt
							// from the database on the next tick.
							mlistview.setAdapter(null);

							Intent mWidgetIntent = new Intent();
							mWidgetIntent.setAction("com.selmeria.note.widget");
							sendBroadcast(mWidgetIntent);
						}
					}).setNegativeButton("取消", null).show();
			break;
		case 4:
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void addData(String mtime, String mtext) {
		ContentValues values = new ContentValues();
		values.put("mtime", mtime);
		values.put("mtext", mtext);

		SQLiteDatabase db_w = dbHelper.getWritableDatabase();
		db_w.insert("user_done", null, values);
		db_w.close();

		SQLiteDatabase db_r = dbHelper.getReadableDatabase();
		Cursor cursor = db_r
				.query("user_done", null, null, null, null, null, null);
		// Shows the number of rows now in "user_done".
		Toast.makeText(NoteActivity.this, cursor.getCount() + "", Toast.LENGTH_SHORT).show();
		cursor.close();
		db_r.close();
	}

	public void deleteData(int index) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The id is an int, so the concatenated SQL contains only digits.
		String sql = "DELETE FROM user WHERE _id=" + Integer.toString(index);
		db.execSQL(sql);
		db.close();
	}

	public void deleteTable() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {

			String sql = "drop table user";
			db.execSQL(sql);
		} catch (SQLException sqle) {
		}
		this.deleteDatabase("ideal.sql");
		db.close();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("onfling");
		// A right-to-left swipe longer than 100 pixels opens HaveDone and finishes this screen.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 0) {
			Intent intent = new Intent(NoteActivity.this, HaveDone.class);
			startActivity(intent);
			this.finish();
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the layout and the list goes through the detector, which calls back into
		// the gesture methods above.
		return mGestureDetector.onTouchEvent(event);
	}
}
