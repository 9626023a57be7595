/*
 * A reminder screen that appears when an alarm fires, over the lock screen with the display turned
 * on. It starts MyService, reads the user row whose _id equals NoteActivity.Alarming_index, and
 * copies its time and text into user_done. It then deletes that row and shows a dialog. Confirming
 * deletes the row again, stops the service, tells the widget to refresh and closes the screen. The
 * widget refresh is also broadcast as soon as the dialog is shown.
 */
package com.selmeria.studys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

import com.brametro.hbpkiller.R;

public class Alarm extends Activity {

	/**
	 * Both fields stay empty if no row matches the index, and addData then stores the empty
	 * values.
	 */
	String mtime = "";
	String mtext = "";
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 下面这些代码用于设置一个activity在锁屏上面显示
		 */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				|
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				);

		// 播放铃声
		Intent intentSV = new Intent(this, MyService.class);
		startService(intentSV);

		/*********** 从数据库里面读取出来提醒框上边的两行文字 *************/
		
		dbHelper = new DatabaseHelper(Alarm.this, "ideal.sql");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The row is chosen by the static NoteActivity.Alarming_index, which holds whatever was
		// written to it last. BootAlarm, for example, sets it to the earliest future alarm.
		Cursor cursor = db.query("user", null, "_id=?", new String[]{NoteActivity.Alarming_index + ""}, null, null, null);
		
			 if (cursor.moveToFirst())
			 {
	                mtime = cursor.getString(cursor.getColumnIndex("mtime"));
	                mtext = cursor.getString(cursor.getColumnIndex("mtext"));
	                
			 }
		
		System.out.println("mtime-->" + mtime + "mtext-->" + mtext);
		cursor.close();
		db.close();
		
		// Order matters here: addData must run after the read and before deleteData, because the
		// delete removes the row being copied.
		addData();
		deleteData(NoteActivity.Alarming_index);
        // The fallback text affects only the dialog. user_done has already received the empty
        // value.
        if (mtext == null || "".equals(mtext))
        {
        	mtext = "请记得要做的事情哦 `(*∩_∩*)′";
        }

		new AlertDialog.Builder(this).setIcon(R.drawable.pgdicon).setTitle("时间到啦.")
				.setMessage(mtext)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {


						// This repeats the delete already done in onCreate.
						deleteData(NoteActivity.Alarming_index);
						Intent intentSV = new Intent(Alarm.this, MyService.class);
						stopService(intentSV);
						
						  Intent mWidgetIntent = new Intent();
						  mWidgetIntent.setAction("com.selmeria.note.widget");
						  sendBroadcast(mWidgetIntent);

						Alarm.this.finish();
					};
				}).show();
		
		// The broadcast is sent right away so the widget drops the deleted item without waiting
		// for the user to confirm. The action string matches the one AppWidget.onReceive checks
		// for.
		Intent mWidgetIntent = new Intent();
		mWidgetIntent.setAction("com.selmeria.note.widget");
		sendBroadcast(mWidgetIntent);

	}

	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setClass(this, NoteActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void addData() {
	   ContentValues values = new ContentValues();
       values.put("mtime", mtime);       
       values.put("mtext", mtext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert("user_done", null, values);
		db.close();
}
	
	
    /**
     * index is an int, so concatenating it into the SQL always yields a plain numeric literal.
     */
    public void deleteData(int index) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("DELETE FROM user WHERE _id=" + Integer.toString(index));
        db.close();
       
    }

}
