package com.garlavan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brametro.hbpkiller.R;
import com.garlavan.util.StepDataReader;
import com.garlavan.util.ValidStepResult;
import com.garlavan.util.ValidStepUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 计步器: each event of the step-detector sensor adds the current time to today's list (in the
 * "step_share" preferences, under today's date); the screen shows today's steps, minutes and
 * valid exercise.
 */
public class jibuqi extends Activity implements SensorEventListener {
	/** ValidStepUtil.main's weight (kg) and gender (1: male); the app keeps none for the user. */
	private static final float WEIGHT = 90;
	private static final int GENDER = 1;

	private SensorManager sensorManager;
	private SharedPreferences stepShare;
	private String today;
	private TextView tvsteps, tvminutes, tvvalid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jibuqi);
		tvsteps = (TextView) findViewById(R.id.tvsteps);
		tvminutes = (TextView) findViewById(R.id.tvminutes);
		tvvalid = (TextView) findViewById(R.id.tvvalid);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		stepShare = getSharedPreferences("step_share", Context.MODE_PRIVATE);
		today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String times = stepShare.getString(today, "");
		stepShare.edit().putString(today, "".equals(times) ? now : times + "," + now).commit();
		show();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void show() {
		String times = stepShare.getString(today, "");
		List<String> list = "".equals(times) ? new ArrayList<String>() : Arrays.asList(times.split(","));
		try {
			int[] data = new StepDataReader(list).getDailyStepDatas();
			List<ValidStepResult> valid = ValidStepUtil.computeValidSteps(data, WEIGHT, GENDER);
			tvsteps.setText("今日步数：" + ValidStepUtil.computeAllSteps(data));
			tvminutes.setText("运动时间：" + ValidStepUtil.computeAllMinutes(data) + "分钟");
			tvvalid.setText(ValidStepUtil.getValidStepDesc(valid));
			if (!valid.isEmpty()) {
				// the daily sport task (taskpage) is finished by valid exercise
				getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).edit().putBoolean("sportfinish", true).commit();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
