package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One question of the community, opened from totalquestion or myquestion with its title, userid,
 * content, date and id.
 */
public class comment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		Intent i = getIntent();
		((TextView) findViewById(R.id.commenttitle)).setText(i.getStringExtra("title"));
		((TextView) findViewById(R.id.commentuserid)).setText(i.getStringExtra("userid"));
		((TextView) findViewById(R.id.commentdate)).setText(i.getStringExtra("date"));
		((TextView) findViewById(R.id.commentcontent)).setText(i.getStringExtra("content"));
	}
}
