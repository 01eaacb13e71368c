package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * TemplateContentProvider - This class provides the modifiable properties (ModifiableProperty) of a template.
 * The rows of the table are the elements of the input list.
 */
public class TemplateContentProvider extends ArrayContentProvider {
}
