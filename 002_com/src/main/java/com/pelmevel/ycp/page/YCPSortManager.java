package com.pelmevel.ycp.page;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts the records of a list document the way an OrderBy element asks
 * (&lt;OrderBy&gt;&lt;Attribute Name="..." Desc="Y"/&gt;...): numbers as numbers, the rest as text.
 */
public class YCPSortManager {

	/**
	 * One sort key: the attribute and its direction.
	 */
	public static class SortGroup {
		final String attribute;
		final boolean descending;

		public SortGroup(String attribute, boolean descending) {
			this.attribute = attribute;
			this.descending = descending;
		}
	}

	/**
	 * The sort keys of an OrderBy element; the entity home and child tag name the records (the
	 * keys are their attributes).
	 */
	public static List<SortGroup> getGroupsFromOrderBy(YFCEntityDBHome dbHome, YFCElement orderBy, YFCElement root,
			String childTag) {
		List<SortGroup> groups = new ArrayList<SortGroup>();
		for (YFCElement attr : orderBy.getChildren("Attribute")) {
			if (!YFCCommon.isVoid(attr.getAttribute("Name"))) {
				groups.add(new SortGroup(attr.getAttribute("Name"), "Y".equalsIgnoreCase(attr.getAttribute("Desc"))));
			}
		}
		return groups;
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Sorts the child records of root and keeps the first maxRecords; gives the number kept, or
	 * 0 when there are no sort keys (nothing is done).
	 */
	public int sortDocument(Locale locale, final List<SortGroup> groups, YFCElement root, int maxRecords) {
		if (groups.isEmpty()) {
			return 0;
		}
		List<YFCElement> records = new ArrayList<YFCElement>();
		for (YFCElement child : root.getChildren()) {
			records.add(child);
		}
		Collections.sort(records, new Comparator<YFCElement>() {
			@Override
			public int compare(YFCElement x, YFCElement y) {
				for (SortGroup g : groups) {
					int c = YCPSortManager.compare(x.getAttribute(g.attribute), y.getAttribute(g.attribute));
					if (c != 0) {
						return g.descending ? -c : c;
					}
				}
				return 0;
			}
		});
		for (YFCElement child : records) {
			root.removeChild(child);
		}
		int kept = Math.min(maxRecords, records.size());
		for (int i = 0; i < kept; i++) {
			root.appendChild(records.get(i));
		}
		return kept;
	}
}
