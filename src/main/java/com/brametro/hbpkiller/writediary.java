package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 写日志: sends the signed-in user's diary (title and content) to the server.
 */
public class writediary extends Activity {
	private static final String url = "https://app-server.example/APPWritediaryServlet";
	private EditText ettitle, etcontent;
	private String userid, title, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writediary);
		ettitle = (EditText) findViewById(R.id.diarytitle);
		etcontent = (EditText) findViewById(R.id.diarycontent);
		SharedPreferences spuserinfo = getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		userid = spuserinfo.getString("userid", "尚未登录");
		findViewById(R.id.submitdiary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title = ettitle.getText().toString().trim();
				content = etcontent.getText().toString().trim();
				if ("".equals(title) || "".equals(content)) {
					Toast.makeText(writediary.this, "请填写标题和内容", Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new write()).start();
				}
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(writediary.this, "日志发表成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(writediary.this, "服务器开小差啦", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class write implements Runnable {
		@Override
		public void run() {
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("UID", userid));
			para.add(new BasicNameValuePair("title", title));
			para.add(new BasicNameValuePair("content", content));
			HttpPost req = new HttpPost(url);
			Message msg = handler.obtainMessage();
			try {
				req.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8));
				HttpResponse rep = new DefaultHttpClient().execute(req);
				if (rep.getStatusLine().getStatusCode() == 200
						&& "success".equals(EntityUtils.toString(rep.getEntity()))) {
					msg.what = 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	}
}
