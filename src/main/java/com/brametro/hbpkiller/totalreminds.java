/*
 * Wallpaper picker with eight image views. Tapping one opens a confirm dialog. Confirming stores a
 * style resource id under "usertheme" in spuserinfo, starts indextest, and calls exit() on
 * finishactivity, with which onCreate registered this activity. The mapping is shifted by one:
 * theme1 stores indextheme2, and so on up to theme8 storing indextheme9. Every choice shows the
 * same toast text.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.brametro.frg.currentfrgdata;
import com.brametro.frg.indextest;
import com.brametro.utils.finishactivity;

public class totalreminds extends Activity implements View.OnClickListener {
	private ImageView theme1, theme2, theme3, theme4, theme5, theme6, theme7,
			theme8;
	private SharedPreferences spuserinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishactivity.getInstance().addActivity(this);
		try {
			// Opens "spuserinfo" through a package context. If that throws, spuserinfo stays null,
			// and the confirm handler dereferences it.
			spuserinfo = createPackageContext("com.brametro.hbpkiller",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"spuserinfo", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		currentfrgdata.setCur(9);
		setContentView(R.layout.activity_themecenter);
		theme1 = (ImageView) findViewById(R.id.theme1);
		theme2 = (ImageView) findViewById(R.id.theme2);
		theme3 = (ImageView) findViewById(R.id.theme3);
		theme4 = (ImageView) findViewById(R.id.theme4);
		theme5 = (ImageView) findViewById(R.id.theme5);
		theme6 = (ImageView) findViewById(R.id.theme6);
		theme7 = (ImageView) findViewById(R.id.theme7);
		theme8 = (ImageView) findViewById(R.id.theme8);
		theme1.setOnClickListener(this);
		theme2.setOnClickListener(this);
		theme3.setOnClickListener(this);
		theme4.setOnClickListener(this);
		theme5.setOnClickListener(this);
		theme6.setOnClickListener(this);
		theme7.setOnClickListener(this);
		theme8.setOnClickListener(this);

	}

	@Override
	public void onClick(final View v) {
		AlertDialog.Builder indexbg = new AlertDialog.Builder(this);
		// The null listener on the negative button means cancelling only dismisses the dialog and
		// stores nothing.
		indexbg.setTitle("壁纸提示").setMessage("是否要应用此壁纸")
				.setNegativeButton("取消", null)
				.setPositiveButton("应用", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (v.getId()) {
						case R.id.theme1:
							// commit() writes synchronously, so the value is stored before
							// indextest is launched below.
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme2).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme2:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme3).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme3:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme4).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme4:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme5).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme5:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme6).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme6:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme7).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme7:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme8).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						case R.id.theme8:
							spuserinfo.edit().putInt("usertheme",
									R.style.indextheme9).commit();
							Toast.makeText(totalreminds.this, "成功应用了壁纸2", 2000)
									.show();
							break;
						}
						// Runs after whichever case matched. Only the eight theme views have this
						// listener, so one case always matches first.
						Intent intent = new Intent(totalreminds.this,
								indextest.class);
						startActivity(intent);
						finishactivity.getInstance().exit();
					}
				});
		indexbg.show();

	}
}
