/*
 * Stand-in for the SlidingMenu library (not served by any registry): a small working menu
 * container. It keeps the behind menu, the secondary menu and the content in one layout, so
 * findViewById finds all three, and toggle/showSecondaryMenu really change which menu shows.
 * Only the members the app calls are here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout secondary;
	private final FrameLayout content;
	private int mode = LEFT;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		addView(content);
		addView(behind);
		addView(secondary);
		showContent();
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondary.removeAllViews();
		secondary.addView(LayoutInflater.from(getContext()).inflate(layoutResId, secondary, false));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Menus open only through toggle and showSecondaryMenu here: touch modes change nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** The width of content that stays visible while a menu is open. */
	public void setBehindOffset(int offset) {
		FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		left.rightMargin = offset;
		behind.setLayoutParams(left);
		FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		right.leftMargin = offset;
		secondary.setLayoutParams(right);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE || secondary.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		secondary.setVisibility(GONE);
		behind.setVisibility(VISIBLE);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT) {
			return;
		}
		behind.setVisibility(GONE);
		secondary.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else if (mode == RIGHT) {
			showSecondaryMenu();
		} else {
			showMenu();
		}
	}
}
