/*
 * Robolectric tests for playing a chart song online and for the multi-threaded FileDownloader.
 * served reads expected bytes from /ting/files on the test classpath. plays taps a chart row and
 * waits until the service plays that song and its MusicInfoDao record points at stored mp3, lyric
 * and picture files. The downloader test seeds the download log and a partly written file to check
 * that each thread resumes from its logged length.
 */
package com.fenmetor;

import static com.fenmetor.ChartsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.autolistview.widget.XListView;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.DatabaseHelper;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.download.FileDownloader;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.service.MusicControl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {

	static byte[] served(String name) throws Exception {
		return OnlinePlayTest.class.getResourceAsStream("/ting/files/" + name).readAllBytes();
	}

	static LocalMusic song(List<LocalMusic> list, int id) {
		// Linear lookup by id that returns null when the id is absent.
		for (LocalMusic m : list)
			if (m.get_ID() == id)
				return m;
		return null;
	}

	static boolean local(LocalMusic m) {
		// A song counts as stored when its data and picture are absolute paths and its lyric link
		// lies in the lyric folder. A null song counts as not stored.
		return m != null && m.getDATA().startsWith("/") && m.getLrcLink().startsWith(IContants.LRC_LOCATION)
				&& m.getSongPicRadio().startsWith("/");
	}

	/** Taps a row, waits until the service plays that song and its three files are stored. */
	static void plays(ListView lv, int pos, int id) throws Exception {
		lv.performItemClick(row(lv, pos), pos, pos);
		MusicControl msc = Host.service.getMsc();
		MusicInfoDao infos = new MusicInfoDao(lv.getContext());
		// The playing song is looked up in the manage list by current position, and it must also
		// be stored in the MusicInfoDao data.
		Host.waitFor(() -> msc.getPlayStateId() == 2 && msc.getManage().get(msc.getmCurMusicId()).get_ID() == id
				&& local(song(infos.getData(), id)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start example draws
	public void chartSongPlaysAndDownloads() throws Exception {
		MainActivity a = tab(R.id.main_tab_musicRoom);
		File mp3 = new File(IContants.MP3_LOCATION, "880001.mp3");
		File lrc = new File(IContants.LRC_LOCATION, "星河旅人.lrc");
		File img = new File(IContants.IMG_LOCATION, "880001.jpg");
		// Old files are deleted first, so the byte checks below prove that this run wrote them.
		mp3.delete();
		lrc.delete();
		img.delete();
		XListView lv = chart(a, R.id.news_range, "新歌榜", "星河旅人");
		plays(lv, 0, 880001);
		assertEquals("星河旅人-张杰", ((TextView) a.findViewById(R.id.ac_main_musicName)).getText().toString());
		LatestInfoDao latest = new LatestInfoDao(a);
		MusicInfoDao infos = new MusicInfoDao(a);
		assertEquals(1, infos.getData().size());
		// Once all three files are stored, the record's state is 3.
		assertEquals(3, song(infos.getData(), 880001).getState());
		assertArrayEquals(served("mp3/880001.mp3"), Files.readAllBytes(mp3.toPath()));
		assertArrayEquals(served("lrc/880001.lrc"), Files.readAllBytes(lrc.toPath()));
		assertArrayEquals(served("pic/album9101.jpg"), Files.readAllBytes(img.toPath()));
		// The LatestInfoDao and MusicInfoDao records must both point at the local files.
		for (LocalMusic m : new LocalMusic[] { song(latest.getData(), 880001), song(infos.getData(), 880001) }) {
			assertEquals(mp3.getPath(), m.getDATA());
			assertEquals(lrc.getPath(), m.getLrcLink());
			assertEquals(img.getPath(), m.getSongPicRadio());
		}
		a.findViewById(R.id.ac_main_control_pause_play).performClick();
		Host.idle();
		assertEquals(3, Host.service.getMsc().getPlayStateId());
		// Inflates the foreground notification's remote view to check, by bitmap width, that its
		// logo is the downloaded picture.
		View n = shadowOf(Host.service).getLastForegroundNotification().contentView.apply(a, null);
		assertEquals(BitmapFactory.decodeFile(img.getPath()).getWidth(),
				((BitmapDrawable) ((ImageView) n.findViewById(R.id.songLogo)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void fileDownloaderSplitsAndResumes() throws Exception {
		Application app = Host.start();
		byte[] want = served("mp3/880002.mp3");
		String url = "http://yinyueshiting.baidu.com/data2/music/880002/880002.mp3";
		File f = new File(IContants.MP3_LOCATION, "part.mp3");
		byte[] old = new byte[want.length];
		Arrays.fill(old, (byte) 7);
		FileOutputStream out = new FileOutputStream(f);
		out.write(old);
		out.close();
		// Per-thread block size, rounded up; for example, a length of 10 gives 4, and the last
		// block is cut at the end of the file.
		int block = (want.length + 2) / 3;
		SQLiteDatabase db = DatabaseHelper.getInstance(app);
		// Thread 0 is logged as done and threads 1 and 2 as not started, so only the bytes from
		// block onward are fetched.
		for (int i = 0; i < 3; i++)
			db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
					new Object[] { url, i, i == 0 ? block : 0 });
		int[] size = { 0 };
		Object[] done = new Object[3];
		FileDownloader loader = new FileDownloader(app, url, f, 3, 880002, 1);
		// The assertions that follow require download to call back with the final size and the
		// finished id, path and flag before it returns.
		loader.download(s -> size[0] = s, (id, path, flag) -> {
			done[0] = id;
			done[1] = path;
			done[2] = flag;
		});
		assertArrayEquals(new Object[] { 880002, f.getAbsolutePath(), 1 }, done);
		assertEquals(want.length, size[0]);
		byte[] got = Files.readAllBytes(f.toPath());
		// The first block still holds the filler 7s, which shows thread 0 was not fetched again,
		// while the rest matches the served file.
		assertArrayEquals(Arrays.copyOf(old, block), Arrays.copyOf(got, block));
		assertArrayEquals(Arrays.copyOfRange(want, block, want.length), Arrays.copyOfRange(got, block, want.length));
		// A finished download deletes its log rows.
		assertEquals(0, db.rawQuery("select * from filedownlog", null).getCount());
		// With no log left, a second download rewrites the whole file.
		new FileDownloader(app, url, f, 3, 880002, 1).download(s -> {}, (id, path, flag) -> {});
		assertArrayEquals(want, Files.readAllBytes(f.toPath()));
	}
}
