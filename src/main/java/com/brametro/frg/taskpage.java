/*
 * A fragment that shows three daily tasks (sport, record, view) and lets the user claim a reward
 * for each one. All state lives in the "spuserinfo" preferences. A *finish key marks a task as
 * done, and a *onceaday key marks its reward as claimed today. onCreateView clears the claimed
 * flags when the day changes, sets each button label, and shows how many of the three rewards were
 * claimed as a percentage. onClick then claims a reward only when its task is finished and not yet
 * claimed.
 */
package com.brametro.frg;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.hbpkiller.R;

import java.text.DecimalFormat;

public class taskpage extends Fragment implements OnClickListener {

	private Button btnsport,btnrecord, btnview;
	private TextView tvscore;
	boolean statesport,staterecord,stateview ;
	private SharedPreferences spuserinfo;
	int i = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		currentfrgdata.setCur(5);
		 spuserinfo = getActivity().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
        final Editor sped = spuserinfo.edit();
       
     
        // The default of -1 can never equal yearDay (0 to 365), so the first run always counts as
        // a new day.
        int setday = spuserinfo.getInt("setday", -1);
        Time time= new Time();
        time.setToNow();
        // Only the day of the year is compared; the year is not stored.
        int nowday = time.yearDay;
        
        //新的一天重置每日领取标识
        if (setday !=nowday) {
        	Toast.makeText(getActivity(), "11111111", 2222).show();
        	sped.putBoolean("viewonceaday", false).commit();
            sped.putBoolean("sportonceaday", false).commit();
            sped.putBoolean("recordonceaday", false).commit();
			// Saving today's day number makes the reset run once per day. Each put above is
			// committed on its own.
			sped.putInt("setday", nowday).commit();
		}
        

		 View view = inflater.inflate(R.layout.activity_task, container,false);	
		btnsport = (Button) view.findViewById(R.id.tasksportstate);
		btnrecord= (Button) view.findViewById(R.id.taskrecordstate);
		btnview = (Button) view.findViewById(R.id.taskviewstate);
		btnsport.setOnClickListener(this);
		btnview.setOnClickListener(this);
		btnrecord.setOnClickListener(this);
		tvscore = (TextView) view.findViewById(R.id.tasksocre);
		
		
		
			statesport = spuserinfo.getBoolean("sportfinish", false);
			onceadaysport = spuserinfo.getBoolean("sportonceaday", false);
			onceadayrecord = spuserinfo.getBoolean("recordonceaday", false);
			onceadayview = spuserinfo.getBoolean("viewonceaday", false);
			// currentfrgdata is reused as a tally: it starts at 100 and each task claimed today
			// adds 1, giving 100 to 103.
			currentfrgdata.setCur(100);
			if (onceadaysport) {
				
				 
				btnsport.setText("已完成");
				currentfrgdata.setCur(currentfrgdata.getCur()+1);
				
			}
			if (onceadayrecord) {
				
				btnrecord.setText("已完成");
				currentfrgdata.setCur(currentfrgdata.getCur()+1);
			}
			if (onceadayview) {
				
				btnview.setText("已完成");
				currentfrgdata.setCur(currentfrgdata.getCur()+1);
				
			}
			
			// Checked after the claimed labels, so a claimed task keeps "已完成" even if its finish
			// flag is set again.
			if (statesport&&!onceadaysport) {
				
				btnsport.setText("获取薪水");
				
				
			}
			staterecord = spuserinfo.getBoolean("recordfinish", false);
			if (staterecord&&!onceadayrecord) {
				
				btnrecord.setText("获取薪水");
			
			}
			 
			 stateview = spuserinfo.getBoolean("viewfinish", false);
			 if (stateview&&!onceadayview) {
				
				btnview.setText("获取薪水");
				
			}
		
			 if (currentfrgdata.getCur()>100) {
					
					// Example: two tasks claimed gives 102, then (2/3)*100 = 66.67, and the "0"
					// pattern rounds it to "67%". If none are claimed, the score text is left
					// unchanged.
					float percent = ((float) (currentfrgdata.getCur()-100) / 3)*100;
					DecimalFormat df = new DecimalFormat("0");
					String scoreText = df.format(percent);
					tvscore.setText(scoreText+"%");
			
		}
			 
		
			

		return view;
	}


	/**
	 * Loaded in onCreateView; onClick reads these fields but does not change them.
	 */
	boolean onceadaysport,onceadayrecord,onceadayview;
	
	
//获取薪水
	
	@Override
	public void onClick(View v) {
//判断领取状况和日期标识，判断是否可以领取薪水
		
		switch (v.getId()) {
		
		case R.id.tasksportstate:
			// Clearing statesport is what blocks a second claim before the view is rebuilt,
			// because onceadaysport stays false until the next onCreateView.
			if (statesport&&!onceadaysport) {
				
				Toast.makeText(getActivity(), "成功领回薪水", 2000).show();
				// Claiming resets sportfinish, so the task has to be finished again before it can
				// be claimed another day. The score percentage is not updated until the view is
				// rebuilt.
				spuserinfo.edit().putBoolean("sportonceaday", true).commit();
				spuserinfo.edit().putBoolean("sportfinish", false).commit();
				btnsport.setText("已领取");
				statesport =false;
				
			}
			
			break;
			
		case R.id.taskrecordstate:
			if (staterecord&&!onceadayrecord) {
				Toast.makeText(getActivity(), "成功领回薪水", 2000).show();
				btnrecord.setText("已领取");
				staterecord =false;
				
				// Same two writes as the sport case, in the opposite order; each uses its own
				// editor and commit.
				spuserinfo.edit().putBoolean("recordfinish", false).commit();
				spuserinfo.edit().putBoolean("recordonceaday", true).commit();
			}
			break;
			
		case R.id.taskviewstate:
			if (stateview&&!onceadayview) {
				Toast.makeText(getActivity(), "成功领回薪水", 2000).show();
				spuserinfo.edit().putBoolean("viewfinish", false).commit();
				spuserinfo.edit().putBoolean("viewonceaday", true).commit();
				btnview.setText("已领取");
				stateview =false;
			}
			break;
		default:
			break;
		}
	}

}
