/*
 * Shows the current user's own questions in a list. onCreateView shows a progress dialog, reads
 * userid from the shared preferences and starts a getmyquestion thread. That thread marks tab 2
 * current in currentfrgdata, posts the userid and parses the reply into parallel date, content,
 * title and id arrays. It reports what 1 for a parsed list, 2 when the body is "failed", and 500
 * for a non-200 status or an error. handler acts on these only while tab 2 is still current,
 * building the list through getdata or showing a message. onItemClick reads the same arrays to
 * open the comment screen for the tapped row.
 */
package com.brametro.frg.society;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;
import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.comment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myquestion extends Fragment implements AdapterView.OnItemClickListener{
    String userid="";
    View view=null;
    private SharedPreferences spuserinfo;
    private String result;
    TextView tView;
    TextView myquestiontv;
    private ListView lv;
    private String[] mytitleshuzu;
    private String[] mydateshuzu;
    private String[] mycontentshuzu;
    private String[] myuseridshuzu;
    private String[] myidshuzu;
    ProgressDialog pdg;
    private static final String url = "https://questions.example/APPViewquestionServlet";
    private boolean flag=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    view=inflater.inflate(R.layout.activity_myquestion,container,false);
        myquestiontv=(TextView)view.findViewById(R.id.myquestiontv);
        pdg=new ProgressDialog(this.getActivity());
        pdg.setTitle("提示");
        pdg.setIcon(R.drawable.pgdicon);
        pdg.setMessage("从云端即时获取数据中");
        // Shown before the request starts; the handler's codes 1, 2 and 500 each cancel it.
        pdg.show();
        try {
            spuserinfo=this.getActivity().createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
            // The literal default is what gets posted when no userid is stored; a missing package
            // leaves the field's initial empty string.
            userid=spuserinfo.getString("userid","尚未登录");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
       lv= (ListView) view.findViewById(R.id.lvmyquestion);
        // Taps go to onItemClick, which indexes the same arrays the adapter was built from.
        lv.setOnItemClickListener(this);
        Thread threadquestion=new Thread(new getmyquestion());
        threadquestion.start();

        return view;
    }



    class getmyquestion implements Runnable{
        @Override
        public void run() {
            // Set on the worker when the request begins; the handler compares against whichever
            // tab last set the value by the time the reply is delivered.
            currentfrgdata.setCur(2);
            flag=false;
            List<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("userid", userid));
            HttpPost req=new HttpPost(url);

            try {
                req.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
                HttpClient http = new DefaultHttpClient();
               HttpResponse rep=http.execute(req);
                if(rep.getStatusLine().getStatusCode()==200){
                    flag=true;
                    result=EntityUtils.toString(rep.getEntity());
                }
                Message msg=handler.obtainMessage();
                if(flag){
                    // A body of exactly "failed" is treated as having no questions and gets code
                    // 2.
                    if("failed".equals(result)){
                        msg.what=2;
                        handler.sendMessage(msg);
                    }else{
                // Any other 200 body must parse as a JSON object with all four keys; otherwise
                // JSONException turns it into 500.
                JSONObject json=new JSONObject(result);
                        // each field is a JSON array, so a title or content may hold commas
                        mydateshuzu=strings(json.getJSONArray("date"));
                        mycontentshuzu=strings(json.getJSONArray("content"));
                        mytitleshuzu=strings(json.getJSONArray("title"));
                        // uid is not read here: every row's user is the userid from the
                        // preferences.
                        myidshuzu=strings(json.getJSONArray("id"));
                        msg.what=1;
                        handler.sendMessage(msg);

                                }
                }else{
                    // Code 500 keeps transport and parse failures apart from the empty-list code
                    // 2.
                    msg.what=500;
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
                handler.sendEmptyMessage(500);
            }
        }
    }

    /**
     * Copies the array into a String[] of the same length, with getString coercing non-string
     * values; for example, a numeric id 7 becomes "7".
     */
    private static String[] strings(JSONArray array) throws JSONException {
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.getString(i);
        return values;
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after another tab has set its number are ignored entirely,
            // dialog included.
            if(currentfrgdata.getCur()==2){
            if(msg.what==1){
                pdg.cancel();
               // The key and view id arrays pair by position, so userid lands in itemuserid, title
               // in itemtitle, content in itemcontent and date in itemdate.
               SimpleAdapter simpleAdapter= new SimpleAdapter(myquestion.this.getActivity(),getdata(),R.layout.activity_lvquestionitem,new String[]{"userid","title","content","date"},
                        new int[]{R.id.itemuserid,R.id.itemtitle,R.id.itemcontent,R.id.itemdate});
          lv.setAdapter(simpleAdapter);
            }else if(msg.what==2){
                pdg.cancel();
                myquestiontv.setText("您还没有发过说说哦");
                Toast.makeText(myquestion.this.getActivity(),"您还没有发过说说哦",2222).show();
            }else if(msg.what==500){
                pdg.cancel();
                Toast.makeText(myquestion.this.getActivity(),"服务器开小差啦",2222).show();
            }
            }
        }
    };

    public List<Map<String,String>> getdata(){
        Map<String,String> map=null;
        List<Map<String,String>> list=new ArrayList<Map<String, String>>();
        // The title array sets the row count; content and date must have at least as many entries,
        // or indexing throws.
        for(int i=0;i<mytitleshuzu.length;i++){
            map=new HashMap<String,String>();
            map.put("userid",userid);
            map.put("title",mytitleshuzu[i]);
            map.put("content",mycontentshuzu[i]);
            map.put("date",mydateshuzu[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches the getdata row, so the trimmed extras describe the tapped question.
        Intent i=new Intent(myquestion.this.getActivity(),comment.class);
        i.putExtra("title",mytitleshuzu[position].trim());
        i.putExtra("userid",userid);
        i.putExtra("content",mycontentshuzu[position].trim());
        i.putExtra("date",mydateshuzu[position].trim());
        i.putExtra("id",myidshuzu[position].trim());
        startActivity(i);
    }
}
