package com.pelmevel.yfc.ui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than maxLength characters; 0 means no limit. Text beyond
 * the limit is cut off.
 */
public class YFCFixedLengthDocument extends PlainDocument {
	/**
	 * 0 or less means no limit.
	 */
	private int maxLength = 0;

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// With max 5 and "abc" present, pasting "defg" inserts only "de". A document already over
		// the limit takes nothing.
		if (str != null && maxLength > 0 && getLength() + str.length() > maxLength)
			str = str.substring(0, Math.max(0, maxLength - getLength()));
		super.insertString(offs, str, a);
	}
}
