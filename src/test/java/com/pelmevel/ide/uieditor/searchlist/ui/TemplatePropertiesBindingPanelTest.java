package com.pelmevel.ide.uieditor.searchlist.ui;

import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

/**
 * The template settings dialog of the search and list wizard: Save stores the settings it shows.
 */
public class TemplatePropertiesBindingPanelTest {

	@Test
	public void saveKeepsThePreviewSettingItShows() {
		Assume.assumeTrue("SWT needs a display (.ci/run starts Xvfb)", System.getenv("DISPLAY") != null);
		if (UieditorPlugin.getDefault() == null) {
			new UieditorPlugin();
		}
		SearchListScreen screenData = new SearchListScreen();
		screenData.setPreviewNeeded(true);
		Shell shell = new Shell(Display.getDefault());
		new TemplatePropertiesBindingPanel(shell, screenData, SWT.NULL);
		// the controls of the dialog, breadth first
		List<Control> controls = new ArrayList<Control>(Arrays.asList(shell.getChildren()));
		for (int i = 0; i < controls.size(); i++)
			if (controls.get(i) instanceof Composite)
				controls.addAll(Arrays.asList(((Composite) controls.get(i)).getChildren()));
		for (Control c : controls)
			if (c instanceof Button && UieditorPlugin.getResourceString("SaveTemplateSettings").equals(((Button) c).getText())) {
				c.notifyListeners(SWT.Selection, new Event());
				break;
			}
		assertTrue(shell.isDisposed());
		assertTrue(screenData.isPreviewNeeded());
	}
}
