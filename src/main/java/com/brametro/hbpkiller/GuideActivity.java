package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * First-use screen: hbplogin opens it while spuserinfo's "firstuse" is unset; its start button
 * sets it and goes on to the login.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btnguidestart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences spuserinfo = getSharedPreferences("spuserinfo", MODE_PRIVATE);
				spuserinfo.edit().putBoolean("firstuse", true).commit();
				startActivity(new Intent(GuideActivity.this, hbplogin.class));
				finish();
			}
		});
	}
}
