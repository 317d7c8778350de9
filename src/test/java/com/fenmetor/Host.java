package com.fenmetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.DatabaseHelper;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.service.MediaService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import device.MediaStoreProvider;
import ting.TingServer;

/** The host's part, as a device and the online service would do it: shared by the tests and StartExample. */
public class Host {
	public static MediaService service;

	/** Online service stand-in behind the proxy setting, mounted storage, media store, media player, the bound service. */
	public static Application start() throws Exception {
		// one server a JVM: each graphics mode's sandbox loads this class anew, system properties are shared
		if (System.getProperty("ting.started") == null) {
			String port = System.getProperty("http.proxyPort", "18089");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			TingServer.start(Integer.parseInt(port));
			System.setProperty("ting.started", port);
		}
		for (String name : new String[] { "helper", "mDB" }) {
			Field f = DatabaseHelper.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		for (String dir : new String[] { IContants.MP3_LOCATION, IContants.LRC_LOCATION, IContants.IMG_LOCATION }) {
			new File(dir).mkdirs();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(200000, 0);
			}
		});
		service = Robolectric.buildService(MediaService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				service.onBind(null));
		return app;
	}

	/** A song file in external storage, registered in the media store; returns its path. */
	public static String addSong(String dir, String title, String artist, int artistId, String album, int albumId,
			int durationMs, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + title + ".mp3");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, artist);
		v.put(MediaStore.Audio.Media.ARTIST_ID, artistId);
		v.put(MediaStore.Audio.Media.ALBUM, album);
		v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
		v.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		v.put(MediaStore.Audio.Media.DURATION, durationMs);
		v.put(MediaStore.Audio.Media.SIZE, size);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		return file.getAbsolutePath();
	}

	public static ActivityController<MainActivity> main() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (worker threads and the server answer meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
