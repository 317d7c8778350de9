/*
 * Declares a class implementing IContants that holds private Activity and View fields.
 */
package com.fenmetor.uimanager;

import android.app.Activity;
import android.view.View;

import com.fenmetor.constants.IContants;

public class MainBottomManager implements IContants{
	private Activity activity;
	private View view;
}
