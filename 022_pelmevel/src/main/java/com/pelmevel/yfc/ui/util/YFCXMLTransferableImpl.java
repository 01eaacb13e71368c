package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An element of a model dragged from one component to another (a repository element dropped on a
 * graph view) within the application.
 */
public class YFCXMLTransferableImpl implements Transferable {
	/**
	 * One shared flavor; the drop side gets it from getFlavor to receive the element.
	 */
	private static final DataFlavor FLAVOR = new DataFlavor(YFCElement.class, "YFC XML element");

	private final YFCElement element;

	public YFCXMLTransferableImpl(YFCElement element) {
		this.element = element;
	}

	public static DataFlavor getFlavor() {
		return FLAVOR;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A new array on each call, so callers cannot change a shared one.
		return new DataFlavor[] {FLAVOR};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any other flavor is refused, and getTransferData then throws.
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return element;
	}
}
