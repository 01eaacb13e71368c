/*
 * Runs GenerateJsp and the bundle, command and theme updaters on files in temporary folders and
 * checks what they write. GenerateJsp.main takes the path of a properties file, written by props,
 * that names the folder of saved screens, the runtime, the bundle and the output folder. Saved
 * screens are copied from test resources, with the bundle path filled in. One test feeds
 * GenerateJsp only files that it must ignore and expects an empty output folder. The other tests
 * call the metadata factory, the updaters and the datatype reader directly and read the resulting
 * files back with YDEXmlUtils.
 */
package com.pelmevel.ide.uieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.generate.GenerateJsp;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GenerateJsp on a folder of saved screens, the bundle, command and theme file updates, and the
 * screens GenerateJsp rejects.
 */
public class GenerateJspTest {

    /**
     * A fresh folder for each test, so the output and configs folders never carry files from
     * another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The plug-in object is made only when getDefault returns null, so code that asks for the
     * plug-in has one.
     */
    @BeforeClass
    public static void plugin() {
        if (UieditorPlugin.getDefault() == null) {
            new UieditorPlugin();
        }
    }

    @Test
    public void generatesSearchAndDetailJspsFromAFolderOfScreens() throws Exception {
        File out = tmp.newFolder("out");
        File bundle = tmp.newFile("bundle.properties");
        // the saved screens name the bundle file they update
        File configs = tmp.newFolder("configs");
        // The detail screen goes into a subfolder, so the detail JSPs appear only if the generator
        // reads nested folders.
        copy("ordersearch.xml", new File(configs, "ordersearch.xml"), bundle);
        new File(configs, "detail").mkdir();
        copy("detail/orderdetail.xml", new File(configs, "detail/orderdetail.xml"), bundle);
        // The runtime in the properties is the temporary root, so this sample of the detail API's
        // output lies under that runtime.
        File apis = new File(tmp.getRoot(), "documentation/api_javadocs/XML");
        apis.mkdirs();
        write(new File(apis, "getOrderDetails_output.xml"), "<Order/>");
        GenerateJsp.main(new String[] { props(configs, out, bundle).getPath() });

        // The list JSP loops over the Order elements of the list API's output.
        assertTrue(read(new File(out, "order/list/orderlist.jsp")).contains("<yfc:loopXML binding=\"xml:/OrderList/@Order\""));
        assertTrue(read(new File(out, "order/detail/orderpage.jsp")).contains("value=\"I01\""));
        String search = read(new File(out, "order/search/ordersearchform.jsp"));
        assertTrue(search.contains("getAjaxTextOptions(\"xml:/Order/@OrderNo\""));
        String detail = read(new File(out, "order/detail/orderheader.jsp"));
        assertTrue(detail.contains("getTextOptions(\"xml:/Order/@OrderDate\", \"xml:/Order/@OrderDate\")"));

        // Labels become keys with spaces turned to underscores; "Order No" gives the key Order_No.
        Properties keys = new Properties();
        keys.load(new FileInputStream(bundle));
        assertEquals("Order No", keys.getProperty("Order_No"));
        assertEquals("Order Date", keys.getProperty("Order_Date"));

        Document meta = YDEXmlUtils.createFromFileOrUrl(new File(out, "application/order_meta.xml").getPath());
        // The metadata file is named after the entity ID, so ID order gives order_meta.xml.
        assertEquals("order", meta.getDocumentElement().getAttribute("ID"));
        assertEquals("getOrderDetails", YDEXmlUtils.getChildElement(meta.getDocumentElement(), "DetailAPI").getAttribute("Name"));
        Element view = YDEXmlUtils.getChildElement((Element) meta.getElementsByTagName("DetailViews").item(0), "View");
        assertEquals("/order/detail/orderpage.jsp", view.getAttribute("JSP"));
        assertEquals("Order", view.getAttribute("OutputNode"));
        // every JSP of the metadata and every .jspf that a JSP includes beside it is written
        String[] jsps = { "search/ordersearchform", "list/orderlist", "detail/orderpage", "detail/orderheader", "detail/orderlines" };
        // Take "detail/orderpage": the metadata must name /order/detail/orderpage.jsp, the JSP
        // must include a bare file name such as X.jspf, and that file must exist as
        // out/order/detail/X.jspf. The regex matches only include names without a slash, so each
        // JSP needs at least one include beside it.
        for (String jsp : jsps) {
            assertTrue(jsp, read(new File(out, "application/order_meta.xml")).contains("JSP=\"/order/" + jsp + ".jsp\""));
            Matcher include = Pattern.compile("include file=\"([^/\"]+)\"").matcher(read(new File(out, "order/" + jsp + ".jsp")));
            assertTrue(jsp, include.find());
            assertTrue(include.group(1), new File(out, "order/" + jsp.substring(0, jsp.indexOf('/') + 1) + include.group(1)).isFile());
        }
    }

    @Test
    public void metadataKeepsEveryClonedInnerPanelOnce() throws Exception {
        // The existing metadata already holds panel P1 with an action OLD, so the update must
        // replace P1 rather than add a second one.
        File meta = tmp.newFile("order_meta.xml");
        write(meta, "<Entity><InnerPanels><InnerPanel ID=\"P1\"><Actions><Action ID=\"OLD\"/></Actions></InnerPanel>"
                + "</InnerPanels><DetailViews/><Actions/><Icons/></Entity>");
        SearchListScreen model = new SearchListScreen();
        model.setFilePath("/pca/order");
        model.setJSPMetaDataFile(meta.getPath());
        DetailsScreen details = new DetailsScreen();
        // The details screen needs a root container, and the panels hang from a composite under
        // it.
        YRCRootContainer root = new YRCRootContainer(1, 1);
        details.setRoot(root);
        model.setDetailsScreenData(details);
        YRCSimpleComposite composite = new YRCSimpleComposite(root);
        root.getChildren().add(composite);
        // Each panel reads an element with id P1 or P2 that carries one action, AP1 or AP2.
        for (String id : new String[] { "P1", "P2" }) {
            ClonedInnerPanels panel = new ClonedInnerPanels();
            panel.readXml(YDEXmlUtils.createFromString("<ClonedInnerPanelElement id=\"" + id + "\"><Action id=\"A" + id
                    + "\"/></ClonedInnerPanelElement>").getDocumentElement(), "JSP");
            composite.getListOfIDs().add(panel);
        }
        JSPMetadataFactory.updateDetailViewsofExistingDocument(model);

        Document doc = YDEXmlUtils.createFromFileOrUrl(meta.getPath());
        Element panels = YDEXmlUtils.getChildElement(doc.getDocumentElement(), "InnerPanels");
        // P1 is kept once and P2 is added, giving two panels.
        assertEquals(2, YDEXmlUtils.getChildElementsByTheSameName(panels, "InnerPanel").size());
        Element first = YDEXmlUtils.getFirstChildElement(panels);
        // The first panel holds a single Actions element whose action is AP1, so OLD is gone.
        assertEquals(1, first.getElementsByTagName("Actions").getLength());
        assertEquals("AP1", ((Element) first.getElementsByTagName("Action").item(0)).getAttribute("ID"));
        Element actions = YDEXmlUtils.getChildElement(doc.getDocumentElement(), "Actions");
        // Both panel actions also appear in the entity's top-level Actions.
        assertEquals(2, YDEXmlUtils.getChildElementsByTheSameName(actions, "Action").size());
    }

    @Test
    public void skipsFilesThatAreNoScreensAndOldScreens() throws Exception {
        File configs = tmp.newFolder("configs");
        // The wrong root element, the malformed XML and the old layout page are all ignored
        // without failing main.
        write(new File(configs, "notascreen.xml"), "<Commands/>");
        write(new File(configs, "broken.xml"), "<Configuration>");
        write(new File(configs, "old.xml"), "<Configuration><UILayoutDesignerWizardPage>"
                + "<Composite type=\"5\"><Table/></Composite></UILayoutDesignerWizardPage></Configuration>");
        File out = tmp.newFolder("out");
        GenerateJsp.main(new String[] { props(configs, out, new File(out, "b.properties")).getPath() });
        // Nothing is generated, and the bundle file named in the properties is not created either.
        assertEquals(0, out.list().length);
    }

    @Test
    public void addsNewBundleCommandAndThemeEntriesOnly() throws Exception {
        File bundle = tmp.newFile("app_bundle.properties");
        write(bundle, "OrderNo=Order No\n");
        // OrderNo keeps its existing value; the new key Status gets its own name as its value.
        BundleUtils.addEntries(Arrays.asList("OrderNo", "Status"), "com.acme.OrderSearch", bundle.getPath());
        Properties keys = new Properties();
        keys.load(new FileInputStream(bundle));
        assertEquals("Order No", keys.getProperty("OrderNo"));
        assertEquals("Status", keys.getProperty("Status"));

        File commands = tmp.newFile("app_commands.ycml");
        write(commands, "<forms/>");
        APIServiceNameHelper api = new APIServiceNameHelper();
        api.setCommandname("getOrderList");
        api.setAPIServicename("getOrderList");
        api.setCommandtype("API");
        CommandUtils.addEntries(Arrays.asList(api), "com.acme.OrderSearch", commands.getPath(), "Order", "OrderList");
        // The second identical call must not add a second command to the form.
        CommandUtils.addEntries(Arrays.asList(api), "com.acme.OrderSearch", commands.getPath(), "Order", "OrderList");
        Element form = (Element) YDEXmlUtils.createFromFileOrUrl(commands.getPath()).getElementsByTagName("form").item(0);
        assertEquals("com.acme.OrderSearch", form.getAttribute("Id"));
        assertEquals(1, form.getElementsByTagName("command").getLength());
        assertEquals("OrderList", ((Element) form.getElementsByTagName("command").item(0)).getAttribute("outputNamespace"));

        File theme = tmp.newFile("app_theme.ythm");
        write(theme, "<Theme><ThemeEntry Name=\"Composite\"/></Theme>");
        ButtonModel button = new ButtonModel();
        button.setTheme("SaveButton");
        button.setIconName("save.gif");
        // Composite already exists, so only Title and the button's SaveButton are added, giving 3
        // entries. The button's icon name is written as a Path under /icons/.
        ThemeUtils.addEntries(Arrays.asList("Composite", "Title", button), "com.acme.OrderSearch", theme.getPath());
        Document themes = YDEXmlUtils.createFromFileOrUrl(theme.getPath());
        assertEquals(3, themes.getElementsByTagName("ThemeEntry").getLength());
        assertEquals("/icons/save.gif", ((Element) themes.getElementsByTagName("Image").item(0)).getAttribute("Path"));
        // Rewriting the theme must not leave blank lines between entries.
        assertFalse(read(theme).contains("\n\n"));
    }

    @Test
    public void readsTheDatatypesThatTheScreensLookUpByName() throws Exception {
        File types = tmp.newFile("datatypes.xml");
        write(types, "<DataTypes><Attribute Name=\"OrderNo\" DataType=\"Text-40\"/>"
                + "<Attribute Name=\"OrderDate\" DataType=\"Date\"/></DataTypes>");
        List list = UIEditorUtils.getDatatypes(types.getPath());
        // The lookup works because indexOf finds the entry by name alone, with a null type.
        DatatypeModel date = (DatatypeModel) list.get(list.indexOf(new DatatypeModel("OrderDate", null)));
        assertEquals("Date", date.getType());
        // A name missing from the file gives -1.
        assertEquals(-1, list.indexOf(new DatatypeModel("ShipDate", null)));
    }

    private File props(File configs, File out, File bundle) throws IOException {
        File file = tmp.newFile();
        // Backslashes become forward slashes because Properties.load reads a backslash as an
        // escape.
        write(file, "configFilesFolder=" + configs.getPath().replace('\\', '/') + "\nruntime=" + tmp.getRoot().getPath()
                + "\npcaName=pca\nbundleFile=" + bundle.getPath().replace('\\', '/') + "\ngenerateFolder="
                + out.getPath().replace('\\', '/') + "\n");
        return file;
    }

    private static void copy(String resource, File to, File bundle) throws Exception {
        File from = new File(GenerateJspTest.class.getResource("/023_uieditor/configs/" + resource).toURI());
        // The resource files carry @BUNDLE@ where the screen names its bundle file.
        write(to, read(from).replace("@BUNDLE@", bundle.getPath()));
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
