/*
 * Checks that updatePluginXmltmp copies an extension from an update document into an empty plugin
 * root, keeping its point attribute and its editor child with the child's id.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import static org.junit.Assert.assertEquals;

import com.pelmevel.ide.core.YDEXmlUtils;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Merging a related task's plugin.xml contributions into the plug-in's plugin.xml.
 */
public class RelatedTaskDataGeneratorTest {

    @Test
    public void mergesIntoAPluginXmlWithoutExtensions() {
        Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
        Element update = YDEXmlUtils.createFromString("<plugin><extension point=\"org.eclipse.ui.editors\">"
                + "<editor id=\"com.acme.OrderEditor\"/></extension></plugin>").getDocumentElement();
        // The plugin root starts with no children, so the first child element found afterwards can
        // only have come from the merge.
        new RelatedTaskDataGenerator().updatePluginXmltmp(plugin, update);
        Element extension = YDEXmlUtils.getFirstChildElement(plugin);
        assertEquals("org.eclipse.ui.editors", extension.getAttribute("point"));
        assertEquals("com.acme.OrderEditor", YDEXmlUtils.getFirstChildElement(extension).getAttribute("id"));
    }
}
