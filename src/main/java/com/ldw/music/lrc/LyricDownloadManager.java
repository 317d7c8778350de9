/*
 * Fetches a lyric file over HTTP in three steps and saves it under the lyric folder. The steps are
 * a keyword search by song name, a link lookup for the chosen song id, and then the lyric file
 * itself. searchLyricFromWeb chains these steps through get, which reads each whole response into
 * memory. Any failure along the chain returns null instead of a path, and so does an empty search
 * result.
 */
package com.ldw.music.lrc;

import android.content.Context;

import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.futuremusic.entity.Baidu_KeyWordSearch;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class LyricDownloadManager {

	/**
	 * The context argument is not kept, and the constructor does nothing.
	 */
	public LyricDownloadManager(Context context) {
	}

	public String searchLyricFromWeb(String musicName, String singerName, String songTitle) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			List<Baidu_KeyWordSearch.SongInfo> songs = mapper.readValue(get(
					"http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.search.catalogSug&format=json&query="
							+ URLEncoder.encode(musicName, "UTF-8")), Baidu_KeyWordSearch.class).getSong();
			if (songs == null || songs.isEmpty())
				return null;
			Baidu_KeyWordSearch.SongInfo song = songs.get(0);
			// Takes the first hit whose song name and artist name both equal the given ones. With
			// no such hit, or with a null singer, the first search result is used.
			for (Baidu_KeyWordSearch.SongInfo s : songs)
				if (musicName.equals(s.getSongname()) && singerName != null && singerName.equals(s.getArtistname())) {
					song = s;
					break;
				}
			// Only the first entry of the returned song list is used, and its lyric link is a path
			// that gets appended to the data host.
			String lrcLink = mapper.readValue(get("http://ting.baidu.com/data/music/links?songIds=" + song.getSongid()),
					Baidu_Download.class).getData().getSongList().get(0).getLrcLink();
			byte[] lrc = get("http://musicdata.baidu.com" + lrcLink);
			new File(IContants.LRC_LOCATION).mkdirs();
			// The saved file is named after songTitle, not the searched name. For example, title
			// "x" gives LRC_LOCATION/x.lrc, and a later save with the same title overwrites that
			// file.
			String path = IContants.LRC_LOCATION + "/" + songTitle + ".lrc";
			FileOutputStream out = new FileOutputStream(path);
			out.write(lrc);
			out.close();
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
