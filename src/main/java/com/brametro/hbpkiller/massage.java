/*
 * Three-page instruction screen: each page is a pair of text views plus an image, and the button
 * moves to the next page only after the user confirms a dialog. The counter i records the page.
 * Confirming hides the current group and shows the next one. After the third page the first group
 * is shown again, i becomes 4, and later clicks no longer open the dialog.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class massage extends Activity implements View.OnClickListener{

	private Button btnnext;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private ImageView im1;
	private ImageView im2;
	private ImageView im3;
	/**
	 * Current page, 1 to 3; 4 means all pages are done.
	 */
	private int i = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so a re-created activity starts at page one.
		i = 1;
		setContentView(R.layout.massage);
		btnnext = (Button) findViewById(R.id.nextmassage);
		tv1 = (TextView) findViewById(R.id.massage1);
		tv2 = (TextView) findViewById(R.id.massage2);
		tv3 = (TextView) findViewById(R.id.massage3);
		tv4 = (TextView) findViewById(R.id.massage4);
		tv5 = (TextView) findViewById(R.id.massage5);
		tv6 = (TextView) findViewById(R.id.massage6);
		im1 = (ImageView)findViewById(R.id.xuewei1);
		im2 = (ImageView)findViewById(R.id.xuewei2);
		im3 = (ImageView)findViewById(R.id.xuewei3);
		btnnext.setOnClickListener(this); 
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nextmassage:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您已经完成了吗？").setTitle("提示")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// The counter is read when the dialog is confirmed, not when it is built; the
					// dialog is modal, so it still matches the page that was showing.
					if(i==1){
					tv1.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
					im1.setVisibility(View.GONE);
					tv3.setVisibility(View.VISIBLE);
					tv4.setVisibility(View.VISIBLE);
					im2.setVisibility(View.VISIBLE);
					i++;
					}
					else if(i==2){
					tv3.setVisibility(View.GONE);
					tv4.setVisibility(View.GONE);
					im2.setVisibility(View.GONE);
					tv5.setVisibility(View.VISIBLE);
					tv6.setVisibility(View.VISIBLE);
					im3.setVisibility(View.VISIBLE);
					i++;
					}
					else if(i == 3){
					tv5.setVisibility(View.GONE);
					tv6.setVisibility(View.GONE);
					im3.setVisibility(View.GONE);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					im1.setVisibility(View.VISIBLE);
					// Moving i to 4 makes the guard below skip the dialog from now on, so the
					// button only shows its finished text.
					i++;
					btnnext.setText("课程已完成");
					}
				}
			}).setNegativeButton("取消", null);
			// The builder is always set up, but the dialog is shown only while pages remain.
			if (i <= 3) {
				builder.show();
			}
		}
	}
}
