/*
 * Settings screen. onCreate starts a worker thread that POSTs to the update endpoint and parses
 * the body as a float version. It reports back to handler with what 1 (newer version), 2 (equal to
 * 1.2f) or 3 (non-200 status or I/O error). Clicks open pages through ACTION_VIEW, or log out by
 * clearing spuserinfo and opening the login screen. version is written on the worker thread before
 * the message is sent, and read on the main thread in handleMessage.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;
import com.brametro.utils.finishactivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class setapp extends Activity implements View.OnClickListener {
	private Button btnabout, btnauthor, btnlogout, btnupdate, btnweb;
	private SharedPreferences spuserinfo;
	float version;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * btnupdate.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Toast.makeText(setapp.this,
						"有新版本发布啦，点击更新\n版本号：" + version,
						3000).show();
				btnupdate.setEnabled(true);
				btnupdate.setText("有新版本发布\n版本号:" + version);
			} else if (msg.what == 2) {
				btnupdate.setText("当前已是最新版");
				btnupdate.setEnabled(false);
				Toast.makeText(setapp.this, "当前已是最新版", 3000).show();
			} else if (msg.what == 3) {
				btnupdate.setText("当前已是最新版");
				btnupdate.setEnabled(false);
				Toast.makeText(setapp.this, "网络异常，请稍后再试", 3000).show();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentfrgdata.setCur(9);
		setContentView(R.layout.activity_settings);
		try {
			// Reads the shared prefs through a package context. On NameNotFoundException
			// spuserinfo stays null, and the logout branch dereferences it.
			spuserinfo = createPackageContext("com.brametro.hbpkiller",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"spuserinfo", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		btnabout = (Button) findViewById(R.id.btnabout);
		btnauthor = (Button) findViewById(R.id.btnauthor);
		btnlogout = (Button) findViewById(R.id.logout);
		btnweb = (Button) findViewById(R.id.btnweb);
		btnweb.setOnClickListener(this);
		btnupdate = (Button) findViewById(R.id.btnupdateapp);
		btnabout.setOnClickListener(this);
		btnlogout.setOnClickListener(this);
		btnupdate.setOnClickListener(this);
		btnauthor.setOnClickListener(this);
		// The update button stays disabled until message 1 enables it.
		btnupdate.setEnabled(false);
		Thread thupdate = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://app-backend.example/APPUpdate";
				HttpPost req = new HttpPost(url);

				try {
					HttpResponse rep = new DefaultHttpClient().execute(req);
					Message msg = handler.obtainMessage();
					if (rep.getStatusLine().getStatusCode() == 200) {
						String verafter = EntityUtils.toString(rep.getEntity());
						version = Float.parseFloat(verafter.trim());
						// Exact float comparison: any other parsed value, higher or lower, counts
						// as a new version.
						if (version == 1.2f) {
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		});
		thupdate.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			// commit() writes synchronously, so the prefs are cleared before the login screen
			// starts.
			spuserinfo.edit().clear().commit();
			Intent i3 = new Intent(setapp.this, hbplogin.class);
			startActivity(i3);
			// onCreate does not register this activity with finishactivity, so finish() closes it
			// separately.
			finishactivity.getInstance().exit();
			finish();
			break;
		case R.id.btnabout:
			Intent i = new Intent(setapp.this, about.class);
			startActivity(i);
			break;
		case R.id.btnauthor:
			Uri uri3 = Uri.parse("https://author-home.example/");
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri3);
			startActivity(intent2);
			break;
		case R.id.btnupdateapp:
			Uri uri = Uri.parse("https://app-backend.example/apk/HBPKiller.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.btnweb:
			Uri uri4 = Uri.parse("https://app-backend.example/index.jsp");
			Intent intent3 = new Intent(Intent.ACTION_VIEW, uri4);
			startActivity(intent3);
			break;
		}
	}
}
