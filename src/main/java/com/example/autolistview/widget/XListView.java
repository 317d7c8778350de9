package com.example.autolistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenmetor.futuremusic.R;

/**
 * ListView that asks its OnLoadListener for the next page when its last item comes into view.
 * It starts in the loading state, since its owner requests the first page itself.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private int pageSize = 10;
	private View loading, more, loadFull, noData;
	private boolean isLoading = true;
	private boolean isLoadFull;
	private OnLoadListener onLoadListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		loading = footer.findViewById(R.id.loading);
		more = footer.findViewById(R.id.more);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		show(loading);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	private void show(View state) {
		loading.setVisibility(state == loading ? VISIBLE : GONE);
		more.setVisibility(state == more ? VISIBLE : GONE);
		loadFull.setVisibility(state == loadFull ? VISIBLE : GONE);
		noData.setVisibility(state == noData ? VISIBLE : GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		loadIfAtEnd();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadIfAtEnd();
	}

	private void loadIfAtEnd() {
		if (isLoading || isLoadFull || onLoadListener == null
				|| getLastVisiblePosition() != getCount() - 1) {
			return;
		}
		isLoading = true;
		show(loading);
		onLoadListener.onLoad();
	}

	public void onLoadComplete() {
		isLoading = false;
		show(more);
	}

	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < pageSize;
		// an empty page after loaded rows ends the list; no data only when it holds no rows
		boolean empty = getCount() == getHeaderViewsCount() + getFooterViewsCount();
		show(resultSize == 0 && empty ? noData : isLoadFull ? loadFull : more);
	}
}
