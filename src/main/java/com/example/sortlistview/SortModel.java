/*
 * One row of the sorted song list: the shown name, the letter group that PinyinComparator and
 * SortAdapter sort and index by, and the music entry it stands for.
 */
package com.example.sortlistview;

import com.fenmetor.futuremusic.entity.LocalMusic;

public class SortModel {
	private String name;
	private String sortLetters;
	private LocalMusic music;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public LocalMusic getMusic() {
		return music;
	}

	public void setMusic(LocalMusic music) {
		this.music = music;
	}
}
