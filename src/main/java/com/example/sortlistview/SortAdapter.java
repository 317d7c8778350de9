/*
 * Backs a list of SortModel rows grouped by sort letter. Each row shows the name and artist, and a
 * header with the letter appears on the first row of each group. The row's menu icon calls the
 * owning tab's showAsLocation with that row's position. As a SectionIndexer, it uses the first
 * char of the sort letters as the section number, so an index strip can jump to the first row of a
 * letter.
 */
package com.example.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenmetor.fragment.LM_tab_music;
import com.fenmetor.futuremusic.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context context;
	private LM_tab_music tab;

	public SortAdapter(Context context, List<SortModel> list, LM_tab_music tab) {
		this.context = context;
		this.list = list;
		this.tab = tab;
	}

	/**
	 * Replaces the backing list reference rather than copying it, then redraws.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// A header shows when the letter differs from the row above, which works only if the list
		// is already sorted by letter. Example: letters A, A, B show headers on rows 0 and 2.
		if (position == 0 || !list.get(position - 1).getSortLetters().equals(model.getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tab_music_songname)).setText(model.getName());
		((TextView) view.findViewById(R.id.tab_music_singername)).setText(model.getMusic().getARTIST());
		// The listener is set again on every bind, because a recycled view would otherwise keep
		// the old row's position.
		view.findViewById(R.id.ic_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab.showAsLocation(position);
			}
		});
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// Sections are char codes, so section 66 ("B") finds the first row whose letters start
			// with B. The result is -1 if no row does.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
}
