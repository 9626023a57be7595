/*
 * Lets the signed-in user post a question. onCreateView reads the stored userid, prepares a
 * progress dialog and wires the submit button. A click checks the trimmed title and content, shows
 * the dialog and starts a writequestion thread. That thread posts userid, title and content as a
 * UTF-8 form and reports to handler with what 1 when the body is exactly "success", and 2
 * otherwise, including network errors. handler then closes the dialog and toasts the result.
 * title, content, result and flag are fields written by the click or the thread and read by the
 * other side.
 */
package com.brametro.frg.society;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;
import com.brametro.hbpkiller.R;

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
import org.apache.http.util.EntityUtils;

public class askquestion extends Fragment{
    private Button btnsubmitquestion;
    private EditText ettitle;
    private EditText etcontent;
    private static final String url="https://questions.example/APPAddquestionServlet";
    String userid;
    private SharedPreferences spuserinfo;
    String title;
    String content;
    String result;
    private boolean flag=false;
    private ProgressDialog pdg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the other tabs' late answers are dropped while this tab is shown
        currentfrgdata.setCur(3);
        try {
            // Reads the preferences by package name. A missing userid key yields "", while a
            // missing package is only logged and leaves userid null for the request.
            spuserinfo=this.getActivity().createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
            userid=spuserinfo.getString("userid","");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The handler later cancels this dialog and borrows its context for toasts.
        pdg=new ProgressDialog(this.getActivity());
        pdg.setTitle("提示");
        pdg.setIcon(R.drawable.pgdicon);
        pdg.setMessage("正在发布中");
        View view=inflater.inflate(R.layout.activity_askquestion,container,false);
        btnsubmitquestion=(Button)view.findViewById(R.id.submitquestion);
        etcontent=(EditText)view.findViewById(R.id.questioncontent);
        ettitle=(EditText)view.findViewById(R.id.questiontitle);
        btnsubmitquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title=ettitle.getText().toString().trim();
                content=etcontent.getText().toString().trim();
                if(!("".equals(title))&&title!=null&&!("".equals(content))&&content!=null) {
                    // The limits are strict: a 9-character title passes and a 10-character one is
                    // refused, and content must stay under 50 characters.
                    if (title.length() >= 10) {
                        Toast.makeText(getActivity(), "标题不要太长哦", 2222).show();
                    } else if (content.length() >= 50) {
                        Toast.makeText(getActivity(), "内容不要太长哦", 2222).show();
                    } else {
                        // The dialog is shown before the thread starts, so it is the handler's
                        // what 1 or 2 that closes it.
                        pdg.show();
                        Thread thread=new Thread(new writequestion());
                        thread.start();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"请填写完全哦",2222).show();
                }
            }
        });
        return view;
    }


    class writequestion implements Runnable{
        @Override
        public void run() {
            // Reset on each run so a 200 from an earlier submit cannot make this one look
            // answered.
            flag=false;
            List<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("userid", userid));
            para.add(new BasicNameValuePair("title", title));
            para.add(new BasicNameValuePair("content", content));
            HttpPost req=new HttpPost(url);
            try {
                req.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
                HttpClient http = new DefaultHttpClient();
                HttpResponse rep=http.execute(req);
                // Only status 200 reads the body; any other status leaves flag false and is
                // reported as what 2.
                if(rep.getStatusLine().getStatusCode()==200){
                    flag=true;
                    result = EntityUtils.toString(rep.getEntity());
                }
                Message msg=handler.obtainMessage();
                if(flag){
                    // The body must equal "success" exactly; for example "failed", or "success"
                    // with a trailing newline, both give what 2.
                    if("success".equals(result)){
                        msg.what=1;
                        handler.sendMessage(msg);
                    }else{
                        msg.what=2;
                        handler.sendMessage(msg);
                    }
                }else{
                    msg.what=2;
                    handler.sendMessage(msg);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Protocol and I/O failures reuse code 2, so the user sees the same message as for
                // a refused post.
                handler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Built with the constructing thread's looper, so handleMessage runs there while the worker
     * only sends.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // the dialog's context: the tab may have been left, and the fragment detached, meanwhile
            if(msg.what==1){
                pdg.cancel();
                Toast.makeText(pdg.getContext(),"发布成功",2222).show();
            }else if(msg.what==2){
                pdg.cancel();
                Toast.makeText(pdg.getContext(),"发布失败，请检查网络",2222).show();
            }
        }
    };
}
