package com.pelmevel.ide.uieditor.searchlist.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * WizardEntityContentProvider - This class provides the wizard entities (WizardEntity) of a related task.
 * The rows of the table are the elements of the input list.
 */
public class WizardEntityContentProvider extends ArrayContentProvider {
}
