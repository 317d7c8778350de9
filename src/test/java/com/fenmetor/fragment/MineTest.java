/*
 * Robolectric test for the main screen's list rows. It stores two songs, then opens each list row
 * in turn, recreates the activity, and plays a row. After each play it checks what the player
 * loaded and that back returns to Fragment_Main. The local and recent counts shown on the main
 * screen are read before and after the plays, and the tables are emptied at the end.
 */
package com.fenmetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.Host;
import com.fenmetor.db.DatabaseHelper;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	ActivityController<MainActivity> c;
	MainActivity main;

	@Test
	public void rowsOpenListsThatPlayAndBackPops() throws Exception {
		Application app = Host.start();
		String a = Host.addSong("Music", "Blue Morning", "Lina", 2, "Sky", 12, 183000, 4000);
		String b = Host.addSong("Music", "稻香的风", "张杰", 1, "晴天集", 11, 215000, 4000);
		new MusicInfoDao(app).saveInfo(Arrays.asList(new LocalMusic(1, "Blue Morning", "Lina", a, 183000, 12, 4000, "Sky", 2, 0, 2),
				new LocalMusic(2, "稻香的风", "张杰", b, 215000, 11, 4000, "晴天集", 1, 1, 2)));
		c = Host.main();
		main = c.get();
		// Two stored songs and an empty recent list.
		assertEquals("2/0", counts());
		// favourites hold b; the local songs list (header at 0) has a first; each play joins the recent list
		play(R.id.my_faviorte, Fragment_faviorte.class, R.id.lv_main, 0, b, R.id.backArrow);
		play(R.id.localMusicBOX, LocalMusicFragment.class, R.id.country_lvcountry, 1, a, R.id.local_back);
		// Each of the two songs has been played once; playing them again below leaves the count at
		// 2.
		assertEquals("2/2", counts());
		play(R.id.mine_latest, Fragment_latest.class, R.id.lv_main, 0, b, R.id.backArrow);
		play(R.id.defaultlist, Fragment_default.class, R.id.lv_main, 1, a, R.id.backArrow);
		play(R.id.downloadmanage, Fragment_download.class, R.id.lv_main, 0, b, R.id.backArrow);
		assertEquals("2/2", counts());
		// deleteTables empties the songs and the recent list
		DatabaseHelper.getHelper(app).deleteTables(app);
		// Adding both counts shows that every song row and every recent row is gone.
		assertEquals(0, new MusicInfoDao(app).getDataCount() + new LatestInfoDao(app).getDataCount());
	}

	String counts() {
		// Local count and recent count joined by '/', both as shown on the main screen.
		return ((TextView) main.findViewById(R.id.localMusicNum)).getText() + "/"
				+ ((TextView) main.findViewById(R.id.latestNum)).getText();
	}

	/** Opens a list (each one re-created, as on a rotation, after it opens), plays a row and goes back. */
	void play(int row, Class<?> screen, int list, int pos, String path, int back) {
		main.findViewById(row).performClick();
		Host.idle();
		// Recreating right after opening checks that the list screen comes back in main_zhanwei;
		// main is re-read because the old activity is destroyed.
		c.recreate();
		Host.idle();
		main = c.get();
		assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.main_zhanwei).getClass());
		ListView lv = (ListView) main.findViewById(list);
		// The row view comes from the adapter at pos, so lists with a header pass 1 for their
		// first song.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		Host.idle();
		// Play state 2 is reached by every row tap here; the player's source must be the expected
		// file path.
		assertEquals(2, Host.service.getMsc().getPlayStateId());
		assertEquals(DataSource.toDataSource(path), shadowOf(Host.service.getMsc().getMp()).getDataSource());
		main.findViewById(back).performClick();
		Host.idle();
		// The back control of each list returns the container to Fragment_Main.
		assertEquals(Fragment_Main.class, main.getSupportFragmentManager().findFragmentById(R.id.main_zhanwei).getClass());
	}
}
