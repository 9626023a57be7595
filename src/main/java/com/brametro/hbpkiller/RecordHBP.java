/*
 * Screen for recording a blood-pressure reading. Two buttons switch between manual entry, which
 * uses two EditTexts, and a mode that shows a frame animation with a text hint. On submit the
 * values are checked on the UI thread, and a worker thread then posts them together with the
 * stored user id. The worker reports back through the handler with code 1 (saved), 0 (rejected) or
 * 500 (server or I/O error). On code 1 the handler opens indextest and sets "recordfinish" in the
 * preferences.
 */
package com.brametro.hbpkiller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.frg.indextest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RecordHBP extends ActionBarActivity implements OnClickListener{
	
	private EditText ethbp,etlbp;
	private Button btnsubmithbp;
	/**
	 * Server endpoint that receives the form fields lbp, hbp and userid.
	 */
	private static final String url = "https://hbp-server.example/APPRecordServlet";
	/**
	 * Holds the response body; it is written only after an HTTP 200.
	 */
	private String result = "";
	private ImageView imageView;
	/**
	 * Cleared at the start of each request and set only when the server answers 200.
	 */
	private boolean flag = false;
	private SharedPreferences spuserinfo;
	private AnimationDrawable ad;
	private Button btnhand,btnware;
	private TextView tvware;
	/**
	 * Built as a field initializer, so it is tied to the UI thread's looper and can touch views.
	 * The worker thread only sends it message codes.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent i = new Intent(RecordHBP.this,indextest.class);
				startActivity(i);
				// Marks in the shared preferences that a reading was recorded successfully.
				spuserinfo.edit().putBoolean("recordfinish", true).commit();
				Toast.makeText(RecordHBP.this, "记录成功,获得1点活跃值。+1", 1000).show();
				break;
			case 0:
				Toast.makeText(RecordHBP.this, "记录失败，原谅我吧。", 1000).show();
				break;
			case 500:
				Toast.makeText(RecordHBP.this, "服务器开小差啦。",1000).show();
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recordhbp);
		initView();
		
	}
	/**
	 * Calling start on a running AnimationDrawable does nothing, so the animation is stopped first
	 * to make every call restart it.
	 */
	public void start(){
		if(ad.isRunning()){
			ad.stop();
		}
		ad.start();
		
	}
	private void initView(){
		btnsubmithbp = (Button) findViewById(R.id.submithbp);
		ethbp = (EditText) findViewById(R.id.hbp);
		etlbp = (EditText) findViewById(R.id.lbp);
		imageView = (ImageView) findViewById(R.id.jiazaiim);
		imageView.setOnClickListener(this);
		btnhand = (Button) findViewById(R.id.btnrbphand);
		btnware = (Button) findViewById(R.id.btnrbpware);
		tvware = (TextView) findViewById(R.id.tvrbpware);
		// The layout must give this ImageView an AnimationDrawable, or this cast throws.
		ad = (AnimationDrawable) imageView.getDrawable(); 
		// The animation runs as soon as the screen is set up.
		start();
		try {
			// If the package lookup throws, spuserinfo stays null.
			spuserinfo = createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		btnsubmithbp.setOnClickListener(this);
		btnhand.setOnClickListener(this);
		btnware.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any click first resets both mode buttons to the unselected colour. The matching case
		// below then highlights the chosen one.
		btnhand.setBackgroundColor(Color.parseColor("#008869"));
		btnware.setBackgroundColor(Color.parseColor("#008869"));
		switch (v.getId()) {
		case R.id.submithbp:
			String lbpsString = etlbp.getText().toString();
			String hbpsString = ethbp.getText().toString();
			// The systolic field (hbp) is checked before the diastolic one (lbp), so an empty
			// systolic field is reported first.
			if(hbpsString != null && !"".equals(hbpsString)){
				if(lbpsString != null && !"".equals(lbpsString)){
					//此处做输入合法度判断
					try {
						// A reading is rejected if systolic is below diastolic, diastolic is below
						// 50, or systolic is above 350. For example 120/80 passes, 80/120 fails
						// the first test, and 400/90 fails the last. The break leaves the switch,
						// so no thread is started.
						if(Float.parseFloat(hbpsString.trim()) < Float.parseFloat(lbpsString.trim()) || Float.parseFloat(lbpsString.trim())<50 || Float.parseFloat(hbpsString.trim())>350){
							Toast.makeText(this, "请检查输入是否有误", 2222).show();
							break;
						}
					} catch (NumberFormatException e) { // 如单独一个小数点
						Toast.makeText(this, "请检查输入是否有误", 2222).show();
						break;
					}
					// The network call runs off the UI thread. recordhbp reads the fields again
					// when it runs.
					Thread recordThread = new Thread(new recordbp());
					recordThread.start();
				}else{
					Toast.makeText(this, "请输入舒张压", 2222).show();
				}
			}else{
				Toast.makeText(this, "请输入收缩压", 2222).show();
			}
			break;
		case R.id.btnrbphand:
			btnhand.setBackgroundColor(Color.parseColor("#00AA69"));
			// Manual mode hides the animation and its hint, then shows both input fields.
			tvware.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			ethbp.setVisibility(View.VISIBLE);
			etlbp.setVisibility(View.VISIBLE);
			break;
		case R.id.btnrbpware:
			btnware.setBackgroundColor(Color.parseColor("#00AA69"));
			imageView.setVisibility(View.VISIBLE);
			tvware.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden inputs' space in the layout.
			ethbp.setVisibility(View.INVISIBLE);
			etlbp.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the two values and the user id as a UTF-8 url-encoded POST. A 200 with body
	 * "recordsuccess" sends 1, a 200 with "recordfailed" sends 0, and any other status sends 500.
	 * A 200 with any other body sends no message.
	 */
	private void recordhbp() throws ClientProtocolException, IOException{
		String lbpsString = etlbp.getText().toString();
		String hbpsString = ethbp.getText().toString();		
		// Falls back to the not-logged-in placeholder when no user id is stored.
		String userid = spuserinfo.getString("userid", "尚未登录");
		flag = false;
		System.out.println("运行至此均无措！！！");
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("lbp",lbpsString));
        para.add(new BasicNameValuePair("hbp",hbpsString));
        para.add(new BasicNameValuePair("userid",userid));
        
		HttpPost req = new HttpPost(url); 
		req.setEntity(new UrlEncodedFormEntity(para,"UTF-8"));
		System.out.println("运行至此均无措111111！！！");
		HttpResponse rep = new DefaultHttpClient().execute(req);
		if(rep.getStatusLine().getStatusCode()==200){
			System.out.println("运行至此均无措222222222！！！");
			flag = true;
			result = EntityUtils.toString(rep.getEntity());	
		}
		Message msg = handler.obtainMessage();
		if(flag){
			if("recordsuccess".equals(result)){
				msg.what = 1;
				handler.sendMessage(msg);
			}
			if("recordfailed".equals(result)){
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}else{
			msg.what = 500;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Wraps recordhbp so that any exception it throws, including I/O failures, is shown to the
	 * user as code 500.
	 */
	class recordbp implements Runnable{
		public void run() {
			try {
				recordhbp();
			} catch (Exception e) {
				handler.sendEmptyMessage(500);
			}
		}
	}
}
