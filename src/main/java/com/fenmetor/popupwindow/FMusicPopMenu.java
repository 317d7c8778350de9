/*
 * Drop-down menu for the music tab with two text items. The constructor builds a white vertical
 * list of them and sets the window to wrap its content, take focus and close on an outside touch.
 * A click on either item first dismisses the window. The first item then opens MusicScanActivity
 * from the tab's activity, and the second calls the tab's clearUseLess, so the tab must still be
 * attached to an activity when an item is tapped.
 */
package com.fenmetor.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmetor.fragment.LM_tab_music;
import com.fenmetor.futuremusic.MusicScanActivity;

public class FMusicPopMenu extends PopupWindow implements OnClickListener {
	private LM_tab_music tab;
	private TextView scan, clear;

	public FMusicPopMenu(LM_tab_music tab) {
		this.tab = tab;
		Context context = tab.getActivity();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		scan = addItem(layout, "扫描歌曲");
		clear = addItem(layout, "清除无用歌曲");
		setContentView(layout);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// A background drawable is what lets the outside-touch setting close the window; colour 0
		// keeps it transparent, so the white layout is the only visible surface.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private TextView addItem(LinearLayout layout, String text) {
		TextView tv = new TextView(layout.getContext());
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(30, 20, 30, 20);
		tv.setOnClickListener(this);
		layout.addView(tv);
		return tv;
	}

	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the menu even when the chosen item starts another screen.
		dismiss();
		if (v == scan) {
			tab.getActivity().startActivity(new Intent(tab.getActivity(), MusicScanActivity.class));
		} else if (v == clear) {
			tab.clearUseLess();
		}
	}
}
