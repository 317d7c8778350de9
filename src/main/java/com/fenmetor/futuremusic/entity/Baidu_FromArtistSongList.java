/*
 * Jackson binding for an artist's song list. The songlist array becomes From_Songlist entries with
 * song id, title and author, and unknown keys are ignored.
 */
package com.fenmetor.futuremusic.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Baidu_FromArtistSongList {
	private List<From_Songlist> songlist;

	public List<From_Songlist> getSonglist() {
		return songlist;
	}

	public void setSonglist(List<From_Songlist> songlist) {
		this.songlist = songlist;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class From_Songlist {
		/**
		 * The id is kept as a string, the form that SongUtils.getSongDLFromId takes, so an entry
		 * can be passed straight to it.
		 */
		private String song_id;
		private String title;
		private String author;

		public String getSong_id() {
			return song_id;
		}

		public void setSong_id(String song_id) {
			this.song_id = song_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}
	}
}
