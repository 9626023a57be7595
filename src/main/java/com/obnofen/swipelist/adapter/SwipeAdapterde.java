/*
 * Binds a list of WXMessage entries to swipeable rows that have a left content pane and a right
 * action pane. Tapping the right "top" button asks for confirmation, passes the button's parent
 * view and the row position to the registered listener, then starts a deletefds thread. That
 * thread posts userid and the row title to the delete servlet and reports the outcome through
 * handler2, which shows a toast. The click handler and the thread share state through the
 * dangqianfdsid, flag and resultdelete fields.
 */
package com.obnofen.swipelist.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.swipelist.entity.WXMessage;
import com.brametro.hbpkiller.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 功能描述：用于适配删除item数据源适配器
 */
public class SwipeAdapterde extends BaseAdapter {
	private Context mContext = null;
	private String userid =""; 
	private String result="";
	private String myid="";
	private String fdsid = "";
	private String resultadd ="";
	private boolean flag=false;
	private static final String url="https://app-server.example/APPFindfriendsServlet";
	private int mRightWidth = 0;
	WXMessage msg;
	private SharedPreferences spuserinfo;
	private String dangqianfdsid="";
	private String resultdelete="";
	private static final String deleteurl="https://app-server.example/APPDeletefriendsServlet";
	/**
	 * 单击事件监听器
	 */
	private onRightItemClickListener mListener = null;
	private static final String[] nothisuser = { "查无此人"};
	private JSONObject json;
	private String[] friendsshuzu;
	
	private List<WXMessage> data;
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v,int position);
	}
	/**
	 * The myid argument is stored in userid, and that is the value deletefds sends. The list is
	 * kept by reference, so getCount and getView follow later changes to it. rightWidth becomes
	 * the right pane's width.
	 */
	public SwipeAdapterde(Context ctx, List<WXMessage> data, int rightWidth, String myid){
		this.userid=myid;
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows above it are removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are cached in the tag. A recycled row reuses
		// its holder, so every per-row value below must be set again on each bind.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.deletelist_item, parent, false);
			holder = new ViewHolder();
			
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
			holder.item_right_add = (TextView) convertView.findViewById(R.id.item_right_add);
			holder.item_right_top = (TextView) convertView.findViewById(R.id.item_right_top);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		//将设置好属性的LinearLayout给loayout
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		// The add button is hidden on every bind, including recycled rows.
		holder.item_right_add.setVisibility(View.GONE);
		// The right pane gets the width the list gave (pixels, not scaled by screen density).
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// The msg field is overwritten on each bind, so it holds the last row bound, not the
		// tapped one. For that reason the click handler reads data.get(position) itself.
		msg = data.get(position);
		holder.tv_title.setText(msg.getTitle());
		holder.tv_msg.setText(msg.getMsg());
		holder.tv_time.setText(msg.getTime());
		holder.iv_icon.setImageResource(msg.getIcon_id());
		holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
			
		});
		
		holder.item_right_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "添加成功",Toast.LENGTH_LONG).show();
			}
			
		
		});
		holder.item_right_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// The title is read through the captured position when the button is tapped, and
				// stored in a shared field that the delete thread reads later. A second tap before
				// the thread runs replaces it.
				dangqianfdsid = data.get(position).getTitle();
				// If no listener has been registered, tapping does nothing: no dialog appears and
				// no request is sent.
				if (mListener != null){ 
					// This title, after trimming, marks the placeholder row, which gets a toast
					// instead of a delete dialog.
					if("您还没有朋友".equals(dangqianfdsid.trim()))
					{
						Toast.makeText(mContext, "我只是个告示，给点面子求求你不要删除我- -", Toast.LENGTH_LONG).show();
					}
					else
					{
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
						builder.setMessage("您将要删除"+dangqianfdsid.trim()+"好友").setTitle("提示")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The listener is called before the request starts, so it runs
								// whatever the server later answers.
								mListener.onRightItemClick((View) v.getParent(), position);
								// The request runs off the main thread, because Android rejects
								// network calls made on the UI thread.
								Thread t1=new Thread(new deletefds());
								t1.start();
								
							}
						})
						.setNegativeButton("取消",null);
						builder.show();
					}
					}
			}
		});
		
		return convertView;
	}
	/**
	 * 暴露给外部的方法,调用rightItem的事件
	 * @param listener
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		// This must be called before the delete button can do anything.
		mListener = listener;
	}
	/**
	 * ViewHolder类，用于缓存控件
	 */
	static class ViewHolder{
		RelativeLayout item_left;
		LinearLayout item_right;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_msg;
		TextView tv_time;
		TextView item_right_txt;
		TextView  item_right_add;
		TextView item_right_top;
		
	}
	/**
	 * A Handler created with no arguments is bound to the Looper of the thread that constructs the
	 * adapter, so the toasts run there rather than on the worker thread. A message from
	 * obtainMessage starts with what and arg1 at 0. Success sets what to 1, failure sets arg1 to
	 * 5, and the two checks are independent.
	 */
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1)
			{
				
				System.out.println("suc "); 
				Toast.makeText(mContext, "成功删除为好友", 2000).show(); 
				
				
			}
			
			if (msg.arg1 == 5)
			{
				Toast.makeText(mContext, "删除失败", 2000).show();
			}
			
			

		}
	};
	
	class deletefds implements Runnable
	{

		@Override
		public void run() {
			
			// flag is cleared at the start of every run so a result from an earlier run cannot
			// carry over.
			flag=false;
			List<NameValuePair> pairs=new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("myid",userid));
			// The friend id is the row title, trimmed, as it stood in dangqianfdsid when this
			// thread reached this line.
			pairs.add(new BasicNameValuePair("fdsid",dangqianfdsid.trim()));
			
			HttpPost post=new HttpPost(deleteurl);
			
			try {
				// Any exception from building the body or executing the request is printed and
				// leaves flag false, which is reported as a failure below.
				post.setEntity(new UrlEncodedFormEntity(pairs));
				DefaultHttpClient client=new DefaultHttpClient();
				HttpResponse resp=client.execute(post);
				// Only a 200 response sets flag and reads the body; each run starts with it cleared.
				if (resp.getStatusLine().getStatusCode()==200)
				{
					
					flag=true;
					HttpEntity entity=resp.getEntity();
					resultdelete=EntityUtils.toString(entity);
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// If flag is false (no answer, or not 200), the delete failed.
			Message msg=handler2.obtainMessage();
			if (flag==true)
			{
				// Only a body of exactly "failed" counts as a failure. Any other 200 body,
				// including an empty one, sets what to 1 and shows the success toast.
				if ("failed".equals(resultdelete))
				{      
					System.out.println("fffffffffffffffffffffailed ");
					msg.arg1=5; 
					handler2.sendMessage(msg);
				}
				else
				{
					System.out.println("111111111111111111ok"); 
					msg.what=1;
					System.out.println("suc "); 
					handler2.sendMessage(msg);
					
				}
			}
			else
			{
				msg.arg1=5;
				handler2.sendMessage(msg);
			}
		}
	}
	
}
