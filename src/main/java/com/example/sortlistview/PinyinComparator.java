/*
 * Orders models by their sort letters in string order. "#" comes after every other value, and
 * equal letters compare equal.
 */
package com.example.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		if (a.equals("#")) {
			return 1;
		}
		if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}
}
