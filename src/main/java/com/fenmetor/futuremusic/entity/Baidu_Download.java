/*
 * Jackson binding for the download reply that SongUtils parses. A data object holds a songList
 * array of DownSongInfo entries with ids, names, links, pictures, format, time and size. Unknown
 * keys are ignored at every level, so extra fields in the reply do not break parsing.
 */
package com.fenmetor.futuremusic.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Baidu_Download {
	/**
	 * Stays null when the reply has no data key, so callers must check it before reading songList.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {
		/**
		 * Null when the key is absent, and an empty list when the array is empty.
		 */
		private List<DownSongInfo> songList;

		public List<DownSongInfo> getSongList() {
			return songList;
		}

		public void setSongList(List<DownSongInfo> songList) {
			this.songList = songList;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class DownSongInfo {
			/**
			 * Each field is bound through its setter by name, so renaming a field or setter breaks
			 * the mapping to its key. songId and albumId are ints, while artistId is a string.
			 */
			private int songId;
			private String songName;
			private String artistId;
			private String artistName;
			private int albumId;
			private String albumName;
			private String songLink;
			private String lrcLink;
			private String songPicSmall;
			private String songPicBig;
			private String songPicRadio;
			private String format;
			/**
			 * A missing key leaves these ints at 0. Nothing here converts their units.
			 */
			private int time;
			private int size;

			public int getSongId() {
				return songId;
			}

			public void setSongId(int songId) {
				this.songId = songId;
			}

			public String getSongName() {
				return songName;
			}

			public void setSongName(String songName) {
				this.songName = songName;
			}

			public String getArtistId() {
				return artistId;
			}

			public void setArtistId(String artistId) {
				this.artistId = artistId;
			}

			public String getArtistName() {
				return artistName;
			}

			public void setArtistName(String artistName) {
				this.artistName = artistName;
			}

			public int getAlbumId() {
				return albumId;
			}

			public void setAlbumId(int albumId) {
				this.albumId = albumId;
			}

			public String getAlbumName() {
				return albumName;
			}

			public void setAlbumName(String albumName) {
				this.albumName = albumName;
			}

			public String getSongLink() {
				return songLink;
			}

			public void setSongLink(String songLink) {
				this.songLink = songLink;
			}

			public String getLrcLink() {
				return lrcLink;
			}

			public void setLrcLink(String lrcLink) {
				this.lrcLink = lrcLink;
			}

			public String getSongPicSmall() {
				return songPicSmall;
			}

			public void setSongPicSmall(String songPicSmall) {
				this.songPicSmall = songPicSmall;
			}

			public String getSongPicBig() {
				return songPicBig;
			}

			public void setSongPicBig(String songPicBig) {
				this.songPicBig = songPicBig;
			}

			public String getSongPicRadio() {
				return songPicRadio;
			}

			public void setSongPicRadio(String songPicRadio) {
				this.songPicRadio = songPicRadio;
			}

			public String getFormat() {
				return format;
			}

			public void setFormat(String format) {
				this.format = format;
			}

			public int getTime() {
				return time;
			}

			public void setTime(int time) {
				this.time = time;
			}

			public int getSize() {
				return size;
			}

			public void setSize(int size) {
				this.size = size;
			}
		}
	}
}
