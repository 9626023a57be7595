/*
 * Lets the user set one reminder: a type picked from a spinner, a time picked on a TimePicker and
 * free text typed in an edit box. Pressing submit shows a confirmation dialog. On confirm, the
 * input is checked, four keys ("remindhour", "remindminute", "remindcontent", "remindwhat") are
 * written to the "spuserinfo" preferences, and indextest is opened.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brametro.frg.indextest;

public class remind extends Activity {
	private Spinner spinner;
	private TextView view;  
	private Button btnsubmit;
	private EditText eT;
	private ArrayAdapter<String> adapter;
	private TimePicker time;
	private TextView tvtime;
	/**
	 * Both start at 0 and change only through onTimeChanged, so if the picker is never touched the
	 * time stays 0:00 and the confirm check rejects it.
	 */
	private int remindhour=0,remindminute=0;
	/**
	 * remindwhat is set only by the spinner listener; remindcontent is read when submit is
	 * pressed.
	 */
	String remindwhat = "",remindcontent = "";
	SharedPreferences spuserinfo;
	/**
	 * The order of remindtypes sets spinner positions, and its entries are the stored remindwhat text.
	 */
	private static final String[] remindtypes = { "服药","运动","测量","早睡" };
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			spuserinfo = this.createPackageContext("com.brametro.hbpkiller", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_remind);
		tvtime = (TextView) findViewById(R.id.displaytime);
		time = (TimePicker)findViewById(R.id.choosewhen);
		view = (TextView) findViewById(R.id.spintv);  
		spinner=(Spinner) findViewById(R.id.spinnerremindtype);
		btnsubmit=(Button)findViewById(R.id.submitremind);
		eT=(EditText) findViewById(R.id.contenttoself);
		// The adapter is built from remindtypes, so a spinner position indexes remindtypes
		// directly.
		adapter = new ArrayAdapter<String>(this,  
               android.R.layout.simple_spinner_item,remindtypes);  
       //设置下拉列表的风格  
       adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
       //将adapter 添加到spinner中  
       spinner.setAdapter(adapter);  
   //添加事件Spinner事件监听    
       spinner.setOnItemSelectedListener(new SpinnerSelectedListener());   
   //显示下拉列表    
       spinner.setVisibility(View.VISIBLE);  
  //监听某个一个时间被改变了    
       time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
    	   @Override
    	   public void onTimeChanged(TimePicker view,int hourOfDay,int minute){
    		  tvtime.setText(hourOfDay+"时"+minute+"分");
    		  remindhour=hourOfDay;
    		  remindminute=minute;
    	   }
       });
       btnsubmit.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The text is captured when submit is pressed, before the dialog appears, so edits
				// made later are not saved.
				remindcontent=eT.getText().toString();
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(remind.this);
				alertDialog.setTitle("提示 ");
				// Numbers are shown unpadded, e.g. hour 7 and minute 5 show as "7时5分".
				alertDialog.setMessage("将在"+remindhour+"时"+remindminute+"分提醒您"+remindwhat+"\n主人加油哦啊\n   `(*∩_∩*)′");
				alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Empty text only shows a toast; nothing is saved and the user must press
						// submit again.
						if("".equals(remindcontent)||remindcontent==null){
							Toast.makeText(remind.this, "请填写提醒内容", 3000).show();
						}
						else {
							// Only 0:00 exactly is treated as no time chosen; 0:30 passes because
							// the minute is nonzero, so a midnight reminder can't be saved.
							if(remindhour!=0||remindminute!=0){
								// Each key is committed separately, giving four synchronous writes
								// in order; one failed commit does not stop the others.
								spuserinfo.edit().putInt("remindhour", remindhour).commit();
								spuserinfo.edit().putInt("remindminute", remindminute).commit();
								spuserinfo.edit().putString("remindcontent", remindcontent).commit();
								spuserinfo.edit().putString("remindwhat", remindwhat).commit();
								Intent i=new Intent(remind.this, indextest.class);
								startActivity(i);
							}
							else{
								Toast.makeText(remind.this, "请选择时间", 3000).show();
							}
						}
					}
				});
				alertDialog.setNegativeButton("取消", null);
				alertDialog.show();
			}
		});
	};
	public DialogInterface.OnClickListener testalert(){
		Toast.makeText(remind.this, "3213123", 2222).show();
		return spinner;
	}
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{   
		   
        public void onItemSelected(AdapterView<?> parent, View view, int pos,  
                long id) {
        			// pos is an index into remindtypes, since the adapter was built from remindtypes.
        			remind.this.view.setText("提醒类型:" + remindtypes[pos]);  
        			// Stores the type text itself, not its index, which is what gets written as
        			// "remindwhat".
        			remindwhat=remindtypes[pos];
            }  
  
        /**
         * Leaves remindwhat at its last value when the selection is cleared.
         */
        public void onNothingSelected(AdapterView<?> arg0) {  
              
        }  
          
    }
}
