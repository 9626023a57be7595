/*
 * Splash screen. One Timer runs four one-shot tasks: at 500, 1000 and 1500 ms the handler changes
 * the status text, and at 2500 ms the login screen opens and this activity finishes. The text
 * changes go through the handler because timer tasks run on the Timer's own thread.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity{
 Timer timer = null;
 private TextView tv;
 @SuppressWarnings("deprecation")
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);

  setContentView(R.layout.activity_welcomepage);
  tv = (TextView) findViewById(R.id.textViewload);
  
  timer = new Timer();
  timer.schedule(new TimerTask(){
	   public void run(){
	    Intent i = new Intent(Welcome.this,hbplogin.class);
	    startActivity(i);  
	    Welcome.this.finish();
	   }
	  }, 2500);

  timer.schedule(new TimerTask() {
		// Obtained when the task object is built inside onCreate; the handler field already exists
		// because field initializers run at construction.
		Message msg = handler.obtainMessage();
		public void run() {			
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}, 500);
  timer.schedule(new TimerTask() {
	Message msg = handler.obtainMessage();
	public void run() {
		msg.what = 1;
		handler.sendMessage(msg);
	}
}, 1000);
  timer.schedule(new TimerTask() {
		Message msg = handler.obtainMessage();
		public void run() {
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}, 1500);
  
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  timer.cancel(); // 提前离开时不再打开登录页
 }
 
 
 
 
 Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tv.setText("从云端获取数据中");
			}
			if (msg.what == 1) {
				tv.setText("界面加载中");
			}
			if (msg.what == 2) {
				tv.setText("为您精心准备快乐中");
			}
		}
	};
}
