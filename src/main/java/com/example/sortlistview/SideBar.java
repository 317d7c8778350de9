/*
 * Vertical index strip of the letters A to Z plus "#". Each touch is mapped to one letter, which
 * is highlighted, echoed in an optional TextView and reported to the listener. Release or cancel
 * clears all three. The choose field links touch handling to drawing, and -1 means no letter is
 * selected.
 */
package com.example.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void onTouchingLetterRelease();
	}

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 12 scaled pixels, so the letters follow the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every letter gets an equal slice of the height. Example: 540 px over 27 letters gives 20
		// px each.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits 0.8 of a slice down. With 20 px slices, letter 0 is drawn at y 16
			// and letter 1 at y 36.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			if (listener != null) {
				listener.onTouchingLetterRelease();
			}
		} else {
			// Scales the touch height to a slot. Example: y 100 on a 540 px bar gives 100 / 540 *
			// 27 = 5, the letter F. A touch at or below the bottom edge gives 27 or more and is
			// ignored.
			int i = (int) (event.getY() / getHeight() * LETTERS.length);
			// Only a change of slot notifies, so dragging within one letter fires the listener
			// once.
			if (i != choose && i >= 0 && i < LETTERS.length) {
				choose = i;
				if (textView != null) {
					textView.setText(LETTERS[i]);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[i]);
				}
			}
		}
		invalidate();
		// The event is always consumed, so the bar receives the rest of the gesture, including its
		// release.
		return true;
	}
}
