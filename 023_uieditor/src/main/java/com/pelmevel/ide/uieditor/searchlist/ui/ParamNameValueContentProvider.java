package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * ParamNameValueContentProvider - This class provides the JSP parameters (JSPParameters) of the parameter table.
 * The rows of the table are the elements of the input list.
 */
public class ParamNameValueContentProvider extends ArrayContentProvider {
}
