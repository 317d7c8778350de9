/*
 * Shows the local songs from MusicInfoDao as a list sorted by the first letter of each title's
 * pinyin, with a header row, a letter side bar and a search box. Tapping a song broadcasts a play
 * request carrying its LocalMusic; the header's loop button rewrites the latest-played table and
 * plays the first song, and its menu button opens FMusicPopMenu. localMusic holds the raw DAO list
 * and SourceDateList its sorted SortModel form; the reload paths (the startup worker through
 * notifyHan, onResume, updateView and the clean-up worker through handler) all end in
 * notifyDataSetChanged, which rebuilds both and hands the result to sortadapter.
 */
package com.fenmetor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.ClearEditText;
import com.example.sortlistview.PinyinComparator;
import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortAdapter;
import com.example.sortlistview.SortModel;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.popupwindow.FMusicPop;
import com.fenmetor.popupwindow.FMusicPopMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地音乐列表
 * @主要采用SortListView控件实现数据访问
 *
 */
public class LM_tab_music extends Fragment implements View.OnClickListener{
	private View v;
	private View topView;
	/**
	 * Kept in DAO order; only SourceDateList is sorted.
	 */
	List<LocalMusic> localMusic = new ArrayList<LocalMusic>();// 用来保存列表数据
	MusicInfoDao dao;
	LatestInfoDao lindao;
	
	private ClearEditText mClearEditText;// 搜索过滤输入框
	private ImageView iv_menu;
	private TextView loopPlay;// 顺序循环播放
	private ListView sortListView;//音乐列表
	FMusicPopMenu popMenu;// 点击菜单设置本地音乐来源
	ProgressDialog pd;

	private SideBar sideBar;// 右侧的26个字母
	private TextView dialog;// 点击后弹出的对话框
	private SortAdapter sortadapter;// 适配器
	private CharacterParser characterParser;// 汉字转换成拼音的类
	/**
	 * The full sorted list; filterData selects from it, and an empty filter shows it again.
	 */
	private List<SortModel> SourceDateList;// 数据列表
	private PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
	private FMusicPop pop;// popupwindow
	/**
	 * True while a finger is on the side bar, so an idle scroll does not hide the bar then.
	 */
	private boolean isRightScroll = false;

	/**
	 * An index into the adapter's current, possibly filtered, list, with no header offset.
	 */
	private int currentPos;// 当前歌曲在List中的位置

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.lm_tab_music, container, false);
		// The loop and menu views are looked up in topView in initViews, which also adds it as the
		// list header.
		topView = inflater.inflate(R.layout.lm_tab_music_top, sortListView,
				false);

		initMethod();

		return v;
	}
	/**
	 * 初始化方法
	 */
	private void initMethod() {
		initData();
		initViews();
		initListener();
	}
	/**
	 * 初始化音乐列表数据
	 */
	private void initData() {
		dao = new MusicInfoDao(getActivity());
		// With stored data the rows are read on a worker thread and passed to notifyHan, whose
		// handleMessage runs on the thread that created it; initViews meanwhile builds the list
		// from the still-empty localMusic.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			// 在子线程中读取数据，再通过notifyHan刷新列表
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<LocalMusic> data = dao.getData();
					Message msg = notifyHan.obtainMessage();
					msg.obj = data;
					notifyHan.sendMessage(msg);
				}

			}).start();
		}
	}

	private void initListener() {
	}

	/**
	 * 全部本地音乐
	 * @param localMusic
	 */
	public void notifyDataSetChanged(List<LocalMusic> localMusic) {
		this.localMusic = localMusic;
		// Rebuilds the sorted list and gives it to the adapter, so any search text in the box is
		// not applied to the new rows.
		SourceDateList = filledData(localMusic);
		Collections.sort(SourceDateList, pinyinComparator);
		sortadapter.updateListView(SourceDateList);
	}

	
	private void initViews() {
		loopPlay = (TextView) topView.findViewById(R.id.loop_play);
		iv_menu = (ImageView) topView.findViewById(R.id.menu);
		loopPlay.setOnClickListener(this);
		iv_menu.setOnClickListener(this);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		pop = new FMusicPop(getActivity(), this);

		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		// Hidden until the list is touch-scrolled; see the scroll listener below.
		sideBar.setVisibility(View.GONE);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = sortadapter.getPositionForSection(s
								.charAt(0));
						// Adapter positions exclude the header, so the header count is added: if
						// the first 'B' row is adapter item 3 and there is one header, the list
						// selects position 4. A result of -1 is treated as no row for that letter.
						if (position != -1) {
							sortListView.setSelection(position + sortListView.getHeaderViewsCount());
						}
						isRightScroll = true;

					}

					@Override
					public void onTouchingLetterRelease() {
						isRightScroll = false;
					}
				});

		sortListView = (ListView) v.findViewById(R.id.country_lvcountry);
		sortListView.addHeaderView(topView);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项是列表头，数据项的位置需要减1

				if (position != 0) {
					// Position 0 is the header row, so list position 5 maps to adapter item 4.
					int curPos = position - 1;
					SortModel model = (SortModel) sortadapter.getItem(curPos);
					Intent intent = new Intent();
					intent.setAction(IContants.PLAY_BROADCAST_NAME);
					// The song goes under the "fenmetor" key, so LocalMusic must be Serializable
					// or Parcelable for putExtra to accept it.
					intent.putExtra("fenmetor", model.getMusic());
					intent.putExtra(IContants.FLAGS, IContants.FLAGS_LOCAL_MUSIC);
					getActivity().sendBroadcast(intent);
					
				}
			}
		});
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int visibility = sideBar.getVisibility();
				// Touch scrolling shows the side bar; it is hidden again once scrolling goes idle,
				// unless a letter is still being touched.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑动列表时显示右侧字母表，滑动停止并且没有通过触摸右侧字母表寻找时自动隐藏
					if (!isRightScroll && visibility == View.VISIBLE) {
						sideBar.setVisibility(View.GONE);
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 正滑动
					if (visibility == View.GONE) {
						sideBar.setVisibility(View.VISIBLE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		SourceDateList = filledData(localMusic);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		sortadapter = new SortAdapter(getActivity(), SourceDateList, this);
		sortListView.setAdapter(sortadapter);
		
		mClearEditText = (ClearEditText) v.findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			// Called on every edit, so each keystroke filters SourceDateList again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤后的列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @return
	 */
	private List<SortModel> filledData(List<LocalMusic> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (LocalMusic item : date) {
			SortModel sortModel = new SortModel();
			sortModel.setName(item.getTITLE());
			sortModel.setMusic(item);// 需要传递的音乐对象
			String pinyin = characterParser.getSelling(item.getTITLE());
			// Uppercases the first pinyin character: pinyin starting with 'q' files the song under
			// "Q", and one starting with '1' files it under "#". getSelling must return at least
			// one character for substring to succeed.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDateList itself rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Case-sensitive: a row matches if its title contains the text or its pinyin
				// starts with it, so "qi" matches titles whose pinyin begins with "qi".
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		sortadapter.updateListView(filterDateList);
	}

	/**
	 * 在底部弹出指定位置音乐的操作窗口
	 * */
	public void showAsLocation(int currentPos) {
		this.currentPos = currentPos;
		// Reads from the adapter's current list, so the index refers to the visible, possibly
		// filtered, rows.
		SortModel sModel = (SortModel) sortadapter.getItem(currentPos);
		LocalMusic music = sModel.getMusic();
		pop.updateView(music);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loop_play:
			if (lindao == null) {
				lindao = new LatestInfoDao(getActivity());
			}
			// Loop play replaces the latest list with the whole local list, announces the playlist
			// change and plays the first song. With no local songs it does nothing.
			if (localMusic.isEmpty()) {
				break;
			}
			// Clears the latest table before writing, so it ends up holding exactly the current
			// local list.
			lindao.deleteData();
			lindao.saveInfo(localMusic);

			Intent refreshintent = new Intent();
			refreshintent.setAction(IContants.PlayListChangeReceiverAction);
			getActivity().sendBroadcast(refreshintent);

			// localMusic is in DAO order, so the song played is the first stored song, not
			// necessarily the top row of the sorted list.
			LocalMusic music = localMusic.get(0);
			Intent intent = new Intent();
			intent.setAction(IContants.PLAY_BROADCAST_NAME);
			intent.putExtra("fenmetor", music);
			intent.putExtra(IContants.FLAGS, IContants.FLAGS_LOCAL_MUSIC);
			getActivity().sendBroadcast(intent);
			break;
		case R.id.menu:
			// Created on first use and reused afterwards.
			if (popMenu == null) {
				popMenu = new FMusicPopMenu(this);
			}
			popMenu.showPopupWindow(v);
			break;

		default:
			break;
		}
	}
	
	public void updateView(){
		// Closes an open song popup before the list is rebuilt.
		if (pop.isShowing()) {
			pop.dismiss();
		}
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
		notifyDataSetChanged(localMusic);
	}

	private Handler notifyHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The list built by the initData worker.
			localMusic = (List<LocalMusic>) msg.obj;
			notifyDataSetChanged(localMusic);
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// dao is set in onCreateView, before onResume; this load runs on the calling thread, and
		// with no stored data the previous list is redisplayed.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
		notifyDataSetChanged(localMusic);
	}

	/** 清除无用音乐
	 * 
	 */
	public void clearUseLess() {
		updateData();
	}
    /**
     * 显示一个等待进度条
     */
	public void showProgressDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("刷新列表");
		pd.setMessage("请耐心等待");
		pd.show();

	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Sent with what 1 by the updateData worker once deletion ends; it reloads from the
			// DAO and closes the dialog opened by showProgressDialog.
			if (msg.what == 1) {
				localMusic = dao.getData();
				notifyDataSetChanged(localMusic);
				pd.dismiss();
			}
		};
	};

	private void updateData() {
		if (lindao == null) {
			lindao = new LatestInfoDao(getActivity());
		}
		new Thread() {
			public void run() {
				List<LocalMusic> lessMusic = new ArrayList<LocalMusic>();
				// Marks a song for removal only when its file is missing and its state is
				// STATE_CACHE; a missing file in any other state is kept.
				for (LocalMusic l : localMusic) {
					File file = new File(l.getDATA());
					if (!file.exists() && l.getState() == LocalMusic.STATE_CACHE) {
						lessMusic.add(l);
					}
				}
				// Removes each marked song by id from both the music table and the latest-played
				// table.
				for (LocalMusic l : lessMusic) {
					dao.deleteData(l.get_ID());
					lindao.deleteData(l.get_ID());
				}
				Log.i("zh", "lessMusic:" + lessMusic.size());
				handler.sendEmptyMessage(1);
			}

		}.start();
		// Runs after the worker starts; the dialog stays up until handler receives the worker's
		// message.
		showProgressDialog();
	}

}
