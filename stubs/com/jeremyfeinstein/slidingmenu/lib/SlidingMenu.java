// Stand-in for SlidingMenu (not served by any registry): a layer over the activity's content that shows the right menu on demand.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int RIGHT = 1;

	private int behindOffset;
	private View secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	// The menu always opens on the right; touch mode, shadows and fading are not drawn here.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	// Set up again each time the main fragment's view is rebuilt: the new menu replaces the earlier one.
	public void setSecondaryMenu(int layoutRes) {
		removeView(secondaryMenu);
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showSecondaryMenu() {
		((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
		setVisibility(VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() < secondaryMenu.getLeft()) {
			setVisibility(GONE);
		}
		return true;
	}
}
