/*
 * Fetches one user's blood pressure history from a server on a worker thread, then builds a
 * summary list on the UI thread. The worker posts the request, pulls the "hbp", "lbp" and "date"
 * JSON arrays and splits each into a string array, so that index i across the three arrays is one
 * reading. It then sends message 1, or 500 on any failure, to the Handler, which cancels the
 * progress dialog and fills the ListView from getData. getData averages the readings, grades them,
 * caches the averages when the uid matches the stored "userid", and appends one graded row per
 * reading.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XKKgetbpvalue extends Activity{

		/**
		 * Two decimals with the root locale, so the output always uses '.' and Float.parseFloat
		 * can read it back, e.g. 121.456 formats as "121.46".
		 */
		DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		
        private ListView lv;
        /**
         * Set only when the server answers 200; it decides between parsing and the 500 path.
         */
        private boolean flag=false;
        /**
         * onCreate appends the uid before the worker thread reads this.
         */
        private String url="https://bp-server.example/APPGetbpServlet?UID=";
        private ProgressDialog pgd;
        /**
         * Number of readings; both loops in getData index the three arrays up to this count.
         */
        int entryCount;
        /**
         * Written on the worker thread before message 1 is sent, so the handler sees them filled.
         */
        public String lbpshuzu[];
        public String hbpshuzu[];
        public String dateshuzu[];
        private String result;
        private String uid;
        String lbpString;
        String hbpString;
        String dateString;
        private SharedPreferences spuserinfo;
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                try { 
            		// On failure spuserinfo stays null.
            		Context packageContext = this.createPackageContext("com.brametro.hbpkiller",Context.CONTEXT_IGNORE_SECURITY);  
            		spuserinfo = packageContext.getSharedPreferences("spuserinfo",Context.MODE_PRIVATE);  
                } catch (PackageManager.NameNotFoundException e) {  
            		e.printStackTrace();  
            		}  
                 
                setContentView(R.layout.activity_bplistviewnew);
                
                // Shown before the worker starts; the handler cancels it on both the success and
                // the error message.
                pgd = new ProgressDialog(XKKgetbpvalue.this);
				pgd.setTitle("提示");
				pgd.setMessage("从云端取回数据中。。。");
				pgd.show();         
				// The uid comes from the starting intent under "uid" and must be non-null for
				// trim.
				uid = this.getIntent().getStringExtra("uid");
				url = url+(uid.trim());		

				// The network call runs off the UI thread; results return only through handler.
				Thread th=new Thread(new getbp()); 
				th.start();
			}
                        
               /**
                * Created with the activity on the main thread, so handleMessage runs there and may
                * touch views.
                */
               Handler handler= new Handler(){
            	   
            		@Override 
            		public void handleMessage(Message msg) {
            			// what 1 means parsed data is ready. what 500 means the server answered
            			// with a status other than 200, or could not be reached or read.
            			if(msg.what==1)
            	        {
            	        	pgd.cancel();
            	         	
            	     		// An empty array "[]" becomes "" after the brackets are stripped, and
            	     		// split gives [""], so an empty first element means no readings.
            	     		if("".equals(lbpshuzu[0]))
            	     		{
            	     			Toast.makeText(XKKgetbpvalue.this, "对方尚未记录数据哦", 2222).show();
            	     			return;
            	     		}
            	        	 
            	     		// The hbp and date arrays are indexed with the same count, so all
            	     		// three must be equally long.
            	     		entryCount = lbpshuzu.length;
            	     		
            	    		lv=(ListView) XKKgetbpvalue.this.findViewById(R.id.bplistview);
            	    		
            	           // Each map from getData becomes one row; the keys are bound to the
            	           // three TextViews in order.
            	           SimpleAdapter adapter = new SimpleAdapter(XKKgetbpvalue.this, getData(), R.layout.activity_bplistviewitem,
            	                        new String[] { "lbpvalue", "hbpvalue", "bpdate" }, new int[] { R.id.lbPvalue, R.id.hbPvalue,R.id.bpdate});
            	        		lv.setAdapter(adapter);
            	        }
            			if(msg.what==500) 
            			{
            				pgd.cancel();
            				Toast.makeText(XKKgetbpvalue.this, "服务器开小差啦", 2222).show();
            			}
            		}
            		
            		};
            		
                class getbp implements Runnable {
    				@Override
    				public void run() {
    		        	// A POST with the uid in the query string and no body.
    		        	HttpPost req = new HttpPost(url);
    		        	try {
    		        	HttpResponse rep = new DefaultHttpClient().execute(req);
    		        	if (rep.getStatusLine().getStatusCode() == 200)
    		        	{
    		        		 result = EntityUtils.toString(rep.getEntity());
    		        		 flag=true;
    		        	}
    		        	
    		        		// Taken from the handler's pool; what is set in the branches below.
    		        		Message msgMessage= handler.obtainMessage();
    		        		
    		        		if(flag==true)
    		        		{
    		        		// Only a 200 answer is parsed. Each field is fetched as text. An array
    		        		// value comes back in its JSON form, e.g. ["120","118"].
    		        		JSONObject json = new JSONObject(result);
    		        		
    		        		hbpString= json.getString("hbp");
    		        		
    		        		lbpString= json.getString("lbp");
    		        		
    		        		dateString=json.getString("date");
    		        		
    		        			if(result!=null||!"".equals(result))
        		        		{
    		        			// The message is sent only after all three arrays are assigned.
    		        			msgMessage.what=1;
    		        			
    		        			// Strip the JSON array brackets and split into single values
    		        			lbpString=lbpString.replace("[", "");
    		        			lbpString=lbpString.replace("]", "");
    		        			lbpString =lbpString.trim();
    		        			// E.g. ["120","118"] becomes "120","118", and split keeps each
    		        			// value's quotes; getData removes them before parsing.
    		        			lbpshuzu = lbpString.split(",");
    		        			

    		        			hbpString=hbpString.replace("[", "");
    		        			hbpString=hbpString.replace("]", "");
    		        			hbpString =hbpString.trim();
    		        			hbpshuzu = hbpString.split(",");
    		        			
    		        			dateString=dateString.replace("[", "");
    		        			dateString=dateString.replace("]", "");
    		        			dateString =dateString.trim();
    		        			dateshuzu = dateString.split(",");
    		        			// The handler later resets this from the lbp array.
    		        			entryCount = hbpshuzu.length;
        	        		 	handler.sendMessage(msgMessage);
        		        		}
    		        		}
    		        		else 
    		        		{
    		        			// Reached when the status was not 200, since flag is still false.
    		        			msgMessage.what=500;
    		        			System.out.println("===============33333333====");
    		        			handler.sendMessage(msgMessage);
    		        		}
    		        		
    		        		
    		        		
    					} catch (ClientProtocolException e) {
    						e.printStackTrace();
    						// Every failure reports 500 so the dialog is always cancelled.
    						handler.sendEmptyMessage(500);
    					} catch (IOException e) {
    						e.printStackTrace();
    						handler.sendEmptyMessage(500);
    					} catch (JSONException e) {
    						e.printStackTrace();
    						handler.sendEmptyMessage(500);
    					}
    				}        	
    			} 
                
				/**
				 * Builds the rows in a fixed order: a heading, the averages, a verdict, a spacer,
				 * a column heading, then one row per reading.
				 */
				private List<Map<String, Object>> getData() {
	
					  List<Map<String, Object>> list =new ArrayList<Map<String, Object>>();
				        Map<String, Object> map =new HashMap<String, Object>();
				        String bphi;
				        String bplo;
				        String bpda;
				        float lbpsum=0;
				        float hbpsum=0;
				        
				        for(int i=0;i<entryCount;i++)
				        {
				        	bphi=hbpshuzu[i];
				        	// Quotes are removed before parsing; a value that is not a number
				        	// throws NumberFormatException.
				        	hbpsum=hbpsum+Float.parseFloat(bphi.replace("\"", ""));
				        	bplo=lbpshuzu[i];
				        	lbpsum=lbpsum+Float.parseFloat(bplo.replace("\"", ""));
				        	bpda=dateshuzu[i];
				        	bpda.replace("\"", "");
				        	}
				        
				         
				        // E.g. lbp sums of 160 over 2 readings give an average of 80.
				        float lbpave = lbpsum/entryCount;
					     float hbpave = hbpsum/entryCount;
					     map.put("lbpvalue","舒张压均值");
				         map.put("hbpvalue","收缩压均值");
				         map.put("bpdate","");
				         list.add(map);
				         
				    
				     	// Only the signed-in user's own averages are cached
				     	if(uid.equals(spuserinfo.getString("userid", "")))
	        	     	{
				     		// Rounded to two decimals before storing; each value is written and
				     		// committed in its own edit.
				     		spuserinfo.edit().putFloat("lbpaverage", Float.parseFloat(df.format(lbpave))).commit();
				     		spuserinfo.edit().putFloat("hbpaverage", Float.parseFloat(df.format(hbpave))).commit();
	        	     	}
				     	
				        map =new HashMap<String, Object>();
				        map.put("lbpvalue",df.format(lbpave));
				        map.put("hbpvalue",df.format(hbpave));
				        // The date column of this row reports how many readings were averaged.
				        map.put("bpdate","经"+entryCount+"次测量数据汇总");
				        list.add(map);
				        
				        String result = "";
				        map =new HashMap<String, Object>();
				        
				        // The first matching band wins, so 82/118 grades as normal rather than ideal.
				        if(lbpave<80&&hbpave<120)
				        {
				        	result="记录显示您的血压为理想血压哦，请继续保持。";	
				        }
				        else if(lbpave<85&&hbpave<130)
				        {
				        	result="记录显示血压为正常血压哦，请加油争取变为理想血压哦。";
				        }
				        else if(lbpave<90&&hbpave<160)
				        {
				        	result="记录显示血压为1级高血压哦，要勤加记录并对生活习惯调整哦。";
				        }
				        else if(lbpave<110&&hbpave<180)
				        {
				        	result="记录显示血压为2级高血压哦，要勤加记录并对生活习惯调整哦。";
				        }
				        else if(lbpave>=110||hbpave>=180)
				        {
				        	result="记录显示血压为3级高血压！！！，要勤加记录并对生活习惯，饮食，运动等方面调整哦。";
				        }
				        
				      
				        map.put("lbpvalue"," ");
				        map.put("hbpvalue"," ");
				        map.put("bpdate",result);
				        list.add(map);
				        
				        // A blank spacer row.
				        map =new HashMap<String, Object>();
				        map.put("lbpvalue","");
				        map.put("hbpvalue","");
				        map.put("bpdate"," ");
				        list.add(map);
				        
				        // A column heading for the per-reading rows that follow.
				        map =new HashMap<String, Object>();
				     	map.put("lbpvalue","舒张压"); 
				     	map.put("hbpvalue","收缩压");
				     	map.put("bpdate","");
				     	list.add(map); 
				     	
				     	
				     	
				     	// A second pass over the readings, in array order, adds one graded row
				     	// each.
				     	for(int i=0;i<entryCount;i++)
				     	{
				     		bphi=hbpshuzu[i];
				     		bphi=bphi.replace("\"", "");
				     	
				     		bplo=lbpshuzu[i];
				     		bplo=bplo.replace("\"", "");
				     	
				     		bpda=dateshuzu[i];
				     		bpda=bpda.replace("\"", "");
				     		
				     		float lbpc = Float.parseFloat(bplo);
				     		float hbpc = Float.parseFloat(bphi);
				     		
				     	
				     
				     	 map =new HashMap<String, Object>();
				        map.put("lbpvalue",bplo);
				        map.put("hbpvalue",bphi);
				      
				        // lbp is high at 90 or more, low below 80, and normal otherwise; hbp is
				        // high at 130 or more, low below 120, and normal otherwise; e.g. 85/125 is
				        // normal on both and gets the all-normal text.
				        if(lbpc>=90)
				        {
				       	 if(hbpc>=130)
					     {
					     	 map.put("bpdate",bpda+"\n评测结果：舒张压偏高且收缩压偏高");
					     	 
					     }
						   else if(hbpc<120)
						   {
						     	 map.put("bpdate",bpda+"\n评测结果：舒张压偏高且收缩压偏低");
						    	
						   }
						   else
						   {
							     map.put("bpdate",bpda+"\n评测结果：舒张压偏高且收缩压正常");
							    
						   }
				        } else if (lbpc<80)
				        {
				        	 if(hbpc>=130)
							     {
							     	 map.put("bpdate",bpda+"\n评测结果：舒张压偏低但收缩压偏高");
							     	 
							     }
								   else if(hbpc<120)
								   {
								     	 map.put("bpdate",bpda+"\n评测结果：舒张压偏低且收缩压偏低");
								    	
								   }
								   else
								   {
									     map.put("bpdate",bpda+"\n评测结果：舒张压偏低但收缩压正常");
									    
								   }   
				        }
					   else     
					   {
						   if(hbpc>=130)
						   {
						     	 map.put("bpdate",bpda+"\n评测结果：舒张压正常但收缩压偏高");
						     	 
						   }
						   else if(hbpc<120)
						   {
						     	 map.put("bpdate",bpda+"\n评测结果：舒张压正常且收缩压偏低");
						    	
						   }
						   else
						   {
							    map.put("bpdate",bpda+"\n评测结果：恭喜，一切正常");
							    
						   }

					   }
				        // Each reading gets its own map, so the rows do not share data.
				        list.add(map);
			     	
				     	}
					
					     return list;	        
				}
	
	}
