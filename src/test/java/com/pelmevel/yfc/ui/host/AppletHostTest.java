/*
 * Three of the four tests open an applet in the Swing host through SwingScreenHost.openApplet with
 * an argument list, dispose the returned frame, and then check what the applet left behind: a
 * validator's answers, the installed look and feel and theme colours, or a monitor screen's icon.
 * The tests that need a display are skipped when the graphics environment is headless. Global
 * state that a test changes (the look and feel, a private field of a singleton, the monitor
 * repository) is put back in a finally block so later tests see it as before.
 */
package com.pelmevel.yfc.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMTopLevel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.laf.YFCTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 022 jobs 17, 18, 22: the applets in the JFrame host, which answers their server requests and
 * calls them as the page's script does.
 */
public class AppletHostTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void validatorAppletAnswersThePage() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Opening the applet in the host only has to succeed; the frame is dropped at once and a
		// fresh instance is called directly, as the page's script would call it.
		JFrame frame = SwingScreenHost.openApplet(Arrays.asList("com.pelmevel.yfc.applet.YFCInputValidatorApplet"));
		frame.dispose();
		com.pelmevel.yfc.applet.YFCInputValidatorApplet v = new com.pelmevel.yfc.applet.YFCInputValidatorApplet();
		assertTrue(v.validateDate("12/31/2026", "MM/dd/yyyy", "US", "en", ""));
		// Month 13 cannot match the MM part of MM/dd/yyyy, so the same call that accepted
		// 12/31/2026 must now answer false.
		assertEquals(false, v.validateDate("13/31/2026", "MM/dd/yyyy", "US", "en", ""));
	}

	@Test
	public void iconFoundWithoutContextPath() throws Exception {
		com.pelmevel.yfc.ui.exui.YFCXUIUtils utils = com.pelmevel.yfc.ui.exui.YFCXUIUtils.getInstance();
		// The private contextPath field is read by reflection and set to null, so getIcon has to
		// find the gif with no context path at all.
		java.lang.reflect.Field f = utils.getClass().getDeclaredField("contextPath");
		f.setAccessible(true);
		Object contextPath = f.get(utils);
		f.set(utils, null);
		try {
			// The small icon must load at its real width of 16 pixels rather than fail or come
			// back empty.
			assertEquals(16, com.pelmevel.yfc.ui.exui.YFCXUIPanel.getIcon("/com/pelmevel/ycp/hm/ui/icons/bad_small.gif").getIconWidth());
		} finally {
			// The old value goes back even when the assertion fails, because the utils object is a
			// shared instance.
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
			// MainApplet is expected to install the YFC look and feel while it starts, with its
			// Theme parameter pointing at sapphire.xml.
			assertEquals("YFC", UIManager.getLookAndFeel().getID());
			// the base theme and its "_exui" addition are both read
			YFCTheme theme = (YFCTheme) javax.swing.plaf.metal.MetalLookAndFeel.getCurrentTheme();
			assertEquals(Color.decode("#1F3F6F"), theme.getColor("primary1"));
			assertEquals(Color.decode("#FFFFFF"), theme.getColor("TitleForeground"));
		} finally {
			// Restored so that the YFC look and feel does not leak into other tests in the same
			// JVM.
			UIManager.setLookAndFeel((javax.swing.LookAndFeel) lf);
		}
	}

	/** The monitor's window closed, a group's state that changes no longer reaches its screen. */
	@Test
	public void aClosedMonitorNoLongerFollowsTheGroups() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The host is given a folder of canned answers: the hm resources plus the theme and menu
		// files saved as getThemeXML.xml and getConfiguratorMenu.xml.
		File answers = tmp.newFolder("hm");
		for (File f : new File("src/test/resources/022_pelmevel/hm").listFiles())
			Files.copy(f.toPath(), new File(answers, f.getName()).toPath());
		Files.copy(Paths.get("022_pelmevel/src/main/resources/com/pelmevel/yfc/ui/exui/web/yfcui/sapphire.xml"), new File(answers, "getThemeXML.xml").toPath());
		Files.copy(Paths.get("022_pelmevel/src/main/resources/com/pelmevel/ycp/hm/ui/screens/hm_application.xml"), new File(answers, "getConfiguratorMenu.xml").toPath());
		Object lf = UIManager.getLookAndFeel();
		try {
			SwingScreenHost.openApplet(Arrays.asList("com.pelmevel.ycp.hm.ui.screens.forms.YHMApplet", "ContextPath=/smcfs",
					"Application=YFSSYS00002", "ModuleResourceBundles=smabundle,ycpapibundle", "-answers", answers.getPath())).dispose();
			// Disposing the host frame leaves the monitor's own window open, so it is found among
			// all frames; the last displayable YHMMain wins.
			YHMMain main = null;
			for (Frame f : Frame.getFrames())
				if (f instanceof YHMMain && f.isDisplayable())
					main = (YHMMain) f;
			// the icon of the API group Inventory, good
			JPanel group = (JPanel) ((YHMTopLevel) main.getCurrentForm()).pnlApiGroups.getComponent(1);
			JLabel icon = (JLabel) ((BorderLayout) group.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			// The icon object itself is kept so that identity, not appearance, is compared at the
			// end.
			Icon good = icon.getIcon();
			final YHMMain closed = main;
			// The close event is dispatched on the event thread and waited for, so the window's
			// listeners have run before the refresh happens.
			SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
			// Marking an Inventory API as Bad would swap the group's icon if the closed screen
			// still listened.
			YHMMonitorRepository.getInstance().systemRefresh(YFCDocument.getDocumentFor(
					"<HMSystemInfo><ApiGroup Name='Inventory'><Api Name='getInventorySupply' Status='Bad'/></ApiGroup></HMSystemInfo>"));
			// The empty task waits until any work the refresh queued on the event thread has run.
			SwingUtilities.invokeAndWait(() -> { });
			assertSame(good, icon.getIcon());
		} finally {
			// An empty HMSystemInfo clears the Bad state so that other tests start from a clean
			// repository.
			YHMMonitorRepository.getInstance().systemRefresh(YFCDocument.createDocument("HMSystemInfo"));
			UIManager.setLookAndFeel((javax.swing.LookAndFeel) lf);
		}
	}
}
