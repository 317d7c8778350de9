/*
 * Parses a timed lyric file into sentences sorted by start time and tracks which sentence is
 * current for the playing position. loadLyric rebuilds the list and reports it together with the
 * current index. notifyTime is fed the playback time and reports only changes of index. The last
 * time given to notifyTime is kept, so a lyric loaded in mid-song starts at the matching sentence.
 */
package com.ldw.music.lrc;

import com.fenmetor.futuremusic.entity.LyricSentence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricLoadHelper {
	public interface LyricListener {
		void onLyricLoaded(List<LyricSentence> lyricSentences, int indexOfCurSentence);

		void onLyricSentenceChanged(int indexOfCurSentence);
	}

	/**
	 * Matches tags such as [01:02.5], where the fraction is optional. Tags like [ti:x] have no
	 * digits, so they are skipped.
	 */
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
	private LyricListener listener;
	private List<LyricSentence> sentences = new ArrayList<LyricSentence>();
	private int index = 0;
	private long time = 0;

	public void setLyricListener(LyricListener listener) {
		this.listener = listener;
	}

	public boolean loadLyric(String lyricPath) {
		sentences = new ArrayList<LyricSentence>();
		boolean loaded = false;
		if (lyricPath != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(lyricPath), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					Matcher m = TAG.matcher(line);
					List<Long> times = new ArrayList<Long>();
					int end = 0;
					while (m.find()) {
						String frac = m.group(3) == null ? "0" : m.group(3);
						// The fraction is read as a decimal part, so [00:10.5] and [00:10.50] both
						// give 10500 ms, and [01:02.05] gives 60000 + 2000 + 50 = 62050.
						times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
								+ Math.round(Double.parseDouble("0." + frac) * 1000));
						end = m.end();
					}
					// Each tag on a line yields its own sentence with the text after the last tag,
					// so [00:01.00][00:30.50]x makes two sentences. A line with no tag adds
					// nothing.
					for (Long t : times)
						sentences.add(new LyricSentence(t, line.substring(end).trim()));
				}
				reader.close();
				Collections.sort(sentences, new Comparator<LyricSentence>() {
					@Override
					public int compare(LyricSentence a, LyricSentence b) {
						return Long.compare(a.getStartTime(), b.getStartTime());
					}
				});
				loaded = true;
			} catch (Exception e) {
				// A read or parse failure drops any sentences already added, so a bad file loads
				// as empty and returns false.
				sentences = new ArrayList<LyricSentence>();
			}
		}
		index = indexOf(time);
		if (listener != null)
			listener.onLyricLoaded(sentences, index);
		return loaded;
	}

	public void notifyTime(long millisecond) {
		time = millisecond;
		if (sentences.isEmpty())
			return;
		int i = indexOf(millisecond);
		if (i != index) {
			index = i;
			if (listener != null)
				listener.onLyricSentenceChanged(i);
		}
	}

	private int indexOf(long t) {
		int i = 0;
		// Linear scan for the last sentence starting at or before t. A time before the first
		// sentence still gives 0, and so does an empty list.
		while (i + 1 < sentences.size() && sentences.get(i + 1).getStartTime() <= t)
			i++;
		return i;
	}
}
