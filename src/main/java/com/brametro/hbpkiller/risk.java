/*
 * Scores ten-year ICVD risk in two steps, with a running point total in riskScore. btnrisk1 hides
 * the intro and shows tb1. btnrisk2 validates and parses the tb1 fields, adds points for age, BMI,
 * systolic pressure and cholesterol, then swaps tb1 for tb2. btnrisk3 adds points for the two
 * radio buttons, and getresultfloat turns the total into a percentage for tvresult. riskScore
 * lives in a field across clicks and is only ever added to, so each press builds on whatever
 * earlier presses left.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class risk extends Activity implements View.OnClickListener {
	private Button btnrisk1, btnrisk2, btnrisk3;
	private EditText etage, etcheo, etw, eth, ethbp;
	private int riskScore = 0;
	private TextView tvrisk, tvresult;
	private RadioButton rdxiyan, rdtangniao;
	private TableRow tb1, tb2;
	SharedPreferences spuserinfo;
	float age, cholesterol, weight, height, bloodPressure,hbpaverage;// 年龄胆固醇 体重身高血压
	float result;// 最后的结果，发病风险
	String heightText, bloodPressureText, weightText, cholesterolText, ageText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk);
		etage = (EditText) findViewById(R.id.riskage);
		rdxiyan = (RadioButton) findViewById(R.id.riskraidoxiyan);
		rdtangniao = (RadioButton) findViewById(R.id.riskraidotangniaobing);
		tvrisk = (TextView) findViewById(R.id.riskintro);
		etcheo = (EditText) findViewById(R.id.riskcheolesterol);
		eth = (EditText) findViewById(R.id.riskheight);
		tb1 = (TableRow) findViewById(R.id.risktable1);
		tb2 = (TableRow) findViewById(R.id.risktable2);
		etw = (EditText) findViewById(R.id.riskweight);
		tvresult = (TextView) findViewById(R.id.riskresult);
		ethbp = (EditText) findViewById(R.id.riskhighbp);
		btnrisk1 = (Button) findViewById(R.id.btnrisk1);
		btnrisk2 = (Button) findViewById(R.id.btnrisk2);
		btnrisk3 = (Button) findViewById(R.id.btnrisk3);
		// 初始化SharedPreferences
		spuserinfo = getSharedPreferences("spuserinfo", MODE_PRIVATE);
		// Pre-fills the pressure field from the saved "hbpaverage", defaulting to 0.0f. With
		// nothing saved the field shows "0.0", which passes the empty check below.
		hbpaverage = spuserinfo.getFloat("hbpaverage", 0.0f);
		ethbp.setText(hbpaverage + "");

		btnrisk1.setOnClickListener(this);
		btnrisk2.setOnClickListener(this);
		btnrisk3.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnrisk1:
			tvrisk.setVisibility(View.GONE);
			btnrisk1.setVisibility(View.GONE);
			tb1.setVisibility(View.VISIBLE);
			break;

		case R.id.btnrisk2:
			heightText = eth.getText().toString().trim();
			bloodPressureText = ethbp.getText().toString().trim();
			weightText = etw.getText().toString().trim();
			cholesterolText = etcheo.getText().toString().trim();
			ageText = etage.getText().toString().trim();
			// The checks run in the order height, pressure, weight, cholesterol, age. Only the
			// first empty field gets a toast, and break leaves the switch before any points are
			// added.
			if (heightText == null || heightText.equals("")) {
				Toast.makeText(risk.this, "您还没有输入身高", Toast.LENGTH_SHORT).show();
				break;
			}
			if (bloodPressureText == null || bloodPressureText.equals("")) {
				Toast.makeText(risk.this, "您还没有输入收缩压", Toast.LENGTH_SHORT).show();
				break;
			}
			if (weightText == null || weightText.equals("")) {
				Toast.makeText(risk.this, "您还没有输入体重", Toast.LENGTH_SHORT).show();
				break;
			}
			if (cholesterolText == null || cholesterolText.equals("")) {
				Toast.makeText(risk.this, "您还没有输入胆固醇", Toast.LENGTH_SHORT).show();
				break;
			}
			if (ageText == null || ageText.equals("")) {
				Toast.makeText(risk.this, "您还没有输入年龄", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				age = Float.parseFloat(ageText);
				cholesterol = Float.parseFloat(cholesterolText);
				weight = Float.parseFloat(weightText);
				bloodPressure = Float.parseFloat(bloodPressureText);
				height = Float.parseFloat(heightText);
				// Height is entered in centimetres and converted to metres for the BMI, e.g. 170
				// becomes 1.7.
				height = height / 100;
			} catch (Exception e) {
				Toast.makeText(risk.this, "请您正确输入数据", Toast.LENGTH_SHORT).show();
				break;
			}
			if (age < 40) {
				riskScore += 0;
			} else if ((age >= 40) && (age < 45)) {
				riskScore += 1;
			} else if ((age >= 45) && (age < 50)) {
				riskScore += 2;
			} else if ((age >= 50) && (age < 55)) {
				riskScore += 3;
			} else if ((age >= 55) && (age < 60)) {
				riskScore += 4;
			} else {
				// From 60 up, one extra point per full 5 years, truncated by the int cast. E.g.
				// age 67 from a score of 0 gives 4 + 1.4 = 5.4, so 5.
				riskScore = (int) (riskScore + 4 + ((age - 60) / 5));
			}

			// BMI is kg per square metre, e.g. 70 / 1.7 / 1.7 ≈ 24.2, which adds 1.
			float bmi = weight / height / height;
			if (bmi < 24) {
				riskScore += 0;
			} else if (bmi < 28) {
				riskScore += 1;
			} else {
				riskScore += 2;
			}
			if (bloodPressure < 120) {
				// Below 120 the score drops by 2, so the total can go negative.
				riskScore += -2;
			} else if ((bloodPressure >= 120) && (bloodPressure < 130)) {
				riskScore += 0;
			} else if ((bloodPressure >= 130) && (bloodPressure < 140)) {
				riskScore += 1;
			} else if ((bloodPressure >= 140) && (bloodPressure < 160)) {
				riskScore += 2;
			} else if ((bloodPressure >= 160) && (bloodPressure < 180)) {
				riskScore += 5;
			} else {
				riskScore += 8;
			}
			if (cholesterol < 5.2) {
				riskScore += 0;
			} else {
				riskScore += 1;
			}
			// Shows the partial score before the two yes/no questions.
			Toast.makeText(risk.this, "此阶段得分   " + riskScore, Toast.LENGTH_SHORT)
					.show();
			tb1.setVisibility(View.GONE);
			tb2.setVisibility(View.VISIBLE);
			break;
		case R.id.btnrisk3:
			tb2.setVisibility(View.GONE);
			// rdtangniao adds 1 and rdxiyan adds 2, on top of the step-two total.
			if (rdtangniao.isChecked()) {
				riskScore += 1;
			}
			if (rdxiyan.isChecked()) {
				riskScore += 2;
			}
			getresultfloat();
			Toast.makeText(risk.this, "您的发病危险为" + result + "%",
					Toast.LENGTH_SHORT).show();
			tvresult.setText("ICVD\n10年发病危险为\n\n" + result + "%");
			break;
		}

	}

	/**
	 * Maps riskScore to a percentage in result through independent if checks. Every int matches
	 * exactly one branch: at most -1 gives 0.3, 17 or more gives 52.6, and e.g. 5 gives 2.1.
	 */
	public void getresultfloat() {
		if (riskScore <= -1) {
			result = 0.3f;
		}
		if (riskScore == 0) {
			result = 0.5f;
		}
		if (riskScore == 1) {
			result = 0.6f;
		}
		if (riskScore == 2) {
			result = 0.8f;
		}
		if (riskScore == 3) {
			result = 1.1f;
		}
		if (riskScore == 4) {
			result = 1.5f;
		}
		if (riskScore == 5) {
			result = 2.1f;
		}
		if (riskScore == 6) {
			result = 2.9f;
		}
		if (riskScore == 7) {
			result = 3.9f;
		}
		if (riskScore == 8) {
			result = 5.4f;
		}
		if (riskScore == 9) {
			result = 7.3f;
		}
		if (riskScore == 10) {
			result = 9.7f;
		}
		if (riskScore == 11) {
			result = 12.8f;
		}
		if (riskScore == 12) {
			result = 16.8f;
		}
		if (riskScore == 13) {
			result = 21.7f;
		}
		if (riskScore == 14) {
			result = 27.7f;
		}
		if (riskScore == 15) {
			result = 35.3f;
		}
		if (riskScore == 16) {
			result = 44.3f;
		}
		if (riskScore >= 17) {
			result = 52.6f;
		}
	}
}
