/*
 * Checks the splash screen: a TextWatcher on the loading label records every text it shows, and
 * the test waits until the screen finishes and then expects three texts in order and a started
 * login screen.
 */
package com.brametro.hbpkiller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void loadingTextsChangeThenLoginOpens() throws Exception {
		// Only created at first, so the watcher is attached before start, resume and visible run.
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).create();
		final Welcome welcome = controller.get();
		final List<String> seen = new ArrayList<String>();
		((TextView) welcome.findViewById(R.id.textViewload)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Each change adds the label's whole new text, so the list holds every text in order,
			// repeats included.
			public void afterTextChanged(Editable s) {
				seen.add(s.toString());
			}
		});
		controller.start().resume().visible();
		// Polls for up to Waits' limit until the splash screen has finished itself.
		Waits.until("hbplogin", new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		assertEquals(Arrays.asList("从云端获取数据中", "界面加载中", "为您精心准备快乐中"), seen);
		assertEquals(hbplogin.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
