/*
 * Tests writing diaries on writediary, listing the signed-in user's titles on viewdiary and
 * reading one of them on viewdetaildiary, all through the replacement server. write fills in the
 * title and content, clears old toasts and submits. It returns the screen so the caller can check
 * that it finished. Clicking a row starts the detail screen, and its intent is passed straight
 * into buildActivity.
 */
package com.brametro.hbpkiller;

import static com.brametro.hbpkiller.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Write diaries, list the user's titles and read one in full. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	private static writediary write(String title, String content) {
		writediary screen = Robolectric.buildActivity(writediary.class).setup().get();
		((EditText) screen.findViewById(R.id.diarytitle)).setText(title);
		((EditText) screen.findViewById(R.id.diarycontent)).setText(content);
		ShadowToast.reset();
		screen.findViewById(R.id.submitdiary).performClick();
		return screen;
	}

	@Test
	public void writeTwoDiariesThenListThemAndReadTheSecond() throws Exception {
		AccountTest.register("secret1", "写手");
		viewdiary none = Robolectric.buildActivity(viewdiary.class).setup().get();
		// A new user's empty list is reported both as a toast and in the notice view.
		AccountTest.waitForToast("暂无日志哦，快去写一些吧");
		assertEquals("暂无日志哦，快去写一些吧", text(none, R.id.diarytoast));

		writediary first = write("晴天,微风", "血压正常");
		AccountTest.waitForToast("日志发表成功");
		// The write screen closes after a successful post.
		assertTrue(first.isFinishing());
		write("雨天", "有点头晕");
		AccountTest.waitForToast("日志发表成功");

		viewdiary list = Robolectric.buildActivity(viewdiary.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lvmydiary);
		Waits.until("the titles", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		assertEquals(2, lv.getAdapter().getCount());
		// The adapter's items are plain title strings, oldest first.
		assertEquals("晴天,微风", lv.getAdapter().getItem(0));
		assertEquals("雨天", lv.getAdapter().getItem(1));
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(viewdetaildiary.class.getName(), intent.getComponent().getClassName());

		final viewdetaildiary detail = Robolectric.buildActivity(viewdetaildiary.class, intent).setup().get();
		Waits.until("the diary", new Callable<Boolean>() {
			public Boolean call() {
				// The title is filled in only after the load, so it marks the end of the wait.
				return "雨天".equals(text(detail, R.id.titletitle));
			}
		});
		assertEquals("有点头晕", text(detail, R.id.titlecontent));
		// The date line is a fixed prefix followed by yyyy-MM-dd HH:mm.
		assertTrue(text(detail, R.id.titledate).matches("此日志发表于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void theListSaysTheServerFailedWhenItCannotBeReached() throws Exception {
		ShadowHttpClient.failure = 0;
		try {
			// The failure is set before the screen is built, so its first load fails.
			Robolectric.buildActivity(viewdiary.class).setup();
			AccountTest.waitForToast("服务器开小差啦");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShadowHttpClient.failure = null;
		}
	}

	@Test
	public void anEmptyTitleOrContentIsRefused() {
		write("", "血压正常");
		assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
		// Content made of a single space is refused like empty content.
		write("晴天", " ");
		assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
	}
}
