package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * ConfigureValuesForComboInputContentProvider - This class provides the input attributes (XMLAttribute) whose values are configured.
 * The rows of the table are the elements of the input list.
 */
public class ConfigureValuesForComboInputContentProvider extends ArrayContentProvider {
}
