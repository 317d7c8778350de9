/*
 * Jackson binding for a chart reply. The song_list array becomes Song_Info items with song id,
 * title and artist name, and unknown keys are ignored at both levels.
 */
package com.fenmetor.futuremusic.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Baidu_Billboard_Info {
	private List<Song_Info> song_list;

	public List<Song_Info> getSong_list() {
		return song_list;
	}

	public void setSong_list(List<Song_Info> song_list) {
		this.song_list = song_list;
	}

	/**
	 * Jackson binds by setter name, so field and setter names must match the JSON keys exactly.
	 * Items are Serializable and can go through Java serialization.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Song_Info implements Serializable {
		private String song_id;
		private String title;
		private String artist_name;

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

		public String getArtist_name() {
			return artist_name;
		}

		public void setArtist_name(String artist_name) {
			this.artist_name = artist_name;
		}
	}
}
