/*
 * Robolectric tests that drive the song play screen. open() starts the host if needed, plays two
 * songs and replays the mini player's launch intent into a real MusicPlayActivity. It leaves the
 * app, main, the play screen controller pc, the screen p and the opened song in fields. The text,
 * resId and click helpers all read or act on p, so p must be set by open() or by the test before
 * any of them is called.
 */
package com.fenmetor;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.MusicPlayActivity;
import com.fenmetor.futuremusic.PlayListActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.service.MediaService;
import com.fenmetor.service.MusicControl;
import com.fenmetor.service.PlaybackTest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
	/**
	 * Set once per test instance; a test that calls Host.start() itself stores the result here so
	 * a later open() does not start the host a second time.
	 */
	Application app;
	ActivityController<MainActivity> main;
	ActivityController<MusicPlayActivity> pc;
	MusicPlayActivity p;
	LocalMusic song;

	/** Plays two stored songs and opens the play screen from the mini player. */
	void open() throws Exception {
		// The null check is what lets heartTogglesTheSongInMyFavourites open an early screen on
		// its own app and then call open() on the same app.
		if (app == null)
			app = Host.start();
		MusicControl.setMPM(0);
		main = Host.main();
		song = PlaybackTest.add(880004, "雨落青石");
		// The song is stored with a picture address so the screen has an album image to load; the
		// first test waits for the shown image to stop being the default background.
		song.setSongPicRadio("http://musicdata.baidu.com/data2/pic/album9201.jpg");
		new MusicInfoDao(app).saveInfo(song);
		// Beta plays first and the stored song second, so the recent list holds two songs with the
		// stored song current: previous lands on Beta, and the play list shows Beta in row 0.
		PlaybackTest.play(PlaybackTest.add(2, "Beta"));
		PlaybackTest.play(song);
		main.get().findViewById(R.id.clickBoxToDetail).performClick();
		// Robolectric only records the intent started by the mini player click, so that intent is
		// replayed into a MusicPlayActivity built and set up here.
		pc = Robolectric.buildActivity(MusicPlayActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		p = pc.get();
		Host.idle();
	}

	String text(int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so an assertion can tell
	 * which icon or picture is showing.
	 */
	int resId(int id) {
		return shadowOf(((ImageView) p.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	void click(int id) {
		p.findViewById(id).performClick();
		// Idling after each click lets posted work, such as service replies and view updates, run
		// before the next assertion.
		Host.idle();
	}

	@Test
	public void showsSongCyclesModesAndControlsPlayback() throws Exception {
		open();
		// re-created, as on a rotation, the screen is built anew and asks for the state again
		pc.recreate();
		Host.idle();
		// After recreate the controller holds a new activity, so p must be read again or the
		// checks would hit the destroyed one.
		p = pc.get();
		assertEquals("雨落青石", text(R.id.play_main_songname));
		assertEquals("Ann", text(R.id.play_main_singername));
		assertEquals("Ann", text(R.id.singer));
		assertEquals("Sky", text(R.id.album));
		// The album image arrives asynchronously, so this waits until the drawable no longer comes
		// from img_album_background.
		Host.waitFor(() -> resId(R.id.songImg) != R.drawable.img_album_background);
		// Advancing the main looper two seconds lets the progress updates run; 03:20 is 200000 ms
		// shown as minutes and seconds.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals("00:02", text(R.id.currentTime));
		assertEquals("03:20", text(R.id.totalTime));
		SeekBar sb = (SeekBar) p.findViewById(R.id.playback_seekbar2);
		// The drag callback is fired directly with progress 60000 and fromUser true, then the stop
		// callback; the player ending at 60000 shows the bar's progress is in milliseconds.
		shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 60000, true);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
		Host.idle();
		MusicControl msc = Host.service.getMsc();
		assertEquals(60000, msc.getMp().getCurrentPosition());

		// The mode starts at 0 and each click moves it to the next value modulo 4: click i shows
		// names[i] and leaves mode (i + 1) % 4 with its modelsPic icon, so four clicks return it
		// to 0.
		String[] names = { "顺序播放", "随机播放", "单曲循环", "列表循环" };
		for (int i = 0; i < 4; i++) {
			click(R.id.music_model);
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
			assertEquals((i + 1) % 4, MediaService.getPlayModel());
			assertEquals(IContants.modelsPic[(i + 1) % 4], resId(R.id.music_model));
		}
		click(R.id.btn_play_prev);
		assertEquals("Beta", text(R.id.play_main_songname));
		click(R.id.btn_play_next);
		assertEquals("雨落青石", text(R.id.play_main_songname));
		// Pressing while playing moves the play state to 3 and shows the play icon; pressing again
		// brings back the pause icon.
		click(R.id.play_btn_play);
		assertEquals(3, msc.getPlayStateId());
		assertEquals(R.drawable.player_play, resId(R.id.play_btn_play));
		click(R.id.play_btn_play);
		assertEquals(R.drawable.player_pause, resId(R.id.play_btn_play));

		click(R.id.playMusicList);
		// Only the started intent is checked; the list screen itself is not built here.
		assertEquals(PlayListActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		click(R.id.local_back);
		assertTrue(p.isFinishing());
	}

	@Test
	public void statusBeforeTheBindingCompletesShowsTheState() throws Exception {
		// Builds the screen without open(), with Alpha playing before the screen exists.
		app = Host.start();
		main = Host.main();
		PlaybackTest.play(PlaybackTest.add(1, "Alpha"));
		// the service answers the play screen's request for the status while its binding is still pending
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MediaService.class));
		p = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		Host.idle();
		// The pause icon shows the screen learned that Alpha is playing, and the singer text
		// arrives with that same state.
		assertEquals(R.drawable.player_pause, resId(R.id.play_btn_play));
		assertEquals("Ann", text(R.id.singer));
	}

	@Test
	public void heartTogglesTheSongInMyFavourites() throws Exception {
		app = Host.start();
		// A screen opened before anything plays; the heart click on it must do nothing and not
		// fail.
		p = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		click(R.id.play_main_faviorte); // no song yet: nothing to mark
		// open() reuses app from the line above and replaces p with a screen showing the stored
		// song.
		open();
		click(R.id.play_main_faviorte);
		assertEquals(R.drawable.icon_favourite_checked, shadowOf(p.findViewById(R.id.play_main_faviorte).getBackground()).getCreatedFromResId());
		// Marking writes exactly one row that selectByFromAndId(1, "1") returns from the
		// recent-list table.
		assertEquals(1, new LatestInfoDao(app).selectByFromAndId(1, "1").size());
		main.get().findViewById(R.id.my_faviorte).performClick();
		Host.idle();
		ListView lv = (ListView) main.get().findViewById(R.id.lv_main);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("雨落青石", ((LocalMusic) lv.getAdapter().getItem(0)).getTITLE());
		click(R.id.play_main_faviorte);
		assertEquals(R.drawable.icon_favourite_normal, shadowOf(p.findViewById(R.id.play_main_faviorte).getBackground()).getCreatedFromResId());
		// Pausing and resuming main makes the favourites list reload, so after unmarking it shows
		// no rows.
		main.pause().resume();
		Host.idle();
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void shareSendsTheSongToWeChat() throws Exception {
		open();
		// Cleared first so the request read below can only be the one sent by this share click.
		WXAPIFactory.lastReq = null;
		click(R.id.music_share);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("雨落青石", req.message.title);
		// The song's data path is sent as the music address, and the request targets the timeline
		// scene.
		assertEquals(song.getDATA(), req.message.mediaObject.musicUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	@Test
	public void playListShowsRecentSongsPlaysATappedOneAndClears() throws Exception {
		open();
		click(R.id.playMusicList);
		// The list button's started intent is replayed into a real PlayListActivity.
		PlayListActivity l = Robolectric.buildActivity(PlayListActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) l.findViewById(R.id.lv_main);
		// Two rows, one for each song played by open(), with Beta first.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Beta", ((TextView) row.findViewById(R.id.tv_songname)).getText().toString());
		// Tapping row 0 plays Beta: current id 0 and play state 2, and the play screen p, still
		// open, shows its title.
		lv.performItemClick(row, 0, 0);
		Host.idle();
		MusicControl msc = Host.service.getMsc();
		assertEquals(0, msc.getmCurMusicId());
		assertEquals(2, msc.getPlayStateId());
		assertEquals("Beta", text(R.id.play_main_songname));
		// Clearing empties the adapter, the recent-list table and the control's song queue.
		l.findViewById(R.id.clear).performClick();
		Host.idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, new LatestInfoDao(app).getDataCount());
		assertEquals(0, msc.getManage().getSize());
	}
}
