package com.zalvono.xdb.util;

import com.zalvono.xdb.bean.CitySortModel;

import java.util.Comparator;

/**
 * 按首字母比较两个城市，"@"排最前，"#"排最后
 */
public class CitySortComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareCitySortModels((CitySortModel) o1, (CitySortModel) o2);
	}

	public int compareCitySortModels(CitySortModel citySortModel1, CitySortModel citySortModel2) {
		// "@" sorts before everything and "#" after everything; other letters compare as plain
		// strings, and equal letters compare equal. Sort letters must be non-null.
		if (citySortModel1.getSortLetters().equals(citySortModel2.getSortLetters())) {
			return 0;
		} else if (citySortModel1.getSortLetters().equals("@") || citySortModel2.getSortLetters().equals("#")) {
			return -1;
		} else if (citySortModel1.getSortLetters().equals("#") || citySortModel2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return citySortModel1.getSortLetters().compareTo(citySortModel2.getSortLetters());
		}
	}

}
