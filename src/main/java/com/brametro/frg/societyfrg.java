/*
 * An activity that shows one of three question fragments in the R.id.societyfrg container and
 * switches between them with three radio buttons. Each fragment is created the first time it is
 * needed, then kept in a field and passed to replace again on later clicks. The total-questions
 * fragment is shown when the activity opens. A click turns all three button labels white, then
 * turns the chosen one gray.
 */
package com.brametro.frg;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;

import com.brametro.frg.society.askquestion;
import com.brametro.frg.society.myquestion;
import com.brametro.frg.society.totalquestion;
import com.brametro.hbpkiller.R;

public class societyfrg extends Activity implements OnClickListener {

	private  RadioButton btnmyq ,btntotalq,btnaskq;
	private myquestion myq;
	private totalquestion totalq;
	private askquestion askq; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stores 108 in currentfrgdata while this screen is open.
		currentfrgdata.setCur(108);
		
		// requestWindowFeature has to run before setContentView; Android throws if a feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_society);
	
		btnaskq =(RadioButton) findViewById(R.id.askquestion);
		btnmyq =(RadioButton) findViewById(R.id.myquestion);
		btntotalq =(RadioButton) findViewById(R.id.totalquestion);
		
		btnaskq.setOnClickListener(this);
		btnmyq.setOnClickListener(this);
		btntotalq.setOnClickListener(this);
		
		// Runs after the listeners are attached; it shows totalquestion but does not change any
		// button color.
		setdefaultfrg();
	
	}
	
	
	private void setdefaultfrg() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Lazy creation: on later replaces the same totalquestion instance is used again.
		if (totalq == null) {
			totalq = new totalquestion();
		}
		
		ft.replace(R.id.societyfrg, totalq);
		ft.commit();
	}
	
	
	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		// All three labels are reset first so that only the clicked button stays gray.
		btnaskq.setTextColor(Color.WHITE);
		btnmyq.setTextColor(Color.WHITE);
		btntotalq.setTextColor(Color.WHITE);
		
		switch (v.getId()) {
		case R.id.totalquestion:
			btntotalq.setTextColor(Color.GRAY);
			if (totalq == null) {
				totalq = new totalquestion();
			}
			
			ft.replace(R.id.societyfrg, totalq);
			break;
		case R.id.myquestion:
			btnmyq.setTextColor(Color.GRAY);
			if (myq == null) {
				myq = new myquestion();
			}
			
			ft.replace(R.id.societyfrg, myq);
			break;
		case R.id.askquestion:
			
			btnaskq.setTextColor(Color.GRAY);
			if (askq == null) {
				askq = new askquestion();
			}
		
			ft.replace(R.id.societyfrg, askq);
			break;
		// An unknown id replaces nothing, so the commit below sends an empty transaction.
		default:
			break;
		}
		ft.commit();
	}

	

}
