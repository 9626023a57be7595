package com.obnofen.swipelist.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.newfindfriends;
import com.obnofen.swipelist.entity.WXMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * newfindfriends' adapter: the rows of SwipeAdapterde, with an add button in place of delete.
 * The add button sends myid and the row's id (its title) as a friend request.
 */
public class SwipeAdapter extends SwipeAdapterde {
	private final Context mContext;
	private final String myid;
	private onRightItemClickListener mListener;

	public SwipeAdapter(Context ctx, List<WXMessage> data, int rightWidth, String myid) {
		super(ctx, data, rightWidth, myid);
		mContext = ctx;
		this.myid = myid;
	}

	@Override
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		super.setOnRightItemClickListener(listener);
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.item_right_top).setVisibility(View.GONE);
		View add = row.findViewById(R.id.item_right_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String fdsid = ((WXMessage) getItem(position)).getTitle().trim();
				// the hint rows stand for no user
				if ("输入账号查找用户".equals(fdsid) || "查无此人".equals(fdsid)) {
					Toast.makeText(mContext, "请先输入账号查找用户", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mListener != null) {
					mListener.onRightItemClick((View) v.getParent(), position);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						addfriend(fdsid);
					}
				}).start();
			}
		});
		return row;
	}

	private void addfriend(String fdsid) {
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("myid", myid));
		para.add(new BasicNameValuePair("fdsid", fdsid));
		HttpPost req = new HttpPost(newfindfriends.addurl);
		try {
			req.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
			HttpResponse rep = new DefaultHttpClient().execute(req);
			if (rep.getStatusLine().getStatusCode() == 200) {
				Message msg = addhandler.obtainMessage();
				msg.obj = EntityUtils.toString(rep.getEntity());
				addhandler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Handler addhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ("existed".equals(msg.obj)) {
				Toast.makeText(mContext, "对方已经是您的好友了哟", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "成功添加为好友", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
