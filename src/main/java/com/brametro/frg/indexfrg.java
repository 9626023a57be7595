/*
 * Builds the home page, whose buttons each open a different activity. onCreateView stores 4 in the
 * shared currentfrgdata value, inflates the layout and hands it to initView. initView finds eight
 * buttons, reads the saved user id from the private "spuserinfo" preferences and registers this
 * fragment as the click listener for each button. onClick then picks the activity to start from
 * the clicked view's id. Only the chart screen receives the user id, as the "uid" extra.
 */
package com.brametro.frg;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeria.studys.NoteActivity;
import com.garlavan.jibuqi;
import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.RecordHBP;
import com.brametro.hbpkiller.XKKgetbpchart;
import com.brametro.hbpkiller.giveadvice;
import com.brametro.hbpkiller.massage;
import com.brametro.hbpkiller.newfindfriends;
import com.brametro.hbpkiller.writediary;

public class indexfrg extends Fragment implements View.OnClickListener{

    private Button btnalarm,btnremind,btnfriends,btndiary,btnmassage,btnrecord;
    private TextView shop;
    private Button btnknow;
    private Button btnview;
    private Button btninfo;
    private TextView  tvviewfriends,tvviewdiary,tvslideuid,tvsetapp;
    private SharedPreferences spuserinfo;
    private String username,userid;
    private ImageView im;
    private TextView tvnews;

    private String remindwhat = "";
    private String remindcontent = "";
    private int remindhour = 100;
    private int remindminute = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        currentfrgdata.setCur(4);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself, and passing true would attach it a second time.
        View view= inflater.inflate(R.layout.activity_index,container,false);

        initView(view);

        return view;
    }
    private void initView(View view){

        btndiary = (Button) view.findViewById(R.id.diary);
        // This writes the same value 4 that onCreateView already stored.
        currentfrgdata.setCur(4);
        btnknow = (Button)view.findViewById(R.id.knowhbp);
        btnview = (Button) view.findViewById(R.id.viewhbp);
        btnrecord = (Button) view.findViewById(R.id.recordhbp);
        btnmassage = (Button) view.findViewById(R.id.btnmassage);
        btnremind = (Button) view.findViewById(R.id.btnremind);
        btnfriends = (Button) view.findViewById(R.id.friends);
        btnalarm = (Button) view.findViewById(R.id.alarm);
        // getActivity() is non-null here because initView runs only from onCreateView, while the
        // fragment is attached.
        spuserinfo = getActivity().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
        // If no id was ever saved, userid is the empty string, and that empty value is what the
        // chart screen receives.
        userid = spuserinfo.getString("userid", "");



        // All eight buttons share this one listener, so every button needs its own case in
        // onClick; a button without a case does nothing when pressed.
        btndiary.setOnClickListener(this);
        btnmassage.setOnClickListener(this);
        btnknow.setOnClickListener(this);
        btnview.setOnClickListener(this);
        btnrecord.setOnClickListener(this);
        btnfriends.setOnClickListener(this);
        btnremind.setOnClickListener(this);
        btnalarm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The switch matches the layout ids registered in initView; any other id falls through and
        // no activity starts.
        switch (v.getId()){
            case R.id.knowhbp:
                Intent iknow = new Intent(getActivity(), jibuqi.class);
                startActivity(iknow);
                break;
            case R.id.recordhbp:
                Intent irecord = new Intent(getActivity(), RecordHBP.class);
                startActivity(irecord);
                break;
            case R.id.viewhbp:
                Intent iview = new Intent(getActivity(), XKKgetbpchart.class);
                // The chart activity is the only target given the user id; the others start with a
                // bare intent.
                iview.putExtra("uid", userid);
                startActivity(iview);
                break;
            case R.id.diary:
                Intent i3 = new Intent(getActivity(), writediary.class);
                startActivity(i3);
                break;
            case R.id.friends:
                Intent i2=new Intent(getActivity(),newfindfriends.class);
                startActivity(i2);
                break;
            case R.id.btnremind:
                Intent iview2 = new Intent(getActivity(), giveadvice.class);
                startActivity(iview2);
                break;
            case R.id.alarm:
                Intent intent=new Intent(getActivity(),NoteActivity.class);
                startActivity(intent);
                break;
            case R.id.btnmassage:
                Intent i5 = new Intent(getActivity(), massage.class);
                startActivity(i5);
                break;
        }
    }
}
