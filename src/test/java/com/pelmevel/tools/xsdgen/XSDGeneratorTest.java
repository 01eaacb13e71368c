/*
 * Four tests. The first is an end-to-end main run that writes a DTD, XSD, sample and structure
 * file for two API structures, validates each sample against its own schema with JAXP, and
 * spot-checks the text. The second builds a model from an inline annotated document against the
 * entity repository, after loading the data types into the shared repository singleton. The third
 * checks RelationModel.mergeTypes on four pairs, and the fourth checks that DevXMLLoader rejects
 * an include loop.
 */
package com.pelmevel.tools.xsdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.DevXMLLoader;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.ModelErrorListener;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XSDGenerator over two API structures (getOrderList input and output) of a two-entity XML, and
 * the model rules the outputs rest on.
 */
public class XSDGeneratorTest {
	private static final File DATA = new File("src/test/resources/002_com/xsdgen");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void schemaDtdAndSampleFromApiStructures() throws Exception {
		File out = tmp.getRoot();
		// Every output kind gets its own directory under the temporary root, and the file names
		// inside follow the API structure names.
		XSDGenerator.main(new String[] { "-IN", new File(DATA, "api").getPath(), "-EN", new File(DATA, "entity").getPath(),
				"-DT", new File(DATA, "datatypes.xml").getPath(), "-XMLSTRUCT", new File(DATA, "xmlstruct").getPath(),
				"-DTDOUT", new File(out, "dtd").getPath(), "-XSDOUT", new File(out, "xsd").getPath(),
				"-SAMPLEOUT", new File(out, "sample").getPath(), "-XMLSTRUCTOUT", new File(out, "struct").getPath(),
				"-USETARGETNS", "N", "-IMPORTXSDTYPES", "N" });

		// each sample meets the schema written for the same structure
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		for (String api : new String[] { "YFS_getOrderList_input", "YFS_getOrderList_output" }) {
			Schema schema = sf.newSchema(new File(out, "xsd/" + api + ".xsd"));
			// validate throws on the first mismatch, which fails the test without any assertion.
			schema.newValidator().validate(new StreamSource(new File(out, "sample/" + api + ".xml")));
		}

		String dtd = read(new File(out, "dtd/YFS_getOrderList_output.dtd"));
		// In DTD syntax * allows zero or more Order elements and + requires at least one
		// OrderLine.
		assertTrue(dtd, dtd.contains("<!ELEMENT OrderList ( Order* )>"));
		assertTrue(dtd, dtd.contains("<!ELEMENT Order ( OrderLine+ )>"));
		assertTrue(dtd, dtd.contains("\"LineTotal decimal\">"));
		String inDtd = read(new File(out, "dtd/YFS_getOrderList_input.dtd"));
		// #REQUIRED means the attribute must appear on every Order of the input.
		assertTrue(inDtd, inDtd.contains("<!ATTLIST Order EnterpriseCode CDATA #REQUIRED>"));
		assertTrue(inDtd, inDtd.contains("<!ELEMENT ComplexQuery (And|Or|Exp)+ >"));

		// the include's attribute, typed by its yfc:doc entry, and the xmlstruct's description
		String xsd = read(new File(out, "xsd/YFS_getOrderList_output.xsd"));
		assertTrue(xsd, xsd.contains("<xsd:attribute name=\"BillToName\" type=\"OrderNo\"/>"));
		String struct = read(new File(out, "struct/YFS_getOrderList_output.xml"));
		assertTrue(struct, struct.contains("<Description>Where the order stands</Description>"));
		assertTrue(struct, struct.contains("IncludeXMLFileName=\"PersonInfo.xml\""));
	}

	@Test
	public void modelReadsTheStructureAnnotations() throws Exception {
		// The data types go into the YFCDataTypeRepository singleton before the factory is built.
		// That is what lets OrderNo's data type resolve below, and the state stays loaded for
		// later tests in the JVM.
		YFCDataTypeRepository.getInstance().parse(
				new YFCDataTypeManager().getDataTypeXML(new File(DATA, "datatypes.xml").getPath()).getDocumentElement());
		ModelFactory factory = new ModelFactory(EntityRepository.getEntityRepositoryFor(new File(DATA, "entity").getPath()), false);
		final List<String> warnings = new ArrayList<String>();
		// The listener records tag.attribute for each attribute that the entity does not define.
		factory.addErrorListener(new ModelErrorListener() {
			public void attributeNotFound(String tagName, String attrName) {
				warnings.add(tagName + "." + attrName);
			}
		});
		// The attribute values carry the annotations. "!OrderNumber!|Required" gives fact name
		// OrderNumber, marked as overridden, and Required; "Open|Closed" gives two options;
		// "Conditional" marks Extra.
		RootModel model = factory.getModel(YFCDocument.parse("<OrderList><Order OrderNo=\"!OrderNumber!|Required\""
				+ " Status=\"Open|Closed\" Extra=\"Conditional\" yfc:QryTypeSupported=\"Y\">"
				+ "<OrderLine OrderLineKey=\"\"/><OrderLine/></Order></OrderList>"));

		EntityModel list = model.getRoot();
		// The OrderList root maps to no entity, so its name is null.
		assertEquals(null, list.getEntityName());
		RelationModel orderRel = list.getChildren().get(0);
		// A single Order element under OrderList gives ZERO_OR_ONE.
		assertEquals(RelationModel.ZERO_OR_ONE, orderRel.getRelationType());
		EntityModel order = orderRel.getToEntity();
		assertEquals("YFS_Order_Header", order.getEntityName());

		AttributeModel orderNo = order.getAttributeModel("OrderNo");
		assertTrue(orderNo.isRequired());
		assertEquals("OrderNumber", orderNo.getFactName());
		assertTrue(orderNo.isFactNameOverridden());
		assertEquals("OrderNo", orderNo.getDataType());
		assertEquals(Arrays.asList("Open", "Closed"), order.getAttributeModel("Status").getOptions());
		assertTrue(order.getAttributeModel("Extra").isConditional());
		// Only Extra is reported, because OrderNo and Status exist on YFS_Order_Header.
		assertEquals(Arrays.asList("Order.Extra"), warnings);
		// query types come with the element's own yfc:QryTypeSupported
		assertTrue(order.getAttributeModel("OrderNoQryType").isQryType());
		assertFalse(list.isQryTypeSupported());

		// repeated children are one relation that may repeat
		assertEquals(1, order.getChildren().size());
		// The two OrderLine elements merge into one relation, and since the second has no
		// attributes the merged relation is ZERO_OR_MORE.
		assertEquals(RelationModel.ZERO_OR_MORE, order.getChildren().get(0).getRelationType());
	}

	@Test
	public void occurrencesMergeToTheWeakest() {
		// The merged type allows zero if either input does and many if either does. For example,
		// ZERO_OR_ONE and ONE_OR_MORE give ZERO_OR_MORE.
		assertEquals(RelationModel.ONE, RelationModel.mergeTypes(RelationModel.ONE, RelationModel.ONE));
		assertEquals(RelationModel.ZERO_OR_ONE, RelationModel.mergeTypes(RelationModel.ONE, RelationModel.ZERO_OR_ONE));
		assertEquals(RelationModel.ONE_OR_MORE, RelationModel.mergeTypes(RelationModel.ONE, RelationModel.ONE_OR_MORE));
		assertEquals(RelationModel.ZERO_OR_MORE, RelationModel.mergeTypes(RelationModel.ZERO_OR_ONE, RelationModel.ONE_OR_MORE));
	}

	@Test
	public void includeLoopFails() throws Exception {
		File dir = tmp.newFolder("loop");
		// A includes B and B includes A, so loading either one never ends without loop detection.
		write(new File(dir, "A.xml"), "<A><yfc:includeInParent IncludeXMLFileName=\"B.xml\"/></A>");
		write(new File(dir, "B.xml"), "<A><yfc:includeInParent IncludeXMLFileName=\"A.xml\"/></A>");
		try {
			DevXMLLoader.getInstance().getDevXML(new File(dir, "A.xml"), null, null);
			fail("include loop loaded");
		} catch (YFCException e) {
			// The check is on toString because it holds the exception's message text.
			assertTrue(e.toString(), e.toString().contains("Include loop"));
		}
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File f, String s) throws Exception {
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}
}
