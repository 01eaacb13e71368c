/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a listener of a document's changes.
 */
package com.nwoods.jgo;

import java.util.EventListener;

public interface JGoDocumentListener extends EventListener {
	void documentChanged(JGoDocumentEvent e);
}
