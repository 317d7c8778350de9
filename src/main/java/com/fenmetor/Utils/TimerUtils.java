/*
 * Repeating one-second tick: each run sends message 0 to the handler and schedules the next run,
 * until stopTimer removes it.
 */
package com.fenmetor.Utils;

import android.os.Handler;

/**
 * 计时器：启动后大约每秒给handler发一次消息
 */
public class TimerUtils {
	private Handler handler;
	private boolean state = false;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	public TimerUtils(Handler handler) {
		this.handler = handler;
	}

	public void startTimer() {
		// Cancels any pending tick first, so repeated starts never run two chains at once.
		stopTimer();
		handler.postDelayed(tick, 1000);
		state = true;
	}

	public void stopTimer() {
		handler.removeCallbacks(tick);
		state = false;
	}

	public boolean getState() {
		return state;
	}
}
