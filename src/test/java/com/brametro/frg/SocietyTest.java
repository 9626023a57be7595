/*
 * Drives the community screen through the replacement HTTP client: asking a question, finding it
 * in the user's own list and in everyone's list, and opening each one on the comment screen. The
 * helpers tab and askTab click a tab and poll through Waits.until until its views exist, because
 * the answers arrive asynchronously. ask only fills the two fields and submits. Each test signs a
 * user in with AccountTest.register or builds the screen directly. The failure test sets the
 * static ShadowHttpClient.failure and clears it in finally, so later tests see a working server.
 */
package com.brametro.frg;

import static com.brametro.hbpkiller.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brametro.hbpkiller.AccountTest;
import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.ShadowHttpClient;
import com.brametro.hbpkiller.Waits;
import com.brametro.hbpkiller.comment;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community's questions, everyone's and the user's own, asking one, opening one. */
@RunWith(RobolectricTestRunner.class)
public class SocietyTest {

	/** Clicks a tab and waits until its list is filled or its notice shows. */
	private static ListView tab(final societyfrg society, int tab, final int list, final int notice) throws Exception {
		society.findViewById(tab).performClick();
		Waits.until("tab", new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) society.findViewById(list);
				// A filled adapter and a non-empty notice text both end the wait, so an empty list
				// ends it as well as a full one.
				return lv != null && (lv.getAdapter() != null || !"".equals(text(society, notice)));
			}
		});
		return (ListView) society.findViewById(list);
	}

	private static void askTab(final societyfrg society) throws Exception {
		society.findViewById(R.id.askquestion).performClick();
		Waits.until("the ask tab", new Callable<Boolean>() {
			public Boolean call() {
				return society.findViewById(R.id.questiontitle) != null;
			}
		});
	}

	private static void ask(societyfrg society, String title, String content) {
		((EditText) society.findViewById(R.id.questiontitle)).setText(title);
		((EditText) society.findViewById(R.id.questioncontent)).setText(content);
		society.findViewById(R.id.submitquestion).performClick();
	}

	/** Opens the row and returns the comment screen it starts. */
	private static comment open(societyfrg society, ListView lv, int position) {
		// No row view is passed, so the item listener has to work from the position alone.
		lv.performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so each call to open consumes one
		// started activity.
		Intent intent = shadowOf(society).getNextStartedActivity();
		assertEquals(comment.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(comment.class, intent).setup().get();
	}

	@Test
	public void askAQuestionThenFindItInMineAndInAllAndOpenIt() throws Exception {
		String me = AccountTest.register("secret1", "问者");
		// The remainder has at most five digits, so the title stays at seven characters or fewer,
		// below the ten that the last test shows refused.
		String title = "问," + (System.nanoTime() % 100000);
		societyfrg society = Robolectric.buildActivity(societyfrg.class).setup().get();
		tab(society, R.id.totalquestion, R.id.otherstotalquestion, R.id.totalquestiontv);
		ListView mine = tab(society, R.id.myquestion, R.id.lvmyquestion, R.id.myquestiontv);
		// A newly registered user has no questions, so the notice shows and is also raised as a
		// toast.
		assertEquals("您还没有发过说说哦", text(society, R.id.myquestiontv));
		AccountTest.waitForToast("您还没有发过说说哦");

		askTab(society);
		ask(society, title, "早上,起来头晕");
		society.findViewById(R.id.totalquestion).performClick(); // the tab is left before the answer
		// Runs the tab switch at once, so the server's answer arrives after the ask fragment is
		// gone and must still raise its toast.
		society.getFragmentManager().executePendingTransactions();
		AccountTest.waitForToast("发布成功");

		// Clicking the tab again reloads it, so the new question is counted.
		mine = tab(society, R.id.myquestion, R.id.lvmyquestion, R.id.myquestiontv);
		assertEquals(1, mine.getAdapter().getCount());
		comment question = open(society, mine, 0);
		assertEquals(title, text(question, R.id.commenttitle));
		assertEquals(me, text(question, R.id.commentuserid));
		assertEquals("早上,起来头晕", text(question, R.id.commentcontent));
		String date = text(question, R.id.commentdate);
		// The date has the form yyyy-MM-dd HH:mm and is kept to compare with the same question
		// opened from everyone's list.
		assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		ListView all = tab(society, R.id.totalquestion, R.id.otherstotalquestion, R.id.totalquestiontv);
		int position = -1;
		// Everyone's list also holds other users' questions, so a row must match both title and
		// user id; if several match, the last one wins.
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) all.getAdapter().getItem(i);
			if (title.equals(row.get("title")) && me.equals(row.get("userid"))) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		question = open(society, all, position);
		assertEquals(title, text(question, R.id.commenttitle));
		assertEquals(me, text(question, R.id.commentuserid));
		assertEquals(date, text(question, R.id.commentdate));
	}

	@Test
	public void theTabsAndAskingSayWhenTheServerFailed() throws Exception {
		// Set before the screen is built, so its first load fails too and raises the first failure
		// toast.
		ShadowHttpClient.failure = 0;
		try {
			societyfrg society = Robolectric.buildActivity(societyfrg.class).setup().get();
			AccountTest.waitForToast("服务器开小差啦");
			// the network down, an error status, and an answer that is not JSON
			for (int failure : new int[] { 0, 500, 200 }) {
				ShadowHttpClient.failure = failure;
				for (int tab : new int[] { R.id.myquestion, R.id.totalquestion }) {
					// Clearing the toasts makes each wait see a toast from this click rather than
					// from the one before.
					ShadowToast.reset();
					society.findViewById(tab).performClick();
					AccountTest.waitForToast("服务器开小差啦");
					// The loading dialog must be dismissed after a failure and must not stay open.
					assertFalse(ShadowDialog.getLatestDialog().isShowing());
				}
				askTab(society);
				ask(society, "问", "早上起来头晕");
				AccountTest.waitForToast("发布失败，请检查网络");
			}
		} finally {
			ShadowHttpClient.failure = null;
		}
	}

	@Test
	public void askRefusesEmptyFieldsATitleOfTenAndContentOfFifty() throws Exception {
		societyfrg society = Robolectric.buildActivity(societyfrg.class).setup().get();
		askTab(society);
		// These checks answer before any request, so the latest toast can be read without waiting.
		ask(society, "", "早上起来头晕");
		assertEquals("请填写完全哦", ShadowToast.getTextOfLatestToast());
		ask(society, "一二三四五六七八九十", "早上起来头晕");
		assertEquals("标题不要太长哦", ShadowToast.getTextOfLatestToast());
		// The content is six characters eight times plus two, fifty in all, and is refused; the
		// nine-character title passes its own check.
		ask(society, "一二三四五六七八九", "早上起来头晕早上起来头晕早上起来头晕早上起来头晕早上起来头晕早上起来头晕早上起来头晕早上起来头晕早上");
		assertEquals("内容不要太长哦", ShadowToast.getTextOfLatestToast());
	}
}
