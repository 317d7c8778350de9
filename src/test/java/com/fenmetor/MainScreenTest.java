/*
 * Robolectric tests for the main activity. They cover start-up folders, tab labels, media scanning
 * and teardown, then the settings menu's shake and headset switches acting on the running service.
 * Both tests set up through Host. shake feeds accelerometer events to the shadow SensorManager and
 * then lets two seconds pass, so each call counts as a separate shake.
 */
package com.fenmetor;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenmetor.constants.AppConstant;
import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.service.MusicControl;
import com.fenmetor.service.PlaybackTest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	MainActivity a;

	/**
	 * Deletes a tree depth first. listFiles is null for a plain file or a missing path, which ends
	 * the recursion.
	 */
	static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		f.delete();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startMakesFoldersShowsTabsAndScansTheMp3Folder() throws Exception {
		delete(new File(IContants.FUTURE_LOCATION));
		new File(IContants.path).mkdirs();
		// The application's onCreate is called by hand after the tree is deleted, so the folders
		// it creates can be checked.
		RuntimeEnvironment.getApplication().onCreate();
		for (String d : new String[] { IContants.FUTURE_LOCATION, IContants.MP3_LOCATION, IContants.LRC_LOCATION, IContants.IMG_LOCATION })
			assertTrue(d, new File(d).isDirectory());
		Host.start();
		// Only the .mp3 and .aac files must reach the media scanner; the .txt file is left out.
		for (String n : new String[] { "a.mp3", "b.aac", "c.txt" })
			new File(IContants.MP3_LOCATION, n).createNewFile();
		ActivityController<MainActivity> c = Host.main();
		a = c.get();
		assertEquals("我的", text(R.id.main_tab_mine));
		assertEquals("乐库", text(R.id.main_tab_musicRoom));
		assertEquals("搜索", text(R.id.main_tab_search));
		Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() >= 2);
		assertEquals(new HashSet<String>(Arrays.asList(IContants.MP3_LOCATION + "/a.mp3", IContants.MP3_LOCATION + "/b.aac")),
				ShadowMediaScannerConnection.getSavedPaths());
		// Index 2 selects the search tab, which turns red while the mine tab turns white.
		a.showCheckMenu(2);
		assertEquals(a.getResources().getColor(R.color.red), ((TextView) a.findViewById(R.id.main_tab_search)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.main_tab_mine)).getCurrentTextColor());
		Intent status = new Intent(IContants.BROADCAST_NAME);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(status));
		PlaybackTest.play(PlaybackTest.add(1, "Alpha"));
		// Destroying the activity must unregister its status receiver.
		c.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(status));
		// its going away ends the service, so its bar must tick no more
		String past = text(R.id.ac_main_pastTime);
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals(past, text(R.id.ac_main_pastTime));
	}

	/** One shake: two events in a moment, then a pause. */
	void shake(float x, float y, float z) {
		for (int i = 0; i < 2; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { x, y, z }).build());
			Host.idle();
		}
		ShadowLooper.idleMainLooper(2, SECONDS);
	}

	/**
	 * Set by the settings test before shake runs, since shake sends its events to it.
	 */
	SensorManager sm;
	Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Test
	public void settingsMenuShakeSkipsWhilePlayingAndUnplugPauses() throws Exception {
		Application app = Host.start();
		AppConstant.SHAKE_SELECT = AppConstant.HEADSET_SELECT = 1;
		MusicControl.setMPM(0);
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(acc);
		a = Host.main().get();
		// Two songs are queued and id 2 is played last, so the current position is 1. Each counted
		// shake later flips it between 0 and 1.
		PlaybackTest.play(PlaybackTest.add(1, "Alpha"));
		PlaybackTest.play(PlaybackTest.add(2, "Beta"));
		MusicControl msc = Host.service.getMsc();
		a.findViewById(R.id.main_sliddingMenu).performClick();
		CompoundButton shakeSwitch = (CompoundButton) a.findViewById(R.id.message_shake_switch);
		CompoundButton headset = (CompoundButton) a.findViewById(R.id.message_headset_switch);
		assertTrue(shakeSwitch.isShown());
		assertFalse(shakeSwitch.isChecked());
		// While the shake switch is unchecked, even a strong shake changes nothing.
		shake(20, 0, 0);
		assertEquals(1, msc.getmCurMusicId());
		shakeSwitch.performClick();
		Host.idle();
		// A combined force of about 17 split over y and z does not count, while 15 on a single
		// axis does, whichever axis or sign it is.
		shake(0, 9.8f, 14);
		assertEquals(1, msc.getmCurMusicId());
		shake(15, 0, 0);
		assertEquals(0, msc.getmCurMusicId());
		shake(0, -15, 0);
		assertEquals(1, msc.getmCurMusicId());
		shake(0, 0, 15);
		assertEquals(0, msc.getmCurMusicId());

		Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		app.sendBroadcast(noisy);
		Host.idle();
		// Unchecked, the headset switch leaves playback at 2 when audio becomes noisy. Checked, it
		// pauses to 3, and a second event keeps the state at 3.
		assertEquals(2, msc.getPlayStateId());
		headset.performClick();
		Host.idle();
		app.sendBroadcast(noisy);
		Host.idle();
		assertEquals(3, msc.getPlayStateId());
		app.sendBroadcast(noisy);
		Host.idle();
		assertEquals(3, msc.getPlayStateId());
		// While paused, a shake leaves the current position at 0.
		shake(20, 0, 0);
		assertEquals(0, msc.getmCurMusicId());

		// Resumes playback and unchecks both switches, after which neither shakes nor noisy events
		// act.
		a.findViewById(R.id.ac_main_control_pause_play).performClick();
		shakeSwitch.performClick();
		headset.performClick();
		Host.idle();
		assertEquals(2, msc.getPlayStateId());
		shake(20, 0, 0);
		assertEquals(0, msc.getmCurMusicId());
		app.sendBroadcast(noisy);
		Host.idle();
		assertEquals(2, msc.getPlayStateId());
		a.findViewById(R.id.about).performClick();
		assertEquals("我的QQ123456789，可以一起交流", ShadowToast.getTextOfLatestToast());
	}
}
