package com.obbenor.ui.web.framework.extensions;

import org.w3c.dom.Element;

/**
 * Merges an incremental mashup extension into the mashup definition of its type.
 */
public interface ISCUIMashupMerger {
	/**
	 * Nothing is returned, so the merged content has to end up in target itself.
	 */
	public void mergeMashupElement(Element target, Element source);
}
