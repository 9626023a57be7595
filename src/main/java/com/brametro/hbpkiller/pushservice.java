/*
 * Started service that sets up an hourly timer on its first start and posts a reminder
 * notification when the current hour falls in one of four daily windows. Each notification opens
 * indextest and makes this service a foreground service. The timer is cancelled in onDestroy.
 */
package com.brametro.hbpkiller;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.format.Time;

import com.brametro.frg.indextest;

import java.util.Timer;
import java.util.TimerTask;

public class pushservice extends Service {
	int i=0;
	/**
	 * Stays null until the first onStartCommand, and is used as the marker that the hourly task is
	 * already scheduled.
	 */
	Timer timer=null;
	private SharedPreferences spuserinfo;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			spuserinfo = this.createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// One Timer and one hourly task per service: a later start schedules nothing more.
		if(timer!=null){
			return super.onStartCommand(intent, flags, startId);
		}
		timer=new Timer();
		timer.schedule(new TimerTask(){
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// setToNow uses the device's current time zone, and hour is in the range 0–23.
				final Time time=new Time();
				time.setToNow();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Intent i=new Intent(pushservice.this, indextest.class);
				// Uses request code 0 and flags 0 for the same indextest intent on every run.
				PendingIntent pendingIntent=PendingIntent.getActivity(pushservice.this , 0,i, 0);
				Notification.Builder builder=new Notification.Builder(pushservice.this);
				
				// The windows are 5–10, 13–15, 17–20 and 22–23, and they don't overlap, so at most
				// one notification is posted per run. For example, 15:40 gives hour 15 and the 午安
				// message, while hours 0–4, 11, 12, 16 and 21 post nothing.
				if (time.hour>=5&&time.hour<=10) {
					// setAutoCancel is called twice, and the later false is the value the builder
					// keeps.
					builder.setContentIntent(pendingIntent).setTicker("管家提醒").setOngoing(false).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle("早安").setContentText("心绪平和少生气，多做运动体质棒");
					// The id comes from the current millisecond time cast to int, so each posted
					// notification gets a new id.
					startForeground((int) System.currentTimeMillis(), builder.getNotification());
				}
				if (time.hour>=13&&time.hour<16) {
					builder.setContentIntent(pendingIntent).setTicker("管家提醒").setOngoing(false).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle("午安").setContentText("午休一小时，幸福一辈子");
					startForeground((int) System.currentTimeMillis(), builder.getNotification());
				}
				if (time.hour>=17&&time.hour<=20) {
					builder.setContentIntent(pendingIntent).setTicker("管家提醒").setOngoing(false).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle("饭后散步").setContentText("多吃蔬菜降血压，适度锻炼身体棒");
					startForeground((int) System.currentTimeMillis(), builder.getNotification());
				}
				if (time.hour>=22&&time.hour<=23) {
					builder.setContentIntent(pendingIntent).setTicker("管家提醒").setOngoing(false).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle("晚安").setContentText("习大大说：年轻人不要熬夜");
					startForeground((int) System.currentTimeMillis(), builder.getNotification());
				}
			}
		},0,3600*1000);//此处进行推送间隔设置
		return super.onStartCommand(intent, flags, startId);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread, so no further runs happen.
		timer.cancel();
	}
	
}
