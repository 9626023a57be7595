/*
 * Lists the finished reminders stored in the user_done table and lets the user open one read-only
 * or swipe back to the main note screen. onCreate copies every row into maps once, in reverse
 * cursor order, and feeds them to a SimpleAdapter. A tap opens EditTime in its done mode with that
 * row's text and time. Touches on the layout and the list go through one GestureDetector; its
 * fling callback handles the swipe and the other gesture callbacks do nothing.
 */
package com.selmeria.studys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.GestureDetector;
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

import java.util.ArrayList;
import java.util.HashMap;

public class HaveDone extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private ListView mListview;
	private SimpleAdapter mAdapter;
	/**
	 * Backing list for the adapter. Each map holds the "mtext" and "mtime" strings of one row, in
	 * display order.
	 */
	private ArrayList<HashMap<String, Object>> mListItem = null;
	private TextView tvAbout;
	private Toast toastStart;
	private GestureDetector mGestureDetector;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notemain);

		// =====handle the touch events=====
		toastStart = new Toast(this);
		mGestureDetector = new GestureDetector(this);
		LinearLayout mlayout = (LinearLayout) findViewById(R.id.mainlayout);
		// A long-clickable view consumes the down event itself, so the following move and up
		// events keep reaching this listener and the detector sees the whole fling.
		mlayout.setOnTouchListener(this);
		mlayout.setLongClickable(true);
		mListview = (ListView) this.findViewById(R.id.mlistview);
		mListview.setOnTouchListener(this);
		mListview.setLongClickable(true);

		mListItem = new ArrayList<HashMap<String, Object>>();
		dbHelper = new DatabaseHelper(this, "ideal.sql");

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// All columns of all rows, in whatever order the query returns them, since no sort is
		// given.
		Cursor cursor = db.query("user_done", null, null, null, null, null,
				null);
		// 游标移到最后一条记录，倒序获取数据
		if (cursor.moveToLast()) {
			// moveToLast already sits on the last row, so that row is added here and the loop then
			// walks backwards. An empty table skips both and leaves the list empty.
			HashMap<String, Object> map_last = new HashMap<String, Object>();
			map_last.put("mtext",
					cursor.getString(cursor.getColumnIndex("mtext")));

			map_last.put("mtime",
					cursor.getString(cursor.getColumnIndex("mtime")));

			mListItem.add(map_last);
			while (cursor.moveToPrevious()) {
				String mtext = cursor.getString(cursor
						.getColumnIndex("mtext"));
				String mtime = cursor.getString(cursor
						.getColumnIndex("mtime"));
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mtext", mtext);
				map.put("mtime", mtime);
				mListItem.add(map);
			}
		}
		// The from keys and to view ids are paired by index: mtext goes to ItemText and mtime goes
		// to ItemTime.
		mAdapter = new SimpleAdapter(getApplicationContext(), mListItem,
				R.layout.listviewitem_done, new String[] { "mtext", "mtime" },
				new int[] { R.id.ItemText, R.id.ItemTime });

		mListview.setAdapter(mAdapter);
		// The cursor and database can be closed here because the rows were already copied into
		// mListItem.
		cursor.close();
		db.close();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mListItem directly, because the adapter shows that list in the same
				// order.
				String text = mListItem.get(position).get("mtext").toString();
				String time = mListItem.get(position).get("mtime").toString();
				Intent intent = new Intent(getApplicationContext(),
						EditTime.class);
				// click_havedone makes EditTime show its read-only, greyed layout.
				intent.putExtra("click_key", "click_havedone");
				intent.putExtra("text", text);
				intent.putExtra("time", time);
				startActivity(intent);
			}

		});

	}

	@Override
	public void onBackPressed() {
		// Back explicitly starts NoteActivity before this screen finishes, rather than only
		// returning to whatever started it.
		Intent intent = new Intent(getApplicationContext(), NoteActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a rightward swipe counts: the finger must end more than 100 pixels to the right of
		// where it went down, and any nonzero horizontal speed passes. For example, a start at x
		// 50 and an end at x 200 opens NoteActivity.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 0) {
			Intent intent = new Intent(getApplicationContext(),
					NoteActivity.class);
			startActivity(intent);
			finish();
		}
		// Returns false whether or not the swipe matched.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
