/*
 * Shows the signed-in user's friends in a swipeable list, fetched from a servlet. onCreate shows a
 * progress dialog, reads the user id from the "spuserinfo" preferences and starts the view
 * runnable on a worker thread. The worker posts the id as form field UID, turns the reply's
 * "friends" field into the friendsshuzu names, and sends one message to the handler. The handler
 * fills data with friend rows or a single placeholder row, then builds the list in initView.
 * Swiping a row and tapping its right view removes it from the list; tapping a friend opens
 * viewfriendsinfo.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obnofen.swipelist.adapter.SwipeAdapterde;
import com.obnofen.swipelist.entity.WXMessage;
import com.obnofen.swipelist.widget.SwipeListView;
import com.brametro.frg.currentfrgdata;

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

public class newviewfriends extends Activity{
	/**
	 * Defaults to "尚未登录" when no userid is stored, and stays null if the package context lookup
	 * fails; either value is sent as UID.
	 */
	private String myid;
	private JSONObject json;
	private String[] friendsshuzu;
	/**
	 * Backs the adapter; initData and nofdsinitData only append to it, and nothing in this class
	 * clears it.
	 */
	private List<WXMessage> data = new ArrayList<WXMessage>();
	private SwipeListView mListView;
	private SwipeAdapterde mAdapter;
	private SharedPreferences spuserinfo;
	/**
	 * Set to true by the worker only after an HTTP 200 reply.
	 */
	private boolean flag=false;
	private String result="";
	private static final String url="https://app-backend.example/ViewfriendsServlet";
	ProgressDialog pgd;
	Toast toast;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch views. The
	 * worker sends one message: friends found (what=1), none (arg1=5) or a failed call (what=500).
	 */
	Handler handler = new Handler(){
    	// Closes the dialog for any message received; if the worker throws while reading
    	// "friends", no message is sent and the dialog stays up.
    	public void handleMessage(Message msg){
    		pgd.dismiss();
    		if (msg.what==1) {//有好友时
    			initData();
    			initView();
			}
    		
    		if (msg.arg1==5) {//无好友时
    			nofdsinitData();
    			initView();
    			Toast.makeText(newviewfriends.this, "您还没有添加朋友哦，快去交友吧", 2000).show();
    		}
    		if (msg.what==500) {
    			Toast.makeText(newviewfriends.this, "服务器开小差啦", 2000).show();
    		}
    		
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pgd = new ProgressDialog(this);
		pgd.setTitle("提示");
		pgd.setIcon(R.drawable.pgdicon);
		pgd.setMessage("正在从云端取回好友");
		pgd.show();
		 currentfrgdata.setCur(7);
		setContentView(R.layout.activity_newviewfriends);
		try {
			// Opens the preferences through this app's own package context; on
			// NameNotFoundException both spuserinfo and myid stay null.
			spuserinfo = this.createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
			myid = spuserinfo.getString("userid", "尚未登录");
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The layout is already set at this point, so initView can find the list view when the
		// handler calls it later.
		Thread thread = new Thread(new view());
		pgd.show();
		thread.start();
	}
	class view implements Runnable{
		public void run(){
			// A fresh message has what and arg1 at 0, and each branch below sets only one of them
			// before sending.
			Message msg = handler.obtainMessage();
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("UID", myid));
			HttpPost req = new HttpPost(url);
			try{
				req.setEntity(new UrlEncodedFormEntity(para,"UTF-8"));
				HttpResponse rep = new DefaultHttpClient().execute(req);
				// A non-200 reply leaves result as "" and flag false, so JSONObject("") throws,
				// json stays null and the worker sends what=500.
				if(rep.getStatusLine().getStatusCode()==200){
					System.out.println("===========result=====3333333======");
					flag=true;
					result = EntityUtils.toString(rep.getEntity());
				}
				System.out.println("===========result=====444444444======");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			catch (ClientProtocolException e){
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// result keeps its initial "" when the status is not 200 or the request throws. The
			// literal body "failed", or an empty friends list, selects the no-friends branch.
			if(result.equals("failed")){
				msg.arg1=5;
				handler.sendMessage(msg);
			}
			else{
				try {
					json = new JSONObject(result);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// flag is set only after an HTTP 200, json only when the body was JSON.
				if(flag&&json!=null){
					try {
						// Brackets are blanked and the text is split on commas, e.g. "[a,b]"
						// becomes {"a","b"}. Spaces and quotes inside keep their place, so "[a,
						// b]" gives " b". "[]" means no friends.
						String fds=json.getString("friends").replace('[', ' ').replace(']', ' ').trim();
						friendsshuzu=fds.split(",");
						// With "[]", fds is "" but split still returns {""}, so the emptiness
						// check is made on fds, not on the array length.
						if("".equals(fds)) msg.arg1=5;
						else msg.what=1;
						handler.sendMessage(msg);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					msg.what=500;
					handler.sendMessage(msg);
				}
			}
		}
	}
	private void initData() {
		// Adds one row per split element, with the friend id text as the row title.
		for (int i=0;i<friendsshuzu.length;i++) {
			WXMessage msg = new WXMessage(friendsshuzu[i], "关心一下他。看下血压近况", "<<<");
			msg.setIcon_id(R.drawable.patient);
			data.add(msg);
		}
	}
	private void nofdsinitData(){
		// The title here is also the marker that onItemClick checks to detect the placeholder row.
		WXMessage msg = new WXMessage("您还没有朋友", "快带动身边的朋友来关注健康吧", "");
		msg.setIcon_id(R.drawable.patient);
		data.add(msg);
	}
	
	private void initView() {
		mListView = (SwipeListView) findViewById(R.id.lvviewfriends);
		// The adapter is given the right view's width so that a swiped row can show its action
		// area.
		mAdapter = new SwipeAdapterde(this,data,mListView.getRightViewWidth(),myid);
		mAdapter.setOnRightItemClickListener(new SwipeAdapterde.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position) {
				mAdapter.getItem(position);
				// Closes the swiped row first, then removes the item and refreshes, so the row
				// stays in step with data.
				mListView.hiddenRight((View)v.getParent(),true);
				data.remove(position);
				mAdapter.notifyDataSetChanged();

				
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					WXMessage message=(WXMessage)mAdapter.getItem(position);
					// The placeholder is recognised by its title text, so any row whose title
					// matches exactly gets the toast too.
					if ("您还没有朋友".equals(message.getTitle())) {
						Toast.makeText(newviewfriends.this, "您还没有朋友哦，点我干嘛呢，还不快去找朋友", 2222).show();
					}else {
						Intent i = new Intent(newviewfriends.this, viewfriendsinfo.class);//朋友条目单击进入查看朋友近况界面
						// The title is the friend id string from the server, passed on as
						// "friendsuserid".
						i.putExtra("friendsuserid", message.getTitle());
						startActivity(i);
					}
						
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
