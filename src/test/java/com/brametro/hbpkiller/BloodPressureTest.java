/*
 * Tests recording readings on RecordHBP, the charts on XKKgetbpchart and the list on
 * XKKgetbpvalue, all through the replacement server. The static helpers record, charts, values and
 * rows are package-visible so AdviceTest can reuse them. record needs a signed-in user, which
 * tests get from AccountTest.register. charts and rows wait through Waits.until for the
 * asynchronous load before reading any views. The tests check the recordfinish and viewfinish task
 * flags and the saved averages in "spuserinfo". The failure test clears the static
 * ShadowHttpClient.failure in finally.
 */
package com.brametro.hbpkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.frg.indextest;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Record blood pressure, its charts and its list, through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {
	private SharedPreferences sp;

	@Before
	public void setUp() {
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
	}

	/**
	 * Returns only a toast raised during the click, or null if there was none; toasts that arrive
	 * later have to be waited for.
	 */
	private static String submit(RecordHBP r, String hbp, String lbp) {
		((EditText) r.findViewById(R.id.hbp)).setText(hbp);
		((EditText) r.findViewById(R.id.lbp)).setText(lbp);
		ShadowToast.reset();
		r.findViewById(R.id.submithbp).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Records one reading through RecordHBP for the signed-in user. */
	static void record(String hbp, String lbp) throws Exception {
		RecordHBP r = Robolectric.buildActivity(RecordHBP.class).setup().get();
		submit(r, hbp, lbp);
		AccountTest.waitForToast("记录成功,获得1点活跃值。+1");
		// A saved reading returns the user to the home activity.
		assertEquals(indextest.class.getName(), AccountTest.nextStarted(r));
	}

	/** Opens the charts and waits for the banner to change (it does for none to five readings). */
	static XKKgetbpchart charts(String uid) throws Exception {
		Intent i = new Intent().putExtra("uid", uid);
		final XKKgetbpchart c = Robolectric.buildActivity(XKKgetbpchart.class, i).setup().get();
		Waits.until("charts", new Callable<Boolean>() {
			public Boolean call() {
				// The banner keeps its starting prompt until the load finishes, so any other text
				// ends the wait.
				return !((TextView) c.findViewById(R.id.bpcharttoast)).getText().toString().startsWith("点击");
			}
		});
		return c;
	}

	static List<Float> values(Activity a, int id) {
		List<Float> l = new ArrayList<Float>();
		// Reads the entries of the chart's single data set, in their order.
		for (Entry e : ((Chart<?>) a.findViewById(id)).getData().getDataSet().getEntries()) {
			l.add(e.getVal());
		}
		return l;
	}

	static List<String> rows(Intent i) throws Exception {
		final XKKgetbpvalue v = Robolectric.buildActivity(XKKgetbpvalue.class, i).setup().get();
		final ListView lv = (ListView) v.findViewById(R.id.bplistview);
		Waits.until("list", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		List<String> l = new ArrayList<String>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			Map<?, ?> m = (Map<?, ?>) lv.getAdapter().getItem(k);
			// Each row becomes diastolic/systolic/date, so a test can compare a whole row as one
			// string.
			l.add(m.get("lbpvalue") + "/" + m.get("hbpvalue") + "/" + m.get("bpdate"));
		}
		return l;
	}

	@Test
	public void recordRefusesBadReadingsSwitchesModesAndSavesOne() throws Exception {
		RecordHBP r = Robolectric.buildActivity(RecordHBP.class).setup().get();
		// No user is registered yet in this test, so the server-side save fails.
		submit(r, "128", "84");
		AccountTest.waitForToast("记录失败，原谅我吧。");
		AccountTest.register("secret1", "老李");
		// Choosing the device mode hides the inputs and shows the loading image; the hand mode,
		// chosen next, shows the inputs again.
		r.findViewById(R.id.btnrbpware).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.jiazaiim).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tvrbpware).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.hbp).getVisibility());
		r.findViewById(R.id.btnrbphand).performClick();
		assertEquals(View.GONE, r.findViewById(R.id.jiazaiim).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.lbp).getVisibility());

		// Each of these pairs is refused before any request: a missing field, systolic 80 against
		// 90, diastolic 49, systolic 351, or a value that is not a number.
		assertEquals("请输入收缩压", submit(r, "", "80"));
		assertEquals("请输入舒张压", submit(r, "120", ""));
		assertEquals("请检查输入是否有误", submit(r, "80", "90"));
		assertEquals("请检查输入是否有误", submit(r, "120", "49"));
		assertEquals("请检查输入是否有误", submit(r, "351", "90"));
		assertEquals("请检查输入是否有误", submit(r, ".", "90"));
		// Refused readings do not finish the record task.
		assertFalse(sp.getBoolean("recordfinish", false));

		submit(r, "128", "84");
		AccountTest.waitForToast("记录成功,获得1点活跃值。+1");
		assertTrue(sp.getBoolean("recordfinish", false));
		assertEquals(indextest.class.getName(), AccountTest.nextStarted(r));
	}

	@Test
	public void ownChartsShowTheReadingsAndLeadToTheList() throws Exception {
		String id = AccountTest.register("secret1", "老王");
		record("125", "85");
		record("150", "100");
		XKKgetbpchart c = charts(null);
		// Values appear in recording order; the difference chart holds systolic minus diastolic,
		// so 125-85 gives 40 and 150-100 gives 50.
		assertEquals(Arrays.asList(85f, 100f), values(c, R.id.lbpchart));
		assertEquals(Arrays.asList(125f, 150f), values(c, R.id.hbpchart));
		assertEquals(Arrays.asList(40f, 50f), values(c, R.id.dvaluebp));
		// The pie chart holds one count for each of two categories, and here each category has one
		// reading.
		assertEquals(Arrays.asList(1f, 1f), values(c, R.id.bppiechart));
		// Viewing one's own charts finishes the view task.
		assertTrue(sp.getBoolean("viewfinish", false));

		int[][] toggles = { { R.id.btnlbpchart, R.id.lbpchart }, { R.id.btnhbpchart, R.id.hbpchart },
				{ R.id.btndistancechart, R.id.dvaluebp }, { R.id.btnpiechart, R.id.bppiechart } };
		// The first click on each button hides its chart and the second click shows it again.
		for (int[] t : toggles) {
			c.findViewById(t[0]).performClick();
			assertEquals(View.GONE, c.findViewById(t[1]).getVisibility());
			c.findViewById(t[0]).performClick();
			assertEquals(View.VISIBLE, c.findViewById(t[1]).getVisibility());
		}

		c.findViewById(R.id.tobplistview).performClick();
		Intent list = shadowOf(c).getNextStartedActivity();
		assertEquals(XKKgetbpvalue.class.getName(), list.getComponent().getClassName());
		// The charts were opened without a uid, yet the list still receives the signed-in user's
		// id.
		assertEquals(id, list.getStringExtra("uid"));
	}

	@Test
	public void anotherUsersChartsAreNotOwnViewAndNoReadingsSayNotRecorded() throws Exception {
		String other = AccountTest.register("secret1", "朋友");
		record("130", "88");
		AccountTest.register("secret1", "我");
		// Cleared here so the next checks show that viewing another user's charts does not set it.
		sp.edit().putBoolean("viewfinish", false).commit();
		XKKgetbpchart c = charts(other);
		assertEquals(Arrays.asList(88f), values(c, R.id.lbpchart));
		// This user's single reading falls in the first pie category.
		assertEquals(Arrays.asList(1f, 0f), values(c, R.id.bppiechart));
		assertFalse(sp.getBoolean("viewfinish", false));

		// A null uid means the user's own charts, and the new user has none; this still counts as
		// viewing.
		c = charts(null);
		assertEquals("尚未记录血压", ((TextView) c.findViewById(R.id.bpcharttoast)).getText().toString());
		assertEquals(View.GONE, c.findViewById(R.id.lbpchart).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.tobplistview).getVisibility());
		assertTrue(sp.getBoolean("viewfinish", false));
	}

	@Test
	public void listShowsAveragesGradeAndVerdictsAndKeepsOwnAverages() throws Exception {
		String id = AccountTest.register("secret1", "老张");
		record("125", "85");
		record("200", "100");
		record("230", "70");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		List<String> rows;
		try {
			rows = rows(new Intent().putExtra("uid", id));
		} finally {
			Locale.setDefault(locale);
		}
		// Averages are (85+100+70)/3 = 85 and (125+200+230)/3 = 185, written with two decimals and
		// a dot even under a locale that uses a decimal comma.
		assertEquals("85.00/185.00/经3次测量数据汇总", rows.get(1));
		assertTrue(rows.get(2), rows.get(2).contains("3级高血压"));
		// Rows 5 to 7 are the three readings in recording order, each ending with its verdict.
		assertEquals(8, rows.size());
		assertTrue(rows.get(5), rows.get(5).startsWith("85/125/") && rows.get(5).endsWith("恭喜，一切正常"));
		assertTrue(rows.get(6), rows.get(6).endsWith("舒张压偏高且收缩压偏高"));
		assertTrue(rows.get(7), rows.get(7).endsWith("舒张压偏低但收缩压偏高"));
		// The list saves the signed-in user's averages, which the advice screen reads.
		assertEquals(85f, sp.getFloat("lbpaverage", 0), 0);
		assertEquals(185f, sp.getFloat("hbpaverage", 0), 0);
	}

	@Test
	public void recordChartsAndListSayTheServerFailedWhenItIsDownOrAnswersAnError() throws Exception {
		AccountTest.register("secret1", "老赵");
		RecordHBP r = Robolectric.buildActivity(RecordHBP.class).setup().get();
		try {
			// 0 makes the server unreachable and 500 makes it answer with an error status.
			for (int failure : new int[] { 0, 500 }) {
				ShadowHttpClient.failure = failure;
				submit(r, "128", "84");
				AccountTest.waitForToast("服务器开小差啦。");
				// The charts are opened without a uid extra.
				Robolectric.buildActivity(XKKgetbpchart.class).setup();
				AccountTest.waitForToast("服务器开小差啦");
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				// The list raises the same text as the charts, so the toasts are cleared first to
				// keep the charts' toast from ending the wait.
				ShadowToast.reset();
				Robolectric.buildActivity(XKKgetbpvalue.class, new Intent().putExtra("uid", "1234567")).setup();
				AccountTest.waitForToast("服务器开小差啦");
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			ShadowHttpClient.failure = null;
		}
	}
}
