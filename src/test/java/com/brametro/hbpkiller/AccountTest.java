/*
 * Tests the first-use guide, registration and login against the replacement server, and supplies
 * static helpers that the other test classes reuse: newUserId, waitForToast, nextStarted, text,
 * type and register. register completes the Register screen, which leaves the new user signed in
 * through the "spuserinfo" preferences, so other tests call it before anything that needs a user.
 * loginScreen marks the guide as seen so the login screen stays open. The failure test sets the
 * static ShadowHttpClient.failure and clears it in finally, so the failure does not reach later
 * tests.
 */
package com.brametro.hbpkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.frg.indextest;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First use, register and log in, through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private SharedPreferences spuserinfo;

	@Before
	public void setUp() {
		spuserinfo = RuntimeEnvironment.getApplication().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
	}

	public static String newUserId() {
		// Each call gives a different id within a run, so repeated registrations against the same
		// server do not collide.
		return "u" + System.nanoTime();
	}

	public static void waitForToast(final String text) throws Exception {
		// The wait ends as soon as the latest toast has this text, even an old one, so callers
		// clear toasts first when the same text may already be showing.
		Waits.until(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static String nextStarted(Activity activity) {
		// The intent is removed as it is read, so successive calls return successive started
		// activities; the call fails if none was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	public static String text(Activity activity, int id) {
		// EditText extends TextView, so this also reads input fields.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Registers a new user through the Register screen and returns its id. */
	public static String register(String password, String name) throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		String id = newUserId();
		type(register, R.id.userid, id);
		type(register, R.id.password, password);
		type(register, R.id.username, name);
		// Clearing the toasts stops an earlier identical success toast from ending the wait early.
		ShadowToast.reset();
		register.findViewById(R.id.register).performClick();
		waitForToast("注册成功,即将进入首页");
		// A successful registration goes straight to the home activity.
		assertEquals(indextest.class.getName(), nextStarted(register));
		return id;
	}

	private hbplogin loginScreen() {
		// With firstuse set, hbplogin stays open instead of finishing and starting the guide.
		spuserinfo.edit().putBoolean("firstuse", true).commit();
		return Robolectric.buildActivity(hbplogin.class).setup().get();
	}

	@Test
	public void firstUseShowsTheGuideWhichLeadsToLogin() {
		hbplogin login = Robolectric.buildActivity(hbplogin.class).setup().get();
		// On fresh preferences the login screen finishes at once and starts the guide.
		assertTrue(login.isFinishing());
		assertEquals(GuideActivity.class.getName(), nextStarted(login));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.btnguidestart).performClick();
		assertTrue(spuserinfo.getBoolean("firstuse", false));
		assertEquals(hbplogin.class.getName(), nextStarted(guide));
	}

	@Test
	public void registerRefusesShortFieldsThenStoresANewUserAndRefusesATakenId() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		// The empty, short-id and short-password checks answer before any request: an id needs 7
		// characters and a password 6.
		register.findViewById(R.id.register).performClick();
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		type(register, R.id.userid, "123456");
		type(register, R.id.password, "secret1");
		register.findViewById(R.id.register).performClick();
		assertEquals("用户名不应少于7个字符", ShadowToast.getTextOfLatestToast());
		type(register, R.id.userid, "1234567");
		type(register, R.id.password, "12345");
		register.findViewById(R.id.register).performClick();
		assertEquals("密码不应少于6个字符", ShadowToast.getTextOfLatestToast());
		type(register, R.id.password, "secret1");
		register.findViewById(R.id.register).performClick();
		// A missing user name is only reported after waiting, and the user is not marked signed
		// in.
		waitForToast("请填写信息！！");
		assertFalse(spuserinfo.getBoolean("check", false));

		String id = register("secret1", "小明");
		// Registration marks the user as signed in and stores the id, password and name.
		assertTrue(spuserinfo.getBoolean("check", false));
		assertEquals(id, spuserinfo.getString("userid", ""));
		assertEquals("secret1", spuserinfo.getString("password", ""));
		assertEquals("小明", spuserinfo.getString("username", ""));

		// The same id is sent again with other fields, and the server refuses it.
		type(register, R.id.userid, id);
		type(register, R.id.password, "other12");
		type(register, R.id.username, "小刚");
		register.findViewById(R.id.register).performClick();
		waitForToast("账号已存在");
	}

	@Test
	public void loginAnswersUnknownIdWrongPasswordAndRightPassword() throws Exception {
		String id = register("secret1", "小红");
		// Clearing the preferences signs the new user out so the login screen starts empty.
		spuserinfo.edit().clear().commit();
		hbplogin login = loginScreen();

		type(login, R.id.userid, "");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		type(login, R.id.userid, "nobody" + id);
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		waitForToast("账号不存在");
		type(login, R.id.userid, id);
		type(login, R.id.password, "wrong12");
		login.findViewById(R.id.login).performClick();
		waitForToast("密码错误");
		// A wrong password leaves check unset.
		assertTrue(!spuserinfo.getBoolean("check", false));

		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		waitForToast("登陆成功");
		assertEquals(indextest.class.getName(), nextStarted(login));
		assertTrue(spuserinfo.getBoolean("check", false));
		assertEquals("小红", spuserinfo.getString("username", ""));
		// A successful login stores the name and sets check, but no password is kept.
		assertFalse(spuserinfo.contains("password"));
	}

	@Test
	public void registerAndLoginSayTheServerFailedWhenItCannotBeReached() throws Exception {
		// Both screens are built after the failure is set, and each one reports it with its own
		// message text.
		ShadowHttpClient.failure = 0;
		try {
			Register register = Robolectric.buildActivity(Register.class).setup().get();
			type(register, R.id.userid, newUserId());
			type(register, R.id.password, "secret1");
			type(register, R.id.username, "小明");
			register.findViewById(R.id.register).performClick();
			waitForToast("服务器开小差啦，原谅我嘛");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			hbplogin login = loginScreen();
			type(login, R.id.userid, "1234567");
			type(login, R.id.password, "secret1");
			login.findViewById(R.id.login).performClick();
			waitForToast("服务器开小差啦");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShadowHttpClient.failure = null;
		}
	}

	@Test
	public void withCheckSetTheLoginScreenIsSkipped() {
		// With check set, hbplogin skips login and starts the home activity.
		spuserinfo.edit().putBoolean("check", true).commit();
		hbplogin login = loginScreen();
		assertTrue(login.isFinishing());
		assertEquals(indextest.class.getName(), nextStarted(login));
	}
}
