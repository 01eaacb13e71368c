package com.ibm.sterling.afc.cuf.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class ActionsXmlPreProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counts only the direct Expression children of Statements. The Expression nested in the If is
	 * skipped, so index 1 is the addStringValueToBean call and index 2 is the OrderUtils call.
	 */
	private static Element expr(Element statements, int i) {
		return SCXmlUtil.getChildren(statements, "Expression").get(i);
	}

	@Test
	public void rewritesActionsInPlace() throws Exception {
		// The file sits two folders below the root given to main, so this checks that the run
		// walks subfolders.
		File dir = tmp.newFolder("app", "order");
		File actions = new File(dir, "Order_ACTIONS.xml");
		Files.write(actions.toPath(), ("<MetaData><Actions><Method name=\"m\"><Statements>"
				+ "<Expression package=\"sc\" className=\"BaseUtils\" methodName=\"getNewBeanInstance\"/>"
				+ "<If><Statements><Expression package=\"sc\" className=\"BaseUtils\" methodName=\"and\"><Arguments>"
				+ "<Argument value=\"a\"/><Argument value=\"b\"/></Arguments></Expression></Statements></If>"
				+ "<Expression package=\"sc\" className=\"BaseUtils\" methodName=\"addStringValueToBean\"><Arguments>"
				+ "<Argument value=\"key\"/><Argument value=\"val\"/><Argument value=\"bean\"/></Arguments></Expression>"
				+ "<Expression package=\"app\" className=\"OrderUtils\" methodName=\"check\"/>"
				+ "</Statements></Method></Actions></MetaData>").getBytes(StandardCharsets.UTF_8));

		// The file is rewritten in place, with no output folder, so the same path is read back
		// below.
		ActionsXmlPreProcessor.main(new String[] { "-in", tmp.getRoot().getPath() });

		Element method = SCXmlUtil.getElements(SCXmlUtil.createFromFileOrUrl(actions.getPath()).getDocumentElement(),
				"/MetaData/Actions/Method").get(0);
		Element statements = SCXmlUtil.getChildElement(method, "Statements");
		Element init = expr(statements, 0);
		// getNewBeanInstance becomes an assignment of an empty object literal and loses its
		// methodName.
		assertEquals("{}", init.getAttribute("transformed_valueToAssign"));
		assertFalse(init.hasAttribute("methodName"));

		Element and = SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(statements, "If"),
				"Statements"), "Expression");
		assertEquals("&&", and.getAttribute("transformed_operatorToSet"));
		// The operator is set on both the Expression and its Arguments element.
		assertEquals("&&", SCXmlUtil.getChildElement(and, "Arguments").getAttribute("transformed_operatorToSet"));

		Element add = expr(statements, 1);
		assertEquals("true", add.getAttribute("transformed_argumentList"));
		List<Element> args = SCXmlUtil.getChildren(SCXmlUtil.getChildElement(add, "Arguments"), "Argument");
		// The three arguments are reordered to bean, key, val, and the symbols between them read
		// as bean[key] = val.
		assertEquals("bean", args.get(0).getAttribute("value"));
		assertEquals("[", args.get(0).getAttribute("_POST_ARG_Symbol_"));
		assertEquals("key", args.get(1).getAttribute("value"));
		assertEquals("] = ", args.get(1).getAttribute("_POST_ARG_Symbol_"));
		assertEquals("val", args.get(2).getAttribute("value"));

		// A call outside BaseUtils keeps its methodName and gets no transformed_argumentList.
		assertEquals("check", expr(statements, 2).getAttribute("methodName"));
		assertFalse(expr(statements, 2).hasAttribute("transformed_argumentList"));
	}

	/**
	 * A file that is no XML is skipped and the others are still rewritten; an add...ValueToBean
	 * of a class other than BaseUtils keeps its arguments as they were.
	 */
	@Test
	public void skipsBadFilesAndKeepsOtherArguments() throws Exception {
		File dir = tmp.newFolder("app");
		// This file is cut off after two start tags, so it is not well-formed and cannot be
		// parsed.
		Files.write(new File(dir, "Broken_ACTIONS.xml").toPath(), "<MetaData><Actions>".getBytes(StandardCharsets.UTF_8));
		File actions = new File(dir, "Order_ACTIONS.xml");
		Files.write(actions.toPath(), ("<MetaData><Actions><Method name=\"m\"><Statements>"
				+ "<Expression package=\"app\" className=\"OrderUtils\" methodName=\"addStringValueToBean\"><Arguments>"
				+ "<Argument value=\"key\"/><Argument value=\"val\"/><Argument value=\"bean\"/></Arguments></Expression>"
				+ "</Statements></Method></Actions></MetaData>").getBytes(StandardCharsets.UTF_8));

		ActionsXmlPreProcessor.main(new String[] { "-in", tmp.getRoot().getPath() });

		Element add = SCXmlUtil.getElements(SCXmlUtil.createFromFileOrUrl(actions.getPath()).getDocumentElement(),
				"/MetaData/Actions/Method/Statements/Expression").get(0);
		assertEquals("addStringValueToBean", add.getAttribute("methodName"));
		assertFalse(add.hasAttribute("transformed_argumentList"));
		List<Element> args = SCXmlUtil.getChildren(SCXmlUtil.getChildElement(add, "Arguments"), "Argument");
		// All three arguments stay, in their written order.
		assertEquals(3, args.size());
		assertEquals("key", args.get(0).getAttribute("value"));
		assertEquals("bean", args.get(2).getAttribute("value"));
	}
}
