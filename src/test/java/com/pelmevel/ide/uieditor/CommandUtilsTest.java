package com.pelmevel.ide.uieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The commands file as the search and list generator writes it: a command entry first, then its
 * namespace file registered on the same command; and the theme file that it updates, which fails
 * the update when it can be read but not written back (given as a file URL).
 */
public class CommandUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namespaceFileIsRegisteredOnTheCommandOfThatName() throws Exception {
        File commands = tmp.newFile("app_commands.ycml");
        Files.write(commands.toPath(), "<forms/>".getBytes(StandardCharsets.UTF_8));
        APIServiceNameHelper api = new APIServiceNameHelper();
        api.setCommandname("getOrders");
        api.setAPIServicename("getOrderList");
        api.setCommandtype("API");
        CommandUtils.addEntries(Arrays.asList(api), "com.acme.OrderSearch", commands.getPath(), "Order_input", "Order");
        CommandUtils.addEntry("API", "getOrders", "getOrderList", "com.acme.OrderSearch", commands.getPath(), "OrderList.xml", "output");

        NodeList list = YDEXmlUtils.createFromFileOrUrl(commands.getPath()).getElementsByTagName("command");
        assertEquals(1, list.getLength());
        assertEquals("getOrders", ((Element) list.item(0)).getAttribute("Name"));
        assertEquals("OrderList", ((Element) list.item(0)).getAttribute("outputNamespace"));
    }

    @Test
    public void aThemeThatCannotBeWrittenFailsTheUpdate() throws Exception {
        File theme = tmp.newFile("app_theme.ythm");
        Files.write(theme.toPath(), "<Theme><ThemeEntry Name=\"Composite\"/></Theme>".getBytes(StandardCharsets.UTF_8));
        try {
            ThemeUtils.addEntries(Arrays.asList("Title"), "com.acme.OrderSearch", "file://" + theme.getPath());
            fail("the new theme entry was lost without an error");
        } catch (RuntimeException expected) {
        }
        assertEquals(1, YDEXmlUtils.createFromFileOrUrl(theme.getPath()).getElementsByTagName("ThemeEntry").getLength());
    }
}
