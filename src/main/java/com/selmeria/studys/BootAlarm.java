/*
 * Reschedules alarms with AlarmManager and then opens the main screen. It scans the user table
 * and, for each row with isalarm equal to 1 whose mtime is later than now, sets an RTC_WAKEUP
 * broadcast to AlarmReceiver keyed by the row's _id. While scanning it keeps the _id of the
 * earliest of those future alarms in NoteActivity.Alarming_index, which Alarm later reads. It then
 * starts NoteActivity and finishes, without showing a screen of its own.
 */
package com.selmeria.studys;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 重新设置数据库中所有尚未到时的闹钟，然后打开主界面
 */


public class BootAlarm extends Activity {

    /**
     * These string and int fields are scratch space, overwritten for each row that is scheduled.
     */
    String time = "";
    String year = "";
    String month = "";
    String day = "";
    String hour = "";
    String minute = "";

    int myear = 0;
    int mmonth = 0;
    int mday = 0;
    int mhour = 0;
    int mminute = 0;

    /*
     * mAlarm用于保存闹钟
     */
    private AlarmManager mAlarm;
    private Calendar btAlarmCalendar;

    private DatabaseHelper dbHelper;
    Intent intent;

    /*
     * 用于找到最近的闹钟
     */
    long tempTime = 0;
    /**
     * tempTime holds the earliest future time found so far, and cursorNum counts how many future
     * alarms have been seen.
     */
    long beginTime = 0;
    int cursorNum = 0;

    /*
     * 为了能够被AlarmManager所调用，这个闹钟服务必须是每个广播接受者要为一个pendingIntent类型的变量
     * 这个表明了具体是要做什么事情，具体请看AlarmManager的文档API
     */
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("BootAlarm--->booting");

        // parse(String) does not have to consume the whole text, so the trailing 分 after the
        // minutes is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm");
        /*********** 从数据库中提出上次编辑的备忘录里面 *************/
        dbHelper = new DatabaseHelper(BootAlarm.this, "ideal.sql");

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user", null, null, null, null, null, null);

        btAlarmCalendar = Calendar.getInstance();
        Date currentTime = new Date();

        while (cursor.moveToNext()) {
            // isalarm is read as a number, and only the value 1 marks a row that has an alarm.
            if (cursor.getLong(cursor.getColumnIndex("isalarm")) == 1) {
                try {
                    beginTime = sdf.parse(
                            cursor.getString(cursor.getColumnIndex("mtime")))
                            .getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only rows whose time is later than this moment are scheduled.
                if (beginTime > currentTime.getTime()) {
                    cursorNum++;
                    // The first future alarm sets tempTime, and later ones replace it when they
                    // are not later, so the index ends on the earliest. Because the test is <=, a
                    // tie goes to the row read later. With relative times 10:00, 9:00 and 9:00,
                    // the third row wins.
                    if (cursorNum == 1) {
                        tempTime = beginTime;
                        // Column 0 is used as the row's _id, both here and as the request code
                        // below.
                        NoteActivity.Alarming_index = cursor.getInt(0);
                        // 为了保存_id，因为我们传递事件到指定广播接收器的时候
                        // 广播接收器需要知道到底是那个闹钟来了引起的事件
                    } else if (beginTime <= tempTime) {
                        tempTime = beginTime;
                        NoteActivity.Alarming_index = cursor.getInt(0);
                    }
                    System.out.println("NoteActivity.Alarming_index-->"
                            + NoteActivity.Alarming_index);

                    /*
                     * 下面这些主要是讲那些年，月，日，时，分，秒得到，最后再说具体的闹钟设定，
                     * 思路就是，得到所有闹钟中现在时间之后的闹钟，一一设置进闹钟管理器中去。
                     *
                     */
                    btAlarmCalendar = Calendar.getInstance();
                    // The time is split on its marker characters. The text must contain 年, 月, 日, 时
                    // and 分 in that order, or indexOf returns -1 and substring throws.
                    time = cursor.getString(cursor.getColumnIndex("mtime"));
                    year = time.substring(0, time.indexOf("年"));
                    myear = Integer.valueOf(year);
                    month = time.substring(time.indexOf("年") + 1, time
                            .indexOf("月"));
                    // Calendar months count from 0, so a month of "05" becomes 4.
                    mmonth = Integer.valueOf(month) - 1;
                    day = time.substring(time.indexOf("月") + 1, time.indexOf("日"));
                    mday = Integer.valueOf(day);
                    hour = time.substring(time.indexOf("日") + 1, time.indexOf("时"));
                    mhour = Integer.valueOf(hour);
                    minute = time.substring(time.indexOf("时") + 1, time
                            .indexOf("分"));
                    mminute = Integer.valueOf(minute);

                    System.out.println(myear + "年" + mmonth + "月" + mday + "日"
                            + mhour + "时" + mminute);

                    btAlarmCalendar.set(Calendar.YEAR, myear);
                    btAlarmCalendar.set(Calendar.MONTH, mmonth);
                    btAlarmCalendar.set(Calendar.DAY_OF_MONTH, mday);
                    btAlarmCalendar.set(Calendar.HOUR_OF_DAY, mhour);
                    btAlarmCalendar.set(Calendar.MINUTE, mminute);
                    // Seconds and milliseconds are zeroed because getInstance carries the current
                    // ones, which would otherwise shift the alarm off the minute.
                    btAlarmCalendar.set(Calendar.SECOND, 0);
                    btAlarmCalendar.set(Calendar.MILLISECOND, 0);

                    // 获得AlarmManager实例
                    mAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);

                    intent = new Intent(BootAlarm.this, AlarmReceiver.class);
                    // Using the row _id as the request code gives each memo its own PendingIntent.
                    // Running this again yields an equal PendingIntent, and AlarmManager.set then
                    // replaces the old alarm instead of adding a second one.
                    pendingIntent = PendingIntent.getBroadcast(BootAlarm.this,
                            cursor.getInt(0), intent, 0);

                    // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
                    mAlarm.set(AlarmManager.RTC_WAKEUP, btAlarmCalendar
                            .getTimeInMillis(), pendingIntent);


                }
            }
        }

        cursor.close();
        db.close();

        // This local intent hides the field of the same name, which still holds the last
        // AlarmReceiver intent.
        Intent intent = new Intent(this, NoteActivity.class);
        // Intent是用来启动一个Activity
        startActivity(intent);
        // Finishing keeps this activity out of the back stack, so Back from NoteActivity does not
        // return here.
        finish();

    }

}
