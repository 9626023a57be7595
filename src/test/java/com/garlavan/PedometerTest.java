/*
 * Tests the step counter screen jibuqi with a shadowed step detector, and the application's user
 * taken from the step_share preferences. @Before moves the default time zone so that it is noon
 * locally, and @After restores it, so the two-minute slots that steps fall into cannot straddle
 * midnight during a test. Steps are sent as sensor events, and the screen's texts and stored flags
 * are read back.
 */
package com.garlavan;

import static com.brametro.hbpkiller.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brametro.hbpkiller.R;
import com.garlavan.global.MyApplication;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The pedometer and the application's state. */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
	/**
	 * The default zone from before each test, restored afterwards.
	 */
	private TimeZone zone;

	@Before
	public void noonHere() {
		// a zone where it is noon now, so that a two-minute slot never crosses midnight
		zone = TimeZone.getDefault();
		// The offset that makes it noon locally, in -11 to 12; for example, at 15 UTC it is -3.
		int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// %+03d writes the sign and two digits, so -3 gives GMT-03:00 and 5 gives GMT+05:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void stepEventsBecomeTodaysStepsMinutesAndValidExercise() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensorManager);
		// The screen needs a step detector registered with the shadow manager to listen to.
		Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
		shadowSensors.addSensor(detector);

		ActivityController<jibuqi> controller = Robolectric.buildActivity(jibuqi.class).setup();
		jibuqi screen = controller.get();
		assertEquals("您没有有效运动!", text(screen, R.id.tvvalid));
		// Each event carries the value 1 and counts as one step.
		for (int i = 0; i < 61; i++) {
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(detector).setValues(new float[] { 1 }).build());
		}
		assertEquals("今日步数：61", text(screen, R.id.tvsteps));
		// 61 steps fill two minutes of slots.
		assertEquals("运动时间：2分钟", text(screen, R.id.tvminutes));
		// 61 steps in two minutes, 30 a minute, are not yet exercise; the 62nd makes it one
		assertEquals("您没有有效运动!", text(screen, R.id.tvvalid));
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(detector).setValues(new float[] { 1 }).build());
		assertTrue(text(screen, R.id.tvvalid).startsWith("您一共有1次有效运动,共2分钟"));
		// A valid exercise is also stored as the sportfinish flag.
		assertTrue(screen.getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).getBoolean("sportfinish", false));

		// today's steps are kept: a new screen shows them; leaving the screen stops listening
		jibuqi again = Robolectric.buildActivity(jibuqi.class).setup().get();
		// A new screen shows 62, so the day's count outlives the first screen.
		assertEquals("今日步数：62", text(again, R.id.tvsteps));
		// Pausing the first screen must unregister its listener.
		controller.pause();
		assertFalse(shadowSensors.hasListener(screen));
	}

	@Test
	public void theApplicationFillsItsUserFromStepShare() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// At startup the application already has a user with password remembering on.
		assertTrue(app.mUser != null && app.userPasswordRemember);
		app.getSharedPreferences("step_share", Context.MODE_PRIVATE).edit()
				.putString("cookieName", "walker").putBoolean("cookieRemember", false).commit();
		// Running onCreate again re-reads step_share, so the false cookieRemember written just
		// before turns remembering off.
		app.onCreate();
		assertFalse(app.userPasswordRemember);
	}
}
