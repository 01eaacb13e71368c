/*
 * Checks and converts the fields of an API template record before the base class stores them. The
 * id and type setters reject bad input with error YFS10190, and the stored Template_Data string is
 * exposed as a parsed XML element. readXML checks the incoming organization and any inline
 * TemplateData attribute before delegating to the base read, then lets a TemplateData child
 * element replace the data. getMyXML writes the parsed data back out under that child element.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.PLT_Api_Template;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

 public class PLT_Api_TemplateImpl extends PLT_Api_Template
 {
 	private static final String CHILD_ELEM_TAG = "TemplateData";
 	/**
 	 * Sets the Template_Id attribute
 	 */
 	public void setTemplate_Id(String strTemplateId)
 	{
 		// A comma or pipe anywhere in the id rejects it, so "A,B" fails with the id attached to
 		// the error; a null id is passed to the base setter unchecked.
 		if(strTemplateId!=null && (strTemplateId.indexOf(',')>=0 || strTemplateId.indexOf('|')>=0)) {
 			YFCException ex = new YFCException("YFS10190"); 
 			ex.setAttribute("TemplateId", strTemplateId);
 			throw ex;
 		}
 		super.setTemplate_Id(strTemplateId);
 	}
 	public void setTemplate_Type(String typeName) {
 		// fromCode yields null for a code it does not know, and that case is rejected before the
 		// base setter stores anything.
 		TemplateType type = TemplateType.fromCode(typeName);
 		if( type == null ){
 			YFCException ex = new YFCException("YFS10190"); 
 			ex.setAttribute("TemplateType", typeName);
 			throw ex;
 		}
 		super.setTemplate_Type(typeName);
 	}
 	public YFCElement getTemplate_DataXML() {
 		String x = super.getTemplate_Data();
 		// Void data gives null instead of a parse attempt, and parse errors are rethrown with the
 		// template id and organization code added.
 		if( YFCCommon.isVoid(x) ) {
 			return null;
 		}
 		YFCElement result = null;
 		YFCDocument doc = null;
 		try {
 			doc = YFCDocument.getDocumentFor(x);
 			result = doc.getDocumentElement();
 		} catch( YFCException e ) {
 			e.setAttribute("TemplateId", getTemplate_Id());
 			e.setAttribute("OrganizationCode", getOrganization_Code());
 			throw e;
 		}
 		return result;
 	}
 	public void setTemplate_DataXML(YFCElement node) {
 		if( node == null ){
 			setTemplate_Data(null);
 		} else {
 			super.setTemplate_Data(node.getString());
 		}
 	}
 	public PLT_Api_Template readXML(YFCElement elem) {
 		// An attribute-only TemplateData is parsed here only so malformed XML fails before the
 		// base read changes any field; the parsed result is discarded.
 		if( elem.hasAttribute("TemplateData") && elem.getChildElement(CHILD_ELEM_TAG) == null ){
 			String tmpdata = elem.getAttribute( "TemplateData" );
 			if( !YFCCommon.isVoid(tmpdata) ) {
 				YFCDocument.getDocumentFor(tmpdata);
 			}
 		}
 		if(elem.hasAttribute("OrganizationCode") ) {
 			String orgCode = elem.getAttribute("OrganizationCode");
 			// The organization is looked up only when the code differs from the current one and a
 			// DB context is present; a missing row raises YCP0040.
 			if( !YFCCommon.equals( orgCode, getOrganization_Code() ) ) {
 				if( getDBContext() != null ) {
 					YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithPK(getDBContext(),orgCode);
 					if( org==null ){
 						YFCException ex = new YFCException("YCP0040");
 						ex.setAttribute("OrganizationCode", orgCode);
 						throw ex;
 					}
 				}
 			}
 		}
 		
 		PLT_Api_Template oldVal = super.readXML(elem);
 		YFCElement tplData = elem.getChildElement(CHILD_ELEM_TAG);
 		if( tplData != null ){
 			// A TemplateData child takes precedence over the attribute: its first child element
 			// replaces whatever data super.readXML stored.
 			setTemplate_DataXML(tplData.getFirstChildElement());
 		}

 		return oldVal;
 	}
 	protected void getMyXML(YFCElement retVal, YFCElement template) {
 		super.getMyXML(retVal, template);
 		if( template == null ) {
 			// With no template, the raw string attribute is dropped and the data is always emitted
 			// as a nested element instead.
 			retVal.removeAttribute("TemplateData");
 		}
  		if (template==null || template.getChildElement(CHILD_ELEM_TAG) !=null) {
  			 YFCElement tpl = retVal.createChild(CHILD_ELEM_TAG);
  			 
  			YFCElement tplData = getTemplate_DataXML();
  			if( tplData != null ) {
  				tpl.importNode( tplData );
 			}
 		}
 	}
 }

/* end of class */
