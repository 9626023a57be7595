/*
 * Shows the static activity_knowhbp layout without a title bar, requesting that feature before
 * setContentView as Android requires.
 */
package com.brametro.hbpkiller;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

public class KnowHBP extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_knowhbp);
	}

}
