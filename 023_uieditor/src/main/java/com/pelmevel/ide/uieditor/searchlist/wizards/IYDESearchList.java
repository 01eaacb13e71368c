/*
 * A contract for a source that gives the current selection and says which screen type to generate:
 * RCP_SCREEN or JSP_SCREEN.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import org.eclipse.jface.viewers.ISelection;

public interface IYDESearchList {
   public static final int RCP_SCREEN = 1;
   public static final int JSP_SCREEN = 2;

   public ISelection getSelection();
   public int getGenerationScreenType();
}
