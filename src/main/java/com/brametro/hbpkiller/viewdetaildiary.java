/*
 * Shows one diary entry. The id comes from the intent extra "diaryid" and is posted form-encoded
 * to the servlet on a worker thread. On a 200 response the JSON title, date and content are stored
 * in fields, and message 1 makes handler copy them into the text views. Network errors send 500,
 * which only shows a toast. On a non-200 status or a JSON error, no message is sent and the views
 * stay blank.
 */
package com.brametro.hbpkiller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class viewdetaildiary extends ActionBarActivity {
	private String id, content, title, date, result;
	private String url = "https://app-backend.example/APPViewdetaildiaryServlet";
	private String urltest = "https://app-backend.example/APPViewdetaildiaryServlet";
	private boolean flag = false;
	private TextView tvcontent, tvdate, tvtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewdetaildiary);
		tvcontent = (TextView) findViewById(R.id.titlecontent);
		tvdate = (TextView) findViewById(R.id.titledate);
		tvtitle = (TextView) findViewById(R.id.titletitle);
		id = getIntent().getStringExtra("diaryid");
		System.out.print("--------------------------111111111111");
		System.out.print("--------------------------111111111111" + id);
		Toast.makeText(this, id, 1231).show();
		// 启动线程
		Thread thread = new Thread(new viewdetail());
		thread.start();

	}

	/**
	 * Built on the main thread during construction, so view updates in handleMessage are made
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tvcontent.setText(content);
				tvtitle.setText(title);
				tvdate.setText("此日志发表于" + date);
			} else if (msg.what == 500) {
				Toast.makeText(viewdetaildiary.this, "服务器开小差啦", 2000).show();
			}
		}
	};

	/**
	 * Writes the activity's title, date and content fields before sending message 1. That order
	 * lets the handler read them.
	 */
	class viewdetail implements Runnable {

		public void run() {
			// 实例化参数列表
			List<NameValuePair> para = new ArrayList<NameValuePair>();

			// 将日志id封装到参数列表中
			para.add(new BasicNameValuePair("id", id));
			// 封装请求地址
			HttpPost req = new HttpPost(url);

			try {
				// 封装消息实体
				req.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
				// 实例化一个默认的http请求对象
				HttpResponse rep = new DefaultHttpClient().execute(req);

				// 判断状态码
				if (rep.getStatusLine().getStatusCode() == 200) {
					// flag is only set on 200. Otherwise nothing is parsed and no message is sent.
					flag = true;
					// 解析服务器响应消息
					result = EntityUtils.toString(rep.getEntity());
					System.out.print("--------------------------" + result);
				}
				// 发送消息
				Message msg = handler.obtainMessage();
				// 判断请求是否成功
				if (flag) {
					// A missing key or bad JSON throws JSONException. It is caught below, and no
					// message is sent.
					JSONObject json = new JSONObject(result);
					title = json.getString("title");
					date = json.getString("date");
					content = json.getString("content");
					msg.what = 1;
					handler.sendMessage(msg);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
