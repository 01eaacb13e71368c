package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A search form that tells a lookup which record the user chose.
 */
public interface YCPLookupInterface {
	YFCElement getSelectedElement();
}
