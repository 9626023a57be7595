/*
 * Opens the home activity and switches to the page behind the newspage button. For each of the
 * first four groups of its expandable list, it expands the group, clicks the first child and
 * checks that the toast begins with that remedy's expected opening. It then measures the child's
 * row at the screen width with unbounded height. Collapsing each group afterwards keeps the flat
 * positions of the next group from counting earlier children.
 */
package com.brametro.frg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brametro.hbpkiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The remedies tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemediesTest {

	@Test
	@Config(qualifiers = "xxhdpi")
	public void eachOfTheFourRemediesOpensItsWholeText() {
		indextest home = Robolectric.buildActivity(indextest.class).setup().get();
		home.findViewById(R.id.newspage).performClick();
		// The click's page switch is posted to the main looper, so it must run before the list can
		// be looked up.
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView1);
		String[] starts = { "双耳灵芝汤", "银耳炖灵芝", "菊槐绿茶", "醋浸花生米" };
		for (int group = 0; group < 4; group++) {
			list.expandGroup(group);
			// populateItems makes the shadow create the visible rows, so getChildAt can return the
			// row of the child just expanded.
			shadowOf(list).populateItems();
			long child = ExpandableListView.getPackedPositionForChild(group, 0);
			int flat = list.getFlatListPosition(child);
			// getChildAt takes an index among the rows on screen, so the flat position is shifted
			// by the first visible one; flat 3 with first visible 0 gives child view 3.
			list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(starts[group]));
			// the text is not cut off at a fixed row height
			View row = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
			row.measure(MeasureSpec.makeMeasureSpec(home.getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Index 1 takes the row layout's second child as the text view.
			TextView text = (TextView) ((ViewGroup) row).getChildAt(1);
			// With an unspecified height the view must be at least as tall as its laid-out text,
			// so no lines are clipped.
			assertTrue(text.getMeasuredHeight() >= text.getLayout().getHeight());
			list.collapseGroup(group);
		}
	}
}
