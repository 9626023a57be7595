package com.brametro.utils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.brametro.hbpkiller.R;

/**
 * 用药助手: an information screen, its words in its layout.
 */
public class drughelper extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drughelper);
	}

}
