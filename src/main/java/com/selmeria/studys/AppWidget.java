/*
 * A home-screen widget that shows up to six memo texts from the user table as bulleted lines. Each
 * text is cut to seven characters plus "...". onUpdate fills every widget id it is given and makes
 * a tap open NoteActivity. onReceive reacts to the custom "com.selmeria.note.widget" broadcast by
 * reading the table again and pushing the text to all instances of this provider. Both paths fill
 * desk_text and join it with array_to_string.
 */
package com.selmeria.studys;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;

import com.brametro.hbpkiller.R;

public class AppWidget extends AppWidgetProvider {

    private DatabaseHelper dbHelper;
    /**
     * A fresh array is allocated on each refresh. Its null slots mark where the read rows end, and
     * array_to_string relies on that.
     */
    String[] desk_text;

    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        /*
         * 从数据库里把内容弄出来，存到Widget里面去
         */
        dbHelper = new DatabaseHelper(context, "ideal.sql");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user", null, null, null, null, null, null);
        int desk_num = 0;
        // There are six slots, so any rows past the sixth are left out.
        desk_text = new String[6];

        while (cursor.moveToNext()) {
            System.out.println("====cursor.movetonext");
            // The check comes before reading, so at most six rows are read, in whatever order the
            // unsorted query returns them.
            if (desk_num == 6)
                break;
            String temp_text = cursor.getString(cursor
                    .getColumnIndex("mtext"));
            // Texts longer than seven characters are shortened, so "abcdefghij" becomes
            // "abcdefg...". A text of seven or fewer characters is kept as is.
            if (temp_text.length() > 7)
                temp_text = temp_text.substring(0, 7) + "...";
            desk_text[desk_num] = temp_text;
            System.out.println("desk_text[desk_num]" + desk_text[desk_num]);
            desk_num++;
        }
        cursor.close();
        db.close();

        // Each widget instance gets its own RemoteViews with the same text and tap action.
        int Num = appWidgetIds.length; // 更新多个App Widget
        for (int i = 0; i < Num; i++) {
            int mAppWidgetId = appWidgetIds[i];
            RemoteViews mRemoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget);
            mRemoteViews.setTextViewText(R.id.desktop_text,
                    array_to_string(desk_text));
            // 给窗口小部件注册点击事件，在这里就是给它注册一个回到节点编辑的界面的事件
            Intent clickIntent = new Intent(context, NoteActivity.class);
            // Request code 0 and flags 0 make every instance share the same PendingIntent to
            // NoteActivity.
            PendingIntent pdIntent = PendingIntent.getActivity(context, 0,
                    clickIntent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_layout, pdIntent);
            appWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
        }
    }

    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions, such as update, to onUpdate. Only
        // the custom action is handled here.
        super.onReceive(context, intent);

        if (intent.getAction().equals("com.selmeria.note.widget")) {
            dbHelper = new DatabaseHelper(context, "ideal.sql");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("user", null, null, null, null, null,
                    null);
            int desk_num = 0;
            desk_text = new String[6];
            System.out.println("onreceive####");

            while (cursor.moveToNext()) {
                if (desk_num == 6)
                    break;
                String temp_text = cursor.getString(cursor
                        .getColumnIndex("mtext"));

                if (temp_text.length() > 7)
                    temp_text = temp_text.substring(0, 7) + "...";
                desk_text[desk_num] = temp_text;
                System.out.println("desk_text[desk_num]" + desk_text[desk_num]);
                desk_num++;
            }
            cursor.close();
            db.close();

            RemoteViews mRemoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget);
            mRemoteViews.setTextViewText(R.id.desktop_text,
                    array_to_string(desk_text));

            // Updating through the ComponentName refreshes every instance of this provider at
            // once, without needing their ids.
            AppWidgetManager
                    .getInstance(context)
                    .updateAppWidget(
                            new ComponentName(context, AppWidget.class),
                            mRemoteViews);
        }

    }

    /**
     * Each non-null element is added as a newline, "* " and the text, and the loop stops at the
     * first null. For example, {"a","b",null} gives "\n* a\n* b". An empty array, or one whose
     * first slot is null, gives "".
     */
    public String array_to_string(String[] array) {
        String temp_str = "";
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                break;
            } else {
                temp_str = temp_str + "\n* " + array[i];
            }
        }
        System.out.println("--->" + temp_str);
        return temp_str;
    }

}
