/*
 * Builds the template settings panel on a new shell for a screen whose preview flag is set, then
 * presses the button found by its localized Save label and expects the dialog closed with the flag
 * still set.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The template settings dialog of the search and list wizard: Save stores the settings it shows.
 */
public class TemplatePropertiesBindingPanelTest {

	@Test
	public void saveKeepsThePreviewSettingItShows() {
		ListScreenPanelsTest.plugin();
		SearchListScreen screenData = new SearchListScreen();
		screenData.setPreviewNeeded(true);
		Shell shell = new Shell(Display.getDefault());
		new TemplatePropertiesBindingPanel(shell, screenData, SWT.NULL);
		ListScreenPanelsTest.press(shell, UieditorPlugin.getResourceString("SaveTemplateSettings"));
		// A disposed shell shows that Save closed the dialog, and the flag check shows that the
		// panel stored the value it displayed rather than clearing it.
		assertTrue(shell.isDisposed());
		assertTrue(screenData.isPreviewNeeded());
	}
}
