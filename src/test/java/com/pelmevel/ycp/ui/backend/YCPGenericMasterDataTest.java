package com.pelmevel.ycp.ui.backend;

import static org.junit.Assert.assertEquals;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Assume;
import org.junit.Test;

/**
 * 002/022: the platform's configurator forms that a menu opens without a record (the locale
 * details, to create a locale, and the calendar) find their screens among the server's generic
 * screens (getGenericScreenXML); without them they failed at their start.
 */
public class YCPGenericMasterDataTest {

	@Test
	public void theMenusFormsOpenOnTheServersGenericScreens() throws Exception {
		// The forms are Swing components, so the test needs a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// the client keeps the screens of its first post for the JVM's life: here the server's answer
		Field screens = YCPScreenUtils.class.getDeclaredField("genericScreenXML");
		screens.setAccessible(true);
		// The cache is filled with the server's answer, so the forms find their screens without
		// posting to the empty local URL.
		screens.set(null, new YCPGenericMasterData().getGenericScreenXML(null));
		try {
			YantraConfigMain main = new YantraConfigMain(new URL("http://127.0.0.1/"));
			main.setYFCLocale(new YFCLocale(YFCDocument.getDocumentFor("<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='UTC'/>")
					.getDocumentElement()));
			main.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/com/pelmevel/shared/ycp_application.xml")));
			// a new record of the screen's entity: a locale of the DEFAULT organization, a calendar
			assertEquals("DEFAULT", main.newForm("YCPPM010").getModel().getAttribute("CallingOrganizationCode"));
			assertEquals("Calendar", main.newForm("YCPCALENDAR").getModel().getNodeName());
			main.dispose();
		} finally {
			// The cache is cleared so later tests in this JVM post for their own screens.
			screens.set(null, null);
		}
	}
}
