/*
 * Tests the advice screen, which reads the blood-pressure averages saved in "spuserinfo" by the
 * list screen, shows them with a recommendation and, when its button is pressed, counts a score up
 * in a RiseNumberTextView. The first test creates the averages through BloodPressureTest's record
 * and rows helpers; the second writes them directly and then clears them. run steps the main
 * looper by hand, so the count can be checked midway and at its end.
 */
package com.brametro.hbpkiller;

import static com.brametro.hbpkiller.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.brametro.utils.RiseNumberTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Advice from the averages the list kept, its score counted up by RiseNumberTextView. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {
	private SharedPreferences sp;

	@Before
	public void setUp() {
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
	}

	/** Runs the main looper's tasks (animation frames among them) until its clock has moved ms on. */
	private static void run(long ms) {
		// runOneTask moves the looper's clock to the next queued task, so the loop stops at the
		// target time or once nothing is queued; run(2500) followed by run(2600) covers the same
		// 5100 ms that the second test runs in one call.
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void adviceCountsTheScoreUpFromTheListsAveragesAndEndsWithAToast() throws Exception {
		String id = AccountTest.register("secret1", "老赵");
		BloodPressureTest.record("125", "85");
		// Opening the list is what saves the averages the advice screen reads.
		BloodPressureTest.rows(new Intent().putExtra("uid", id));

		giveadvice a = Robolectric.buildActivity(giveadvice.class).setup().get();
		// With one reading, each average equals that reading.
		assertEquals("125.0", text(a, R.id.advicetvhbp));
		assertEquals("85.0", text(a, R.id.advicetvlbp));
		assertTrue(text(a, R.id.adviceaddusername).startsWith("尊敬的老赵用户"));
		assertTrue(text(a, R.id.advicerecommend).startsWith("您的血压目前很健康哟"));

		RiseNumberTextView score = (RiseNumberTextView) a.findViewById(R.id.tvscores);
		ShadowToast.reset();
		a.findViewById(R.id.btngetscores).performClick();
		run(2500);
		assertTrue(score.isRunning());
		float half = Float.parseFloat(score.getText().toString());
		// Midway through, the value lies strictly between 0 and the final 94.95.
		assertTrue(score.getText().toString(), half > 0 && half < 94.95f);
		// A press while the count is running only raises a toast; the count still ends on time
		// with the same total.
		a.findViewById(R.id.btngetscores).performClick();
		assertEquals("别急嘛，主人...", ShadowToast.getTextOfLatestToast());
		run(2600);
		assertFalse(score.isRunning());
		assertEquals("94.95", score.getText().toString());
		assertEquals("哇哦，主人的身体棒棒的...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void highAveragesGetTheLowBandAndNoAveragesTheHint() throws Exception {
		// Averages of 95 and 140 lead to the other recommendation and a score of 37.03.
		sp.edit().putFloat("lbpaverage", 95).putFloat("hbpaverage", 140).commit();
		giveadvice a = Robolectric.buildActivity(giveadvice.class).setup().get();
		assertTrue(text(a, R.id.advicerecommend).startsWith("1、中午小睡"));
		a.findViewById(R.id.btngetscores).performClick();
		run(5100);
		assertEquals("37.03", text(a, R.id.tvscores));
		assertEquals("唉，请好好对待自己啊。主人...", ShadowToast.getTextOfLatestToast());

		// With no averages at all, the hint shows, the image is gone and the score stays at 0.
		sp.edit().clear().commit();
		a = Robolectric.buildActivity(giveadvice.class).setup().get();
		assertEquals("请记录血压后，在评测页面获取具体数据及分析后在来此处打分吧", text(a, R.id.advicewei0));
		assertEquals("无法获取血压并给出建议", text(a, R.id.advicerecommend));
		assertEquals(View.GONE, a.findViewById(R.id.adviceimg).getVisibility());
		a.findViewById(R.id.btngetscores).performClick();
		run(5100);
		assertEquals("0", text(a, R.id.tvscores));
	}
}
