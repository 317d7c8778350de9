/*
 * Jackson binding for a keyword search reply holding two lists, matching songs and matching
 * artists, each mapped to its own nested class. Unknown keys are ignored at every level, and
 * either list stays null if its key is missing.
 */
package com.fenmetor.futuremusic.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Baidu_KeyWordSearch {
	private List<SongInfo> song;
	private List<ArtistInfoS> artist;

	public List<SongInfo> getSong() {
		return song;
	}

	public void setSong(List<SongInfo> song) {
		this.song = song;
	}

	public List<ArtistInfoS> getArtist() {
		return artist;
	}

	public void setArtist(List<ArtistInfoS> artist) {
		this.artist = artist;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SongInfo implements Serializable {
		/**
		 * songid is a string, the form getSongDLFromId takes, so a search hit can be passed to it
		 * directly.
		 */
		private String songid;
		private String songname;
		private String artistname;

		public String getSongid() {
			return songid;
		}

		public void setSongid(String songid) {
			this.songid = songid;
		}

		public String getSongname() {
			return songname;
		}

		public void setSongname(String songname) {
			this.songname = songname;
		}

		public String getArtistname() {
			return artistname;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ArtistInfoS {
		/**
		 * Unlike the song entries, the artist id is an int here, and a missing key leaves it at 0.
		 */
		private int artistid;
		private String artistname;
		private String artistpic;

		public int getArtistid() {
			return artistid;
		}

		public void setArtistid(int artistid) {
			this.artistid = artistid;
		}

		public String getArtistname() {
			return artistname;
		}

		public void setArtistname(String artistname) {
			this.artistname = artistname;
		}

		public String getArtistpic() {
			return artistpic;
		}

		public void setArtistpic(String artistpic) {
			this.artistpic = artistpic;
		}
	}
}
