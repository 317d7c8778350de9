/*
 * Shows the chart entry screen, which has three tappable rows; each row swaps a new screen into
 * the activity's main_zhanwei container. The rows are looked up in initView and then wired in
 * initListener, which must come after because it calls methods on the rows that initView found.
 * One onClick switches on the view id: the new and hot rows open chart screens and the all-chart
 * row opens the full chart list. Each replacement is pushed on the back stack.
 */
package com.fenmetor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

public class Fragment_CloudMusic extends Fragment implements View.OnClickListener,
		IContants {

	private View view;
	private RelativeLayout hot_range;
	private RelativeLayout news_ranger;
	private RelativeLayout allrank;

	/**
	 * Holds only the transaction of the latest click; each case begins and commits a fresh one.
	 */
	private FragmentTransaction Transaction;

	private MainActivity mainActivity;

	/**
	 * onClick reaches the activity's fragment manager through mainActivity. onCreateView sets it to
	 * the hosting activity, also after the framework re-creates this fragment.
	 */
	public Fragment_CloudMusic(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	public Fragment_CloudMusic() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cloud_music, container, false);
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return view;
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		hot_range = (RelativeLayout) view.findViewById(R.id.hot_range);
		news_ranger = (RelativeLayout) view.findViewById(R.id.news_range);
		allrank = (RelativeLayout) view.findViewById(R.id.allrank);
	}

	private void initData() {

	}

	private void initListener() {
		news_ranger.setOnClickListener(this);
		hot_range.setOnClickListener(this);
		allrank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_range:
			Transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			// The rank constant given here becomes the type parameter of the chart request that
			// Fragment_Rank_Item builds.
			Fragment_Rank_Item news = new Fragment_Rank_Item("新歌榜", NEW_RANK,
					mainActivity);
			Transaction.replace(R.id.main_zhanwei, news);
			// With the replace on the back stack, popping it (the back key or the chart's back
			// arrow) brings this screen back.
			Transaction.addToBackStack(null);
			Transaction.commit();
			break;
		case R.id.hot_range:
			Transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			Fragment_Rank_Item hot = new Fragment_Rank_Item("热歌榜", HOT_RANK,
					mainActivity);
			Transaction.replace(R.id.main_zhanwei, hot);
			Transaction.addToBackStack(null);
			Transaction.commit();
			break;
		case R.id.allrank:
			Transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			// The full chart list is given only the activity, with no title or rank type.
			Fragment_Rank_List allrank = new Fragment_Rank_List(mainActivity);
			Transaction.replace(R.id.main_zhanwei, allrank);
			Transaction.addToBackStack(null);
			Transaction.commit();
			break;
		default:
			break;
		}
	}
}
