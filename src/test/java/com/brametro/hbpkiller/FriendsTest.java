/*
 * Drives the friend screens under Robolectric: accounts are registered through AccountTest, an id
 * is searched on newfindfriends, a SwipeListView row is swiped open to reach its add or delete
 * pane, and viewfriendsinfo pages are opened from an intent. Server answers arrive off the main
 * thread, so every helper polls with Waits.until, which idles the paused main looper until the
 * expected adapter, row or text appears. The helpers build on each other: search fills the find
 * list, add swipes its first row and waits for a toast, and friendsList builds a fresh friends
 * screen on each call. ShadowHttpClient.failure is static state shared by all tests; the last test
 * sets it to force failures and puts it back to null in a finally block.
 */
package com.brametro.hbpkiller;

import static com.brametro.hbpkiller.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnofen.swipelist.entity.WXMessage;
import com.obnofen.swipelist.widget.SwipeListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Find and add friends, the friends list and a friend's page. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Items in these adapters are WXMessage objects; the title is what the tests match an id or a
	 * hint against.
	 */
	private static String title(SwipeListView list, int position) {
		return ((WXMessage) list.getAdapter().getItem(position)).getTitle();
	}

	private static void waitForRow(final SwipeListView list, final String title) throws Exception {
		// Holds until an adapter exists, has at least one row and its first row carries the
		// expected title, which shows that the server's answer has been applied.
		Waits.until(title, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0 && title.equals(title(list, 0));
			}
		});
		// Runs whatever is still queued after the condition held, so callers find the list settled
		// before they reach for its child views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A DOWN, an optional MOVE and an UP at the row's vertical middle; equal fromX and toX make a
	 * plain tap instead of a swipe.
	 */
	private static void touch(SwipeListView list, View row, float fromX, float toX) {
		// getTop is relative to the list, so y lands inside the row in the list's own coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		// All three events share the down time t; the move is stamped t+50 and the release t+100.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		if (toX != fromX) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		// Advances the paused clock by a second so that anything the release set off, such as a
		// scroll to the open or closed position, finishes before the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Swipes a row left by 300 px and returns it, its right pane shown. */
	private static View swipe(SwipeListView list, int position) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; for example, position 3 with position 2 first on screen is child 1.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Drags from 10 px inside the right edge to 300 px further left; with a 480 px wide list,
		// for example, that is x 470 to x 170.
		touch(list, row, list.getWidth() - 10, list.getWidth() - 310);
		// The row must be scrolled by exactly its right pane's width, which means fully open; a
		// partial swipe fails here rather than in a later click.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		return row;
	}

	/**
	 * Types the id, presses find and waits until the first row carries firstTitle: the id itself
	 * for a hit, or the not-found row otherwise.
	 */
	private static SwipeListView search(newfindfriends find, String id, String firstTitle) throws Exception {
		((EditText) find.findViewById(R.id.finduserid)).setText(id);
		find.findViewById(R.id.find).performClick();
		SwipeListView list = (SwipeListView) find.findViewById(R.id.findfdslistview);
		waitForRow(list, firstTitle);
		return list;
	}

	private static void add(SwipeListView list, String answer) throws Exception {
		// Clears earlier toasts so waitForToast can only match the answer to this add.
		ShadowToast.reset();
		swipe(list, 0).findViewById(R.id.item_right_add).performClick();
		AccountTest.waitForToast(answer);
		// Both the success answer and the already-a-friend answer leave the search list empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	private static SwipeListView friendsList() throws Exception {
		ShadowToast.reset();
		// A new newviewfriends activity on each call, so each list reflects the server's current
		// state.
		final SwipeListView list = (SwipeListView) Robolectric.buildActivity(newviewfriends.class).setup().get()
				.findViewById(R.id.lvviewfriends);
		// Waits only for the adapter to exist; whether it then holds friends or the placeholder
		// row is for the caller to check.
		Waits.until("friends", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static viewfriendsinfo friendsPage(Intent intent, final String name) throws Exception {
		// The name showing in friendsusername tells that the page's server answer has been
		// applied.
		final viewfriendsinfo page = Robolectric.buildActivity(viewfriendsinfo.class, intent).setup().get();
		Waits.until(name, new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(text(page, R.id.friendsusername));
			}
		});
		return page;
	}

	private static int imageRes(android.app.Activity activity, int id) {
		// Gives the drawable resource that the shadow recorded for the ImageView's picture, so the
		// tests can compare it with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void searchSwipeAndAddAFriendThenAddingAgainSaysExisted() throws Exception {
		// register returns the new account's id; the friend is registered first and the searching
		// account second.
		String friend = AccountTest.register("secret1", "阿友");
		AccountTest.register("secret1", "找友");
		newfindfriends find = Robolectric.buildActivity(newfindfriends.class).setup().get();

		SwipeListView list = search(find, friend, friend);
		// A hit row has the id as its title and the account's name as its message.
		assertEquals("阿友", ((WXMessage) list.getAdapter().getItem(0)).getMsg());
		add(list, "成功添加为好友");
		// A second search for the same friend must answer that they are already friends, and the
		// row goes away again.
		add(search(find, friend, friend), "对方已经是您的好友了哟");
	}

	@Test
	public void hintRowsAreNotSentAndAnUnknownIdIsNotFound() throws Exception {
		newfindfriends find = Robolectric.buildActivity(newfindfriends.class).setup().get();
		SwipeListView list = (SwipeListView) find.findViewById(R.id.findfdslistview);
		// Before any search, the list holds one hint row.
		waitForRow(list, "输入账号查找用户");
		// Trying to add the hint row only shows a toast and keeps its single row.
		swipe(list, 0).findViewById(R.id.item_right_add).performClick();
		assertEquals("请先输入账号查找用户", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// Pressing find with an empty id field shows a toast and searches nothing.
		find.findViewById(R.id.find).performClick();
		assertEquals("请输入用户帐号哦", ShadowToast.getTextOfLatestToast());
		// A fresh id with a prefix that no registered account carries, so the search returns the
		// not-found row, which cannot be added either.
		list = search(find, "none" + AccountTest.newUserId(), "查无此人");
		AccountTest.waitForToast("暂无此好友哦，快去寻觅一些好朋友吧");
		swipe(list, 0).findViewById(R.id.item_right_add).performClick();
		assertEquals("请先输入账号查找用户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsListOpensAFriendsPageSendsCareAndDeletes() throws Exception {
		String friend = AccountTest.register("secret1", "阿友");
		AccountTest.register("secret1", "我");
		SwipeListView list = friendsList();
		// With no friends, the list shows one placeholder row plus a toast.
		AccountTest.waitForToast("您还没有添加朋友哦，快去交友吧");
		assertEquals("您还没有朋友", title(list, 0));

		add(search(Robolectric.buildActivity(newfindfriends.class).setup().get(), friend, friend), "成功添加为好友");
		list = friendsList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(friend, title(list, 0));
		// a plain tap opens the friend's page
		touch(list, list.getChildAt(0), 50, 50);
		// The list's context is the newviewfriends activity that started the page.
		Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(viewfriendsinfo.class.getName(), intent.getComponent().getClassName());
		assertEquals(friend, intent.getStringExtra("friendsuserid"));

		// Writes a 40 by 30 PNG as the friend's avatar under touxiang, two directories above the
		// file named by the jdk.net.hosts.file property; the finally block deletes it so later
		// tests see no avatar.
		File avatar = new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile().getParentFile(),
				"touxiang/" + friend + ".png");
		avatar.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(avatar);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		try {
			final viewfriendsinfo page = friendsPage(intent, "阿友");
			assertEquals(friend, text(page, R.id.friendsuserid));
			assertEquals("0", text(page, R.id.usercaresnumber));
			assertEquals("离线", text(page, R.id.friendsonlinestate));
			// A width of 40 tells this PNG apart from any default picture the view may hold first.
			Waits.until("avatar", new Callable<Boolean>() {
				public Boolean call() {
					Drawable d = ((ImageView) page.findViewById(R.id.fdstouxiang)).getDrawable();
					return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
				}
			});

			// The care count on the page goes up at once; a freshly built page also shows 1, so
			// the count was stored and not just drawn.
			page.findViewById(R.id.care).performClick();
			assertEquals("1", text(page, R.id.usercaresnumber));
			AccountTest.waitForToast("对方已收到您的关心");
			assertEquals("1", text(friendsPage(intent, "阿友"), R.id.usercaresnumber));

			// The blood pressure button opens the chart screen for this friend's id.
			page.findViewById(R.id.viewfriendshbp).performClick();
			Intent chart = shadowOf(page).getNextStartedActivity();
			assertEquals(XKKgetbpchart.class.getName(), chart.getComponent().getClassName());
			assertEquals(friend, chart.getStringExtra("uid"));
		} finally {
			avatar.delete();
		}

		// Deleting from the list opened before the page: open the row, confirm in the dialog, and
		// the row leaves the adapter; a new list is empty again.
		swipe(list, 0).findViewById(R.id.item_right_top).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountTest.waitForToast("成功删除为好友");
		assertEquals(0, list.getAdapter().getCount());
		list = friendsList();
		AccountTest.waitForToast("您还没有添加朋友哦，快去交友吧");
	}

	@Test
	public void placeholderIsNeitherOpenedNorDeletedAndAPageShowsOnlineStateAndLevel() throws Exception {
		String id = AccountTest.register("secret1", "老王");
		// Clears the stored user and sets firstuse before logging in through hbplogin, so this
		// account's session comes from a real login.
		RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("firstuse", true).commit();
		hbplogin login = Robolectric.buildActivity(hbplogin.class).setup().get();
		((EditText) login.findViewById(R.id.userid)).setText(id);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		AccountTest.waitForToast("登陆成功");

		SwipeListView list = friendsList();
		AccountTest.waitForToast("您还没有添加朋友哦，快去交友吧");
		// Tapping the placeholder row only shows a toast.
		touch(list, list.getChildAt(0), 50, 50);
		assertEquals("您还没有朋友哦，点我干嘛呢，还不快去找朋友", ShadowToast.getTextOfLatestToast());
		// Deleting the placeholder row shows a toast and no confirm dialog.
		swipe(list, 0).findViewById(R.id.item_right_top).performClick();
		assertEquals("我只是个告示，给点面子求求你不要删除我- -", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// six readings make six points: the second level
		RecordHBP record = Robolectric.buildActivity(RecordHBP.class).setup().get();
		// Each reading resets toasts so every wait matches its own submission.
		for (int i = 0; i < 6; i++) {
			ShadowToast.reset();
			((EditText) record.findViewById(R.id.hbp)).setText("130");
			((EditText) record.findViewById(R.id.lbp)).setText("85");
			record.findViewById(R.id.submithbp).performClick();
			AccountTest.waitForToast("记录成功,获得1点活跃值。+1");
		}
		// The account's own page: it shows as online because it has just logged in, with level
		// picture leaf2, and with the patient picture as its avatar because no avatar file exists.
		viewfriendsinfo page = friendsPage(new Intent().putExtra("friendsuserid", id), "老王");
		assertEquals("在线", text(page, R.id.friendsonlinestate));
		assertEquals(R.drawable.leaf2, imageRes(page, R.id.friendslevel));
		assertEquals(R.drawable.patient, imageRes(page, R.id.fdstouxiang));
	}

	@Test
	public void searchDeleteFriendsAndAPageSayTheServerFailed() throws Exception {
		String friend = AccountTest.register("secret1", "阿友");
		String other = AccountTest.register("secret1", "阿朋");
		AccountTest.register("secret1", "我");
		newfindfriends find = Robolectric.buildActivity(newfindfriends.class).setup().get();
		// Two friends, so a row is still left to delete after the first deletion succeeds.
		add(search(find, friend, friend), "成功添加为好友");
		add(search(find, other, other), "成功添加为好友");
		SwipeListView list = friendsList();
		SwipeListView found = search(find, friend, friend);
		try {
			// a delete that fails after one that worked
			for (String answer : new String[] { "成功删除为好友", "删除失败" }) {
				// The first round deletes with the server reachable; setting failure to 0
				// afterwards makes the second round's delete fail.
				swipe(list, 0).findViewById(R.id.item_right_top).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AccountTest.waitForToast(answer);
				ShadowHttpClient.failure = 0;
			}
			// a failed search shows no earlier result, nor does an answer that is not JSON
			for (int failure : new int[] { 0, 200 }) {
				ShadowHttpClient.failure = failure;
				ShadowToast.reset();
				find.findViewById(R.id.find).performClick();
				AccountTest.waitForToast("服务器开小差啦");
				// A failed search also empties the list that held the earlier hit.
				assertEquals(0, found.getAdapter().getCount());
				ShadowToast.reset();
				// A new friends screen under the same failure shows the toast and must close its
				// progress dialog.
				Robolectric.buildActivity(newviewfriends.class).setup();
				AccountTest.waitForToast("服务器开小差啦");
				assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			}
			ShadowHttpClient.failure = 0;
			ShadowToast.reset();
			Intent page = new Intent().putExtra("friendsuserid", friend);
			Robolectric.buildActivity(viewfriendsinfo.class, page).setup();
			AccountTest.waitForToast("服务器开小差啦");
			// care that cannot be sent is not shown as sent
			ShadowHttpClient.failure = null;
			viewfriendsinfo shown = friendsPage(page, "阿友");
			ShadowHttpClient.failure = 0;
			ShadowToast.reset();
			shown.findViewById(R.id.care).performClick();
			AccountTest.waitForToast("服务器开小差啦");
		} finally {
			// Puts the server back for the tests that follow, even when an assertion fails.
			ShadowHttpClient.failure = null;
		}
	}
}
