/*
 * Builds the Java source text of a YRCAction subclass that opens an editor for a related task,
 * filling fixed text fragments with values read from a RelatedTaskMetaData. The static create
 * method supplies a line separator that the NL field picks up while the instance is being built.
 * The TEXT_ fields are then assembled from NL, and generate(Object) appends them in order with the
 * model values placed between them.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;

public class ActionClassForRelatedTaskGenerator implements IJetGenerator
{

	/**
	 * Holds a separator only while create runs: the NL initializer reads it during construction,
	 * and create then resets it to null so a plain new falls back to the system line.separator.
	 * create is synchronized so two concurrent calls cannot pick up each other's separator.
	 */
	protected static String nl;
	public static synchronized ActionClassForRelatedTaskGenerator create(String lineSeparator)
	{
		nl = lineSeparator;
		ActionClassForRelatedTaskGenerator result = new ActionClassForRelatedTaskGenerator();
		nl = null;
		return result;
	}

	/**
	 * The TEXT_ fields concatenate NL when they are initialized, and instance initializers run in
	 * declaration order, so NL must stay declared above them.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "	";
	protected final String TEXT_2 = "" + NL + "package ";
	/**
	 * The generated package is the model's PackageName followed by .actions, so a PackageName of
	 * a.b gives package a.b.actions.
	 */
	protected final String TEXT_3 = ".actions;" + NL + "" + NL + "import org.eclipse.jface.action.IAction;" + NL + "import org.w3c.dom.Element;" + NL
			+ "" + NL + "import com.pelmevel.yfc.rcp.YRCAction;" + NL + "import com.pelmevel.yfc.rcp.YRCEditorInput;" + NL + "import com.pelmevel.yfc.rcp.YRCPlatformUI;"
			+ NL + "import com.pelmevel.yfc.rcp.YRCXmlUtils;" + NL + "" + NL + "public class ";
	protected final String TEXT_4 = " extends YRCAction {" + NL + "" + NL + "	protected boolean checkForErrors() {" + NL + "		return true;" + NL + "	}" + NL + ""
			+ NL + "	protected boolean checkForModifications() {" + NL + "		return false;" + NL + "	}" + NL + "" + NL + "	public void execute(IAction action) {" + NL + "		 String editorId =\"";
	protected final String TEXT_5 = "\";" + NL + "		 Element inputElem = YRCXmlUtils.createDocument(\"";
	protected final String TEXT_6 = "\").getDocumentElement();; //TODO create your own inputElement" + NL
			+ "         YRCEditorInput edin = new YRCEditorInput(YRCXmlUtils.createDocument(\"";
	protected final String TEXT_7 = "\").getDocumentElement(), inputElem, new String[] {\"\"},  \"";
	protected final String TEXT_8 = "\");            " + NL + "         YRCPlatformUI.openEditor(editorId,  edin );" + NL + "	}" + NL + "}";

	@ Override
	public String generate(final Object argument1, final Object argument2)
	{
		return "";
	}

	@ Override
	public String generate(final Object argument)
	{
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TEXT_1);
		// The cast throws ClassCastException for any argument that is not a RelatedTaskMetaData.
		final RelatedTaskMetaData model = (RelatedTaskMetaData) argument;
		stringBuffer.append(TEXT_2);
		stringBuffer.append(model.getStringValue("PackageName"));
		stringBuffer.append(TEXT_3);
		stringBuffer.append(model.getStringValue("Action_Class"));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(model.getStringValue("Editor_Id"));
		stringBuffer.append(TEXT_5);
		// The related task ID is written three times: as the root element name of inputElem, as
		// the root element name of the editor input's first document, and as the final string
		// argument to YRCEditorInput.
		stringBuffer.append(model.getRelatedTaskTaskID());
		stringBuffer.append(TEXT_6);
		stringBuffer.append(model.getRelatedTaskTaskID());
		stringBuffer.append("\").getDocumentElement(), inputElem, new String[] {\"\"},  \"");
		stringBuffer.append(model.getRelatedTaskTaskID());
		stringBuffer.append(TEXT_8);
		return stringBuffer.toString();
	}
}
