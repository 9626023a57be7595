package com.brametro.hbpkiller;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于: the app's name and version (1.2, the version that setapp treats as current).
 */
public class about extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
