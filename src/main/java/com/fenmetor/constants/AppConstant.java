/*
 * Integer codes for ringtone, notification, alarm or all targets, plus select flags; SHAKE_SELECT
 * and HEADSET_SELECT are not final, so any code can reassign them.
 */
package com.fenmetor.constants;

public class AppConstant {
	public static final int RINGTONE=0;
	public static final int NOTIFICATION=1;
	public static final int ALARM=2;
	public static final int ALL=3;
	public static int SHAKE_SELECT=1;
	public static int HEADSET_SELECT=1;
	public static final int SELECT=0;
	public static final int UNSELECT=1;
}
