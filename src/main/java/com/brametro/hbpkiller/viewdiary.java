/*
 * Fetches the signed-in user's diary list from a server and shows the titles in a list; tapping a
 * title opens that diary. onCreate shows a progress dialog, reads the user id from shared
 * preferences and starts the view worker on a new thread. The worker posts the id and parses the
 * JSON reply into two parallel arrays, one of ids and one of titles. It then reports the outcome
 * to handler, which runs on the main thread and updates the dialog, the hint text and the list.
 * onItemClick maps a tapped position back to an id through the same index.
 */
package com.brametro.hbpkiller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class viewdiary extends ActionBarActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
private ProgressDialog pgd;
private SharedPreferences spuserinfo;
/**
 * Set by the worker only when the server answers with status 200; it decides between the data path
 * and the 500 message.
 */
private boolean flag=false;
private String result="";
private JSONObject json;

private ListView lv;
private String[] titleshuzu;
private String userid;
private String url="https://app-server.example/APPViewdiaryServlet";
private String urltest="https://app-server.example/APPViewdiaryServlet";
private TextView tv;
/**
 * Parallel to titleshuzu: the id at index i belongs to the title shown at list position i.
 */
private String[] idshuzu;
@Override
protected void onCreate(android.os.Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	currentfrgdata.setCur(8);
	setContentView(R.layout.activity_viewdiary);
	pgd=new ProgressDialog(this);
    pgd.setTitle("提示");
    pgd.setIcon(R.drawable.pgdicon);
    pgd.setMessage("正在从云端取回日志");
    pgd.show();
    tv=(TextView)this.findViewById(R.id.diarytoast);
	try {
		// Reads the preferences through this package's own context; if no id was stored, userid
		// becomes the fallback text, and that text is still sent to the server.
		spuserinfo=createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		userid=spuserinfo.getString("userid", "尚未登录");
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	lv=(ListView)this.findViewById(R.id.lvmydiary);
	lv.setOnItemClickListener(this);
	lv.setOnItemLongClickListener(this);
	Thread thread=new Thread(new view());
	thread.start();
}
/**
 * Created while the activity is built on the main thread, so its messages run there and may touch
 * views. The empty-diary case is flagged in arg1 rather than what, so it is tested separately from
 * the what codes.
 */
Handler handler=new Handler(){
	public void handleMessage(Message msg) {
		if(msg.what==1){
			tv.setText("");
               pgd.cancel();
              
			lv.setAdapter( new ArrayAdapter<String>(viewdiary.this,R.layout.activity_listitem,titleshuzu));
		}
		if(msg.arg1==5){
			pgd.cancel();
			tv.setText("暂无日志哦，快去写一些吧");
			Toast.makeText(viewdiary.this, "暂无日志哦，快去写一些吧", 2000).show();
		}
		if(msg.what==500){
			pgd.cancel();
			Toast.makeText(viewdiary.this, "服务器开小差啦", 2000).show();
		}
	};
};
class view implements Runnable{
	@Override
	public void run() {
		System.out.println("===========result=====1111111======");
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("UID", userid));
		HttpPost req = new HttpPost(url);
		try {
			req.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpResponse rep = client.execute(req);
			System.out.println("===========result=====22222222======");
			if (200 == rep.getStatusLine().getStatusCode()) {
				System.out.println("===========result=====3333333======");
				flag = true;
				result = EntityUtils.toString(rep.getEntity());
				System.out.println("===========result==========="+result);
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
			// Runs for every reply; a plain "failed" body is not JSON, so parsing throws here,
			// which does not matter because that branch never reads json.
			json = new JSONObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		if (flag == true) {
			try {
				if(result.equals("failed")){
					msg.arg1=5;
					handler.sendMessage(msg);
				}					
				else{
					//标题和id各是一个JSON数组，标题里可以有逗号
					  idshuzu=strings(json.getJSONArray("id"));
					 titleshuzu=strings(json.getJSONArray("title"));
					msg.what = 1;
					handler.sendMessage(msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			msg.what = 500;
			handler.sendMessage(msg);
		}
	}
}
/**
 * Copies each element of a JSON array, in order, into a String array of the same length; an empty
 * array gives an empty result.
 */
private static String[] strings(JSONArray array) throws JSONException {
	String[] values = new String[array.length()];
	for (int i = 0; i < values.length; i++) values[i] = array.getString(i);
	return values;
}
@Override
public void onItemClick(AdapterView<?> parent, View view,      //点击事件
		int position, long id) {
	Intent i=new Intent(this,viewdetaildiary.class);
     // Looks up the id at the tapped position and trims it before passing it to viewdetaildiary as
     // the diaryid extra.
     i.putExtra("diaryid", idshuzu[position].trim());
     startActivity(i);
}
@Override
public boolean onItemLongClick(AdapterView<?> parent, View view,       //点击事件
		int position, long id) {
	// Returns false, so the long press is reported as not handled.
	return false;
}

}
