/*
 * Hosts the main screen: three tab labels that switch which child fragment fills main_viewpager,
 * and a button that opens the activity's secondary sliding menu. Creating the view first
 * configures the activity's sliding menu, then builds the three tab fragments, then shows the
 * first one and wires the clicks. Tab switches go through showCheckMenu, which recolors the labels
 * and replaces the child fragment. The chosen index is kept in oldPos so that onResume can put the
 * same tab back.
 */
package com.fenmetor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.fenmetor.adapter.MainAdapter;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Main extends Fragment implements View.OnClickListener {

	private View view;

	/**
	 * Tab fragments by index: 0 is mine, 1 is the chart room and 2 is search; onClick maps the tab
	 * ids to these indices.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private MainAdapter adapter;

	private Fragment_Mine fragment_mine;

	private Fragment_Search fragment_Search;

	private Fragment_CloudMusic fragment_MusicRoom;

	private TextView tv_mine, tv_search, tv_musicRoom;

	private FragmentTransaction transaction;

	private ImageView main_sliddingMenu;

	private MainActivity mainActivity;
	
	/**
	 * Index of the selected tab, 0 until a tab is chosen, so the first onResume shows the first
	 * tab.
	 */
	private int oldPos;

	public Fragment_Main() {
		super();
	}

	public Fragment_Main(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main, container, false);
		// Menu setup calls mainActivity directly: the hosting activity, also when the framework
		// re-creates this fragment with the no-argument constructor.
		mainActivity = (MainActivity) getActivity();
		// Uses mainActivity, so it must follow the assignment above.
		initRightMenu();
		initMethod();
		return view;
	}

	private void initMethod() {
		// initData fills fragments before initView reads fragments.get(0), and initView creates
		// adapter before initListener hands the list to it.
		initData();
		initView();
		initListener();
	}

	private void initView() {
		adapter = new MainAdapter(getChildFragmentManager());
		tv_mine = (TextView) view.findViewById(R.id.main_tab_mine);
		tv_musicRoom = (TextView) view.findViewById(R.id.main_tab_musicRoom);
		tv_search = (TextView) view.findViewById(R.id.main_tab_search);
		// The first tab starts highlighted to match the fragment committed below.
		tv_mine.setTextColor(getResources().getColor(R.color.red));
		main_sliddingMenu = (ImageView) view
				.findViewById(R.id.main_sliddingMenu);
		main_sliddingMenu.setOnClickListener(this);
		// The child fragment manager keeps the tab fragments nested inside this fragment rather
		// than in the activity.
		transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.main_viewpager, fragments.get(0)).commit();

	}

	private void initData() {
		fragment_mine = new Fragment_Mine(mainActivity);
		fragment_MusicRoom = new Fragment_CloudMusic(mainActivity);
		fragment_Search = new Fragment_Search(mainActivity);
		fragments.add(fragment_mine);
		fragments.add(fragment_MusicRoom);
		fragments.add(fragment_Search);
	}

	private void initListener() {
		adapter.setFragment(fragments);
		tv_mine.setOnClickListener(this);
		tv_musicRoom.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	/**
	 * position must be 0, 1 or 2, the indices of fragments; the selected label turns red and the
	 * other two turn white. For example, position 1 reddens the chart-room label and shows
	 * fragment_MusicRoom.
	 */
	public void showCheckMenu(int position) {
		oldPos=position ;
		switch (position) {
		case 0:
			tv_mine.setTextColor(getResources().getColor(R.color.red));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.white));
			tv_search.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			tv_mine.setTextColor(getResources().getColor(R.color.white));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.red));
			tv_search.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			tv_mine.setTextColor(getResources().getColor(R.color.white));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.white));
			tv_search.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
		transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.main_viewpager, fragments.get(position))
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the remembered tab back when the fragment resumes; showCheckMenu then recolors the
		// labels and commits one more replace with the same fragment.
		transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.main_viewpager, fragments.get(oldPos))
				.commit();
		showCheckMenu(oldPos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_mine:
			showCheckMenu(0);
			break;
		case R.id.main_tab_musicRoom:
			showCheckMenu(1);
			break;
		case R.id.main_tab_search:
			showCheckMenu(2);
			break;
		case R.id.main_sliddingMenu:
			showRightMenu();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets up the activity's sliding menu: the behind view gets left_menu_frame and the menu opens
	 * from the right. A second menu layout, right_menu_frame, is filled with MenuRightFragment
	 * through the activity's own fragment manager, because that frame sits in the activity's menu
	 * and not in this fragment's view.
	 */
	private void initRightMenu() {
		// 设置SlidingMenu的右侧视图
		mainActivity.setBehindContentView(R.layout.left_menu_frame);
		SlidingMenu menu = mainActivity.getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置阴影宽度和阴影图片
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置侧滑菜单的偏移量
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		// 设置右边（二级）侧滑菜单
		menu.setSecondaryShadowDrawable(R.drawable.shadow);
		menu.setSecondaryMenu(R.layout.right_menu_frame);
		Fragment rightMenuFragment = new MenuRightFragment();
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.id_right_menu_frame, rightMenuFragment).commit();
	}

	/**
	 * 右侧菜单
	 */
	public void showRightMenu() {
		// Slides open the secondary menu that initRightMenu set up.
		mainActivity.getSlidingMenu().showSecondaryMenu();
	}
}
