package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A detail view: the page of one record, whose APIs take the record's key from the request (or
 * the search criteria when a search view shows its result as a detail).
 */
public class DetailView extends View {

	/**
	 * Adds nothing to View; the type alone marks a detail view.
	 */
	public DetailView(YFCElement element) {
		super(element);
	}
}
