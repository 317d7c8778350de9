/*
 * Turns accelerometer readings into a skip to the next track. registerManage starts listening and
 * unregisterManage stops it; a reading over the threshold posts a message to handler, which casts
 * the context to MediaService and calls playNext only while the state is PLAYING. The context
 * passed in must therefore be a MediaService.
 */
package com.fenmetor.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import com.fenmetor.constants.IContants;

public class ShakeManage {
	private Context context;
	private SensorManager sensorManager;
	private static final String TAG = "TestSensorActivity";
	private Vibrator vibrator;// 声明一个振动器对象
	private static final int SENSOR_SHAKE = 10;
	private long quietUntil;// one shake skips once: later events within 2 s are ignored

	public ShakeManage(Context context) {
		this.context = context;
		// 获取传感器管理服务
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// 震动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void registerManage() {
		// 注册listener，第一个参数是Listener，第二个参数是Sensor的类型，第三个参数是延迟类型
		if (sensorManager != null) {
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			sensorManager.registerListener(sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregisterManage() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 重力感应器感应获得变化数据
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// 重力感应器感应获得变化数据
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Readings include gravity, about 9.8 on the axis facing up, so a still device stays
			// under 14 and only a shake on some axis exceeds it.
			int medumValue = 14;// 摇晃判定阈值
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) && SystemClock.elapsedRealtime() >= quietUntil) {
				// e.g. a shake at 10000 ms elapsed sets 12000; a reading at 10500 fails the check,
				// one at 12000 passes.
				quietUntil = SystemClock.elapsedRealtime() + 2000;
				Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y
						+ "；z轴方向的重力加速度" + z);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Built without an explicit Looper, so messages run on the thread that created this object.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				MediaService service = (MediaService) context;
				// 正在播放时摇一摇切到下一首
				if (service.getMsc().getPlayStateId() == IContants.MPS_PLAYING) {
					service.getMsc().playNext();
				}
				break;

			default:
				break;
			}
		}

	};
}
