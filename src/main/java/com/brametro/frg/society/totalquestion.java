/*
 * Shows every user's questions in a list. onCreateView shows a progress dialog, wires the list and
 * starts a gettotalquestion thread. That thread marks tab 1 current, posts with no form body to
 * the same view endpoint the per-user list uses, and parses the reply into parallel id, date,
 * content, title and uid arrays. It reports what 1, 2 for a "failed" body, or 500 for a non-200
 * status or an error. handler ignores these once tab 1 is no longer current; otherwise it fills
 * the list through getdata or shows a message. Each row's author comes from the uid array, and
 * onItemClick forwards it to the comment screen.
 */
package com.brametro.frg.society;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class totalquestion extends Fragment implements AdapterView.OnItemClickListener{

    View view=null;
   private SharedPreferences spuserinfo;
    private String result;
    TextView tView;
    private TextView totalquestiontv;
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

        view=inflater.inflate(R.layout.activity_totalquestion,container,false);
        pdg=new ProgressDialog(this.getActivity());
        pdg.setTitle("提示");
        pdg.setIcon(R.drawable.pgdicon);
        pdg.setMessage("从云端即时获取数据中");
        // Shown before the thread starts; each handled code 1, 2 or 500 cancels it.
        pdg.show();
        totalquestiontv=(TextView)view.findViewById(R.id.totalquestiontv);
        lv= (ListView) view.findViewById(R.id.otherstotalquestion);
        lv.setOnItemClickListener(this);
        Thread thread=new Thread(new gettotalquestion());
        thread.start();
        return view;
    }

    class gettotalquestion implements Runnable{
        @Override
        public void run() {
            // Claimed on the worker thread as the request begins, so the tab that set the value
            // last wins the handler's check.
            currentfrgdata.setCur(1);
            flag=false;
            // No entity is set, so unlike the per-user list no userid is sent.
            HttpPost req=new HttpPost(url);

            try {
                HttpClient http = new DefaultHttpClient();
               HttpResponse rep=http.execute(req);
                if(rep.getStatusLine().getStatusCode()==200){
                    flag=true;
                    result = EntityUtils.toString(rep.getEntity());
                }
                Message msg=handler.obtainMessage();
                if(flag){
                    // A body of exactly "failed" is handled as an empty list and gets code 2.
                    if("failed".equals(result)){
                        msg.what=2;
                        handler.sendMessage(msg);
                    }else{
                // Other 200 bodies must be a JSON object holding all five arrays; a missing key
                // throws and becomes 500.
                JSONObject json=new JSONObject(result);
                        // each field is a JSON array, so a title or content may hold commas
                        myidshuzu=strings(json.getJSONArray("id"));
                        mydateshuzu=strings(json.getJSONArray("date"));
                        mycontentshuzu=strings(json.getJSONArray("content"));
                        mytitleshuzu=strings(json.getJSONArray("title"));
                        // uid supplies each row's author, used by getdata and onItemClick.
                        myuseridshuzu=strings(json.getJSONArray("uid"));
                        msg.what=1;
                        handler.sendMessage(msg);
                                }
                }else{
                    // Code 500 covers non-200 statuses, separate from the empty-list code 2.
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
     * The same copier as the per-user list: one String per element, with getString coercing
     * numbers.
     */
    private static String[] strings(JSONArray array) throws JSONException {
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.getString(i);
        return values;
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only tab 1 acts; a late reply after switching tabs is dropped along with its dialog
            // handling.
            if(currentfrgdata.getCur()==1){
            if(msg.what==1){
                pdg.cancel();
               // Keys and view ids pair by position, so uid values fill itemuserid.
               SimpleAdapter simpleAdapter= new SimpleAdapter(totalquestion.this.getActivity(),getdata(),R.layout.activity_lvquestionitem,new String[]{"userid","title","content","date"},
                        new int[]{R.id.itemuserid,R.id.itemtitle,R.id.itemcontent,R.id.itemdate});
          lv.setAdapter(simpleAdapter);
            }else if(msg.what==2){
                pdg.cancel();
                totalquestiontv.setText("暂时没有人说过话");
                Toast.makeText(totalquestion.this.getActivity(),"暂时没有人说过话，您来说一个吧",2222).show();
            }else if(msg.what==500){
                pdg.cancel();
                Toast.makeText(totalquestion.this.getActivity(),"服务器开小差啦",2222).show();
            }
            }
        }
    };

    public List<Map<String,String>> getdata(){
        Map<String,String> map=null;
        List<Map<String,String>> list=new ArrayList<Map<String, String>>();
        // The row count follows the title array; uid, content and date must be at least as long.
        for(int i=0;i<mytitleshuzu.length;i++){
            map=new HashMap<String,String>();
            // A per-row author, unlike the per-user list, which repeats the preference userid.
            map.put("userid",myuseridshuzu[i]);
            map.put("title",mytitleshuzu[i]);
            map.put("content",mycontentshuzu[i]);
            map.put("date",mydateshuzu[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras are trimmed copies of the tapped row; the author comes from uid, not from the
        // current user.
        Intent i=new Intent(totalquestion.this.getActivity(),comment.class);
        i.putExtra("title",mytitleshuzu[position].trim());
        i.putExtra("userid",myuseridshuzu[position].trim());
        i.putExtra("content",mycontentshuzu[position].trim());
        i.putExtra("date",mydateshuzu[position].trim());
        i.putExtra("id",myidshuzu[position].trim());
        startActivity(i);
    }
}
