/*
 * Shows a friend's profile (name, care count, level icon, online state and a round avatar) and
 * lets the user send a care or open the XKKgetbpchart screen for this friend. onCreate takes the
 * friend's id from the intent and starts two worker threads at once: friendsinfo loads the profile
 * fields and viewtouxiang loads the avatar's file name. Each worker reports to a main-thread
 * handler. When the file name arrives, handler3 starts imth, which downloads the image and hands
 * it to handler2 to be cut round by toRoundBitmap. The care button raises its counter at once and
 * posts the request on its own thread, reporting through handler3.
 */
package com.brametro.hbpkiller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

public class viewfriendsinfo  extends ActionBarActivity implements View.OnClickListener{
	private Button btnviewhbp;
	private JSONObject json;

	private ProgressDialog pgd;
	/**
	 * Written only by the friendsinfo worker; true once the profile request returned status 200.
	 */
	private boolean flag;
	private String userid;
	private String result="";
	private String url1="https://app-server.example/img/touxiang/";
	private static final String url="https://app-server.example"+"/APPViewfriendsinfoServlet";
	private String friendsonlinestatestr="";
	private String friendsusername="";
	private String gettouxiangstringurl="https://app-server.example/APPGettouxiangServlet";
	private String touxiangresult="";
	private ImageView touxiang;
	/**
	 * Drives the level icon chosen in friendsinfo's handler; the thresholds are listed there.
	 */
	int friendspoint=0;
	int care=0;
	private TextView tvpoint;
	private Button btncare;
	private TextView tvcare;
	private TextView tvuserid;
	private TextView tvusername;
	private TextView tvfriendsonlinestate;
	private ImageView levelimg;
	private String addcare="https://app-server.example/APPAddcare?userid=";
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The friend's id; it is shown in tvuserid and trimmed before every request that sends it.
		userid=getIntent().getStringExtra("friendsuserid");
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewfriendsinfo);	
		btnviewhbp=(Button)findViewById(R.id.viewfriendshbp);
		btncare=(Button)this.findViewById(R.id.care);
		tvuserid=(TextView)this.findViewById(R.id.friendsuserid);
		tvuserid.setText(userid);
		tvcare=(TextView)this.findViewById(R.id.usercaresnumber);
		touxiang=(ImageView)this.findViewById(R.id.fdstouxiang);
	    tvusername=(TextView)this.findViewById(R.id.friendsusername);
	    tvfriendsonlinestate=(TextView)this.findViewById(R.id.friendsonlinestate);
		btnviewhbp.setOnClickListener(this);
		levelimg=(ImageView)this.findViewById(R.id.friendslevel);
		btncare.setOnClickListener(this);
		pgd=new ProgressDialog(this);
	    pgd.setTitle("提示");
	    pgd.setIcon(R.drawable.pgdicon);
	    pgd.setMessage("从云端取回数据中。。。");
	    pgd.show();		
	    // Both workers start together and do not wait for each other; either of them may cancel
	    // the progress dialog first.
	    Thread friendThread=new Thread(new friendsinfo());
		friendThread.start();
		System.out.print("aaaaaaaaaaaaa111111111111111111aaaaaa");
		th=new Thread(new viewtouxiang());
		th.start();
		
	}

	private Thread th;

	/**
	 * Shared by the avatar worker and the care thread: 1 means an avatar file name is ready, 500 a
	 * failed call, and 6 a delivered care.
	 */
	Handler handler3=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				pgd.cancel();
				// The download starts only after touxiangresult has been set, because imth builds
				// its address from that value.
				Thread th2=new Thread(new imth());
				th2.start();	
			}
			else if(msg.what==500){
				pgd.cancel();
				Toast.makeText(viewfriendsinfo.this, "服务器开小差啦", 2000).show();
			}
			else if(msg.what==6){
				Toast.makeText(viewfriendsinfo.this, "对方已收到您的关心", 2000).show();
			}
	};
	};
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.viewfriendshbp:

			Toast.makeText(viewfriendsinfo.this, "加载中", 2000).show();
			Intent i=new Intent(viewfriendsinfo.this,XKKgetbpchart.class);
		     // Passes the id as shown in tvuserid, which holds the intent value set in onCreate.
		     i.putExtra("uid", tvuserid.getText().toString());
			startActivity(i);
              break;
		case R.id.care:
			// Expects tvcare to hold a whole number, such as the count friendsinfo writes; a count
			// of 4 shows 5 at once, without waiting for the server.
			int nowcare=Integer.parseInt(tvcare.getText().toString());
			tvcare.setText((nowcare+1)+"");    //即时反映点击状态
			Thread addcareth=new Thread(new Runnable() {

				@Override
				public void run() {
					// The friend's id is appended as a query value to the care address, and the
					// POST carries no body.
					String url=addcare.trim()+userid.trim();
					Log.i("care","----------------"+url);
					
					HttpPost req=new HttpPost(url);
					HttpResponse rep;
					try {
						rep = new DefaultHttpClient().execute(req);
						if (200 == rep.getStatusLine().getStatusCode()) {
							String recare = EntityUtils.toString(rep.getEntity());
							Log.i("care","----------------"+recare);
							// A 200 reply whose body is exactly "failed" is treated like an error;
							// any other body counts as delivered.
							if(recare.equals("failed")){
								Message msg=handler3.obtainMessage();
								msg.what=500;
								handler3.sendMessage(msg);
							}
							else{
								Message msg=handler3.obtainMessage();
								msg.what=6;
								handler3.sendMessage(msg);
							}
								
							
							
						}
						else{
							handler3.sendEmptyMessage(500);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler3.sendEmptyMessage(500);
					} catch (IOException e) {
						e.printStackTrace();
						handler3.sendEmptyMessage(500);
			              }
				}
			});
			addcareth.start();
			// Shown as soon as the thread starts, before the server has answered.
			Toast.makeText(viewfriendsinfo.this, "已帮您发送关心", 2000).show();
			break;
		default:
			break;
		}
	}
	class friendsinfo implements Runnable{
		/**
		 * Created when the runnable is built in onCreate, on the main thread, so its messages run
		 * there.
		 */
		Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					pgd.cancel();
					tvusername.setText(friendsusername);
					tvcare.setText(""+care);
					// Maps points to a level icon: up to 5 gives leaf, 6 to 15 leaf2, 16 to 30
					// leaf3, 31 to 45 leaf4, and above 45 tree; for example, 20 points gives
					// leaf3.
					if(friendspoint<=5)
						levelimg.setImageDrawable(getResources().getDrawable(R.drawable.leaf));
					else if(friendspoint>5&&friendspoint<=15)
						levelimg.setImageDrawable(getResources().getDrawable(R.drawable.leaf2));
					else if(friendspoint>15&&friendspoint<=30)
						levelimg.setImageDrawable(getResources().getDrawable(R.drawable.leaf3));
					else if(friendspoint>30&&friendspoint<=45)
						levelimg.setImageDrawable(getResources().getDrawable(R.drawable.leaf4));
					else if(friendspoint>45)
						levelimg.setImageDrawable(getResources().getDrawable(R.drawable.tree));
					// Only the string "1" counts as online; any other value shows the offline
					// text.
					if("1".equals(friendsonlinestatestr))
						tvfriendsonlinestate.setText("在线");
					else
						tvfriendsonlinestate.setText("离线");;
				}
				else if(msg.what==500){
					pgd.cancel();
					Toast.makeText(viewfriendsinfo.this, "服务器开小差啦",2222).show();
				}
			};
		};
		@Override
		public void run() {
			List<NameValuePair> para=new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("friendsuserid", userid.trim()));
			HttpPost req=new HttpPost(url);
			 try{
					req.setEntity(new UrlEncodedFormEntity(para));
					HttpClient client=new DefaultHttpClient();
					HttpResponse rep=client.execute(req);
				 if(200==rep.getStatusLine().getStatusCode()){
					flag=true;
					result=EntityUtils.toString(rep.getEntity());
					
				 }
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					Message msg=handler.obtainMessage();
					if(flag==true){
						// Only the 200 path parses the body; the keys are read one after another,
						// and the message is sent only if all four are present with the expected
						// types.
						json=new JSONObject(result);
						try {
							care=json.getInt("care");
							friendspoint=json.getInt("friendspoint");
							friendsonlinestatestr=json.getString("friendsonlinestate");
							// Reads the name from the key frinedsusername, exactly as written.
							friendsusername=json.getString("frinedsusername");
							msg.what=1;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }
					else{
						msg.what=500;
						handler.sendMessage(msg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	class imth implements Runnable{
		@Override
		public void run() {

			URL biturl = null;
			try {
				// Joins the avatar folder address with the file name from viewtouxiang and stores
				// the result back in url1, so the field holds the full address after this runs.
				url1=url1+touxiangresult;
				System.out.println("url1"+url1);
				biturl = new URL(url1.trim());
				System.out.println("burl1"+biturl.toString());


			} catch (MalformedURLException e) {        //拿到头像地址
				e.printStackTrace();
			}
			try {
				HttpURLConnection con = (HttpURLConnection) biturl.openConnection();
				con.setDoInput(true);
				con.connect();
				InputStream is = con.getInputStream();
				// decodeStream returns null when the bytes are not an image, and handler2 checks
				// for that before use.
				Bitmap bim = BitmapFactory.decodeStream(is);
				is.close();
				System.out.println("1456d4sa65d4as6dsad");
				Message msg = handler2.obtainMessage();
				msg.obj = bim;
				msg.what = 1;
				handler2.sendMessage(msg);
			} catch (Exception e) {
			}

		}
	}


	/**
	 * Runs on the main thread and shows the downloaded avatar after cutting it round; a null
	 * bitmap leaves the image view unchanged.
	 */
	Handler handler2 = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bitmap tx = (Bitmap) msg.obj;
				if(tx!=null){
                    Bitmap roundtouxiang=toRoundBitmap(tx);
					touxiang.setImageBitmap(roundtouxiang);
					
					
				}
				
		}
	}
	};
	class viewtouxiang implements Runnable{

		@Override
		public void run() {
			
			boolean flag=false; // 头像线程自己的标志，不与资料线程共用
			List<NameValuePair>para=new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("UID", userid.trim()));
			System.out.print("aaaaaaaaaaaaaaaaaaa");
			HttpPost req=new HttpPost(gettouxiangstringurl);
			try{
				req.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8));
				HttpClient client=new DefaultHttpClient();
				HttpResponse rep=client.execute(req);
				System.out.print("bbbbbbbbbbbbbbb");
				if(200==rep.getStatusLine().getStatusCode()){
					flag=true;
					touxiangresult=EntityUtils.toString(rep.getEntity());
					System.out.print("ccccccccccccccccccc");
				}

						Message msg=handler3.obtainMessage();
						if(flag==true){
							System.out.print("dddddddddddd");
							// An empty body sends no message at all, so this path neither cancels
							// the dialog nor starts the download.
							if(!("".equals(touxiangresult))){
								System.out.print("eeeeeeeeeeee");
								msg.what=1;
								handler3.sendMessage(msg);
							}
						}

						else{
							// Only a non-200 status reaches this branch; network errors are caught
							// below and send no message.
							msg.what=500;
							handler3.sendMessage(msg);
						}


			}  catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Takes r as the shorter side and paints an opaque circle of diameter r in the top-left
	 * corner. It then uses SRC_IN to draw the whole source, scaled into that r-by-r square, so
	 * only pixels inside the circle remain. For a 200x100 bitmap, r is 100, the full image is
	 * squeezed into 100x100, and the rest of the 200x100 output stays transparent. The radius r/2
	 * uses integer division, so an r of 101 gives 50.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int r=0;
		if(width>height){
			r=height;
		}
		else{
			r=width;
		}
    
		Bitmap backgroundBmp=Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(backgroundBmp);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
	    RectF rect=new RectF(0,0,r,r);
	    canvas.drawRoundRect(rect, r/2, r/2, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, null, rect, paint);
	    return backgroundBmp;
	}



}
