package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * <p>
 * <h3>Overview</h3> A document in EMS is defined by the document_type and
 * document_class. The instances of Document_Params table represent a Document.
 * A document is defined by the correlation between the document_type,
 * document_content and the other properties that are associated with the
 * document. The document_params specify the content properties of the document.
 * A valid document type and class is a prerequisite to define the document and
 * its properties.
 * </p>
 * 
 */
public class YFS_Document_ParamsImpl extends YFS_Document_Params {
	private static YFCLogCategory cat = YFCLogCategory.instance(YFS_Document_Params.class);

	/**
	 * DOCUMENT_CLASSIFICATION.
	 */
	private static final String DOCUMENT_CLASSIFICATION = "DocumentClassification";

	@Override
	public boolean isTemplateDocument() throws YFCException {
		// Defaults to false; registered extensions may set the flag to true.
		YFS_Document_Params.TemplateDocumentEP epdata = new YFS_Document_Params.TemplateDocumentEP(this);
		epdata.isTemplateDocument = false;
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "YFS_Document_Params.IS_TEMPLATE_DOCUMENT", epdata);
		return epdata.isTemplateDocument;
	}

	/**
	 * Returns the document params record for the given document type.
	 * 
	 * @param oEnv
	 * @param sDocumentType
	 * @return the matching document params
	 * @throws YFCException
	 *             if no document params exist for the document type
	 */
	public static YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) throws YFCException {
		YFS_Document_Params oDocument = null;
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("DOCUMENT_TYPE", "=", sDocumentType);
		oDocument = YFS_Document_ParamsDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
		if (oDocument == null) {
			// The document type is passed as the error argument so the missing type is reported.
			throw new YFCException("YFS10367", sDocumentType);
		}
		return oDocument;
	}

	/**
	 * Reads the XML element and sets the key to the document type.
	 * 
	 * @param element
	 *            element.
	 * 
	 * @return the old value.
	 */
	@Override
	public YFS_Document_Params readXML(YFCElement element) {
		YFS_Document_Params oOldEntity = null;
		oOldEntity = super.readXML(element);
		// The key is always the document type, so each document type has one params row.
		setDocument_Params_Key(getDocument_Type());
		return oOldEntity;
	}

	/**
	 * Adds the DocumentClassification attribute when the template asks for it.
	 * 
	 * @param doc
	 * @param template
	 * @param elementName
	 * @return the element
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		YFCElement ele = super.getXML(doc, template, elementName);
		if (template != null && template.hasAttribute(DOCUMENT_CLASSIFICATION)) {
			// Empty when the params XML is empty or its root has no child element.
			String documentClassification = _getDocumentClassification();
			ele.setAttribute(DOCUMENT_CLASSIFICATION, documentClassification);
		}
		return ele;
	}

	/**
	 * Reads the DocumentClassification from the first child of the document
	 * params XML.
	 * 
	 * @return the classification, or an empty string if none
	 */
	private String _getDocumentClassification() {
		String docClassification = "";
		String documentParams = getDocument_Params();

		if (!YFCCommon.isStringVoid(documentParams)) {
			YFCDocument doc = YFCDocument.getDocumentFor(documentParams);
			if (!YFCCommon.isVoid(doc)) {

				YFCElement elem = doc.getDocumentElement();
				// Only the first child element is read; classifications on later children are
				// ignored.
				YFCElement child = elem.getFirstChildElement();

				if (!YFCCommon.isVoid(child)) {
					docClassification = child.getAttribute(DOCUMENT_CLASSIFICATION);
				}
			}
		}
		return docClassification;
	}

}
