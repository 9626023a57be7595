/*
 * Exercises the tool tab: the home screen's tool page starts bmi and risk, bmi maps a height and a
 * weight to a band, and risk goes through three step buttons to a ten-year ICVD figure. Input goes
 * in through AccountTest.type, and results are read from toasts or text views right after each
 * click, with no waiting.
 */
package com.brametro.hbpkiller;

import static com.brametro.hbpkiller.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametro.frg.indextest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The tool tab opens BMI and the ICVD risk. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private static String bmiFor(bmi screen, String height, String weight) {
		// Sets both fields on every call so no value is left over from the call before.
		type(screen, R.id.bmiheight, height);
		type(screen, R.id.bmiweight, weight);
		screen.findViewById(R.id.btnbmiresult).performClick();
		// On refused input the result text may still hold the earlier answer, so those cases check
		// the toast instead.
		return ((TextView) screen.findViewById(R.id.tvbmiresult)).getText().toString();
	}

	@Test
	public void theToolTabOpensBmiAndRisk() {
		indextest home = Robolectric.buildActivity(indextest.class).setup().get();
		home.findViewById(R.id.toolpage).performClick();
		// Lets the switch to the tool page run before its buttons are looked up.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.btnbmi).performClick();
		assertEquals(bmi.class.getName(), AccountTest.nextStarted(home));
		home.findViewById(R.id.btnrisk).performClick();
		assertEquals(risk.class.getName(), AccountTest.nextStarted(home));
	}

	@Test
	public void bmiGivesItsBandsAndRefusesEmptyAndBadInput() {
		bmi screen = Robolectric.buildActivity(bmi.class).setup().get();
		// An empty weight asks for complete data; a weight that is not a number asks for correct
		// data.
		bmiFor(screen, "170", "");
		assertEquals("请完整输入您的数据以评估", ShadowToast.getTextOfLatestToast());
		bmiFor(screen, "170", "abc");
		assertEquals("请正确输入数据", ShadowToast.getTextOfLatestToast());
		// At 1.70 m these weights give BMIs of about 17.3, 22.5, 27.7 and 34.6, one in each band
		// tested.
		assertTrue(bmiFor(screen, "170", "50").startsWith("偏瘦"));
		assertTrue(bmiFor(screen, "170", "65").startsWith("正常"));
		assertTrue(bmiFor(screen, "170", "80").startsWith("超重"));
		assertTrue(bmiFor(screen, "170", "100").startsWith("重度肥胖"));
	}

	@Test
	public void riskTakesThreeStepsFromTheKeptSystolicToTheIcvdRisk() {
		// The stored systolic average must be in place before the screen is built, which fills it
		// in as the float's text 135.0.
		RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).edit()
				.putFloat("hbpaverage", 135f).commit();
		risk screen = Robolectric.buildActivity(risk.class).setup().get();
		assertEquals("135.0", ((EditText) screen.findViewById(R.id.riskhighbp)).getText().toString());

		// The first step shows the first table.
		screen.findViewById(R.id.btnrisk1).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.risktable1).getVisibility());
		type(screen, R.id.riskheight, "170");
		// A missing weight is refused before anything else is checked.
		screen.findViewById(R.id.btnrisk2).performClick();
		assertEquals("您还没有输入体重", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.riskweight, "80");
		type(screen, R.id.riskcheolesterol, "5.5");
		// An age that is not a number is refused even with every other field filled in.
		type(screen, R.id.riskage, "x");
		screen.findViewById(R.id.btnrisk2).performClick();
		assertEquals("请您正确输入数据", ShadowToast.getTextOfLatestToast());

		// age 52: 3, BMI 27.7 (24 to under 28): 1, systolic 135: 1, cholesterol 5.5: 1
		type(screen, R.id.riskage, "52");
		screen.findViewById(R.id.btnrisk2).performClick();
		assertEquals("此阶段得分   6", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.risktable2).getVisibility());
		// smoking adds 2: score 8
		((RadioButton) screen.findViewById(R.id.riskraidoxiyan)).setChecked(true);
		screen.findViewById(R.id.btnrisk3).performClick();
		assertEquals("ICVD\n10年发病危险为\n\n5.4%", ((TextView) screen.findViewById(R.id.riskresult)).getText().toString());
	}
}
