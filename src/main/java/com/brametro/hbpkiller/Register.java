/*
 * Account registration screen. onClick checks the id and password lengths, shows a progress dialog
 * and starts a worker thread that runs register(). That method posts the account to the server. On
 * "registersuccess" it stores check, userid, password and username in the "spuserinfo"
 * preferences, the same file the other screens read the login from. The worker reports to the
 * handler, which shows a toast and, on success, opens indextest.
 */
package com.brametro.hbpkiller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Register extends ActionBarActivity implements OnClickListener{
	
	private EditText etuserid,etpassword,etusername;
	private Button btnregister;
	/**
	 * Endpoint that receives the form fields UID, UPassword, UserName and Statusstr.
	 */
	private static final String url = "https://hbp-server.example/APPRegisterServlet";
	/**
	 * Reset at the start of each request; true only after an HTTP 200.
	 */
	private boolean flag = false;
	private String result;
	private ProgressDialog pgd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("1111111111111111111");
		setContentView(R.layout.activity_register);
		System.out.println("222222222222222222");
		initView();
	}
	private void initView(){
		// Built once and reused for every registration attempt.
		pgd = new ProgressDialog(this);
		pgd.setTitle("提示");
		pgd.setMessage("正在拼命注册中");
		btnregister = (Button) findViewById(R.id.register);
		etuserid = (EditText) findViewById(R.id.userid);
		etpassword = (EditText) findViewById(R.id.password);
		etusername = (EditText) findViewById(R.id.username);
		System.out.println("333333333333");
		btnregister.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Checks run in order on trimmed text. Example: id "abc1234" (7 chars) with password
		// "abc12" (5 chars) passes the id check but fails the password check. The username is not
		// checked here; register() handles an empty one with code 2.
		if(etuserid.getText().toString().trim().length()==0||etpassword.getText().toString().trim().length()==0){
			Toast.makeText(this, "请输入信息", 2000).show();
		}else if(etuserid.getText().toString().trim().length()<7){
			Toast.makeText(this, "用户名不应少于7个字符",2000).show();
		}else if(etpassword.getText().toString().trim().length()<6){
			Toast.makeText(this, "密码不应少于6个字符", 2000).show();
		}else{
			// The dialog is shown before the thread starts so that it covers the whole request.
			pgd.show();
			Thread registerThread = new Thread(new register());
			registerThread.start();
		}
	}
	private void register() throws ParseException, IOException{
		String userid = etuserid.getText().toString().trim();
		String username = etusername.getText().toString().trim();
		String password = etpassword.getText().toString().trim();
		
		flag = false;
		// All three trimmed fields must be non-empty, otherwise the else branch sends code 2
		// without any request.
		if(!"".equals(userid) && !"".equals(username) && !"".equals(password)){
	        List<NameValuePair> para = new ArrayList<NameValuePair>();
	        para.add(new BasicNameValuePair("UID",userid));
	        para.add(new BasicNameValuePair("UPassword",password));
	        para.add(new BasicNameValuePair("UserName",username));
	        // Every registration is sent with status "0".
	        para.add(new BasicNameValuePair("Statusstr","0"));
			HttpPost req = new HttpPost(url);
			System.out.println("result===========UID  UPASSWORD"+userid +"---" +username);
			req.setEntity(new UrlEncodedFormEntity(para,"UTF-8"));
			HttpResponse rep = new DefaultHttpClient().execute(req);
			if(rep.getStatusLine().getStatusCode()==200){
				result = EntityUtils.toString(rep.getEntity());
				flag = true;
				System.out.println("result===========321321321");
			}
			System.out.println("result===========" + result );
			Message msg;
			if(flag){
				if("registersuccess".equals(result)){           
		              // Each value is committed in its own edit, so the four writes are separate
		              // commits.
		              SharedPreferences share = getSharedPreferences("spuserinfo", MODE_APPEND);
		        	   share.edit().putBoolean("check", true).commit();
		        	   share.edit().putString("userid", userid).commit();
		        	   share.edit().putString("password", password).commit();
		        	   share.edit().putString("username", username).commit();
					msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					System.out.println("11111");
				}
				// A 200 whose body matches neither string sends no message; the dialog is still
				// cancelled below.
				if("registerexisted".equals(result)){
					msg = handler.obtainMessage();
					msg.what = -1;
					handler.sendMessage(msg);
					System.out.println("-1-1-1-1-1-1--1-1-1-1");
				}
			}else{
				msg = handler.obtainMessage();
				msg.what = 500;
				handler.sendMessage(msg);
				System.out.println("500500500");
			}
			pgd.cancel();
		}else{
			pgd.cancel();
			handler.sendEmptyMessage(2);
		}
	}
	/**
	 * Runs register() on the worker thread. An IOException closes the dialog and reports code 500,
	 * while a ParseException is only printed.
	 */
	class register implements Runnable{
		public void run(){
			try {
				System.out.println("2222222222");
				register();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				pgd.cancel();
				handler.sendEmptyMessage(500);
			}
		}
	}
	
	/**
	 * Field initializer, so it is bound to the UI thread. Codes: -1 means the account exists, 2
	 * means fields are missing, 1 means success (opens indextest), 500 means a server or I/O
	 * error.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(Register.this, "账号已存在", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Register.this, "请填写信息！！", 1000).show();
				break;
			case 1:
				Toast.makeText(Register.this, "注册成功,即将进入首页", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(Register.this,indextest.class);
				startActivity(i);
				break;
			case 500:
				Toast.makeText(Register.this, "服务器开小差啦，原谅我嘛", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		};
	};
}
