/*
 * One lyric line: its start time and its text, both fixed at construction.
 */
package com.fenmetor.futuremusic.entity;

public class LyricSentence {
	private long startTime;
	private String text;

	public LyricSentence(long startTime, String text) {
		this.startTime = startTime;
		this.text = text;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getText() {
		return text;
	}
}
