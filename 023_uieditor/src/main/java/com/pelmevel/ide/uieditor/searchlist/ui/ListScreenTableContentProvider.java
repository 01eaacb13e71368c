package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * ListScreenTableContentProvider - This class provides the table columns (TableColumnField) of the list screen table.
 * The rows of the table are the elements of the input list.
 */
public class ListScreenTableContentProvider extends ArrayContentProvider {
}
