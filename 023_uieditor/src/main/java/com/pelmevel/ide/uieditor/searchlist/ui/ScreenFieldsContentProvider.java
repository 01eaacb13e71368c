package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * ScreenFieldsContentProvider - This class provides the search screen fields (ScreenField) of the fields table.
 * The rows of the table are the elements of the input list.
 */
public class ScreenFieldsContentProvider extends ArrayContentProvider {
}
