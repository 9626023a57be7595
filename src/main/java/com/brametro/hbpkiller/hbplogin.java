/*
 * Login screen that decides where to route a launch from stored preferences, checks the form,
 * sends the credentials on a worker thread and reports the outcome back to the UI thread through a
 * Handler keyed by message code. onCreate reads the "spuserinfo" preferences: if "firstuse" is not
 * set it opens the guide, if "check" is set it goes straight to indextest, and otherwise it shows
 * the form. A login click starts the login Runnable, which calls Login(). Login posts the UID and
 * UPassword form fields, reads the reply, and on success stores the user and posts 1; otherwise it
 * posts 0, -1 or 500, and the Runnable turns any thrown exception into 500, so each attempt posts
 * one code.
 */
package com.brametro.hbpkiller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class hbplogin extends ActionBarActivity implements View.OnClickListener{
	private Button btnlogin;
	private Button btnregister;
	private EditText etuserid;
	private EditText etpassword;
	private String result = "";
	/**
	 * True only when the latest response had status 200; Login resets it at the start of each
	 * attempt so an earlier success cannot carry over.
	 */
	private boolean flag = false;
	private static final int REQUEST_TIMEOUT = 5 * 1000;//设置请求超时5秒钟
	private static final int SO_TIMEOUT = 10 * 1000;  //设置等待数据超时时间10秒钟
	private JSONObject json;
	private String userid = "";
	private String password = "";
	/**
	 * Static and reassigned in both onCreate and initView, so it holds whichever preferences
	 * handle was opened last.
	 */
	public static  SharedPreferences spuserinfo;
	private ProgressDialog pgdDialog;  
	// 定义常量
	private static final int LOGIN_OK = 1;
	private static final String url = "https://app-server.example/APPLoginServlet";
	// 使用handler进行消息传递
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled before the switch, so it closes for every code, including
			// ones that fall to default.
			pgdDialog.cancel();
			switch (msg.what) {
			case -1:
				Toast.makeText(hbplogin.this, "账号不存在", Toast.LENGTH_SHORT).show();
			break;
			case 500:
				Toast.makeText(hbplogin.this, "服务器开小差啦", Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_OK://ok
				Toast.makeText(hbplogin.this, "登陆成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(hbplogin.this, indextest.class);
				startActivity(i);
				// Finishing removes the login screen, so Back from indextest does not return to
				// the form.
				hbplogin.this.finish();
			break;
			case 0://passworderror
				Toast.makeText(hbplogin.this, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		spuserinfo = getSharedPreferences("spuserinfo",Context.MODE_APPEND);  			
		// A missing "firstuse" key reads as false, so a fresh install always goes to the guide
		// first.
		if (spuserinfo.getBoolean("firstuse", false) == false) {
		Intent i= new Intent(hbplogin.this,GuideActivity.class);
		startActivity(i);
		finish();
		}else{
		// "check" is written as true only by a successful Login, so from then on launches skip the
		// form.
		if(spuserinfo.getBoolean("check", false) ==false){	
			setContentView(R.layout.activity_main);
			initView();
		}else{
			Intent i = new Intent(hbplogin.this, indextest.class);
			startActivity(i);
			finish();
		}
		}
		
	}

	
	private void initView() {
		btnlogin = (Button) findViewById(R.id.login);
		btnregister = (Button) findViewById(R.id.register);
		etpassword = (EditText) findViewById(R.id.password);
		etuserid = (EditText) findViewById(R.id.userid);
		// The dialog is created here and used by onClick and the handler, so initView must run
		// before any login click; the listeners are attached last to keep that order.
		pgdDialog = new ProgressDialog(hbplogin.this);
		pgdDialog.setTitle("提示");
		pgdDialog.setMessage("后台为您登记中，请等待");
		// 创建自己的文件
		spuserinfo = getSharedPreferences("spuserinfo",
				Context.MODE_PRIVATE);
		// Login saves userid and removes the stored password on success, so after a successful
		// login only the account field comes back filled.
		etuserid.setText(spuserinfo.getString("userid", ""));
		etpassword.setText(spuserinfo.getString("password", ""));

		btnlogin.setOnClickListener(this);
		btnregister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			Intent i = new Intent(hbplogin.this, Register.class);
			startActivity(i);
			break;
		// 登陆代码的实现
		case R.id.login:
			// Lengths are taken after trim. For example, "abc1234" (7 characters) passes the
			// account check, while "abc123" (6) is rejected.
			if (etuserid.getText().toString().trim().length() != 0
					&& etpassword.getText().toString().trim().length() != 0) {
				if(etuserid.getText().toString().trim().length() <7){
					Toast.makeText(hbplogin.this, "用户名不应少于7个字符",2000).show();
				}else if(etpassword.getText().toString().trim().length() <6){
					Toast.makeText(hbplogin.this, "密码不应少于6个字符",2000).show();	
							}
				else{
					pgdDialog.show();  
					// 创建负责登陆的子线程
					Thread thlogin = new Thread(new login());
					thlogin.start();
				}
			}else 
				Toast.makeText(hbplogin.this, "请输入信息",2000).show();	
			break;
		}
	}

	/**
	 * Maps each checked exception from Login to code 500 so the waiting dialog is always closed.
	 */
	class login implements Runnable {
		@Override
		public void run() {
			try {
				Login();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			}
		}
	}

	/**
	 * Reads the EditText fields from the worker thread and writes the shared userid, password,
	 * result and json fields.
	 */
	private void Login() throws ClientProtocolException, IOException, JSONException {
		userid = etuserid.getText().toString().trim();
		password = etpassword.getText().toString().trim();
		flag = false;
		// 使用NameValuePair键值对对象来存放需要请求服务器的参数
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		// 这里的键名必须要和服务器端接收时所使用的键名一样。
		para.add(new BasicNameValuePair("UID", userid));
		para.add(new BasicNameValuePair("UPassword", password));
		HttpPost req = new HttpPost(url);
		System.out.println("userid="+userid);
		req.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8)); //将请求参数在此处转换为一个HttpEntity的实例，并放到请求的req中。

		HttpResponse rep = new DefaultHttpClient().execute(req);  //接收服务器返回的HttpResponse对象
		System.out.println("------result-----"+result);
		// The body is read only on status 200; any other status leaves flag false and leads to
		// code 500.
		if (rep.getStatusLine().getStatusCode() == 200) { // HttpStatus.SC_OK gettatus是返回消息头，就是返回状态，并获得状态码
			result = EntityUtils.toString(rep.getEntity()); //获得返回的结果，返回的结果是一个HttpEntity，再使用EntityUtils的toString方法将其转换为字符串
			flag = true;
			System.out.println("------result-----"+result);
		}
		System.out.println("result==========="+result);
		if(flag){
			// The plain-text replies are compared before any JSON parsing; any other body must
			// parse as a JSON object with "state" and "username", or the JSONException becomes
			// code 500.
			if("passworderror".equals(result)){
					userid = "";
					password = "";
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
			}else if("notexisted".equals(result)){
				userid = "";
				password = "";
				Message msg = handler.obtainMessage();
				msg.what = -1;
				handler.sendMessage(msg);
				System.out.println("-1-1-1-1-1-1--1-1-1-1");
			}else{
				json = new JSONObject(result);
				// The value is discarded; the call only makes the reply fail with JSONException
				// when "state" is missing.
				json.getString("state");
				
				//密码正确跳转页面
				SharedPreferences spuserinfo = getSharedPreferences("spuserinfo",Context.MODE_APPEND);
				spuserinfo.edit().putBoolean("check", true).commit();
				spuserinfo.edit().putString("userid", userid).commit();
				spuserinfo.edit().remove("password").commit(); // the password is not kept
				spuserinfo.edit().putString("username", json.getString("username")).commit();
				Message msg = handler.obtainMessage();
				msg.what = LOGIN_OK;
				handler.sendMessage(msg);
			}} else { //其他验证问题
				userid = "";
				password = "";
				Message msg = handler.obtainMessage();
				msg.what = 500;
				handler.sendMessage(msg);
				System.out.println("500500500");
		}		
	}
}
