/*
 * Supplies lyric lines to a ListView, painting the line at currentIndex red and every other line
 * white. The owner replaces the list with setLyric and moves the highlight with
 * setCurrentSentenceIndex. Neither setter triggers a redraw, so the owner must call
 * notifyDataSetChanged afterwards.
 */
package com.fenmetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LyricSentence;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the view can be bound before any lyric is loaded.
	 */
	private List<LyricSentence> lyric = new ArrayList<LyricSentence>();
	private int currentIndex = 0;

	public LyricAdapter(Context context) {
		this.context = context;
	}

	public void setLyric(List<LyricSentence> lyric) {
		this.lyric = lyric;
	}

	public void setCurrentSentenceIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getCount() {
		return lyric.size();
	}

	@Override
	public Object getItem(int position) {
		return lyric.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.lyric_line, parent, false);
		TextView text = (TextView) convertView.findViewById(R.id.lyric_line_text);
		text.setText(lyric.get(position).getText());
		// The colour is set on every bind, because a recycled view keeps the colour of the row it
		// showed before.
		text.setTextColor(position == currentIndex ? Color.RED : Color.WHITE);
		return convertView;
	}
}
