/*
 * Robolectric tests for lyrics on the play screen and for the lyric helper classes. Screen tests
 * add a song through Host and open MusicPlayActivity. They then broadcast a play request and wait
 * for the service's play state 2 before checking the lyric list. The checks cover a saved file
 * following the playing time, a file found beside the music being stored as the link, the no-lyric
 * dialog searching the web, and a finished download filling the list. lrcRules drives
 * LyricLoadHelper and LyricDownloadManager directly.
 */
package com.fenmetor;

import static com.fenmetor.ChartsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.fragment.Play_Lyric;
import com.fenmetor.futuremusic.MusicPlayActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.futuremusic.entity.LyricSentence;
import com.ldw.music.lrc.LyricDownloadManager;
import com.ldw.music.lrc.LyricLoadHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LyricTest {
	/**
	 * Three timed lines at 5, 11 and 17 seconds follow a title tag, which has no time and so makes
	 * no sentence.
	 */
	static final String LRC = "[ti:x]\n[00:05.00]第一句\n[00:11.00]第二句\n[00:17.00]第三句\n";

	static LocalMusic song(int id, String dir, String title, String lrcLink) throws Exception {
		Host.start();
		String data = Host.addSong(dir, title, "张杰", 1001, "追光", 9102, 200000, 100);
		// Reuses the title, artist, album, ids, duration and size just given to addSong, plus the
		// chosen lyric link.
		LocalMusic m = new LocalMusic(id, title, "张杰", data, 200000, 9102, 100, "追光", 1001, 0, 0);
		m.setLrcLink(lrcLink);
		return m;
	}

	static File write(String path, String text) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Opens the play screen, plays the song as a stored one and returns the lyric list. */
	static ListView play(MusicPlayActivity p, LocalMusic m) throws Exception {
		p.sendBroadcast(new Intent("com.ldw.music.play.broadcast").putExtra("IContants_flags", 2003).putExtra("fenmetor", m));
		// The other tests also treat play state 2 as playing, and a pause moves the state to 3.
		Host.waitFor(() -> Host.service.getMsc().getPlayStateId() == 2);
		return (ListView) p.findViewById(R.id.lyricshow);
	}

	static MusicPlayActivity screen() {
		return Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
	}

	static int color(ListView lv, int pos) {
		// Each lyric row is a bare TextView, with the current sentence drawn red and the others
		// white.
		return ((TextView) row(lv, pos)).getCurrentTextColor();
	}

	static String lrcLink(MusicPlayActivity p, int id) {
		// Reads the link from LatestInfoDao's stored records, so the check covers what was saved
		// rather than the object in hand.
		return OnlinePlayTest.song(new LatestInfoDao(p).getData(), id).getLrcLink();
	}

	@Test
	public void savedLyricFollowsPlayingTime() throws Exception {
		File f = write(IContants.LRC_LOCATION + "/saved.lrc", LRC);
		LocalMusic m = song(1, "Music", "星河旅人", f.getPath());
		ListView lv = play(screen(), m);
		Host.waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("第二句", ((TextView) row(lv, 1)).getText().toString());
		// The first sentence is current at the start even though its 5 s tag lies ahead, because
		// the index never goes below 0.
		assertEquals(Color.RED, color(lv, 0));
		// After 12 s the time passes the 11 s tag, so row 1 turns red. Another 6 s passes 17 s, so
		// row 2 takes over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(Color.WHITE, color(lv, 0));
		assertEquals(Color.RED, color(lv, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(Color.RED, color(lv, 2));
	}

	@Test
	public void localLyricTwoFoldersUpIsStored() throws Exception {
		LocalMusic m = song(2, "Music/pop", "晚风信笺", null);
		// The song sits in Music/pop and the lyric in Music/lrc under the same storage root, and
		// the song starts with a null link.
		File f = write(Environment.getExternalStorageDirectory() + "/Music/lrc/晚风信笺.lrc", LRC);
		MusicPlayActivity p = screen();
		ListView lv = play(p, m);
		Host.waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(f.getPath(), lrcLink(p, 2));
	}

	@Test
	public void noLyricDialogSearchesTheWeb() throws Exception {
		LocalMusic m = song(3, "Music", "无词之歌", null);
		MusicPlayActivity p = screen();
		ListView lv = play(p, m);
		View empty = p.findViewById(R.id.lyric_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView artist = (TextView) d.findViewById(R.id.artist_tv);
		assertEquals("张杰", artist.getText().toString());
		// A blank artist must be refused with a toast, and the dialog must stay open.
		artist.setText(" ");
		d.findViewById(R.id.ok_btn).performClick();
		assertEquals("歌手和歌曲不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		artist.setText("张杰");
		((TextView) d.findViewById(R.id.music_tv)).setText("星河旅人");
		d.findViewById(R.id.ok_btn).performClick();
		assertFalse(d.isShowing());
		// another song comes to the lyric page before the search ends: the lyric still goes to this one
		for (Fragment f : p.getSupportFragmentManager().getFragments())
			if (f instanceof Play_Lyric)
				((Play_Lyric) f).loadLyric(new LocalMusic(4, "另一首", "张杰", m.getDATA() + "2", 1, 1, 1, "追光", 1001, 0, 0));
		// The served lyric for song 880001 has four sentences, and its first line is checked next.
		Host.waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("穿过星河的列车不停", ((TextView) row(lv, 0)).getText().toString());
		// The file is named after the playing song's title, not the searched one, and its path
		// becomes song 3's stored link.
		File saved = new File(IContants.LRC_LOCATION, "无词之歌.lrc");
		assertArrayEquals(OnlinePlayTest.served("lrc/880001.lrc"), Files.readAllBytes(saved.toPath()));
		assertEquals(saved.getPath(), lrcLink(p, 3));
	}

	@Test
	public void downloadedLyricAppearsWhenItsDownloadEnds() throws Exception {
		LocalMusic m = song(880003, "Music", "Paper Lanterns", null);
		ListView lv = play(screen(), m);
		// No lyric is found for this song at first, so the list starts empty.
		assertEquals(0, lv.getAdapter().getCount());
		m.setLrcLink("/data2/lrc/880003/880003.lrc");
		// After the link is set, a service download must write the lyric file and fill the list
		// while the screen stays open.
		Host.service.download(m, 1);
		Host.waitFor(() -> lv.getAdapter().getCount() > 0);
		assertArrayEquals(OnlinePlayTest.served("lrc/880003.lrc"),
				Files.readAllBytes(new File(IContants.LRC_LOCATION, "Paper Lanterns.lrc").toPath()));
	}

	@Test
	public void lrcRules() throws Exception {
		Host.start();
		// Covers a title tag, an untimed line, two tags on one line and a one-digit fraction,
		// which together yield three sentences sorted by time.
		File f = write(IContants.LRC_LOCATION + "/rules.lrc", "[ti:标题]\n没有时间的一行\n[00:01.00][00:30.50]副歌\n[00:10.5]主歌\n");
		LyricLoadHelper h = new LyricLoadHelper();
		List<LyricSentence> loaded = new ArrayList<>();
		List<Integer> changes = new ArrayList<>();
		h.setLyricListener(new LyricLoadHelper.LyricListener() {
			public void onLyricLoaded(List<LyricSentence> s, int i) {
				loaded.clear();
				loaded.addAll(s);
			}

			public void onLyricSentenceChanged(int i) {
				changes.add(i);
			}
		});
		assertTrue(h.loadLyric(f.getPath()));
		assertEquals(3, loaded.size());
		long[] times = { 1000, 10500, 30500 };
		String[] texts = { "副歌", "主歌", "副歌" };
		for (int i = 0; i < 3; i++) {
			assertEquals(times[i], loaded.get(i).getStartTime());
			assertEquals(texts[i], loaded.get(i).getText());
		}
		// 500 and 1000 map to index 0, 10500 and 20000 map to 1, and 30500 maps to 2. Because 500
		// and 20000 change nothing, only 1, 2 and 0 are reported.
		for (long t : new long[] { 500, 10500, 20000, 30500, 1000 })
			h.notifyTime(t);
		assertEquals(List.of(1, 2, 0), changes);
		// A null path empties the list, reports it empty and returns false.
		assertFalse(h.loadLyric(null));
		assertTrue(loaded.isEmpty());
		LyricDownloadManager web = new LyricDownloadManager(null);
		// The first argument is searched, but the file is named after the third one.
		assertEquals(IContants.LRC_LOCATION + "/别名.lrc", web.searchLyricFromWeb("追光的人", "张杰", "别名"));
		assertArrayEquals(OnlinePlayTest.served("lrc/880012.lrc"),
				Files.readAllBytes(new File(IContants.LRC_LOCATION, "别名.lrc").toPath()));
		assertNull(web.searchLyricFromWeb("没有这首歌", "无名", "无"));
	}
}
