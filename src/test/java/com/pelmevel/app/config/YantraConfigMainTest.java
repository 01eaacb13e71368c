package com.pelmevel.app.config;

import static org.junit.Assert.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GraphicsEnvironment;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 022: the configurator's window builds its menu bar from the user's menus of getConfiguratorMenu
 * (the MENU resources under YFSCONFIG_MENU_KEY); an entry opens the form its resource id names.
 */
public class YantraConfigMainTest {

	@Test
	public void theMenusOpenTheirForms() throws Exception {
		// Building the window needs a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		YantraConfigMain main = new YantraConfigMain(new URL("http://127.0.0.1/"));
		// The menu named by MenuKey holds the menu bar's menus; their child menus become items,
		// and each item's ResourceId names a Form whose ClassName is opened.
		main.loadApplication(YFCDocument.getDocumentFor("<Application><Menu MenuKey='YFSCONFIG_MENU_KEY'>"
				+ "<Menu ResourceId='PLATFORM' Description='Platform' Sequence='1'><Menu ResourceId='FORM1' Description='Form one' Sequence='1'/></Menu>"
				+ "</Menu><Forms><Form Name='FORM1' ClassName='" + YFCPanel.class.getName() + "'/></Forms></Application>"));
		JMenu platform = main.getJMenuBar().getMenu(0);
		assertEquals("Platform", platform.getText());
		assertEquals("Form one", platform.getItem(0).getText());
		// The click runs on the event thread and invokeAndWait returns only after it, so the form
		// is open for the assertion.
		SwingUtilities.invokeAndWait(() -> platform.getItem(0).doClick());
		assertEquals("FORM1", main.getCurrentForm().getClientProperty(YFCPanel.FUNCTION_ID));
		main.dispose();
	}
}
