// Stand-in for SlidingMenu's SlidingFragmentActivity (not served by any registry): attaches the menu layer to the window when first asked for.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private View behind;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutRes) {
		getSlidingMenu().removeView(behind);
		behind = getLayoutInflater().inflate(layoutRes, getSlidingMenu(), false);
		behind.setVisibility(View.GONE);
		getSlidingMenu().addView(behind);
	}
}
