/*
 * Robolectric tests for the local music screen, its scan, its group tabs and its song menu. Before
 * each test, four files are added to the host, and the returned paths of two of them are kept in
 * cn and en. Most tests scan first, then open LocalMusicFragment from the main activity and read
 * its lists through the names, songs and stored helpers. They also recreate activities to check
 * that screens come back, and check rows in the song, recent, artist, album and folder tables.
 */
package com.fenmetor.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortAdapter;
import com.example.sortlistview.SortModel;
import com.fenmetor.Host;
import com.fenmetor.Utils.SongUtils;
import com.fenmetor.constants.AppConstant;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.AlbumInfoDao;
import com.fenmetor.db.ArtistInfoDao;
import com.fenmetor.db.FolderInfoDao;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.MusicScanActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.AlbumInfo;
import com.fenmetor.futuremusic.entity.ArtistInfo;
import com.fenmetor.futuremusic.entity.FolderInfo;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
	Application app;
	ActivityController<MainActivity> main;
	/**
	 * Paths returned by Host.addSong, used later as file paths and as stored data paths.
	 */
	String cn, en;

	@Before
	public void songs() throws Exception {
		// Short Cut lasts 59999 ms and is dropped by a default scan, so the default lists hold
		// three songs: the two in Music and 1987 Summer in Old.
		app = Host.start();
		cn = Host.addSong("Music", "稻香的风", "张杰", 1, "晴天集", 11, 215000, 4000);
		en = Host.addSong("Music", "Blue Morning", "Lina", 2, "Sky", 12, 183000, 4000);
		Host.addSong("Old", "1987 Summer", "Lina", 2, "Sky", 12, 200000, 4000);
		Host.addSong("Music", "Short Cut", "Lina", 2, "Sky", 12, 59999, 4000);
	}

	/**
	 * Each toggle id is clicked before the scan button, and the method then waits until the scan
	 * activity finishes itself.
	 */
	static void scan(MusicScanActivity s, int... toggles) throws Exception {
		for (int id : toggles) {
			s.findViewById(id).performClick();
		}
		s.findViewById(R.id.scanBtn).performClick();
		Host.waitFor(s::isFinishing);
	}

	LocalMusicFragment local() {
		main = Host.main();
		main.get().findViewById(R.id.localMusicBOX).performClick();
		Host.idle();
		// Returns whatever fragment now fills main_zhanwei, cast to the local music screen.
		return (LocalMusicFragment) top();
	}

	Object top() {
		return main.get().getSupportFragmentManager().findFragmentById(R.id.main_zhanwei);
	}

	/**
	 * Adds each row's name followed by ';', so an empty adapter gives an empty string; rows that
	 * are not SortModel must be LocalMusic or the cast fails.
	 */
	static String names(Adapter ad) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			s.append(o instanceof SortModel ? ((SortModel) o).getName() : ((LocalMusic) o).getTITLE()).append(';');
		}
		return s.toString();
	}

	SortAdapter songs(LocalMusicFragment l) {
		ListView lv = (ListView) l.musicfrag.getView().findViewById(R.id.country_lvcountry);
		// The song list carries a header, so its adapter is a HeaderViewListAdapter; the wrapped
		// SortAdapter holds only the songs.
		return (SortAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void scanFromLocalMusic() throws Exception {
		// A recent-list row is stored first; with no local songs the loop play click must leave
		// that single row in place.
		new LatestInfoDao(app).savemusic(new LocalMusic(7, "Gone", "Lina", "/gone.mp3", 200000, 12, 4000, "Sky", 2, 0, 3));
		LocalMusicFragment l = local();
		main.get().findViewById(R.id.loop_play).performClick(); // no local songs yet: nothing to play
		assertEquals(1, new LatestInfoDao(app).getDataCount());
		main.get().findViewById(R.id.localMusicSaomiao).performClick();
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		scan(Robolectric.buildActivity(MusicScanActivity.class, i).setup().get());
		// Pausing and resuming main reloads the list after the scan.
		main.pause().resume();
		Host.idle();
		// Sorted by section: B for Blue Morning, D for 稻香的风, then '#' for a title starting with a
		// digit.
		assertEquals("Blue Morning;稻香的风;1987 Summer;", names(songs(l)));
		((TextView) main.get().findViewById(R.id.filter_edit)).setText("dao");
		// The filter "dao" matches 稻香的风 even though that title has no Latin letters.
		assertEquals("稻香的风;", names(songs(l)));
		((TextView) main.get().findViewById(R.id.filter_edit)).setText("Blue");
		assertEquals("Blue Morning;", names(songs(l)));
		((TextView) main.get().findViewById(R.id.filter_edit)).setText("");
		assertEquals(3, songs(l).getCount());
		main.get().findViewById(R.id.local_back).performClick();
		Host.idle();
		// After going back, the main screen's local count shows the three stored songs.
		assertEquals("3", ((TextView) main.get().findViewById(R.id.localMusicNum)).getText().toString());
	}

	/**
	 * Clicks tab number tab in the strip, opens each row of list whose title ends with row after
	 * checking its count text, and returns the names in the opened song list. It goes back
	 * afterwards and requires the same fragment to be on top.
	 */
	String open(LocalMusicFragment l, int tab, int list, String row, String count) {
		((ViewGroup) l.tabs.getChildAt(0)).getChildAt(tab).performClick();
		Host.idle();
		assertEquals(tab, l.pager.getCurrentItem());
		ListView lv = (ListView) main.get().findViewById(list);
		for (int i = 0; i < lv.getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// endsWith lets folder rows match on their last path part, such as "/Music", without
			// the full path.
			if (((TextView) v.findViewById(R.id.tab_music_songname)).getText().toString().endsWith(row)) {
				assertEquals(count, ((TextView) v.findViewById(R.id.tab_music_singername)).getText().toString());
				v.performClick();
			}
		}
		Host.idle();
		String songs = names(((ListView) main.get().findViewById(R.id.tab_music_lvmain)).getAdapter());
		main.get().findViewById(R.id.local_back).performClick();
		Host.idle();
		assertSame(l, top());
		return songs;
	}

	@Test
	public void groupTabsOpenTheirSongs() throws Exception {
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get());
		LocalMusicFragment l = local();
		assertEquals("稻香的风;", open(l, 1, R.id.tab_singer_lvmain, "张杰", "1首歌"));
		// Sky lists two songs because Short Cut was not scanned, and here 1987 Summer comes before
		// Blue Morning.
		assertEquals("1987 Summer;Blue Morning;", open(l, 2, R.id.tab_album_lvmain, "Sky", "2首歌"));
		assertEquals("Blue Morning;稻香的风;", open(l, 3, R.id.tab_folder_lvmain, "/Music", "2首歌"));
		assertEquals("1987 Summer;", open(l, 3, R.id.tab_folder_lvmain, "/Old", "1首歌"));
	}

	@Test
	public void screensSurviveBeingRecreated() throws Exception {
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get());
		local();
		main.recreate();
		Host.idle();
		// recreate builds a new fragment, so it is looked up again before the tabs are used.
		LocalMusicFragment l = (LocalMusicFragment) top();
		assertEquals("稻香的风;", open(l, 1, R.id.tab_singer_lvmain, "张杰", "1首歌"));
		assertEquals("1987 Summer;Blue Morning;", open(l, 2, R.id.tab_album_lvmain, "Sky", "2首歌"));
		assertEquals("1987 Summer;", open(l, 3, R.id.tab_folder_lvmain, "/Old", "1首歌"));
		ListView folders = (ListView) main.get().findViewById(R.id.tab_folder_lvmain);
		// Opens folder row 0, then recreates while its song list is showing; the same names must
		// come back.
		folders.getAdapter().getView(0, null, folders).performClick();
		Host.idle();
		String songs = names(((ListView) main.get().findViewById(R.id.tab_music_lvmain)).getAdapter());
		main.recreate();
		Host.idle();
		assertEquals(songs, names(((ListView) main.get().findViewById(R.id.tab_music_lvmain)).getAdapter()));
		// The first back leaves the song list and the second leaves the local screen, ending on
		// Fragment_Main.
		main.get().findViewById(R.id.local_back).performClick();
		Host.idle();
		main.get().findViewById(R.id.local_back).performClick();
		Host.idle();
		assertTrue(top() instanceof Fragment_Main);
	}

	@Test
	public void songMenuAndLoopPlay() throws Exception {
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get());
		LocalMusicFragment l = local();
		SortAdapter sa = songs(l);
		// B starts at 0, D at 1 and '#' at 2; a letter with no songs gives -1.
		assertEquals(1, sa.getPositionForSection('D'));
		assertEquals(2, sa.getPositionForSection('#'));
		assertEquals(-1, sa.getPositionForSection('Z'));
		ListView lv = (ListView) main.get().findViewById(R.id.country_lvcountry);
		SideBar bar = (SideBar) main.get().findViewById(R.id.sidrbar);
		// Made visible and idled so the bar has a measured height before the touch.
		bar.setVisibility(View.VISIBLE);
		Host.idle();
		// The bar is split into 27 equal slots, and y at 3.5/27 of its height is the middle of
		// slot index 3; the list then scrolls to the D section, 稻香的风.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() * 3.5f / 27, 0));
		Host.idle();
		assertEquals("稻香的风", ((SortModel) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getName());
		// With the header at list position 0, position 1 is the first song, Blue Morning.
		lv.performItemClick(null, 1, 1);
		Host.idle();
		// Adapter item 1 has no header offset, so the menu opened here is for 稻香的风, and the next
		// button then plays that queued song.
		sa.getView(1, null, null).findViewById(R.id.ic_menu).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.menu_add_queue).performClick();
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		main.get().findViewById(R.id.ac_main_control_next).performClick();
		Host.idle();
		assertEquals("稻香的风-张杰", ((TextView) main.get().findViewById(R.id.ac_main_musicName)).getText().toString());
		menu.findViewById(R.id.menu_add_queue).performClick();
		// Adding a song that is already queued is refused with a different toast.
		assertEquals("已经在队列中", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.icon_menu_ring).performClick();
		Uri ring = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		// The default ringtone address must point to a media row with that id, path cn and
		// is_ringtone set.
		Cursor c = app.getContentResolver().query(ring, null, "_id=? and _data=? and is_ringtone=1",
				new String[] { ring.getLastPathSegment(), cn }, null);
		assertEquals(1, c.getCount());
		main.get().findViewById(R.id.loop_play).performClick();
		Host.idle();
		// Loop play puts all three local songs in the recent list and starts the first of them.
		List<LocalMusic> recent = new LatestInfoDao(app).getData();
		assertEquals(3, recent.size());
		assertEquals(2, Host.service.getMsc().getPlayStateId());
		assertEquals(DataSource.toDataSource(recent.get(0).getDATA()), shadowOf(Host.service.getMsc().getMp()).getDataSource());
		menu.findViewById(R.id.menu_del).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the file, the list row and the stored row; the stored order is not the
		// sorted order.
		assertFalse(new File(cn).exists());
		assertEquals("Blue Morning;1987 Summer;", names(songs(l)));
		assertEquals("1987 Summer;Blue Morning;", names(new ArrayAdapter<>(app, 0, new MusicInfoDao(app).getData())));
	}

	String stored() {
		// Names of every stored song row, in the order the song table returns them.
		return names(new ArrayAdapter<>(app, 0, new MusicInfoDao(app).getData()));
	}

	@Test
	public void scanFiltersAndGroups() throws Exception {
		// Tiny and Edge sit on either side of the size limit, and Edge also sits exactly on the
		// length limit.
		Host.addSong("Music", "Tiny", "Lina", 2, "Sky", 12, 200000, 99);
		Host.addSong("Music", "Edge", "Lina", 2, "Sky", 12, 60000, 100);
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get());
		// A default scan keeps Edge at 60000 ms and size 100 but drops Short Cut at 59999 ms and
		// Tiny at size 99, so the limits are inclusive.
		assertEquals("1987 Summer;Blue Morning;Edge;稻香的风;", stored());
		TreeSet<String> g = new TreeSet<>();
		for (ArtistInfo x : new ArtistInfoDao(app).getData()) {
			// The TreeSet sorts every artist, album and folder group into one string of name, id
			// (not for folders), 'x' and song count.
			g.add(x.getArtistName() + x.getArtistId() + "x" + x.getCount());
		}
		for (AlbumInfo x : new AlbumInfoDao(app).getData()) {
			g.add(x.getAlbum() + x.getAlbumId() + "x" + x.getCount());
		}
		for (FolderInfo x : new FolderInfoDao(app).getData()) {
			g.add(new File(x.getUrl()).getParentFile().getName() + "x" + x.getCount());
		}
		assertEquals("[Lina2x3, Musicx3, Oldx1, Sky12x3, 张杰1x1, 晴天集11x1]", g.toString());
		// Row 1, Blue Morning, is marked as a favourite so the rescan below can be checked to keep
		// the mark.
		LocalMusic fav = new MusicInfoDao(app).getData().get(1);
		fav.setFAVIORTE(1);
		new MusicInfoDao(app).updateFaviorte(fav);
		// Toggling timeSelect lifts only the length limit, so Short Cut now appears.
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get(), R.id.timeSelect);
		assertEquals("1987 Summer;Blue Morning;Edge;Short Cut;稻香的风;", stored());
		assertEquals("Blue Morning;", names(new ArrayAdapter<>(app, 0, new MusicInfoDao(app).selectByFromAndId(1, "1")))); // kept
		// Toggling sizeSelect instead brings Tiny in and drops Short Cut again, so each scan
		// starts from the default limits.
		scan(Robolectric.buildActivity(MusicScanActivity.class).setup().get(), R.id.sizeSelect);
		assertEquals("1987 Summer;Blue Morning;Edge;Tiny;稻香的风;", stored());
	}

	@Test
	public void clearUselessDropsDownloadsWhoseFileIsGone() throws Exception {
		String gone = IContants.MP3_LOCATION + "/gone.mp3";
		// Gone and 1987 Summer both point to missing files; only Gone, the one with last value 3,
		// is dropped, while Blue Morning with 3 keeps its existing file.
		List<LocalMusic> rows = Arrays.asList(new LocalMusic(7, "Gone", "Lina", gone, 200000, 12, 4000, "Sky", 2, 0, 3),
				new LocalMusic(8, "Blue Morning", "Lina", en, 183000, 12, 4000, "Sky", 2, 0, 3),
				new LocalMusic(9, "1987 Summer", "Lina", gone + "2", 200000, 12, 4000, "Sky", 2, 0, 2));
		new MusicInfoDao(app).saveInfo(rows);
		new LatestInfoDao(app).saveInfo(rows);
		LocalMusicFragment l = local();
		// In the menu popup, child 0 starts the scan screen and child 1 runs the clean-up behind a
		// progress dialog.
		main.get().findViewById(R.id.menu).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		assertEquals(MusicScanActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.get().findViewById(R.id.menu).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		Host.waitFor(() -> !l.musicfrag.pd.isShowing());
		assertEquals("Blue Morning;1987 Summer;", names(songs(l)));
		assertEquals("Blue Morning;1987 Summer;", stored());
		// The clean-up applies to the shown list, the song table and the recent-list table alike.
		assertEquals("Blue Morning;1987 Summer;", names(new ArrayAdapter<>(app, 0, new LatestInfoDao(app).getData())));
	}

	@Test
	public void ringtoneForFileOutsideTheMediaStoreAndUpsert() throws Exception {
		File f = new File(IContants.MP3_LOCATION, "alarm.mp3");
		// An empty file that no scan has stored, so setVoice has no stored row for it to use.
		new FileOutputStream(f).close();
		SongUtils.setVoice(f.getPath(), AppConstant.ALARM, app);
		assertEquals("设置铃声成功", ShadowToast.getTextOfLatestToast());
		Uri u = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		// Setting an alarm marks only is_alarm; is_ringtone stays 0.
		assertEquals(1, app.getContentResolver().query(u, null, "_id=? and _data=? and is_alarm=1 and is_ringtone=0",
				new String[] { u.getLastPathSegment(), f.getPath() }, null).getCount());
		MusicInfoDao dao = new MusicInfoDao(app);
		dao.saveInfo(new LocalMusic(5, "Old", "Lina", en, 183000, 12, 4000, "Sky", 2, 0, 2));
		// Saving a second row with the same id 5 replaces the first: one row remains, titled New
		// with state 3.
		dao.saveInfo(new LocalMusic(5, "New", "Lina", en, 183000, 12, 4000, "Sky", 2, 0, 3));
		assertEquals("New;", stored());
		assertEquals(3, dao.getData().get(0).getState());
	}
}
