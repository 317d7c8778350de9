/*
 * Robolectric tests for the chart screens of the music-room tab, run against the server that Host
 * starts behind the HTTP proxy settings. Static helpers open the main activity on a tab, open a
 * chart row, read list rows through the adapter and report which footer state of an XListView is
 * visible. The tests page a chart to its end, open every chart, recreate the activity on chart
 * screens, and step an XListView footer through its states by hand.
 */
package com.fenmetor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.example.autolistview.widget.XListView;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	/**
	 * Set by tab(), so tab() must run before recreate().
	 */
	static ActivityController<MainActivity> c;

	static MainActivity tab(int tabId) throws Exception {
		Host.start();
		c = Host.main();
		MainActivity a = c.get();
		a.findViewById(tabId).performClick();
		Host.idle();
		return a;
	}

	/** Re-creates the main screen, as a rotation does. */
	static MainActivity recreate() {
		c.recreate();
		Host.idle();
		return c.get();
	}

	/** Points the app at a port that takes requests and answers none; online() fails them and points back. */
	static ServerSocket offline() throws Exception {
		// Port 0 picks a free loopback port. Pointing http.proxyPort at it sends every app request
		// to a socket that nothing reads.
		ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", "" + s.getLocalPort());
		return s;
	}

	static void online(ServerSocket s) throws Exception {
		// ting.started holds the port Host started its server on, so this points the proxy back at
		// that server.
		System.setProperty("http.proxyPort", System.getProperty("ting.started"));
		s.close();
	}

	static View top(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_zhanwei).getView();
	}

	static View row(ListView lv, int pos) {
		// Builds a fresh row from the adapter instead of reading an on-screen child, so off-screen
		// positions can be checked too.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	static int footer(ListView lv) {
		// The footer is the last adapter position. Returns the first of the four state views that
		// is visible, or 0 if none is visible.
		View f = row(lv, lv.getCount() - 1);
		for (int id : new int[] { R.id.loading, R.id.more, R.id.loadFull, R.id.noData })
			if (f.findViewById(id).getVisibility() == View.VISIBLE)
				return id;
		return 0;
	}

	/** Opens a chart from the current screen and returns its list once the first page is in. */
	static XListView chart(MainActivity a, int rowId, String title, String first) throws Exception {
		a.findViewById(rowId).performClick();
		Host.idle();
		return shown(a, title, first);
	}

	static XListView shown(MainActivity a, String title, String first) throws Exception {
		View v = top(a);
		assertEquals(title, ((TextView) v.findViewById(R.id.title)).getText().toString());
		XListView lv = (XListView) v.findViewById(R.id.rank_item_lv_main);
		// A count above 1 means at least one song row besides the footer.
		Host.waitFor(() -> lv.getCount() > 1);
		assertEquals(first, text(lv, 0, R.id.tv_songname));
		return lv;
	}

	@Test
	public void newSongChartPagesToTheEnd() throws Exception {
		MainActivity a = tab(R.id.main_tab_musicRoom);
		XListView lv = chart(a, R.id.news_range, "新歌榜", "星河旅人");
		assertEquals(11, lv.getCount());
		assertEquals(R.id.more, footer(lv));
		// a page that fails ends the loading state, and the list at its end asks again
		ServerSocket off = offline();
		// Position 9 is the last song row, so selecting it makes the list ask for the next page
		// while requests go to the silent port.
		lv.setSelection(9);
		Host.idle();
		assertEquals(R.id.loading, footer(lv));
		online(off);
		// Three more songs arrive once the proxy points back: 13 songs plus the footer, which then
		// shows loadFull.
		Host.waitFor(() -> lv.getCount() == 14);
		assertEquals("Orange Static", text(lv, 10, R.id.tv_songname));
		assertEquals("Morning Thread", text(lv, 12, R.id.tv_songname));
		assertEquals(R.id.loadFull, footer(lv));
		// Reaching the end again must not start another load once the list is full.
		lv.setSelection(12);
		Host.idle();
		assertEquals(R.id.loadFull, footer(lv));
		a.findViewById(R.id.backArrow).performClick();
		Host.idle();
		assertNotNull(a.findViewById(R.id.news_range));
	}

	@Test
	public void eachChartOpens() throws Exception {
		MainActivity a = tab(R.id.main_tab_musicRoom);
		chart(a, R.id.hot_range, "热歌榜", "星河旅人");
		a.findViewById(R.id.backArrow).performClick();
		Host.idle();
		a.findViewById(R.id.allrank).performClick();
		Host.idle();
		// The three arrays are parallel by index: row id, expected title and first song name.
		int[] rows = { R.id.rock_range, R.id.jazz_range, R.id.popular_range, R.id.eagolder_range, R.id.old_range,
				R.id.together_range, R.id.movie_range, R.id.net_music_range };
		String[] titles = { "摇滚榜", "爵士榜", "流行音乐榜", "欧美金曲榜", "经典老歌榜", "情歌对唱榜", "影视金曲榜", "网络歌曲榜" };
		String[] firsts = { "星河旅人", "Harbor Lights", "晚风信笺", "Paper Lanterns", "灯火与你", "Copper Moon", "纸飞机的夏天",
				"Salt and Cedar" };
		for (int i = 0; i < rows.length; i++) {
			XListView lv = chart(a, rows[i], titles[i], firsts[i]);
			assertEquals(R.id.loadFull, footer(lv));
			top(a).findViewById(R.id.backArrow).performClick();
			Host.idle();
		}
		top(a).findViewById(R.id.backArrow).performClick();
		Host.idle();
		assertNotNull(a.findViewById(R.id.allrank));
	}

	@Test
	public void chartScreensSurviveBeingRecreated() throws Exception {
		MainActivity a = tab(R.id.main_tab_musicRoom);
		a.findViewById(R.id.allrank).performClick();
		Host.idle();
		// Recreating on the chart list and again on an open chart checks that the screen and its
		// loaded rows come back. Back then still returns to the chart list.
		a = recreate();
		chart(a, R.id.jazz_range, "爵士榜", "Harbor Lights");
		a = recreate();
		shown(a, "爵士榜", "Harbor Lights");
		top(a).findViewById(R.id.backArrow).performClick();
		Host.idle();
		assertNotNull(a.findViewById(R.id.jazz_range));
	}

	@Test
	public void footerStates() throws Exception {
		Host.start();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(a);
		a.setContentView(lv);
		// An array cell lets the lambda count load requests.
		final int[] loads = { 0 };
		lv.setOnLoadListener(() -> loads[0]++);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		Host.idle();
		// A freshly set adapter shows the loading footer without calling the listener.
		assertEquals(R.id.loading, footer(lv));
		assertEquals(0, loads[0]);
		lv.onLoadComplete();
		// Result size 10 after a completed load shows more, and the next layout fires one load.
		// Size 0 shows loadFull, and the next layout fires none.
		lv.setResultSize(10);
		assertEquals(R.id.more, footer(lv));
		lv.requestLayout();
		Host.idle();
		assertEquals(1, loads[0]);
		assertEquals(R.id.loading, footer(lv));
		lv.onLoadComplete();
		lv.setResultSize(0);
		assertEquals(R.id.loadFull, footer(lv));
		lv.requestLayout();
		Host.idle();
		assertEquals(1, loads[0]);
		// With an empty adapter, a result size of 0 shows noData instead of loadFull.
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[0]));
		lv.setResultSize(0);
		assertEquals(R.id.noData, footer(lv));
	}
}
