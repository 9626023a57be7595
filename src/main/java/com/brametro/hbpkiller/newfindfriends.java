/*
 * Looks up a user by account and shows the matches in a swipeable list. A click starts the friends
 * Runnable, which posts UID to the search servlet, splits the JSON reply into parallel id and name
 * arrays and signals the handler. The handler rebuilds the shared data list and the adapter: what
 * 1 means results, arg1 5 means none found, and what 500 means failure. The logged-in account id
 * read from the shared "spuserinfo" preferences is passed to each adapter.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obnofen.swipelist.adapter.SwipeAdapter;
import com.obnofen.swipelist.entity.WXMessage;
import com.obnofen.swipelist.widget.SwipeListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class newfindfriends extends Activity implements View.OnClickListener{
	private EditText etuserid;
	private Button btnfind;
	private String resultadd = "";
	private String result = "";
	private static final String url = "https://app-server.example/APPFindfriendsServlet";
	public static final String addurl = "https://app-server.example/APPAddfriendsServlet";
	private boolean flag = false;
	private SharedPreferences spuserinfo;
	private String userid = "";
	private String myid = "";
	private String fdsid = "";
	private JSONObject json;
	private ListView lv;
	private String[] friendsnameshuzu;
	private String[] friendsuidshuzu;
	Toast toast;
	private static final String[] nothisuser = { "查无此人" };

	private SwipeListView mListView;
	/**
	 * The single list behind every adapter created by initView; it is changed only on the main
	 * thread, in onCreate, the handler and the swipe callback.
	 */
	private List<WXMessage> data = new ArrayList<WXMessage>();
	private SwipeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newfindfriends);
		
		etuserid = (EditText) findViewById(R.id.finduserid);
		btnfind = (Button) findViewById(R.id.find);
		lv = (ListView) findViewById(R.id.listview);
		btnfind.setOnClickListener(this);
		firstuseinitData();
		initView();
		
		try {
			// initView has already run at this point, so the adapter built in onCreate gets the
			// empty myid. Adapters rebuilt later by the handler get the stored id, or "尚未登录" when
			// no user is saved.
			spuserinfo = createPackageContext("com.brametro.hbpkiller",Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
			myid = spuserinfo.getString("userid", "尚未登录");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so an input of only spaces counts as empty and no request is sent.
		userid = etuserid.getText().toString().trim();
		if("".equals(userid)){
			Toast.makeText(newfindfriends.this, "请输入用户帐号哦",2000).show();
		}else{
		Thread find = new Thread(new friends());
		find.start();
		}
	}

	class friends implements Runnable {
		@Override
		public void run() {System.out.println("===========result=====1111111======");
			// Reset each search so that a failed request reports 500 instead of reusing an earlier
			// success.
			flag = false;
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("UID", userid));
			HttpPost req = new HttpPost(url);
			try {
				req.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8));
				HttpResponse rep = new DefaultHttpClient().execute(req);
				
				System.out.println("===========result=====22222222======");
				if (rep.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					System.out.println("===========result=====3333333======");
					flag = true;
					result = EntityUtils.toString(rep.getEntity());
					System.out.println("===========result===========" + result);
				}System.out.println("===========result=====444444444======");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Parsing is tried even when the request failed, so it runs on the previous or empty
			// result. A reply such as "failed" is not JSON, and the fallback below keeps json
			// non-null so the text check can still run.
			try {
				System.out.println("jian json");
				json = new JSONObject(result);
				System.out.println("json ok");
			} catch (JSONException e) {
				e.printStackTrace();
				json = new JSONObject(); // 不是JSON的应答没有任何字段
			}
			// One Message is used; which field is set tells the handler which case applies (arg1
			// for none found, what for the others).
			Message msg = handler.obtainMessage();
			if(flag){
				System.out.println("jin xunhuan ");
				try {
					if(result.equals("failed")){
						System.out.println("555555555555555555555555ok");
						msg.arg1 = 5;
						handler.sendMessage(msg);
					}
					else if("[]".equals(json.getString("friendsuid"))){
						System.out.println("555555555555555555555555ok");
						msg.arg1 = 5;
						handler.sendMessage(msg);
					}
					else{
						System.out.println("111111111111111111ok");
						// Example: friendsuid "[\"a1\",\"b2\"]" has its brackets turned into
						// spaces and trimmed, giving "\"a1\",\"b2\"", which splits into two
						// entries; initData then strips the quotes.
						String fdsid = json.getString("friendsuid").replace('[',' ').replace(']',' ').trim();
						friendsuidshuzu = fdsid.split(",");
						String fdsnameid = json.getString("friendsname").replace('[',' ').replace(']',' ').trim();
						friendsnameshuzu = fdsnameid.split(",");
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
					handler.sendMessage(msg);
				}
			}else{
				msg.what = 500;
				handler.sendMessage(msg);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The checks are separate ifs. A none-found message has what 0, so only the arg1
			// branch runs for it.
			if (msg.what == 1) {
				initData();
				initView();
			}
			if(msg.arg1 == 5){
				noinitData();
				initView();
					Toast.makeText(newfindfriends.this,"暂无此好友哦，快去寻觅一些好朋友吧" ,2000).show();	
			}
			if(msg.what == 500){
				data.clear();
				// mAdapter is non-null here because initView already ran in onCreate.
				mAdapter.notifyDataSetChanged();
				Toast.makeText(newfindfriends.this,"服务器开小差啦" ,2000).show();
			}
		}
	};

	private void firstuseinitData() {
		WXMessage msg = new WXMessage("输入账号查找用户", "昵称","侧滑可添加好友");
		msg.setIcon_id(R.drawable.patient);
		data.add(msg);
	}
	private void noinitData() {
		data.clear();
		WXMessage msg = new WXMessage("查无此人", "未注册","公告");
		msg.setIcon_id(R.drawable.patient);
		data.add(msg);
	}

	private void initData() {
		data.clear();
		// Entries are paired by index, so friendsname must list at least as many items as
		// friendsuid or the loop goes past the end of the names array.
		for (int i = 0; i < friendsuidshuzu.length; i++) {
			WXMessage msg = new WXMessage(friendsuidshuzu[i].replace("\"","").trim(), friendsnameshuzu[i].replace("\"","").trim(), "<<<");
			msg.setIcon_id(R.drawable.patient);
			data.add(msg);
		}
	}

	/**
	 * A new adapter is created on every call, but each one wraps the same data list.
	 */
	private void initView() {
		mListView = (SwipeListView) findViewById(R.id.findfdslistview);
		mAdapter = new SwipeAdapter(this, data, mListView.getRightViewWidth(),myid);
		mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
			public void onRightItemClick(View v, int position) {
				WXMessage message = (WXMessage) mAdapter.getItem(position);
				Toast.makeText(newfindfriends.this, message.getTitle(),Toast.LENGTH_SHORT).show();
				mListView.hiddenRight((View) v.getParent(), true);
				// Removal uses the clicked position in the shared list, and the notify call
				// redraws the rows that remain.
				data.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
