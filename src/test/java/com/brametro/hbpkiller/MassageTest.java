/*
 * Walks the massage course on one screen: each press of next opens a confirm dialog, and only its
 * positive button moves on to the next step and shows that step's views. After three confirmed
 * steps the button reads that the course is finished and opens no further dialog.
 */
package com.brametro.hbpkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The massage course. */
@RunWith(RobolectricTestRunner.class)
public class MassageTest {

	@Test
	public void threeConfirmedStepsFinishTheCourse() {
		massage screen = Robolectric.buildActivity(massage.class).setup().get();
		Button next = (Button) screen.findViewById(R.id.nextmassage);
		// The views that each confirmed step must make visible, in click order; the third step
		// shows the first group.
		int[][] shown = { { R.id.massage3, R.id.massage4, R.id.xuewei2 }, { R.id.massage5, R.id.massage6, R.id.xuewei3 },
				{ R.id.massage1, R.id.massage2, R.id.xuewei1 } };
		for (int step = 0; step < 3; step++) {
			next.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// On the first step the dialog is cancelled once, and massage3 stays hidden before the
			// step is asked for again.
			if (step == 0) {
				// cancelling leaves the step as it is
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				assertEquals(View.GONE, screen.findViewById(R.id.massage3).getVisibility());
				next.performClick();
				dialog = ShadowAlertDialog.getLatestAlertDialog();
			}
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs whatever the confirmation posted before visibility is checked.
			ShadowLooper.idleMainLooper();
			for (int id : shown[step]) {
				assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
			}
		}
		assertEquals("课程已完成", next.getText().toString());
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		next.performClick();
		// A press after the course is finished creates no new dialog, and the last one is closed.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(last.isShowing());
	}
}
