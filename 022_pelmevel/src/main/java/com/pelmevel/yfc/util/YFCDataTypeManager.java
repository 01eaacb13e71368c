/*
 * Loads data type definition XML from classpath resources, trying /template/resource/ first and
 * /template/api/ only when a resource is absent, and merges extension documents into a standard
 * one. Extension children are matched to standard children by their Name attribute: a match is
 * checked by validateDataTypeForMerge and replaced by a merged copy, and an unmatched child is
 * imported. Merges change the standard document in place and return that same object, so call
 * order decides which definitions win. Type map documents are merged with override for the global
 * extension, but the plain extension is only appended.
 */
package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class YFCDataTypeManager {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFCDataTypeManager.class);

	private static final String BASE_DATA_TYPE_URL = "/template/resource/";
	private static final String EXTENDED_DATA_TYPE_MAP_URL = "/global/template/resource/";
	private static final String OLD_BASE_DATA_TYPE_URL = "/template/api/";
	private static final String DATA_TYPE_FILE_NAME = "YFSDataTypes";
	private static final String EXTENDED_DATA_TYPE_FILE_NAME = "YFSDataTypesGlobal";
	private static final String DATA_TYPE_MAP_FILE_NAME = "yfsdatatypemap";
	private static final String EXTENDED_DATA_TYPE_MAP_FILE_NAME = "yfsdatatypemapglobal";
	private static final String DATA_TYPE_NAME = "Name";
	private static final String DATA_TYPE_TYPE = "Type";
	/**
	 * Passed as the last argument of SCXmlUtil.mergeElement in overrideDataType; it pairs the
	 * element names Enum and DBType with the attribute names Value and Name.
	 */
	private static Map<String, String> dbMap = new HashMap<String, String>();

	static {
		dbMap.put("Enum", "Value");
		dbMap.put("DBType", "Name");
	}

    public YFCDataTypeManager() { }

	public YFCDocument getDataTypeXML() {
		// Each of the three lookups falls back to the older folder only when the newer resource is
		// missing, not when it is empty.
		YFCDocument extendedXML = getDocumentFromFile(BASE_DATA_TYPE_URL+ "extn/"+ DATA_TYPE_FILE_NAME + ".xml");
		if (extendedXML == null) {
			extendedXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + "extn/"+ DATA_TYPE_FILE_NAME + ".xml");
		}

		YFCDocument extendedXMLGlobal = getDocumentFromFile(BASE_DATA_TYPE_URL	+ "extn/"+ EXTENDED_DATA_TYPE_FILE_NAME + ".xml");
		if (extendedXMLGlobal == null) {
			extendedXMLGlobal = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + "extn/"+ EXTENDED_DATA_TYPE_FILE_NAME + ".xml");
		}

		YFCDocument standardXML = getDocumentFromFile(BASE_DATA_TYPE_URL	+ DATA_TYPE_FILE_NAME + ".xml");
		if (standardXML == null) {
			standardXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + DATA_TYPE_FILE_NAME + ".xml");
		}

		// The global extension is merged first, so the plain extn file, merged second, wins for a
		// Name that both define.
		mergeWithOverrideDataTypeDocuments(standardXML, extendedXMLGlobal);
		YFCDocument mergedXML = mergeWithOverrideDataTypeDocuments(standardXML, extendedXML);

		return mergedXML;
	}

	/**
	 * Starting from an empty DataTypes root, every child of the first document is imported, and
	 * later documents override earlier ones by Name.
	 */
	public YFCDocument mergeDataTypeDocuments(List<YFCDocument> docs) {
		YFCDocument retDoc = YFCDocument.createDocument("DataTypes");
		for(YFCDocument exDoc:docs) {
			mergeWithOverrideDataTypeDocuments(retDoc,exDoc);
		}
		return retDoc;
	}

	public YFCDocument getDataTypeXML(String sStandardXMLFileName)
			throws Exception {
		YFCDocument standardXML = YFCDocument.parse(new FileInputStream(
				sStandardXMLFileName));
		// Here the global extension is read only from the older /template/api/ folder.
		YFCDocument extendedXMLGlobal = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL
				+ "extn/" + EXTENDED_DATA_TYPE_FILE_NAME + ".xml");

		// check for extended for the file based on the input file path
		int nIndex = sStandardXMLFileName.lastIndexOf("/");
		YFCDocument extendedXML = null;
		// The local extension sits in an extn subfolder beside the input file; for
		// "/a/b/YFSDataTypes.xml" the last "/" is at index 4, giving "/a/b" + "/extn" +
		// "/YFSDataTypes.xml".
		if (nIndex >= 0) {
			String sExtendedXMLFileName = sStandardXMLFileName.substring(0,
					nIndex)
					+ "/" + "extn";
			sExtendedXMLFileName += sStandardXMLFileName.substring(nIndex);
			File oExtendedDataTypeFile = new File(sExtendedXMLFileName);
			if (oExtendedDataTypeFile.exists()) {
				extendedXML = YFCDocument.parse(new FileInputStream(
						oExtendedDataTypeFile));
			}
		} else {
			// Only paths with no forward slash reach this branch; for "C:\d\T.xml" the result is
			// "C:\d/extn\T.xml", with mixed separators. A path with neither separator gets no
			// local extension.
			nIndex = sStandardXMLFileName.lastIndexOf("\\");
			if (nIndex >= 0) {
				String sExtendedXMLFileName = sStandardXMLFileName.substring(0,
						nIndex)
						+ "/" + "extn";
				sExtendedXMLFileName += sStandardXMLFileName.substring(nIndex);
				File oExtendedDataTypeFile = new File(sExtendedXMLFileName);
				if (oExtendedDataTypeFile.exists()) {
					extendedXML = YFCDocument.parse(new FileInputStream(
							oExtendedDataTypeFile));
				}
			}
		}

		mergeWithOverrideDataTypeDocuments(standardXML, extendedXMLGlobal);
		YFCDocument mergedXML = mergeWithOverrideDataTypeDocuments(
				standardXML, extendedXML);

		return mergedXML;
	}

	/**
	 * Tries ever shorter locale suffixes until an extension file is found: "_en_US" tries
	 * YFSDataTypes_en_US.xml, then "_en", then "" (YFSDataTypes.xml in extn), and then stops
	 * because "" has no underscore.
	 */
	public YFCDocument getDataTypeXML(YFCDocument datatypeDoc,	String sLocaleSuffix) {
		YFCDocument localizeXML = null;
 
	    while (true) {
	      String sDataTypeFile = DATA_TYPE_FILE_NAME + sLocaleSuffix;
	      localizeXML = getDocumentFromFile(BASE_DATA_TYPE_URL + "extn/" + sDataTypeFile + ".xml");

	      if (localizeXML == null) {
                localizeXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + "extn/" + sDataTypeFile + ".xml");
            }
	      
	      // A suffix without any underscore gets exactly one attempt; if nothing is found,
	      // localizeXML stays null and datatypeDoc is returned unmerged.
	      if (localizeXML == null) {
                int index = sLocaleSuffix.lastIndexOf("_");
	        if(index != -1) {
                sLocaleSuffix = sLocaleSuffix.substring(0, index);
            }
	        if (index != -1) { 
                continue;
            }
	      }
	      break;
	    }
	    return mergeWithOverrideDataTypeDocuments(datatypeDoc, localizeXML);
	  }

	public YFCDocument getDataTypeMapXML() {

		YFCDocument extendedXML = getDocumentFromFile(BASE_DATA_TYPE_URL
				+ "extn/" + DATA_TYPE_MAP_FILE_NAME + ".xml");
		if (extendedXML == null) {
			extendedXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + "extn/"
					+ DATA_TYPE_MAP_FILE_NAME + ".xml");
		}
		YFCDocument standardXML = getDocumentFromFile(BASE_DATA_TYPE_URL
				+ DATA_TYPE_MAP_FILE_NAME + ".xml");
		if (standardXML == null) {
			standardXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL
					+ DATA_TYPE_MAP_FILE_NAME + ".xml");
		}

		// The global map is searched in three places: yfsdatatypemap.xml under
		// /global/template/resource/, then yfsdatatypemapglobal.xml in the extn folder of each
		// base folder.
		YFCDocument extendedXMLGlobal = getDocumentFromFile(EXTENDED_DATA_TYPE_MAP_URL
				+ DATA_TYPE_MAP_FILE_NAME + ".xml");
		if (extendedXMLGlobal == null) {
			extendedXMLGlobal = getDocumentFromFile(BASE_DATA_TYPE_URL + "extn/"+ EXTENDED_DATA_TYPE_MAP_FILE_NAME + ".xml");
		}
		if (extendedXMLGlobal == null) {
			extendedXMLGlobal = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL + "extn/"+ EXTENDED_DATA_TYPE_MAP_FILE_NAME + ".xml");
		}


		mergeWithOverrideDataTypeDocuments(standardXML, extendedXMLGlobal);
		// The plain extension is appended without Name matching, so an entry whose Name already
		// exists ends up beside the original rather than replacing it.
		YFCDocument mergedXML = mergeDataTypeDocuments(standardXML, extendedXML);

		return mergedXML;
	}

	/**
	 * A null extension leaves the standard document untouched and returns it as is.
	 */
	private YFCDocument mergeWithOverrideDataTypeDocuments(
			YFCDocument standardXML, YFCDocument extendedXML) {
		if (null == extendedXML) {
			return standardXML;
		}

		YFCElement standardRoot = standardXML.getDocumentElement();
		Iterator i = extendedXML.getDocumentElement().getChildren();
		while (i.hasNext()) {
			YFCElement extendedChild = (YFCElement) i.next();
			YFCElement sameStandardChild = findExistingElement(standardRoot,
					extendedChild, "Name");

			if (null != sameStandardChild) {
				// When validation returns false the standard child stays unchanged; validation can
				// also throw for a forbidden type change, which stops the whole merge.
				if (validateDataTypeForMerge(extendedChild, sameStandardChild)) {
					overrideDataType(standardRoot, sameStandardChild,extendedChild);
				}
			} else {
				standardRoot.importNode(extendedChild);
			}
		}
		return standardXML;
	}

	/**
	 * Returns the first child whose keyAttribute value equals that of toFindElem, compared with
	 * YFCObject.equals, or null when none matches.
	 */
	private YFCElement findExistingElement(YFCElement listRoot,
			YFCElement toFindElem, String keyAttribute) {
		Iterator i = listRoot.getChildren();
		while (i.hasNext()) {
			YFCElement listChild = (YFCElement) i.next();
			if (YFCObject.equals(listChild.getAttribute(keyAttribute),
					toFindElem.getAttribute(keyAttribute))) {
				return listChild;
			}
		}
		return null;
	}

	private void overrideDataType(YFCElement standardRoot,YFCElement standardElem, YFCElement extendedElem) {

		// The extension element is imported into the standard document before both elements are
		// serialised, so the merge works on copies and leaves the extension document unchanged.
		YFCElement importedExtnElem = standardRoot.getOwnerDocument().importNode(extendedElem, true);
	
		// Both elements are round-tripped through their string form into separate W3C documents,
		// because SCXmlUtil.mergeElement works on org.w3c.dom.Element.
		Element  toElement = YFCDocument.getDocumentFor(standardElem.toString()).getDocument().getDocumentElement();
		Element  fromElement = YFCDocument.getDocumentFor(importedExtnElem.toString()).getDocument().getDocumentElement();
		
		// Merges the extension copy into the standard copy, with the dbMap argument, and the
		// result in toElement is parsed back into a YFCElement.
		SCXmlUtil.mergeElement(fromElement, toElement, false , dbMap);
		YFCElement mergedElement = YFCDocument.getDocumentFor(SCXmlUtil.getString(toElement)).getDocumentElement();

		YFCElement finalElement = standardRoot.getOwnerDocument().importNode(mergedElement, true);
		// Inserting the merged element before the old one and only then removing the old one keeps
		// the data type at its original position among its siblings.
		standardRoot.insertBefore(finalElement,standardElem);
		standardRoot.removeChild(standardElem);

	}

	/**
	 * Append-only merge: each extension child is imported with no Name matching and no validation.
	 */
	private YFCDocument mergeDataTypeDocuments(YFCDocument standardXML,	YFCDocument extendedXML) {
		if (null == extendedXML) {
			return standardXML;
		}

		YFCElement standardRoot = standardXML.getDocumentElement();
		Iterator i = extendedXML.getDocumentElement().getChildren();
		while (i.hasNext()) {
			YFCElement extendedChild = (YFCElement) i.next();
			standardRoot.importNode(extendedChild);
		}
		return standardXML;
	}

	/**
	 * The leading "/" makes Class.getResourceAsStream resolve from the classpath root; a missing
	 * resource yields null, while a read or parse failure is wrapped in YFCException.
	 */
	protected static YFCDocument getDocumentFromFile(String fileName) {
		YFCDocument fileDocument = null;
		InputStream inStream = null;
		try {
			inStream = YFCDataTypeManager.class.getResourceAsStream(fileName);
			if (inStream != null) {
				fileDocument = YFCDocument.parse(inStream);
				inStream.close();
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		return fileDocument;
	}

	/**
	 * Returns true if an extension data type file for the given locale
	 * suffix is present, otherwise false.
	 */
	public boolean isDataTypeLoadReposRequired(YFCDocument datatypeDoc,
			String sLocaleSuffix) {
		// Unlike the locale loop in getDataTypeXML, only the exact suffix is tried, though in both
		// base folders.
		YFCDocument localizeXML = null;
 
		String sDataTypeFile = DATA_TYPE_FILE_NAME + sLocaleSuffix;
		localizeXML = getDocumentFromFile(BASE_DATA_TYPE_URL + "extn/"
					+ sDataTypeFile + ".xml");

			if (localizeXML == null) {
				localizeXML = getDocumentFromFile(OLD_BASE_DATA_TYPE_URL
						+ "extn/" + sDataTypeFile + ".xml");
			}

			if (localizeXML != null) {
			return true;
		}

		return false;
	}
  
	/**
	 * Returns false to skip an override with a printed warning, throws YFCException PLT0520 for a
	 * forbidden type change, and returns true otherwise.
	 */
	private boolean validateDataTypeForMerge(YFCElement extType, YFCElement stndType) {
		String dtypeName = extType.getAttribute("Name");
		String dtypeSize = extType.getAttribute("Size");
		String dtypeType = extType.getAttribute("Type");
		String dtypeDecDig = extType.getAttribute("DecimalDigits");
		String dtypeNegAllow = extType.getAttribute("NegativeAllowed");


		String nextName = stndType.getAttribute("Name");
		String nextSize = stndType.getAttribute("Size");
		String nextType = stndType.getAttribute("Type");
		String nextDecDig = stndType.getAttribute("DecimalDigits");
		String nextNegAllow = stndType.getAttribute("NegativeAllowed");
		


		// Size may only be overridden for character types
		if (dtypeSize != null && nextSize != null &&
				!dtypeSize.equals(nextSize)
				&& !nextType.toUpperCase().contains("CHAR")) {
			// Only fires when both sizes are present and differ and the standard Type has no CHAR
			// in it: standard VARCHAR2 size 40 may become 80, but a NUMBER size change is
			// suppressed.
			G11N.printString("resources/afc", "WARNING:  Suppressing attempt to override datatype '{1}' Size attribute from  {2}  to  {3} !", new Object[] { dtypeName,nextSize,dtypeSize });
			return false;
		}

		// Throw error for a type change that is not an allowed conversion
		if (dtypeType != null && nextType != null &&
				!dtypeType.equals(nextType)) {

			// NUMBER, SCI_INT and SCI_LONG may change among themselves; extension NUMBER over
			// standard SCI_LONG passes, extension NUMBER over VARCHAR2 throws. Any change to or
			// from BLOB or CLOB, or to DATE, TIME or DATETIME, throws. Changes matching no rule
			// pass.
			boolean invalidConversion = false;
			if (dtypeType.equals("NUMBER") &&  (!nextType.equals("SCI_LONG") && !nextType.equals("SCI_INT"))) {
				invalidConversion=true;
			} else if (dtypeType.equals("SCI_INT") &&  (!nextType.equals("SCI_LONG") && !nextType.equals("NUMBER"))) {
				invalidConversion=true;
			} else if (dtypeType.equals("SCI_LONG") &&  (!nextType.equals("SCI_INT") && !nextType.equals("NUMBER"))) {
				invalidConversion=true;
			} else if (dtypeType.equals("BLOB") || nextType.equals("BLOB")) {
				invalidConversion=true;
			} else if (dtypeType.equals("CLOB") || nextType.equals("CLOB")) {
				invalidConversion=true;
			} else if (dtypeType.equals("DATE") || dtypeType.equals("TIME") || dtypeType.equals("DATETIME")) {
				invalidConversion=true;
			}

			if (invalidConversion) {
				YFCException ex = new YFCException("PLT0520",	"Invalid Conversion of DataType");
				ex.setAttribute("DataType Name", stndType.getAttribute("Name"));
				ex.setAttribute("newDataType", dtypeType);
				ex.setAttribute("oldDataType", nextType);
				throw ex;
			}
		} else {
			
			// DecimalDigits and NegativeAllowed are checked only when the types are equal or
			// either Type is missing; a difference there, such as 2 to 4 digits, is always
			// suppressed.
			if (dtypeDecDig != null && nextDecDig != null && !dtypeDecDig.equals(nextDecDig)) {
				G11N.printString("resources/afc", "WARNING:  Suppressing attempt to override datatype '{1}' DecimalDigits attribute from {2} to {3} !", new Object[] { dtypeName, nextDecDig, dtypeDecDig });
				return false;
			}
			if (dtypeNegAllow != null && nextNegAllow != null && !dtypeNegAllow.equals(nextNegAllow)) {
				G11N.printString("resources/afc", "WARNING:  Suppressing attempt to override datatype '{1}' NegativeAllowed attribute from {2} to {3} !", new Object[] { dtypeName, nextNegAllow, dtypeNegAllow });
				return false;
			}

		}

		// Also reached when an attribute is missing on either side, since every check needs both
		// values present.
		return true;
	}
}
