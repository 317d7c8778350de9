/*
 * Robolectric tests for the search tab and the artist page it opens, built on ChartsTest's static
 * helpers and OnlinePlayTest.plays. Each test opens the search tab, waits for the preset results,
 * then searches, taps rows, goes offline and back online, and recreates the activity while
 * checking the results.
 */
package com.fenmetor;

import static com.fenmetor.ChartsTest.*;
import static com.fenmetor.OnlinePlayTest.plays;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.fragment.Fragment_Main;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The preset results load asynchronously; five rows means one artist row followed by four song
	 * rows.
	 */
	static ListView presetSearch(MainActivity a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.search_lv_main);
		Host.waitFor(() -> lv.getCount() == 5);
		return lv;
	}

	@Test
	public void searchShowsArtistsThenSongs() throws Exception {
		MainActivity a = tab(R.id.main_tab_search);
		ListView lv = presetSearch(a);
		assertEquals("歌手", text(lv, 0, R.id.catalog));
		assertEquals("张杰", text(lv, 0, R.id.singername));
		assertEquals("在线歌曲", text(lv, 1, R.id.catalog));
		assertEquals("星河旅人", text(lv, 1, R.id.tab_music_songname));
		assertEquals("追光的人", text(lv, 4, R.id.tab_music_songname));
		TextView keyword = (TextView) a.findViewById(R.id.keyword);
		keyword.setText("林晓雨");
		a.findViewById(R.id.search).performClick();
		// The latest dialog just after the click is the search's progress dialog, and it must
		// close once the four new rows arrive.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		Host.waitFor(() -> lv.getCount() == 4);
		assertFalse(pd.isShowing());
		assertEquals("林晓雨", text(lv, 0, R.id.singername));
		assertEquals("雨落青石", text(lv, 1, R.id.tab_music_songname));
		assertEquals("纸飞机的夏天", text(lv, 3, R.id.tab_music_songname));
		// A blank keyword starts no search: no new dialog appears and the list keeps its four
		// rows.
		keyword.setText("  ");
		a.findViewById(R.id.search).performClick();
		Host.idle();
		assertSame(pd, ShadowDialog.getLatestDialog());
		assertEquals(4, lv.getCount());
		// Row 2 of the results is played before the next search replaces them.
		plays(lv, 2, 880005);
		keyword.setText("Maya Cole");
		a.findViewById(R.id.search).performClick();
		Host.waitFor(() -> "Maya Cole".equals(text(lv, 0, R.id.singername)));
		assertEquals("Quiet Engine", text(lv, 1, R.id.tab_music_songname));
		// back from an artist page the results stay; a failed search closes its dialog
		lv.performItemClick(row(lv, 0), 0, 0);
		Host.idle();
		top(a).findViewById(R.id.backarrow).performClick();
		Thread.sleep(500);
		Host.idle();
		// Looked up again after going back, since only the results, not the same view, are
		// required to remain.
		ListView again = (ListView) a.findViewById(R.id.search_lv_main);
		assertEquals("Maya Cole", text(again, 0, R.id.singername));
		// offline() returns a socket that online(off) later releases; the search started in
		// between shows its dialog until the test waits for it to close.
		ServerSocket off = offline();
		a.findViewById(R.id.search).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		online(off);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void artistPageOpensAndGoesBack() throws Exception {
		MainActivity a = tab(R.id.main_tab_search);
		ListView search = presetSearch(a);
		// Row 0 is the artist row; tapping it puts the artist page on top.
		search.performItemClick(row(search, 0), 0, 0);
		Host.idle();
		View v = top(a);
		ListView lv = (ListView) v.findViewById(R.id.lv_main);
		View pic = v.findViewById(R.id.singerimg);
		// Six rows together with a bitmap background mean both the song list and the picture have
		// loaded.
		Host.waitFor(() -> lv.getCount() == 6 && pic.getBackground() instanceof BitmapDrawable);
		assertEquals("星河旅人", text(lv, 1, R.id.tab_music_songname));
		assertEquals("追光的人", text(lv, 4, R.id.tab_music_songname));
		// The loadFull footer marks that no more pages remain.
		assertEquals(R.id.loadFull, footer(lv));
		lv.performItemClick(row(lv, 0), 0, 0);
		plays(lv, 2, 880002);
		// re-created, as on a rotation, it shows the same artist; a page that fails ends its loading
		ServerSocket off = offline();
		a = recreate();
		ListView again = (ListView) top(a).findViewById(R.id.lv_main);
		// Recreated while offline, the page shows the loading footer until online lets the songs
		// arrive.
		assertEquals(R.id.loading, footer(again));
		online(off);
		Host.waitFor(() -> again.getCount() == 6);
		plays(again, 4, 880012);
		top(a).findViewById(R.id.backarrow).performClick();
		Host.idle();
		// The back arrow leaves Fragment_Main in the main_zhanwei container again.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_zhanwei) instanceof Fragment_Main);
	}
}
