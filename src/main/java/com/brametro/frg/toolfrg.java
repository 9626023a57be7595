/*
 * A fragment with two buttons; each one opens its own activity, bmi or risk, with an explicit
 * Intent.
 */
package com.brametro.frg;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.bmi;
import com.brametro.hbpkiller.risk;

public class toolfrg extends Fragment implements OnClickListener{

	private Button btnbmi;
	private Button btnrisk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tool, container, false);
		btnbmi =(Button) view.findViewById(R.id.btnbmi);
		btnrisk =(Button) view.findViewById(R.id.btnrisk);
		btnbmi.setOnClickListener(this);
		btnrisk.setOnClickListener(this);
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// The clicked view's id picks which activity class goes into the Intent; any other id does
		// nothing.
		switch (v.getId()) {

		case R.id.btnrisk:
			intent = new Intent(getActivity(), risk.class);
			// The host activity is used both as the Intent's context and to start the new
			// activity.
			getActivity().startActivity(intent);
		
				break;
		case R.id.btnbmi:
			 intent = new Intent(getActivity(), bmi.class);
			getActivity().startActivity(intent);
			
			break;
		default:
			break;
		}

	}
}
