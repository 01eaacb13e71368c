package com.pelmevel.ycp.page;

import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the records of a list output in memory, as an OrderBy element asks
 * (&lt;OrderBy&gt;&lt;Attribute Name="X" Desc="Y"/&gt;&lt;/OrderBy&gt;), for instance after the lists
 * of several colonies were merged.
 */
public class YCPSortManager {

	/** The records of one tag under a list element, and the attributes they are ordered by. */
	public static class SortGroup {
		private final YFCElement parent;
		private final String childTag;
		/**
		 * names, descending and numeric are parallel: index i of each describes the same sort key.
		 */
		private final List<String> names = new ArrayList<String>();
		private final List<Boolean> descending = new ArrayList<Boolean>();
		private final List<Boolean> numeric = new ArrayList<Boolean>();

		SortGroup(YFCElement parent, String childTag) {
			this.parent = parent;
			this.childTag = childTag;
		}

		void addKey(String name, boolean desc, boolean isNumber) {
			names.add(name);
			descending.add(desc);
			numeric.add(isNumber);
		}
	}

	/**
	 * One group: the children of root (those of childTag when given) ordered by the OrderBy's
	 * attributes; an attribute the entity home types as a number sorts as one.
	 */
	public static List<SortGroup> getGroupsFromOrderBy(YFCEntityDBHome dbHome, YFCElement orderBy, YFCElement root,
			String childTag) {
		List<SortGroup> groups = new ArrayList<SortGroup>();
		SortGroup group = new SortGroup(root, childTag);
		// The order of the Attribute elements is the key precedence; a later key decides only
		// ties.
		for (YFCElement a : orderBy.getChildren("Attribute")) {
			String name = a.getAttribute("Name");
			boolean isNumber = false;
			if (dbHome != null) {
				// A later matching attribute overrides an earlier one; without a home, every key
				// sorts as text.
				for (Object o : dbHome.getAttributes()) {
					YFCEntityDBHome.Attribute attr = (YFCEntityDBHome.Attribute) o;
					if (name.equals(attr.getXMLName())) {
						isNumber = Number.class.isAssignableFrom(attr.getType()) || attr.getType().isPrimitive();
					}
				}
			}
			group.addKey(name, a.getBooleanAttribute("Desc"), isNumber);
		}
		// An OrderBy with no Attribute makes no group, so nothing is sorted.
		if (!group.names.isEmpty()) {
			groups.add(group);
		}
		return groups;
	}

	/**
	 * Sorts each group's records in place (text by the locale's collation, else by code points)
	 * and keeps the first maxRecords of them. Returns the number of records the groups keep; 0 when
	 * no group sorted anything.
	 */
	public int sortDocument(ULocale locale, List<SortGroup> groups, YFCElement root, int maxRecords) {
		final Collator collator = locale == null ? null : Collator.getInstance(locale);
		int kept = 0;
		for (final SortGroup g : groups) {
			List<YFCElement> records = new ArrayList<YFCElement>();
			// Children of another tag are not sorted and stay in place, ahead of the re-appended
			// records.
			for (YFCElement child : g.parent.getChildren()) {
				if (g.childTag == null || g.childTag.equals(child.getTagName())) {
					records.add(child);
				}
			}
			// Collections.sort is stable, so records equal on every key keep their document order.
			Collections.sort(records, new Comparator<YFCElement>() {
				public int compare(YFCElement x, YFCElement y) {
					for (int i = 0; i < g.names.size(); i++) {
						String a = x.getAttribute(g.names.get(i));
						String b = y.getAttribute(g.names.get(i));
						int c;
						if (g.numeric.get(i)) {
							// A missing or empty number counts as 0, and "10" sorts after "9";
							// text that is not a number throws NumberFormatException.
							c = new BigDecimal(a == null || a.isEmpty() ? "0" : a).compareTo(new BigDecimal(b == null || b.isEmpty() ? "0" : b));
						} else {
							// A missing text value sorts as empty, so it comes first when
							// ascending.
							a = a == null ? "" : a;
							b = b == null ? "" : b;
							c = collator == null ? a.compareTo(b) : collator.compare(a, b);
						}
						if (c != 0) {
							// Desc reverses only this key, not the ones after it.
							return g.descending.get(i) ? -c : c;
						}
					}
					return 0;
				}
			});
			// All records are detached first, so the sorted ones come back after the parent's
			// other children.
			for (YFCElement r : records) {
				g.parent.removeChild(r);
			}
			// Records past maxRecords stay detached and leave the output.
			for (int i = 0; i < records.size() && i < maxRecords; i++) {
				g.parent.appendChild(records.get(i));
			}
			// A total across all groups, e.g. two groups of 5 and 12 records with maxRecords 10
			// give 15.
			kept += Math.min(records.size(), maxRecords);
		}
		return kept;
	}

	/**
	 * The groups an output template asks for: one per template element with an OrderBy child,
	 * ordering the records (the element's other child tag) of the output element at the same
	 * place; they are bound to an output by sortDocument(locale, groups, root).
	 */
	public List<SortGroup> parseGroupsFromTemplate(ULocale locale, YFCElement template) {
		List<SortGroup> groups = new ArrayList<SortGroup>();
		if (template != null) {
			collectTemplateGroups(template, groups);
		}
		return groups;
	}

	private void collectTemplateGroups(YFCElement el, List<SortGroup> groups) {
		YFCElement orderBy = null;
		String childTag = null;
		for (YFCElement child : el.getChildren()) {
			if ("OrderBy".equals(child.getTagName())) {
				orderBy = child;
			} else {
				// The first tag other than OrderBy is taken as the record tag; other sibling tags
				// are not sorted.
				if (childTag == null) {
					childTag = child.getTagName();
				}
				// Recursion comes first, so inner lists' groups precede the outer group in the
				// list.
				collectTemplateGroups(child, groups);
			}
		}
		if (orderBy != null) {
			// No entity home here, so template groups always sort as text.
			groups.addAll(getGroupsFromOrderBy(null, orderBy, el, childTag));
		}
	}

	/**
	 * Sorts the output under root by groups read from its template: each group orders the output
	 * element found at its template element's place (tag path from the root).
	 */
	public void sortDocument(ULocale locale, List<SortGroup> groups, YFCElement root) {
		if (root == null) {
			return;
		}
		List<SortGroup> bound = new ArrayList<SortGroup>();
		for (SortGroup g : groups) {
			List<String> path = new ArrayList<String>();
			// The path leaves out the template root; for root Orders and group parent Lines under
			// Order, the path is [Order, Lines].
			for (YFCElement e = g.parent; e != null && e.getParentNode() instanceof YFCElement; e = (YFCElement) e.getParentNode()) {
				path.add(0, e.getTagName());
			}
			YFCElement target = root;
			for (String tag : path) {
				// Only the first child with each tag is followed, so the first Order's Lines are
				// sorted and its siblings are not.
				target = target == null ? null : target.getChildElement(tag);
			}
			if (target != null) {
				// A new group is bound to the output, so the template's groups are left unchanged
				// and can be reused.
				SortGroup b = new SortGroup(target, g.childTag);
				b.names.addAll(g.names);
				b.descending.addAll(g.descending);
				b.numeric.addAll(g.numeric);
				bound.add(b);
			}
		}
		// Integer.MAX_VALUE keeps every record.
		sortDocument(locale, bound, root, Integer.MAX_VALUE);
	}
}
