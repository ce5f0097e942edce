/*
 * Checks the launch path from Intro_ to MainActivity_. The first test checks that MainActivity_
 * loads Config.MAIN_URL with five groups in the left menu and two in the right. The second test
 * presses back before the intro sound is reported loaded and checks that a later load starts
 * nothing more.
 */
package com.caltatro.app;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.caltatro.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static { Portal.URL.length(); }

	@Test
	public void introOpensMainScreenWithBothMenus() {
		Intro_ intro = Robolectric.buildActivity(Intro_.class).setup().get();
		shadowOf(intro.soundManager).notifyResourceLoaded(R.raw.a, true);
		Portal.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
		Intent next = shadowOf(intro).peekNextStartedActivity();
		// Peeking leaves the Intent queued, but it is then passed on directly to build
		// MainActivity_.
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());

		ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, next).setup();
		MainActivity_ main = c.get();
		Portal.await(() -> ((MainFragment) main.mContent).webview != null);
		assertEquals(Config.MAIN_URL, shadowOf(((MainFragment) main.mContent).webview).getLastLoadedUrl());
		ExpandableListView left = (ExpandableListView) main.mFrag.getView().findViewById(R.id.left_menu_frame_list);
		ExpandableListView right = (ExpandableListView) main.mFrag2.getView().findViewById(R.id.right_menu_frame_list);
		assertEquals(5, left.getExpandableListAdapter().getGroupCount());
		assertEquals(2, right.getExpandableListAdapter().getGroupCount());
		// getCount counts the list's flat rows rather than its groups. A value above 5 means rows
		// beyond the five group headers are shown, such as an expanded group's children.
		assertTrue(left.getCount() > 5);
		// Takes the activity through its remaining lifecycle steps so it does not outlive the
		// test.
		c.pause().stop().destroy();
	}

	@Test
	public void backBeforeTheSoundLoadsOpensTheMainScreenOnce() throws Exception {
		Intro_ intro = Robolectric.buildActivity(Intro_.class).setup().get();
		intro.onBackPressed();
		// Taking this Intent out of the queue is what lets the final assertNull detect a second
		// start.
		assertEquals(MainActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		shadowOf(intro.soundManager).notifyResourceLoaded(R.raw.a, true);
		// Waits in real time and then runs the main looper's pending tasks. Any start scheduled by
		// the late sound load would therefore have been recorded before the check.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
