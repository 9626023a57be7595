/*
 * Looks up users by an entered id on a remote servlet and lets the signed-in user add a listed
 * result as a friend. A button click starts the friends worker thread, which posts the id, parses
 * the JSON reply into friendsshuzu and signals handler, which fills the ListView. Tapping a row
 * starts the addfds worker, which posts myid and the row's id and signals handler1 for a toast.
 * Workers and handlers share state only through fields such as flag, result, json, userid and
 * fdsid, so each worker reads whatever those fields hold when it runs.
 */
package com.brametro.hbpkiller;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class findfriends extends ActionBarActivity  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private EditText etuserid;
	private Button btnfind;
	private ListView lv;
	private SharedPreferences spuserinfo;
	
	private String userid = "";
	private String result="";
	private String myid="";
	private String fdsid = "";
	private String resultadd ="";
	private static final String url = "https://friends-server.example/APPFindfriendsServlet";
	private static final String addurl = "https://friends-server.example/APPAddfriendsServlet";
	private JSONObject json;
	private String[] friendsshuzu;
	/**
	 * Each worker sets this false first and true only after an HTTP 200 reply; while it is false
	 * no message is sent, so a failed request leaves the screen unchanged.
	 */
	private boolean flag = false;
	/**
	 * The single row shown when a search finds nobody; onItemClick compares the tapped text with
	 * the same literal to refuse adding it.
	 */
	private static final String[] nothisuser={"查无此人"};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findfriends);
		etuserid = (EditText)findViewById(R.id.finduserid);
		btnfind = (Button)findViewById(R.id.find);
		lv = (ListView)findViewById(R.id.lvuser);
		
		
		btnfind.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		try {
			// If the package lookup throws, myid keeps its initial empty value and is later posted
			// as the myid parameter.
			spuserinfo = createPackageContext("com.brametro.hbpkiller", CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo",
					MODE_PRIVATE);
			myid = spuserinfo.getString("userid", "尚未登录");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Stored in a field because the friends thread reads userid instead of receiving it as an
		// argument.
		userid = etuserid.getText().toString().trim();
		if("".equals(userid)) {
			Toast.makeText(this, "请输入用户帐号哦", 2000).show();
		}else {
			Thread find = new Thread(new friends());
			find.start();
		}
	}
	  /**
	   * Created with the activity on the main thread, so handleMessage runs where the ListView may
	   * be changed. The workers set either what to 1 or arg1 to 5, never both, so only one branch
	   * fires per message.
	   */
	  Handler handler = new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	            if(msg.what == 1){
	            	Toast.makeText(findfriends.this, "点击可添加好友", 2000).show();
					lv.setAdapter(new ArrayAdapter<String>(findfriends.this, R.layout.activity_listitem, friendsshuzu));
	            }
	            if(msg.arg1 == 5) {
					lv.setAdapter(new ArrayAdapter<String>(findfriends.this, R.layout.activity_listitem, nothisuser));
					Toast.makeText(findfriends.this, "暂无此好友哦，快去寻觅一些好朋友吧", 2000).show();
	            	
	            }
	            
	        }  
	    };  
	    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Trimmed because split results can keep spaces left by the bracket replacement, such as "
		// 34".
		fdsid = parent.getItemAtPosition(position).toString().trim();
		if("查无此人".equals(fdsid)) {
			Toast.makeText(this, "都说了查无此人，你想干嘛,", 2000).show();
		}else {
			Thread addfriends = new Thread(new addfds());
			addfriends.start();
		}
	}
	
	
	//点击好友线程  发送自己id 和想要添加的好友id
	class addfds implements Runnable {
		@Override
		public void run() {
			// Reset so a stale true from an earlier request cannot trigger a message when this
			// request fails.
			flag = false;
			List<NameValuePair> para = new ArrayList<NameValuePair>();  
			para.add(new BasicNameValuePair("myid", myid));  
			para.add(new BasicNameValuePair("fdsid", fdsid)); 
			 
			 HttpPost req =  new HttpPost(addurl);  
			try {
				req.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
				HttpResponse rep = new DefaultHttpClient().execute(req);
				if(rep.getStatusLine().getStatusCode()==200){
					flag = true;
					resultadd = EntityUtils.toString(rep.getEntity());  
					System.out.println("===========resultaddhaoyou===========" + resultadd);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			  // Obtained from handler but sent through handler1; sendMessage retargets the
			  // message, so the add result reaches handler1's toasts rather than the list handler.
			  Message msg = handler.obtainMessage();  
			  //用扩展属性来判断返回的是什么 如果为existed 就表示不能添加
			  if(flag) {
				  // Any 200 reply whose body is not exactly existed counts as a successful add.
				  if("existed".equals(resultadd)) {
					  System.out.println("fffffffffffffffffffffailed ");
					  msg.arg1 = 5;
					  handler1.sendMessage(msg);
				  }else {
					  System.out.println("111111111111111111ok");
					  msg.what = 1;
					  System.out.println("suc ");
					  handler1.sendMessage(msg);
					  }
				  }
		}
		
	}
	
	//发送userid 给寻找好友servlet的线程
	class friends implements Runnable {
		@Override
		public void run() {
			flag = false;
			System.out.println("===========result=====1111111======");
			
			List<NameValuePair> para = new ArrayList<NameValuePair>();  
			para.add(new BasicNameValuePair("UID", userid)); 
			 
			 HttpPost req =  new HttpPost(url);  
			try {
				req.setEntity(new UrlEncodedFormEntity(para,"UTF-8"));  
				HttpResponse rep = new DefaultHttpClient().execute(req);
				System.out.println("===========result=====22222222======");
				if(rep.getStatusLine().getStatusCode()==200){
					System.out.println("===========result=====3333333======");
					flag = true;
					result = EntityUtils.toString(rep.getEntity());  
					System.out.println("===========result===========" + result);
				}
				System.out.println("===========result=====444444444======");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				System.out.println("jian json");
				// When no 200 reply arrived, result still holds the previous search's text, but
				// flag is false so nothing is sent.
				json = new JSONObject(result);
				System.out.println("json ok");
			} catch (JSONException e) {
				e.printStackTrace();
				// an answer that is not JSON is not used, nor an earlier search's json
				flag = false;
			}
			 Message msg = handler.obtainMessage();  
				  if(flag) {
					  System.out.println("jin xunhuan ");
					  try {
						  	//arg1 是用来判断有没有此人 没有此用户id为空json格式为[]
						  if("[]".equals(json.getString("userid"))) {
							System.out.println("555555555555555555555555ok");
							msg.arg1 =5;
							 handler.sendMessage(msg);  
						  }else{
							System.out.println("111111111111111111ok");
							// For a userid value of "[12, 34]" both brackets become spaces, trim
							// gives "12, 34", and split yields "12" and " 34", one list row each.
							String fds = json.getString("userid").replace('[', ' ').replace(']', ' ').trim();
							//查到的id放进列表 点击某一项即可发起添加好友
							friendsshuzu = fds.split(",");
							msg.what = 1;
							System.out.println("jian shu zu ok ");
							handler.sendMessage(msg);
							}
					  } catch (JSONException e) {
						e.printStackTrace();
					}
				  }
		}
		
	}
	
	
	//这里是用来接收添加好友的系统信息的 添加成功还是失败
	  Handler handler1 = new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	            if(msg.what == 1){
	            	System.out.println("suc ");
	            	Toast.makeText(findfriends.this, "成功添加为好友", 2000).show();
	            	
	            }
	            if(msg.arg1 == 5) {
	            	Toast.makeText(findfriends.this, "对方已经是您的好友了哟", 2000).show();
	            }
	        }  
	    };  
}
