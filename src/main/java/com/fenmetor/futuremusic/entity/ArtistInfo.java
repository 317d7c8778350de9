/*
 * Immutable summary of one artist: its name, its id and a count supplied by the creator, with
 * getters only.
 */
package com.fenmetor.futuremusic.entity;

public class ArtistInfo {
	private String artistName;
	private int artistId;
	private int count;

	public ArtistInfo(String artistName, int artistId, int count) {
		this.artistName = artistName;
		this.artistId = artistId;
		this.count = count;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getArtistId() {
		return artistId;
	}

	public int getCount() {
		return count;
	}
}
