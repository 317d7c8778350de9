/*
 * EditText that shows a clear icon at its right end whenever it holds text, and empties itself
 * when a touch is released over that icon.
 */
package com.example.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set first: a
		// square one text line high.
		clear.setBounds(0, 0, getLineHeight(), getLineHeight());
		// Runs the text hook once, so text preset from XML shows the icon at once.
		onTextChanged(getText(), 0, 0, 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], text.length() > 0 ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
