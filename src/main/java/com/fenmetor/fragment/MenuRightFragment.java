/*
 * Runs a settings panel with two switches, shake and headset, that mirror static int flags in
 * AppConstant. Flipping a switch writes its flag and sends a broadcast on CONSTANTSReceiverAction,
 * with an int extra "fenmetor" telling which setting changed. onResume reapplies the flags to the
 * switches. The about text shows a toast.
 */
package com.fenmetor.fragment;

import UIPlugin.SwitchButton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetor.constants.AppConstant;
import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.R;

/***
 * 
 * 设置界面的Fragment
 */
public class MenuRightFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private SwitchButton shake,headset;
	private TextView tv_sleep, tv_changebak;
	private View rootView;
	private TextView about;// 关于

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused on later view creations. initMethod still runs each
		// time, looking up the widgets again and reattaching listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.right_menu, container, false);
		}
		initMethod();
		return rootView;
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		shake = (SwitchButton) rootView.findViewById(R.id.message_shake_switch);
		headset =  (SwitchButton) rootView.findViewById(R.id.message_headset_switch);
		tv_sleep = (TextView) rootView.findViewById(R.id.sleep);
		tv_changebak = (TextView) rootView.findViewById(R.id.changeBac);
		// A switch is on for any flag value other than UNSELECT.
		shake.setChecked(AppConstant.SHAKE_SELECT != AppConstant.UNSELECT);
		headset.setChecked(AppConstant.HEADSET_SELECT != AppConstant.UNSELECT);

		about = (TextView) rootView.findViewById(R.id.about);
		about.setOnClickListener(this);

		// On the first pass the switch listeners are attached only after setChecked, so the
		// initial state sets no flag and sends no broadcast.
		shake.setOnCheckedChangeListener(this);
		headset.setOnCheckedChangeListener(this);
		tv_sleep.setOnClickListener(this);
		tv_changebak.setOnClickListener(this);

	}

	private void initData() {

	}

	private void initListener() {

	}

	@Override
	public void onClick(View v) {
		// Only the about text has a branch. Clicks on the sleep or background texts reach here and
		// do nothing.
		switch (v.getId()) {
		case R.id.about:
			Toast.makeText(getActivity(), "我的QQ123456789，可以一起交流", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resyncs the switches with flags that may have changed while the fragment was paused.
		shake.setChecked(AppConstant.SHAKE_SELECT != AppConstant.UNSELECT);
		headset.setChecked(AppConstant.HEADSET_SELECT != AppConstant.UNSELECT);
	}

	/***
	 * 当界面上的开关调用后，使用广播发送信息。0表示记录的是打开，1表示记录的是关闭。
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int value = isChecked ? AppConstant.SELECT : AppConstant.UNSELECT;
		Intent intent = new Intent();
		intent.setAction(IContants.CONSTANTSReceiverAction);
		// Stays -1 for any id other than the two switches. The broadcast is still sent with -1.
		int flag = -1;
		switch (buttonView.getId()) {
		case R.id.message_shake_switch:
			AppConstant.SHAKE_SELECT = value;
			flag = 1;
			break;
		case R.id.message_headset_switch:
			AppConstant.HEADSET_SELECT = value;
			flag = 5;
			break;
		}
		// Receivers tell the settings apart by this value: 1 for shake, 5 for headset.
		intent.putExtra("fenmetor", flag);
		getActivity().sendBroadcast(intent);
	}
}
