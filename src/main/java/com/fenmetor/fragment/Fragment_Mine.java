/*
 * Shows the user's music hub: the number of local songs, the number of recently played songs, and
 * five rows that each open a list screen in the activity's main_zhanwei container. Two DAOs supply
 * the counts. The counts are read once when the view is built and again on every resume, so they
 * follow changes made on the screens opened from here. Each click pushes its screen on the back
 * stack, so going back returns here.
 */
package com.fenmetor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

public class Fragment_Mine extends Fragment implements View.OnClickListener {

	private View view;

	private LinearLayout my_faviorte;
	private LinearLayout download;
	private LinearLayout defaultlist;
	private LinearLayout mine_latest;
	private LinearLayout localMusicBOX;

	// 本地歌曲数量
	private TextView localMusicNum;

	/**
	 * Created in initData, which must run before initView reads its count.
	 */
	private MusicInfoDao midao = null;

	private MainActivity mainActivity;

	private TextView latestNum;

	/**
	 * Created in initView; onResume reads it and so relies on the view having been built first.
	 */
	private LatestInfoDao lindao;

	public Fragment_Mine() {
		super();

	}

	public Fragment_Mine(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Reset to the host on each view creation, because an instance re-created through the
		// no-argument constructor starts with this field null.
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return view;
	}

	private void initMethod() {
		initData();
		initView();
		initListener();
	}

	private void initView() {
		localMusicBOX = (LinearLayout) view.findViewById(R.id.localMusicBOX);
		localMusicNum = (TextView) view.findViewById(R.id.localMusicNum);
		int dataCount = midao.getDataCount();
		// Appending an empty string turns the count into text; passing the int directly would make
		// setText treat it as a string resource id.
		localMusicNum.setText(dataCount + "");
		my_faviorte = (LinearLayout) view.findViewById(R.id.my_faviorte);
		download = (LinearLayout) view.findViewById(R.id.downloadmanage);
		defaultlist = (LinearLayout) view.findViewById(R.id.defaultlist);
		mine_latest = (LinearLayout) view.findViewById(R.id.mine_latest);

		latestNum = (TextView) view.findViewById(R.id.latestNum);
		lindao = new LatestInfoDao(getActivity());
		int latestNumcount = lindao.getDataCount();
		latestNum.setText(latestNumcount + "");

	}

	private void initData() {
		midao = new MusicInfoDao(getActivity());
	}

	private void initListener() {
		localMusicBOX.setOnClickListener(this);
		my_faviorte.setOnClickListener(this);
		mine_latest.setOnClickListener(this);
		defaultlist.setOnClickListener(this);
		download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every case builds its target with mainActivity, replaces main_zhanwei and adds the step
		// to the back stack; the braces keep each local transaction in its own scope.
		case R.id.localMusicBOX: {
			FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			LocalMusicFragment fragment_local = new LocalMusicFragment(
					mainActivity);
			transaction.replace(R.id.main_zhanwei, fragment_local);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.downloadmanage: {
			Fragment_download de_download = new Fragment_download(mainActivity);
			FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_zhanwei, de_download);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.mine_latest: {
			Fragment_latest latest = new Fragment_latest(mainActivity);
			FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_zhanwei, latest);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.defaultlist: {
			Fragment_default de = new Fragment_default(mainActivity);
			FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_zhanwei, de);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.my_faviorte: {
			Fragment_faviorte fa_faviorte = new Fragment_faviorte(mainActivity);
			FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_zhanwei, fa_faviorte);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Reads both counts again, so a count that changed while another screen was on top is
		// shown anew.
		super.onResume();
		// 最近播放歌曲数量
		int latestNumcount = lindao.getDataCount();
		latestNum.setText(latestNumcount + "");

		int dataCount = midao.getDataCount();
		localMusicNum.setText(dataCount + "");

	}

}
