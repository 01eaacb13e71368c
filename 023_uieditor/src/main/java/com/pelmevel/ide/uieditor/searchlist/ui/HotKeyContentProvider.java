package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * HotKeyContentProvider - This class provides the hot key bindings (HotKeyModel) of the hot key table.
 * The rows of the table are the elements of the input list.
 */
public class HotKeyContentProvider extends ArrayContentProvider {
}
