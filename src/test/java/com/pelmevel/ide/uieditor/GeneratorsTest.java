/*
 * Builds small screen models in memory, or loads saved configurations, and runs them through the
 * code generators. The output is checked for key lines and for balanced braces, table rows or
 * cells. Wizard templates take a WizardModelClass, the RCP search and list templates take a
 * SearchListScreen, and the detail JSP template takes one composite together with its screen. The
 * helpers at the end build a bare screen, load a saved one, flatten its composites and count
 * characters or substrings.
 */
package com.pelmevel.ide.uieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.jet.DetailJSPPanelTemplate;
import com.pelmevel.ide.uieditor.details.jet.RCPDetailWizardPageTemplate;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.model.WizardModelClass;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.JetTemplateFactory;
import com.pelmevel.ide.uieditor.searchlist.jet.ModifiedSearchListPanelTemplate;
import com.pelmevel.ide.uieditor.searchlist.jet.RCPSearchandListTemplate;
import com.pelmevel.ide.uieditor.searchlist.jet.SearchJSPPanelTemplate;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.template.jet.BehaviorTemplate;
import com.pelmevel.ide.uieditor.template.jet.CompositeTemplate;
import com.pelmevel.ide.uieditor.template.jet.PluginTemplate;
import com.pelmevel.ide.uieditor.template.jet.WizardPageTemplate;
import com.pelmevel.ide.uieditor.template.jet.WizardTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A small screen through each generator family: the wizard templates, the RCP search and list
 * panels, the search and detail JSPs and the RCP details page.
 */
public class GeneratorsTest {

    /**
     * The instance is only created when getDefault returns null, so repeated class setup in one
     * JVM does not construct it twice.
     */
    @BeforeClass
    public static void plugin() {
        // the generators read their texts through the plug-in instance, as in the workbench
        if (UieditorPlugin.getDefault() == null) {
            new UieditorPlugin();
        }
    }

    @Test
    public void wizardTemplatesWriteTheClassesTheModelNames() {
        // The assertions expect the class name OrderWizard, which matches the file name without
        // .java.
        WizardModelClass model = new WizardModelClass();
        model.setTxtPackage("com.acme.order");
        model.setFile("OrderWizard.java");
        model.setPluginId("com.acme.order");
        model.setBehaviorFileName("OrderWizardBehavior");
        IJetGenerator[] gens = { new CompositeTemplate(), new WizardTemplate(), new WizardPageTemplate(),
                new PluginTemplate() };
        for (IJetGenerator gen : gens) {
            String out = gen.generate(model);
            assertTrue(out, out.contains("package com.acme.order;"));
            assertTrue(out, out.contains("public class OrderWizard "));
            // Equal counts of { and } are a quick sign that the generated Java is not cut off
            // mid-block. The generated text is the failure message.
            assertEquals(out, count(out, '{'), count(out, '}'));
        }
        assertTrue(new WizardTemplate().generate(model).contains("myBehavior = new OrderWizardBehavior(this, FORM_ID)"));
        assertTrue(new PluginTemplate().generate(model).contains("PLUGIN_ID = \"com.acme.order\""));
        // BehaviorTemplate stays out of the loop because its class is named after the behavior
        // file, not OrderWizard.
        String behavior = new BehaviorTemplate().generate(model);
        assertTrue(behavior, behavior.contains("public class OrderWizardBehavior extends YRCBehavior"));
    }

    @Test
    public void rcpSearchPanelsBindTheirFields() {
        // orderSearch sets only the package and class name. The search, list and preview parts are
        // then reached through getters without being set.
        SearchListScreen screen = orderSearch();
        TextField field = new TextField();
        field.setName("OrderNo");
        field.setScreenData(screen);
        // Bindings have the form model:/xpath, and the output is only checked for the xpath part,
        // /Order/@OrderNo.
        field.setSourceBinding("Order:/Order/@OrderNo");
        field.setTargetBinding("getOrderList:/Order/@OrderNo");
        screen.getSearchScreen().getSimpleSearchArray().add(field);
        // The group name is what the asserts below expect to see as the title of the simple search
        // group.
        screen.getSearchScreen().setGroupName("Order_Criteria");

        // Both templates get the same screen so the loop can apply the same assertions to each
        // output.
        String[] outs = { new RCPSearchandListTemplate().generate(screen),
                new ModifiedSearchListPanelTemplate().generate(screen) };
        for (String out : outs) {
            assertTrue(out.contains("public class OrderSearch extends Composite"));
            assertTrue(out.contains("FORM_ID = \"com.acme.order.OrderSearch\""));
            assertTrue(out.contains("private Text txtOrderNo = null;"));
            assertTrue(out.contains("/Order/@OrderNo"));
            assertEquals(count(out, '{'), count(out, '}'));
            // a plain Composite has no setText, so the named group is made as a Group
            assertTrue(out.contains("pnlSimpleSearchGroup = new Group(simplecomposite, SWT.NONE);"));
            assertTrue(out.contains("((Group) pnlSimpleSearchGroup).setText(\"Order_Criteria\");"));
        }
        // the first keeps the behavior, the modified one its base behavior
        assertTrue(outs[0].contains("private OrderSearchBehavior myBehavior;"));
        assertTrue(outs[1].contains("private OrderSearchBaseBehavior myBaseBehavior;"));
    }

    @Test
    public void linkIconColumnPassesTheClickedElement() {
        SearchListScreen screen = orderSearch();
        TableColumnField column = new TableColumnField();
        column.setName("OrderNo");
        // setLinkIcon(true) together with an icon name marks the column as a link, whose handler
        // call the output is checked for.
        column.setIconName("Link.gif");
        column.setLinkIcon(true);
        screen.getListScreen().getTableField().getTableColumns().add(column);

        // the getEntityDetails written for the column compiles only with the method's own parameter
        String out = new RCPSearchandListTemplate().generate(screen);
        assertTrue(out, out.contains("myBehavior.onOrderNoIconLinkExecute(element);"));
    }

    @Test
    public void previewPanelCreatesItsDateAndComboColumns() {
        SearchListScreen screen = orderSearch();
        // Preview is switched on so the preview panel and its selected columns are generated at
        // all.
        screen.setPreviewNeeded(true);
        DateField date = new DateField();
        date.setName("OrderDate");
        date.setScreenData(screen);
        ComboField combo = new ComboField();
        combo.setName("Status");
        combo.setScreenData(screen);
        ArrayList columns = new ArrayList();
        columns.add(date);
        columns.add(combo);
        screen.getPreviewScreen().setSelectedColumns(columns);
        // The field names give the generated identifiers: DateLkp1 for the first date field and
        // cmb_pStatus for the combo.
        screen.getPreviewScreen().setColumnCount(2);

        for (IJetGenerator gen : new IJetGenerator[] { new RCPSearchandListTemplate(),
                new ModifiedSearchListPanelTemplate() }) {
            // the date lookup is declared where it is made, in the preview's column panel
            String out = gen.generate(screen);
            assertTrue(out, out.contains("Composite pnlDateLkp1 = new Composite(pnl1stColumn, SWT.NONE);"));
            assertTrue(out, out.contains("Label lblDateLkp1 = new Label(pnlDateLkp1,SWT.NONE);"));
            assertTrue(out, out.contains("img1.setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\"));"));
            // no create_ method is written for the combo, so it is created in place
            assertTrue(out, out.contains("cmb_pStatus = new Combo(pnl1stColumn,SWT.READ_ONLY);"));
        }
    }

    @Test
    public void savedRadioFieldKeepsItsDefaultSelection() {
        SearchListScreen screen = orderSearch();
        RadioField saved = new RadioField();
        saved.setName("Open");
        saved.setSourceBinding("Order:/Order/@Open");
        saved.setDefaultvalue(true);
        Element element = YDEXmlUtils.createDocument("Elements").getDocumentElement();
        // Writing the field to an Elements node and reading it into a fresh field checks that the
        // default selection survives the XML round trip, not just the setter.
        saved.writeXml(element, "RCP");
        RadioField field = new RadioField();
        field.setScreenData(screen);
        // The fresh field is given the screen before reading, as the directly built fields are.
        field.readXml(element, "RCP");
        screen.getSearchScreen().getSimpleSearchArray().add(field);

        String out = new RCPSearchandListTemplate().generate(screen);
        // Only the presence of setSelection(true) is checked, not which widget receives it.
        assertTrue(out, out.contains(".setSelection(true)"));
    }

    @Test
    public void clearedDefaultValueProviderWritesTheDefaultValue() {
        SearchListScreen screen = orderSearch();
        TextField field = new TextField();
        field.setName("OrderNo");
        field.setScreenData(screen);
        field.setSourceBinding("Order:/Order/@OrderNo");
        field.setDefaultvalue("100");
        // the property sheet's text field gives a new empty string when the provider is cleared
        field.setDefaultValueProvider(new String());
        screen.getSearchScreen().getSimpleSearchArray().add(field);

        for (IJetGenerator gen : new IJetGenerator[] { new RCPSearchandListTemplate(),
                new ModifiedSearchListPanelTemplate() }) {
            String out = gen.generate(screen);
            assertTrue(out, out.contains("txtOrderNo.setText(\"100\");"));
        }
    }

    @Test
    public void hiddenSearchFieldsCreateTheirQueryTypeCombos() {
        SearchListScreen screen = orderSearch();
        TextField text = new TextField();
        text.setName("BuyerNo");
        text.setSourceBinding("Order:/Order/@BuyerNo");
        ComboField combo = new ComboField();
        combo.setName("Status");
        combo.setSourceBinding("Order:/Order/@Status");
        for (ScreenField field : new ScreenField[] { text, combo }) {
            field.setScreenData(screen);
            // Each field asks for a query-type combo but is hidden, so the combos are expected on
            // invisibleComposite.
            field.setRuleComboRequired(true);
            field.setVisible(false);
            screen.getSearchScreen().getSimpleSearchArray().add(field);
        }

        for (IJetGenerator gen : new IJetGenerator[] { new RCPSearchandListTemplate(),
                new ModifiedSearchListPanelTemplate() }) {
            // each combo is bound later, so it has to exist
            String out = gen.generate(screen);
            assertTrue(out, out.contains("qrytypeBuyerNo = new Combo(invisibleComposite, SWT.READ_ONLY);"));
            assertTrue(out, out.contains("qrytypeStatus = new Combo(invisibleComposite, SWT.READ_ONLY);"));
        }
    }

    @Test
    public void jspAndDetailTemplatesRenderTheSavedScreens() throws Exception {
        // load reads a bundled XML configuration from the test resources as a JSP screen.
        SearchListScreen search = load("configs/ordersearch.xml");
        String jsp = new SearchJSPPanelTemplate().generate(search);
        assertTrue(jsp, jsp.contains("getAjaxTextOptions(\"xml:/Order/@OrderNo\""));
        assertTrue(jsp, jsp.contains("getAjaxTextOptions(\"xml:/Order/@BuyerOrganizationCode\""));
        // Equal <tr> and </tr> counts and exactly one </table> show the search JSP forms a single
        // table.
        assertEquals(count(jsp, "<tr>"), count(jsp, "</tr>"));
        assertEquals(1, count(jsp, "</table>"));

        SearchListScreen detail = load("configs/detail/orderdetail.xml");
        // compositesOf flattens the details tree. Only forms, detail lists and simple composites
        // are rendered here, so any other composite is skipped.
        for (Object composite : compositesOf(detail)) {
            if (!(composite instanceof YRCForm || composite instanceof YRCDetailsList
                    || composite instanceof YRCSimpleComposite)) {
                continue;
            }
            String page = new DetailJSPPanelTemplate().generate(composite, detail);
            assertEquals(page, count(page, "<td"), count(page, "</td>"));
            assertEquals(page, count(page, "<tr>"), count(page, "</tr>"));
            // Each detail page must hold exactly one table and end with its closing tag once
            // trimmed.
            assertTrue(page, count(page, "<table") == 1 && page.trim().endsWith("</table>"));
            if (composite instanceof YRCForm) {
                assertTrue(page, page.contains("getTextOptions(\"xml:/Order/@OrderDate\", \"xml:/Order/@OrderDate\")"));
                assertTrue(page, page.contains("invokeCalendar(this)"));
            } else if (composite instanceof YRCDetailsList) {
                assertTrue(page, page.contains("<yfc:loopXML binding=\"xml:/Order/OrderLines/@OrderLine\" id=\"OrderLine\">"));
                assertTrue(page, page.contains("<yfc:i18n>Item</yfc:i18n>"));
            } else if (composite instanceof YRCSimpleComposite) {
                // The simple composite must pass its inner panel id, I02, as a JSP parameter.
                assertTrue(page, page.contains("<jsp:param name=\"CurrentInnerPanelID\" value=\"I02\"/>"));
            }
        }

        // The RCP details page is generated from the whole screen, not from one composite.
        String rcp = new RCPDetailWizardPageTemplate().generate(detail);
        assertTrue(rcp, rcp.contains("public class OrderDetail extends Composite"));
        assertEquals(count(rcp, '{'), count(rcp, '}'));
    }

    @Test
    public void templatesXmlNamesLoadableGenerators() {
        List templates = JetTemplateFactory.getInstance().getTemplates();
        // The factory must list six descriptors, and a named descriptor must yield instances of
        // the expected generator classes.
        assertEquals(6, templates.size());
        GeneratorTemplateDescriptor jsp = JetTemplateFactory.getInstance().getTemplate("JSPSearchListView");
        assertTrue(jsp.getScreenGenerator() instanceof SearchJSPPanelTemplate);
        assertTrue(jsp.getDetailsGenerator() instanceof DetailJSPPanelTemplate);
        // The modifiable property ColumnSpan of StandardSearchList must read as the int 2.
        assertEquals(2, JetTemplateFactory.getInstance().getTemplate("StandardSearchList")
                .getModifiableProperty("ColumnSpan").getValueAsInt());
    }

    static SearchListScreen orderSearch() {
        SearchListScreen screen = new SearchListScreen();
        screen.setPackageName("com.acme.order");
        screen.setClassName("OrderSearch");
        return screen;
    }

    static SearchListScreen load(String resource) throws Exception {
        // The resource is looked up under /023_uieditor/ on the class path. Turning its URI into a
        // File only works when the resource is a plain file, not an entry inside a jar.
        File file = new File(GeneratorsTest.class.getResource("/023_uieditor/" + resource).toURI());
        SearchListScreen screen = new SearchListScreen();
        screen.setConfigurationFile(file.getPath());
        DetailsScreen details = new DetailsScreen();
        // The details data, its root container named Root and the two maps are all set before
        // readXml runs with the JSP kind.
        YRCRootContainer root = new YRCRootContainer(3, 3);
        root.setName("Root");
        details.setRoot(root);
        screen.setDetailsScreenData(details);
        screen.setExistingConfiguration(true);
        screen.setCompositeMap(new HashMap());
        screen.setHashtable(new LinkedHashMap());
        screen.readXml(YDEXmlUtils.createFromFileOrUrl(file.getPath()).getDocumentElement(), "JSP");
        return screen;
    }

    static List compositesOf(SearchListScreen screen) {
        CompositeArray array = new CompositeArray();
        // createArrayList walks the tree from the given root, and getArrayList returns what it
        // gathered.
        array.createArrayList(screen.getDetailsScreenData().getRoot());
        return array.getArrayList();
    }

    /**
     * Counts one character, e.g. count("{{}", '{') is 2.
     */
    static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each new search starts one past the previous match start, so overlapping matches count:
     * count("aaa", "aa") finds index 0, then 1, then none, giving 2.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
