/*
 * Checks the screens reached from the home screen and the push service's tip for the hour. open
 * clicks a link, takes the intent the activity started and builds the target from it, so each
 * screen gets the extras the app would pass. hourNow moves the JVM's default time zone so the
 * local hour is the wanted one; theTipFollowsTheHour saves the zone and restores it in a finally
 * block, since the default zone is global state.
 */
package com.brametro.hbpkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.util.TypedValue;
import android.widget.Button;

import com.brametro.frg.indextest;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Wallpapers, settings and the hourly tips. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static Activity open(Activity from, int link, Class<? extends Activity> screen) {
		from.findViewById(link).performClick();
		// Builds the screen from the intent the click started, not from a bare class, so its
		// extras arrive as the app sent them.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aChosenWallpaperIsStoredAndTheHomeReopensWithIt() throws Exception {
		AccountTest.register("secret1", "小刚");
		indextest home = Robolectric.buildActivity(indextest.class).setup().get();
		Activity themes = open(home, R.id.shop, totalreminds.class);
		// The fifth theme button is expected to store style indextheme6, whose window background
		// is wallpaper6.
		themes.findViewById(R.id.theme5).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.style.indextheme6, home.getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).getInt("usertheme", 0));
		// Applying a theme finishes both the home screen and the theme screen, and the theme
		// screen starts a new home screen.
		assertTrue(home.isFinishing());
		assertTrue(themes.isFinishing());
		Activity again = Robolectric.buildActivity(indextest.class, shadowOf(themes).getNextStartedActivity()).setup().get();
		TypedValue wallpaper = new TypedValue();
		// Resolving windowBackground through the new home screen's theme shows that the stored
		// style was applied.
		again.getTheme().resolveAttribute(android.R.attr.windowBackground, wallpaper, true);
		assertEquals(R.drawable.wallpaper6, wallpaper.resourceId);
	}

	@Test
	public void settingsCheckTheVersionOpenAboutAndLinksAndLogOut() throws Exception {
		AccountTest.register("secret1", "小强");
		indextest home = Robolectric.buildActivity(indextest.class).setup().get();
		Activity settings = open(home, R.id.tvsetapp, setapp.class);
		// The settings screen checks the version on opening; when it is current, the update button
		// shows that and is disabled.
		AccountTest.waitForToast("当前已是最新版");
		Button update = (Button) settings.findViewById(R.id.btnupdateapp);
		assertEquals("当前已是最新版", update.getText().toString());
		assertFalse(update.isEnabled());
		Activity about = open(settings, R.id.btnabout, about.class);
		assertTrue(shadowOf((android.view.View) about.findViewById(android.R.id.content)).innerText().contains("版本 1.2"));
		// performClick runs the click listener even on the disabled update button, so all three
		// links must start an ACTION_VIEW intent.
		for (int link : new int[] {R.id.btnauthor, R.id.btnweb, R.id.btnupdateapp}) {
			settings.findViewById(link).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		}
		// Logging out opens the login screen, clears every stored user value and finishes both
		// screens.
		settings.findViewById(R.id.logout).performClick();
		assertEquals(hbplogin.class.getName(), AccountTest.nextStarted(settings));
		assertTrue(home.getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
	}

	/** Puts the app's clock at {@code hour} local time through a fixed-offset zone. */
	public static void hourNow(int hour) {
		// The current hour in UTC, from which the offset is computed.
		Time now = new Time("UTC");
		now.setToNow();
		// The hours to add, folded into 0 to 23; Java's % can be negative, hence the +24. For
		// example, wanting 7 at 20 UTC gives -13, then 11.
		int d = ((hour - now.hour) % 24 + 24) % 24;
		// Keeps the offset in -11 to 12 so an Etc zone exists for it; for example, 22 wanted at 3
		// UTC gives 19, which becomes -5.
		d = d > 12 ? d - 24 : d;
		// Etc/GMT signs are inverted: Etc/GMT-11 is eleven hours ahead of UTC, so 20 UTC shows 7
		// there; Etc/GMT+5 is five hours behind, so 3 UTC shows 22.
		TimeZone.setDefault(TimeZone.getTimeZone(d > 0 ? "Etc/GMT-" + d : d < 0 ? "Etc/GMT+" + (-d) : "Etc/GMT"));
	}

	@Test
	public void theTipFollowsTheHour() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// Hours and tips pair by index: each hour must bring the tip at the same position.
		int[] hours = {7, 14, 18, 22};
		String[] tips = {"心绪平和少生气，多做运动体质棒", "午休一小时，幸福一辈子", "多吃蔬菜降血压，适度锻炼身体棒", "习大大说：年轻人不要熬夜"};
		try {
			for (int k = 0; k < hours.length; k++) {
				hourNow(hours[k]);
				// A fresh service for each hour, started once; its notification may only appear
				// after the looper runs, hence the wait.
				final pushservice service = Robolectric.buildService(pushservice.class).create().startCommand(0, 1).get();
				Waits.until("the tip", new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(service).getLastForegroundNotification() != null;
					}
				});
				assertEquals(tips[k], shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
