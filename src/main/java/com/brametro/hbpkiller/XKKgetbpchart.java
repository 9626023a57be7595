/*
 * Fetches one user's blood pressure records from a web service on a background thread and draws
 * them as charts. The worker thread posts an HTTP request, splits the JSON "hbp" and "lbp" strings
 * into the shared arrays hbpshuzu and lbpshuzu, then sends message 1, or 500 on any failure, to
 * the handler. The handler runs on the main thread and builds the diastolic, systolic and
 * difference line charts, plus a pie chart of normal versus other readings. Buttons show or hide
 * each chart, and one button opens XKKgetbpvalue with the same uid.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取云端BP数据，并以图片展示
 */
public class XKKgetbpchart extends Activity implements OnClickListener {
	/**
	 * Set only after a 200 response body has been read; run() parses the result only when it is
	 * true.
	 */
	private boolean flag = false;
	/* 云端取回的血压数据 */
	String hbpString;
	String lbpString;
	public String[] lbpshuzu;
	public String[] hbpshuzu;
	private LineChart hbpchart;// 高压
	private LineChart lbpchart;// 低压
	private LineChart dischart;// 差值
	private PieChart pieChart;// PIE
	private Button btndistance;// 切换
	private Button btntobplistview;//切换界面
	private Button btnhbp;// 切换
	private Button btnlbp;// 切换
	private Button btnpie;// 切换
	/**
	 * Counts records whose diastolic value is 80–95 and systolic value is 120–135, bounds
	 * included; handleMessage fills it and the pie chart uses it.
	 */
	int normalhp = 0;
	private Random random;
	/**
	 * Taken from the diastolic array's length; the loops index the systolic array with the same
	 * index, so it needs at least this many entries.
	 */
	private int recordCount;// 测量次数
	private ArrayList<String> xVals;
	private LineChart chart;// 曲线
	private ArrayList<Entry> yVals;
	private LineDataSet dataSet;
	private LineData data;
	private TextView bpcharttoast;// 识别提示用Textview

	private ProgressDialog pgd;
	String uid;
	/**
	 * onCreate appends the trimmed uid to this base address.
	 */
	private String url = "https://bp-service.example/APPGetbpServlet?UID=";
	private String result;
	private SharedPreferences spuserinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化界面
		spuserinfo = getSharedPreferences("spuserinfo",
				MODE_PRIVATE);
		Intent i = getIntent();
		pgd = new ProgressDialog(this);
		pgd.setMessage("从云端取回数据中。。。");
		pgd.setTitle("提示");
		pgd.setIcon(R.drawable.pgdicon);
		pgd.show();
		// The intent's uid wins; if it is missing or empty, the stored userid is used instead.
		uid = i.getStringExtra("uid");
		// 不带UID登录
		if (uid == null || "".equals(uid)) {
			uid = spuserinfo.getString("userid", "1347912");
		}
		// The viewfinish preference is set only when the charts shown are the stored user's own.
		if (uid.equals(spuserinfo.getString("userid", "1347912"))) {
			spuserinfo.edit().putBoolean("viewfinish", true).commit();
		}

		url += uid.trim();
		// The thread can start before the views are bound because the handler runs on the main
		// thread, and that thread cannot handle the message until onCreate returns.
		Thread th = new Thread(new getbp());
		th.start();
		setContentView(R.layout.activity_viewhp);
		lbpchart = (LineChart) findViewById(R.id.lbpchart);
		hbpchart = (LineChart) findViewById(R.id.hbpchart);
		dischart = (LineChart) findViewById(R.id.dvaluebp);
		bpcharttoast = (TextView) findViewById(R.id.bpcharttoast);
		pieChart = (PieChart) findViewById(R.id.bppiechart);
		btntobplistview = (Button) findViewById(R.id.tobplistview);
		btnhbp = (Button) findViewById(R.id.btnhbpchart);
		btnlbp = (Button) findViewById(R.id.btnlbpchart);
		btnpie = (Button) findViewById(R.id.btnpiechart);
		btndistance = (Button) findViewById(R.id.btndistancechart);
		btndistance.setOnClickListener(this);
		btnhbp.setOnClickListener(this);
		btnlbp.setOnClickListener(this);
		btnpie.setOnClickListener(this);
		btntobplistview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(XKKgetbpchart.this, XKKgetbpvalue.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

	}

	class getbp implements Runnable { // 从云端获取血压数据的线程

		@Override
		public void run() {
			// 第一个参数我的servlet页

			HttpPost req = new HttpPost(url);
			try {
				HttpClient client = new DefaultHttpClient();
				// 发出HTTP request
				HttpResponse rep = client.execute(req);

				// 若状态码为200 ok
				if (rep.getStatusLine().getStatusCode() == 200) {
					// 取出响应字符串
					result = EntityUtils.toString(rep.getEntity());
					flag = true;
				}
				System.out.print("45646546");
				// Obtaining the message from the handler sends it there; what is 1 for parsed data
				// and 500 for failure.
				Message msgMessage = handler.obtainMessage();
				if (flag) {
					if (result == null && "".equals(result)) {
						msgMessage.what = 500;
						handler.sendMessage(msgMessage);
					} else {
						// 只有200的应答才解析
						JSONObject json = new JSONObject(result);
						hbpString = json.getString("hbp");
						lbpString = json.getString("lbp");
						msgMessage.what = 1;
						// Strips the brackets and splits on commas. For example, ["85","90"]
						// becomes the elements "85" and "90", each still wrapped in quotes, which
						// the handler strips. An empty list "[]" becomes one empty string, which
						// the handler reads as no records.
						lbpString = lbpString.replace("[", "").replace("]", "")
								.trim();
						lbpshuzu = lbpString.split(",");
						hbpString = hbpString.replace("[", "").replace("]", "")
								.trim();
						hbpshuzu = hbpString.split(",");
						// The arrays are assigned before this send, so the handler always sees
						// them filled.
						handler.sendMessage(msgMessage);
					}
				} else {
					msgMessage.what = 500;
					handler.sendMessage(msgMessage);
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			}
		}

	}

	/** 处理后台线程取回的血压数据并绘制图表 */

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for both success and failure messages.
			pgd.cancel();

			// 服务器运行状态
			if (msg.what == 1) {

				recordCount = lbpshuzu.length;// 此数组记录总条数
				// 1，曲线图部分
				if (!"".equals(lbpshuzu[0])) {
					chart = (LineChart) findViewById(R.id.lbpchart);
					xVals = new ArrayList<String>();
					yVals = new ArrayList<Entry>();
					random = new Random();
					float profix = 0;
					float profixh = 0;
					for (int i = 0; i < recordCount; i++) {
						String d = lbpshuzu[i].replace("\"", "");
						profixh = Float
								.parseFloat(hbpshuzu[i].replace("\"", "").trim());
						profix = Float.parseFloat(d.trim());
						// For example, diastolic 85 with systolic 130 counts as normal, but
						// diastolic 90 with systolic 140 does not.
						if (profix <= 95 && profix >= 80 && profixh >= 120
								&& profixh <= 135) {
							normalhp++;
						}

						// Each Entry takes the value and its record index; the matching x label
						// reads "第n次记录", counting from 1.
						yVals.add(new Entry(profix, i));
						xVals.add("第" + (i + 1) + "次记录");
					}
					Legend mLegend = chart.getLegend();
					mLegend.setForm(LegendForm.CIRCLE);// 样式
					mLegend.setFormSize(6f);// 字体
					mLegend.setTextColor(Color.DKGRAY);// 颜色
					chart.setDrawBorders(true);
					chart.setBorderWidth(1.5f);
					dataSet = new LineDataSet(yVals, "血压");
					dataSet.setLineWidth(1.75f);
					dataSet.setCircleSize(1.0f);
					dataSet.setColor(Color.GRAY);
					dataSet.setDrawFilled(true);
					dataSet.setFillColor(Color.BLUE);
					dataSet.setDrawCubic(true);
					dataSet.setCubicIntensity(0.5f);// 设置圆滑度
					dataSet.setDrawValues(false);
					dataSet.setCircleColor(Color.WHITE);
					data = new LineData(xVals, dataSet);
					chart.setData(data);
					chart.setDescription("舒张压(低压)");
					chart.animateY(3000);// 动画演示

					// New lists and a new data set are made for each chart, so the chart drawn
					// before keeps its own data.
					chart = (LineChart) findViewById(R.id.hbpchart);
					xVals = new ArrayList<String>();
					yVals = new ArrayList<Entry>();
					random = new Random();
					for (int i = 0; i < recordCount; i++) {
						profix = Float.parseFloat(hbpshuzu[i].replace("\"", "")
								.trim());
						yVals.add(new Entry(profix, i));
						xVals.add("第" + (i + 1) + "次记录");
					}
					chart.setDrawBorders(true);
					chart.setBorderWidth(1.5f);
					dataSet = new LineDataSet(yVals, "血压");
					dataSet.setColor(Color.RED);
					dataSet.setDrawCubic(true);// 设置圆滑
					mLegend.setTextColor(Color.DKGRAY);// 颜色
					dataSet.setCircleSize(1.0f);
					dataSet.setLineWidth(1.75f);
					dataSet.setDrawFilled(true);
					dataSet.setDrawValues(false);
					dataSet.setCubicIntensity(0.5f);// 设置圆滑度
					dataSet.setFillColor(Color.RED);
					data = new LineData(xVals, dataSet);
					chart.setData(data);
					chart.setDescription("收缩压(高压)");
					chart.animateY(3000);// 动画演示

					chart = (LineChart) findViewById(R.id.dvaluebp);
					xVals = new ArrayList<String>();
					yVals = new ArrayList<Entry>();
					random = new Random();
					for (int i = 0; i < recordCount; i++) {
						float hh = Float.parseFloat(hbpshuzu[i]
								.replace("\"", "").trim());
						float ll = Float.parseFloat(lbpshuzu[i]
								.replace("\"", "").trim());
						// Each point is systolic minus diastolic; for example, 130 − 85 gives 45.
						yVals.add(new Entry(hh - ll, i));
						xVals.add("第" + (i + 1) + "次统计");
					}
					chart.setDrawBorders(true);
					chart.setBorderWidth(1.5f);
					dataSet = new LineDataSet(yVals, "压差");
					dataSet.setColor(Color.BLUE);
					dataSet.setCircleSize(1.0f);
					dataSet.setLineWidth(1.75f);
					dataSet.setDrawFilled(true);
					dataSet.setDrawValues(false);
					dataSet.setFillColor(Color.GRAY);
					data = new LineData(xVals, dataSet);
					chart.setData(data);
					chart.setDescription("血压差值");
					chart.animateY(3000);// 动画演示

					pieChart = (PieChart) findViewById(R.id.bppiechart);
					// PIE演示
					PieData mPieData = getPieData(2, 100, normalhp, recordCount
							- normalhp);
					showChart(pieChart, mPieData);

				} else {
					// With no records, every chart and button is hidden, including the list
					// button, and only the red notice is left.
					btnhbp.setVisibility(View.GONE);
					btnlbp.setVisibility(View.GONE);
					btnpie.setVisibility(View.GONE);
					btndistance.setVisibility(View.GONE);
					lbpchart.setVisibility(View.GONE);
					hbpchart.setVisibility(View.GONE);
					dischart.setVisibility(View.GONE);
					btntobplistview.setVisibility(View.GONE);
					pieChart.setVisibility(View.GONE);
					
					bpcharttoast.setBackgroundColor(Color.RED);
					bpcharttoast.setText("尚未记录血压");
					Toast.makeText(XKKgetbpchart.this, "尚未记录数据哦",
							2222).show();

				}
			}
			// This check is separate from the success branch; only a 500 message shows the server
			// error toast.
			if (msg.what == 500) {
				Toast.makeText(XKKgetbpchart.this, "服务器开小差啦",
						2222).show();
			}
		}
	};

	/**
	 * PIE测试
	 * 
	 * @param pieChart
	 * @param pieData
	 */

	private void showChart(PieChart pieChart, PieData pieData) {

		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(60f);
		pieChart.setTransparentCircleRadius(64f);
		pieChart.setDescription("血压分布");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);
	
	

		// Reads the recordCount field, so it must run after handleMessage has set it; five records
		// or fewer give the warning text.
		if (recordCount <= 5) {
			
			bpcharttoast.setBackgroundColor(Color.RED);
			bpcharttoast.setText("血压数据过少，评估会变得片面。");
			pieChart.setCenterText("数据过少\n定期体检量血压\n勤加锻炼身安康");
		} else {
			pieChart.setCenterText("身体坚持常锻炼\n平稳血压心放宽");
		}

		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(LegendPosition.RIGHT_OF_CHART);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * PIE数据设置
	 * 
	 * @param count
	 * @param range
	 * @param para1
	 * @param para2
	 * @return
	 */
	private PieData getPieData(int count, float range, float para1,
			float para2) {
		// Slice order is fixed: index 0 is normal and index 1 is abnormal, matching the colour
		// order below.
		ArrayList<String> xValues = new ArrayList<String>();

		xValues.add("正常血压");
		xValues.add("异常血压");
		// 饼状图数据
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		yValues.add(new Entry(para1, 0));
		yValues.add(new Entry(para2, 1));

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 饼图颜色
		colors.add(Color.rgb(205, 205, 205));
		colors.add(Color.rgb(114, 188, 223));

		pieDataSet.setColors(colors);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 5 dp to pixels; for example, a screen at 480 dpi gives 5 × 3 = 15 px.
		float px = 5 * (metrics.densityDpi / 160f);
		pieDataSet.setSelectionShift(px); // 选中态多出的长度

		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	// 返回键重写
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Each button toggles its own chart: GONE becomes VISIBLE, and any other state becomes
		// GONE.
		switch (v.getId()) {
		case R.id.btnlbpchart:
			if (lbpchart.getVisibility() == View.GONE) {
				lbpchart.setVisibility(View.VISIBLE);
			} else {
				lbpchart.setVisibility(View.GONE);
			}
			break;
		case R.id.btnhbpchart:
			if (hbpchart.getVisibility() == View.GONE) {
				hbpchart.setVisibility(View.VISIBLE);
			} else {
				hbpchart.setVisibility(View.GONE);
			}
			break;
		case R.id.btndistancechart:
			if (dischart.getVisibility() == View.GONE) {
				dischart.setVisibility(View.VISIBLE);
			} else {
				dischart.setVisibility(View.GONE);
			}
			break;
		case R.id.btnpiechart:
			if (pieChart.getVisibility() == View.GONE) {
				pieChart.setVisibility(View.VISIBLE);
			} else {
				pieChart.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
