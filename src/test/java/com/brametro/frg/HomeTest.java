package com.brametro.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.hbpkiller.AccountTest;
import com.brametro.hbpkiller.R;
import com.brametro.hbpkiller.RecordHBP;
import com.brametro.hbpkiller.SettingsTest;
import com.brametro.hbpkiller.Waits;
import com.brametro.hbpkiller.XKKgetbpchart;
import com.brametro.hbpkiller.giveadvice;
import com.brametro.hbpkiller.massage;
import com.brametro.hbpkiller.newfindfriends;
import com.brametro.hbpkiller.newviewfriends;
import com.brametro.hbpkiller.pushservice;
import com.brametro.hbpkiller.setapp;
import com.brametro.hbpkiller.totalreminds;
import com.brametro.hbpkiller.viewdiary;
import com.brametro.hbpkiller.writediary;
import com.brametro.utils.drughelper;
import com.garlavan.jibuqi;
import com.selmeria.studys.NoteActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its buttons, the info tab, the drug helper and one tip service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static indextest home() {
		return Robolectric.buildActivity(indextest.class).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		activity.getFragmentManager().executePendingTransactions();
	}

	private static void opens(Activity activity, int[] ids, Class<?>[] screens) {
		for (int k = 0; k < ids.length; k++) {
			click(activity, ids[k]);
			assertEquals(screens[k].getName(), AccountTest.nextStarted(activity));
		}
	}

	@Test
	public void homeShowsTheUserSwapsTabsAndOpensItsLinks() throws Exception {
		String id = AccountTest.register("secret1", "小华");
		indextest home = home();
		assertEquals(id + "\n小华", ((TextView) home.findViewById(R.id.sliduid)).getText().toString());
		assertEquals(pushservice.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		int[] tabs = {R.id.newspage, R.id.taskpage, R.id.toolpage, R.id.infopage, R.id.indexpage};
		Class<?>[] frgs = {newsfrg.class, taskpage.class, toolfrg.class, infopage.class, indexfrg.class};
		for (int k = 0; k < tabs.length; k++) {
			click(home, tabs[k]);
			assertEquals(frgs[k], home.getFragmentManager().findFragmentById(R.id.frg).getClass());
		}
		click(home, R.id.viewhbp);
		assertEquals(id, shadowOf(home).getNextStartedActivity().getStringExtra("uid"));
		opens(home, new int[] {R.id.bbspage, R.id.shop, R.id.drugstore, R.id.tvsetapp, R.id.tvviewfriends, R.id.tvviewdiary},
				new Class<?>[] {societyfrg.class, totalreminds.class, drughelper.class, setapp.class, newviewfriends.class, viewdiary.class});
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		opens(home(), new int[] {R.id.knowhbp, R.id.recordhbp, R.id.viewhbp, R.id.diary, R.id.friends, R.id.btnremind, R.id.alarm, R.id.btnmassage},
				new Class<?>[] {jibuqi.class, RecordHBP.class, XKKgetbpchart.class, writediary.class, newfindfriends.class, giveadvice.class,
						NoteActivity.class, massage.class});
	}

	private static boolean armed(indextest home) throws Exception {
		Field f = indextest.class.getDeclaredField("isExit");
		f.setAccessible(true);
		return (Boolean) f.get(home);
	}

	@Test
	public void backAsksTwiceEveryTimeAndOnAReopenedHome() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		final indextest home = home();
		for (int k = 0; k < 2; k++) {
			ShadowToast.reset();
			home.dispatchKeyEvent(back);
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			Waits.until("the end of the 2 s window", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return !armed(home);
				}
			});
		}
		home.dispatchKeyEvent(back);
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		indextest again = home();
		again.dispatchKeyEvent(back);
		assertFalse(again.isFinishing());
	}

	@Test
	public void twoStartsOfTheTipServicePostOneTip() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		try {
			SettingsTest.hourNow(7);
			ServiceController<pushservice> started = Robolectric.buildService(pushservice.class).create().startCommand(0, 1);
			final ShadowService service = shadowOf(started.get());
			Waits.until("the tip", new Callable<Boolean>() {
				public Boolean call() {
					return service.getLastForegroundNotification() != null;
				}
			});
			Notification tip = service.getLastForegroundNotification();
			started.startCommand(0, 2);
			Thread.sleep(500);
			assertSame(tip, service.getLastForegroundNotification());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void infoTabShowsTheUserAndAChosenAvatarReachesTheHomeScreen() throws Exception {
		String id = AccountTest.register("secret1", "小丽");
		indextest home = home();
		click(home, R.id.infopage);
		assertEquals(id, ((TextView) home.findViewById(R.id.infouserid)).getText().toString());
		assertEquals("小丽", ((TextView) home.findViewById(R.id.infousername)).getText().toString());

		home.findViewById(R.id.infoavatar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertFalse("".equals(home.getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).getString("image", "")));

		Bitmap shown = ((BitmapDrawable) ((ImageView) home().findViewById(R.id.one)).getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void drugHelperShowsItsAdvice() {
		indextest home = home();
		click(home, R.id.drugstore);
		drughelper helper = Robolectric.buildActivity(drughelper.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf((android.view.View) helper.findViewById(android.R.id.content)).innerText().contains("降压药须遵医嘱服用"));
	}
}
