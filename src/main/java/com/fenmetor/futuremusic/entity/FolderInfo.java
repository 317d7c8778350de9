/*
 * Immutable pair of a url string and a count, both fixed at construction.
 */
package com.fenmetor.futuremusic.entity;

public class FolderInfo {
	private String url;
	private int count;

	public FolderInfo(String url, int count) {
		this.url = url;
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public int getCount() {
		return count;
	}
}
