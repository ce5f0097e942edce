/*
 * Runs the app once under Robolectric and prints what its main screen holds. It builds Intro_,
 * marks the sound R.raw.a as loaded and waits for the intro to start its next activity. It then
 * builds MainActivity_ from that started Intent and waits for the content fragment's web view to
 * exist. After that it prints the title bar's texts, both side menus' rows and the page URL, and
 * saves a PNG of the window.
 */
package com.caltatro.app;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here (README): launches Intro_ against the
 * portal stand-in and shows the main screen that MainActivity_ opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("portal stand-in: " + Portal.URL);
		Intro_ intro = Robolectric.buildActivity(Intro_.class).setup().get();
		// Robolectric does not report sound loads by itself, so the test raises the load event for
		// R.raw.a on the intro's sound pool shadow. The await on the next line depends on this
		// event.
		shadowOf(intro.soundManager).notifyResourceLoaded(R.raw.a, true);
		Portal.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the Intent out of the queue, so MainActivity_ receives
		// exactly what the intro sent, extras included.
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		Portal.await(() -> ((MainFragment) main.mContent).webview != null);

		System.out.println("activity: " + main.getClass().getName());
		System.out.println("title bar: " + texts(main.getActionBar().getCustomView(), new StringBuilder()));
		System.out.println("left menu: " + rows((ExpandableListView) main.mFrag.getView().findViewById(R.id.left_menu_frame_list)));
		System.out.println("right menu: " + rows((ExpandableListView) main.mFrag2.getView().findViewById(R.id.right_menu_frame_list)));
		System.out.println("page: " + shadowOf(((MainFragment) main.mContent).webview).getLastLoadedUrl());

		View root = main.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a width or height of 0, and the decor view may not be
		// laid out here, so each side is at least 1 pixel.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		// The path is relative to the working directory, and the stream cannot be opened if
		// target/ does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
		main.finish();
	}

	/**
	 * Walks the view tree depth first and adds each non-empty TextView text in brackets, so a bar
	 * with "Home" and an empty subtitle yields "[Home] ". Empty TextViews add nothing, and
	 * TextViews are not searched further because they are not ViewGroups.
	 */
	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("[").append(((TextView) v).getText()).append("] ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb;
	}

	/**
	 * Lists each group on a new line indented two spaces and its children indented four, using
	 * whatever toString the adapter's group and child objects give. An adapter with no groups
	 * yields "".
	 */
	private static String rows(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append("\n  ").append(a.getGroup(g));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append("\n    ").append(a.getChild(g, c));
			}
		}
		return sb.toString();
	}
}
