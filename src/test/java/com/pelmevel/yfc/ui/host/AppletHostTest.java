package com.pelmevel.yfc.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.ui.laf.YFCTheme;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * 022 jobs 17, 18: the applets in the JFrame host, which answers their server requests and
 * calls them as the page's script does.
 */
public class AppletHostTest {

	@Test
	public void validatorAppletAnswersThePage() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame frame = SwingScreenHost.openApplet(Arrays.asList("com.pelmevel.yfc.applet.YFCInputValidatorApplet"));
		frame.dispose();
		com.pelmevel.yfc.applet.YFCInputValidatorApplet v = new com.pelmevel.yfc.applet.YFCInputValidatorApplet();
		assertTrue(v.validateDate("12/31/2026", "MM/dd/yyyy", "US", "en", ""));
		assertEquals(false, v.validateDate("13/31/2026", "MM/dd/yyyy", "US", "en", ""));
	}

	@Test
	public void iconFoundWithoutContextPath() throws Exception {
		com.pelmevel.yfc.ui.exui.YFCXUIUtils utils = com.pelmevel.yfc.ui.exui.YFCXUIUtils.getInstance();
		java.lang.reflect.Field f = utils.getClass().getDeclaredField("contextPath");
		f.setAccessible(true);
		Object contextPath = f.get(utils);
		f.set(utils, null);
		try {
			assertEquals(16, com.pelmevel.yfc.ui.exui.YFCXUIPanel.getIcon("/com/pelmevel/ycp/hm/ui/icons/bad_small.gif").getIconWidth());
		} finally {
			f.set(utils, contextPath);
		}
	}

	@Test
	public void mainAppletLoadsItsThemeFromTheServer() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Object lf = UIManager.getLookAndFeel();
		try {
			JFrame frame = SwingScreenHost.openApplet(Arrays.asList("com.pelmevel.yfc.ui.exui.MainApplet", "ContextPath=/smcfs",
					"LocaleCode=en_US", "Theme=/smcfs/yfcui/sapphire.xml", "TransactionClass=com.pelmevel.yfc.ui.exui.YFCXUIPanel", "-serve"));
			frame.dispose();
			assertEquals("YFC", UIManager.getLookAndFeel().getID());
			// the base theme and its "_exui" addition are both read
			YFCTheme theme = (YFCTheme) javax.swing.plaf.metal.MetalLookAndFeel.getCurrentTheme();
			assertEquals(Color.decode("#1F3F6F"), theme.getColor("primary1"));
			assertEquals(Color.decode("#FFFFFF"), theme.getColor("TitleForeground"));
		} finally {
			UIManager.setLookAndFeel((javax.swing.LookAndFeel) lf);
		}
	}
}
