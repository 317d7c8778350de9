/*
 * Immutable summary of one album: its name, its id and a count supplied by the creator.
 */
package com.fenmetor.futuremusic.entity;

public class AlbumInfo {
	private String album;
	private int albumId;
	private int count;

	public AlbumInfo(String album, int albumId, int count) {
		this.album = album;
		this.albumId = albumId;
		this.count = count;
	}

	public String getAlbum() {
		return album;
	}

	public int getAlbumId() {
		return albumId;
	}

	public int getCount() {
		return count;
	}
}
