/*
 * Robolectric tests drive the music service through play broadcasts, mini-player clicks, the
 * notification's pending intents and direct MusicControl and PMLManage calls, then check views,
 * play state, current index and stored paths. Each test starts the app with Host.start() and
 * stores songs through Host.addSong. A song's end is reached by advancing the main looper past its
 * 200000 ms. MusicControl.setMPM is called statically, and each test that changes it sets it back
 * to 0.
 */
package com.fenmetor.service;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetor.Host;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.PlayListActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	Application app;

	/**
	 * Fixed artist Ann and album Sky; 200000 ms is 200 s, which is the 03:20 total shown later and
	 * the length that finish() idles past.
	 */
	static LocalMusic song(int id, String title, String path) {
		return new LocalMusic(id, title, "Ann", path, 200000, 11, 100, "Sky", 1, 0, 2);
	}

	/**
	 * Stores the song via Host.addSong and wraps the returned path in an entry with the same id
	 * and title.
	 */
	public static LocalMusic add(int id, String title) throws Exception {
		return song(id, title, Host.addSong("Music", title, "Ann", 1, "Sky", 11, 200000, 100));
	}

	/** As a song list's tap does it. */
	public static void play(LocalMusic music) {
		Intent i = new Intent(IContants.PLAY_BROADCAST_NAME).putExtra("fenmetor", music).putExtra("IContants_flags", 2003);
		Host.service.sendBroadcast(i);
		Host.idle();
	}

	@Test
	public void storedSongPlaysAndMiniPlayerAndNotificationControlIt() throws Exception {
		app = Host.start();
		MusicControl.setMPM(0);
		MainActivity a = Host.main().get();
		play(add(1, "Alpha"));
		play(add(2, "Beta"));
		MusicControl msc = Host.service.getMsc();
		TextView name = (TextView) a.findViewById(R.id.ac_main_musicName);
		ImageView pp = (ImageView) a.findViewById(R.id.ac_main_control_pause_play);
		// Beta, played last, is current: it shows title-artist text, play state 2 and the pause
		// icon.
		assertEquals("Beta-Ann", name.getText().toString());
		assertEquals(2, msc.getPlayStateId());
		assertEquals(R.drawable.icon_pause_normal, shadowOf(pp.getDrawable()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertEquals("00:03", ((TextView) a.findViewById(R.id.ac_main_pastTime)).getText().toString());
		assertEquals("03:20", ((TextView) a.findViewById(R.id.ac_main_totalTime)).getText().toString());
		// 245000 ms is 4 min 5 s, shown as 04:05; 3725000 ms is 62 min 5 s, shown as 62:05, with
		// no hour field.
		a.refreshUI(245000, 3725000, "x");
		assertEquals("04:05", ((TextView) a.findViewById(R.id.ac_main_pastTime)).getText().toString());
		assertEquals("62:05", ((TextView) a.findViewById(R.id.ac_main_totalTime)).getText().toString());

		// Next from Beta at index 1 wraps to Alpha at 0.
		a.findViewById(R.id.ac_main_control_next).performClick();
		Host.idle();
		assertEquals("Alpha-Ann", name.getText().toString());
		a.findViewById(R.id.ac_main_control_pause_play).performClick();
		Host.idle();
		assertEquals(3, msc.getPlayStateId());
		assertEquals(R.drawable.icon_play_normal, shadowOf(pp.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.ac_main_control_pause_play).performClick();
		Host.idle();
		assertEquals(2, msc.getPlayStateId());

		assertEquals("Alpha", shadowOf(Host.service).getLastForegroundNotification().tickerText);
		// FLAG_NO_CREATE returns only a PendingIntent already created for an equal intent, so
		// send() fires the one the app registered; had none been made, getBroadcast gives null and
		// this line throws.
		PendingIntent.getBroadcast(app, 0, new Intent(IContants.PRE_BROADCAST_NAME), PendingIntent.FLAG_NO_CREATE).send();
		Host.idle();
		// Previous from Alpha at 0 wraps to Beta at 1, and the next below wraps back to 0.
		assertEquals("Beta-Ann", name.getText().toString());
		PendingIntent.getBroadcast(app, 0, new Intent(IContants.NEXT_BROADCAST_NAME), PendingIntent.FLAG_NO_CREATE).send();
		Host.idle();
		assertEquals(0, msc.getmCurMusicId());
		PendingIntent.getBroadcast(app, 0, new Intent(IContants.PAUSE_BROADCAST_NAME), PendingIntent.FLAG_NO_CREATE).send();
		Host.idle();
		assertEquals(3, msc.getPlayStateId());
	}

	/**
	 * Idles 201 s, one second past each song's 200 s, so the current song ends and the mode
	 * chooses what follows.
	 */
	static void finish() {
		ShadowLooper.idleMainLooper(201, SECONDS);
	}

	@Test
	public void wrapModesClampAndSongWithoutFile() throws Exception {
		app = Host.start();
		MusicControl msc = Host.service.getMsc();
		for (int i = 1; i <= 3; i++)
			play(add(i, "S" + i));
		msc.playNext();
		assertEquals(0, msc.getmCurMusicId());
		msc.playPrev();
		assertEquals(2, msc.getmCurMusicId());
		Host.idle();
		// Across song ends, mode 0 wraps from 2 to 0, mode 3 stays at 0 and mode 2 lands anywhere
		// in 0 to 2, all still playing.
		MusicControl.setMPM(0);
		finish();
		assertEquals(0, msc.getmCurMusicId());
		assertTrue(msc.getMp().isPlaying());
		MusicControl.setMPM(3);
		finish();
		assertEquals(0, msc.getmCurMusicId());
		assertTrue(msc.getMp().isPlaying());
		MusicControl.setMPM(2);
		finish();
		assertTrue(msc.getmCurMusicId() >= 0 && msc.getmCurMusicId() < 3);
		assertTrue(msc.getMp().isPlaying());
		// Mode 1 from index 1 goes to 2 at the first end, then to 3, one past the last, and stops
		// playing.
		MusicControl.setMPM(1);
		msc.prepare(1);
		Host.idle();
		finish();
		assertEquals(2, msc.getmCurMusicId());
		assertTrue(msc.getMp().isPlaying());
		finish();
		assertEquals(3, msc.getmCurMusicId());
		assertFalse(msc.getMp().isPlaying());
		// sendBroadCast brings the index from 3 back to 2, the last valid one.
		msc.sendBroadCast();
		assertEquals(2, msc.getmCurMusicId());
		MusicControl.setMPM(0);

		// Logs each state broadcast as its PLAY_STATE_NAME extra, 9 if absent, plus + when a song
		// is attached.
		final List<String> states = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				states.add(i.getIntExtra("PLAY_STATE_NAME", 9) + (i.hasExtra("fenmetor") ? "+" : ""));
			}
		}, new IntentFilter(IContants.BROADCAST_NAME));
		// The pathless song yields six broadcasts, only the second without a song, ending with
		// index 0 playing.
		play(song(9, "None", null));
		assertEquals("[4+, -1, 0+, 4+, 1+, 2+]", states.toString());
		assertEquals(0, msc.getmCurMusicId());
		play(add(4, "S4")); // after an entry without a path
		assertEquals(4, msc.getmCurMusicId());
		// Id 9 again, now with index 0's path; the current entry then carries the title None.
		play(song(9, "None", msc.getManage().get(0).getDATA())); // listed without a file, now with one
		assertEquals("None", msc.getManage().get(msc.getmCurMusicId()).getTITLE());
	}

	@Test
	public void emptyPlayListAndOnlySongFailing() throws Exception {
		app = Host.start();
		MusicControl msc = Host.service.getMsc();
		Host.main().get().findViewById(R.id.ac_main_control_next).performClick(); // nothing to play yet
		Host.idle();
		play(add(1, "A"));
		Robolectric.buildActivity(PlayListActivity.class).setup().get().findViewById(R.id.clear).performClick();
		Host.idle();
		MusicControl.setMPM(2); // ends in random mode with the list cleared
		finish();
		MusicControl.setMPM(0);
		play(song(9, "None", null)); // the only song fails: tried once
		assertEquals(0, msc.getPlayStateId());
	}

	@Test
	public void failingFileFallsBackToLinksApiAndDownloads() throws Exception {
		app = Host.start();
		final LocalMusic s = add(880004, "雨落青石");
		ShadowMediaPlayer.addException(DataSource.toDataSource(s.getDATA()), new IOException());
		play(add(1, "A"));
		play(s);
		final MusicControl msc = Host.service.getMsc();
		// A at index 0 is current; the failing song stays at index 1 until its path moves under
		// MP3_LOCATION.
		assertEquals(0, msc.getmCurMusicId());
		Host.waitFor(() -> msc.getManage().get(1).getDATA().startsWith(IContants.MP3_LOCATION));
		File f = new File(msc.getManage().get(1).getDATA());
		assertEquals(IContants.MP3_LOCATION + "/880004.mp3", f.getPath());
		assertEquals(new File("stubs/ting/files/mp3/880004.mp3").length(), f.length());
		assertEquals(3, msc.getManage().get(1).getState());
		// online, its link without a query
		LocalMusic o = song(880002, "No query", "http://yinyueshiting.baidu.com/data2/music/880002/880002.mp3");
		Host.service.sendBroadcast(new Intent(IContants.PLAY_BROADCAST_NAME).putExtra("fenmetor", o).putExtra("IContants_flags", 2002));
		Host.waitFor(() -> msc.getManage().getSize() > 2 && msc.getManage().get(2).getState() == 3); // prepare runs on its own thread
		assertEquals(IContants.MP3_LOCATION + "/880002.mp3", msc.getManage().get(2).getDATA());
	}

	@Test
	public void playListAddSelectAndUpdateForEachDownFlag() throws Exception {
		app = Host.start();
		PMLManage m = new PMLManage(app);
		LocalMusic a = add(1, "A");
		m.add2List(a);
		m.add2List(song(1, "A again", a.getDATA()));
		m.add2List(song(2, "B", "/none/B.mp3"));
		assertEquals(2, m.getSize());
		// selectExist finds A at 0 by id though the path differs, yet gives -1 both for B, listed
		// at 1, and for the unlisted id 3.
		assertEquals(0, m.selectExist(song(1, "A", "x")));
		assertEquals(-1, m.selectExist(song(2, "B", "x")));
		assertEquals(-1, m.selectExist(song(3, "C", "x")));
		new LatestInfoDao(app).savemusic(a);
		final List<Intent> lrc = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				lrc.add(i);
			}
		}, new IntentFilter(IContants.REFRESHLISTENER));
		// Kinds 0, 1 and 2 set the song, lyric and picture paths; only the lyric update sends
		// REFRESHLISTENER, with the new link.
		m.update(1, "/d/A.mp3", 0);
		m.update(1, "/d/A.lrc", 1);
		m.update(1, "/d/A.jpg", 2);
		Host.idle();
		assertEquals(1, lrc.size());
		assertEquals("/d/A.lrc", ((LocalMusic) lrc.get(0).getSerializableExtra("fenmetor")).getLrcLink());
		// The in-memory A, changed in place, and both DAOs' first rows hold all three new paths.
		for (LocalMusic s : new LocalMusic[] { a, new MusicInfoDao(app).getData().get(0), new LatestInfoDao(app).getData().get(0) }) {
			assertEquals("/d/A.mp3", s.getDATA());
			assertEquals("/d/A.lrc", s.getLrcLink());
			assertEquals("/d/A.jpg", s.getSongPicRadio());
		}
		assertEquals(3, new MusicInfoDao(app).getData().get(0).getState());
		// Three updates still leave one stored row: rows are changed, not added.
		assertEquals(1, new MusicInfoDao(app).getDataCount());
	}
}
