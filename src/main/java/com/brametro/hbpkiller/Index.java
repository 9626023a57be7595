/*
 * Home screen of the app. On creation it registers itself with the finishactivity singleton, shows
 * a stored profile picture and starts pushservice. It then wires the text links and buttons so
 * each one opens another screen. initView reads the user id and name from the shared "spuserinfo"
 * preferences, shows them in the side label, and sends the user to hbplogin when no real name is
 * stored. onDestroy removes the activity from finishactivity, so the add and delete calls stay
 * paired.
 */
package com.brametro.hbpkiller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavan.jibuqi;
import com.brametro.utils.finishactivity;

import java.io.ByteArrayInputStream;

/**
 * 首页
 */
public class Index extends ActionBarActivity implements OnClickListener {
	private Button btndiary,btnrecord,btninfo,btnknow,btnview;
	private Button btnfriends,btnremind;
	private Button btnalarm;
	private TextView tvslideuid;
	private ImageView im;
	private TextView tvnews,shop,tvsetapp;
	private TextView tvviewfriends,tvviewdiary;
	private String remindwhat = "",remindcontent = "";
	private int remindhour = 100,remindminute = 100;
	/**
	 * Opened in initView through a package context; stays null if that lookup throws.
	 */
	private SharedPreferences spuserinfo;
	private String userid,username;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		finishactivity.getInstance().deleteActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishactivity.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.indextheme1);
		setContentView(R.layout.activity_index);
		// Runs after setContentView because it looks up R.id.one in the inflated layout.
		getBitmapFromSharedPreferences();

		// Started on every creation of this activity, not only the first.
		startService(new Intent(Index.this, pushservice.class));

		shop = (TextView) findViewById(R.id.shop);
		shop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index.this,totalreminds.class);
				startActivity(intent);
			}
		});
		tvsetapp = (TextView) findViewById(R.id.tvsetapp);
		tvsetapp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index.this, setapp.class);
				startActivity(intent);
			}
		});
		tvviewfriends = (TextView) findViewById(R.id.tvviewfriends);
		tvviewfriends.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Index.this,newviewfriends.class);
				startActivity(i);
				
			}
		});
		tvviewdiary = (TextView) findViewById(R.id.tvviewdiary);
		tvviewdiary.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Index.this,viewdiary.class);
				startActivity(i);
				
			}
		});
		// Sets up the remaining buttons and the login check.
		initView();
	}
	
	private void initView(){
		btndiary = (Button) findViewById(R.id.diary);
		tvslideuid = (TextView) findViewById(R.id.sliduid);
		btnknow = (Button) findViewById(R.id.knowhbp);
		btnview = (Button) findViewById(R.id.viewhbp);
		btnrecord = (Button) findViewById(R.id.recordhbp);
		btnremind = (Button) findViewById(R.id.btnremind);
		btnfriends = (Button) findViewById(R.id.friends);
		btnalarm = (Button) findViewById(R.id.alarm);
		try {
			// Reads the preferences file "spuserinfo" of this app's own package. If the package
			// lookup throws, userid and username stay null and the side label is not set.
			spuserinfo = createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", MODE_APPEND);
			// The placeholder default is what comes back when nobody has logged in yet.
			userid = spuserinfo.getString("userid", "尚未登陆");
			username = spuserinfo.getString("username", "尚未登陆");
			// Both spellings of the placeholder are accepted. The default on the previous line
			// matches one of them, so a missing username opens the login screen. This activity
			// keeps running and still fills in the label.
			if("尚未登录".equals(username) || "尚未登陆".equals(username)){
				Intent i = new Intent(this,hbplogin.class);
				startActivity(i);
			}
			tvslideuid.setText(userid + "\n" + username);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Every button routes to onClick below, which tells them apart by view id.
		btndiary.setOnClickListener(this);
		btninfo.setOnClickListener(this);
		btnknow.setOnClickListener(this);
		btnview.setOnClickListener(this);
		btnrecord.setOnClickListener(this);
		btnfriends.setOnClickListener(this);
		btnremind.setOnClickListener(this);
		btnalarm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A view id not listed below falls to default and does nothing.
		switch (v.getId()) {
		case R.id.knowhbp:
			Intent iknow = new Intent(this,jibuqi.class);
			startActivity(iknow);
			break;
		case R.id.recordhbp:
			Intent irecord = new Intent(this,RecordHBP.class);
			startActivity(irecord);
			break;
		case R.id.viewhbp:
			Intent iview = new Intent(this,XKKgetbpchart.class);
			// Hands the chart screen the id read in initView, which is null if reading the
			// preferences failed.
			iview.putExtra("uid", userid);
			startActivity(iview);
			break;
		case R.id.diary:
			Intent i3 = new Intent(this,writediary.class);
			startActivity(i3);
			break;
		case R.id.friends:
			Intent i2 = new Intent(this,newfindfriends.class);
			startActivity(i2);
			break;
		case R.id.btnremind:
			Intent iview2 = new Intent(this,giveadvice.class);
			startActivity(iview2);
			break;
		case R.id.alarm:
			Intent intent = new Intent(this,remind.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Loads the profile picture, stored as a Base64 string under "image" in the private
	 * "spuserinfo" preferences, into the ImageView R.id.one.
	 */
	private void getBitmapFromSharedPreferences(){

        im = (ImageView) findViewById(R.id.one);
        SharedPreferences sf = getSharedPreferences("spuserinfo", MODE_PRIVATE);
        String imageString = sf.getString("image", "");
        // With no stored image, the ImageView keeps whatever the layout gave it.
        if (imageString!=""){
        	//利用Base64将我们的字符串转换为byte数组
        	byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
        	//生成与目标图片对应的输入流
        	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        	//利用位图解析工厂，生产一个位图
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            //把我们得到的图片放入ImageView中显示
            im.setImageBitmap(bitmap);
        }	
	}
}
