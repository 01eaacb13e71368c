/*
 * Checks controller data sent as JSON by converting it to XML. The attributes of each mashup API
 * input, at the root and under each ChildController, are validated against rules named by the
 * validation context's input name. The result is then returned as JSON. When the XML root carries
 * the converter's own root name, only the object under that key is returned; otherwise the whole
 * document is converted back.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.ui.web.framework.security.SCUIJSONValidationRule;
import com.obbenor.ui.web.framework.utils.SCUIJSONException;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The type parameter is named SCUIWebValidationContext and so hides the class of that name inside
 * this body.
 */
public class SCUIControllerDataValidationRule<SCUIWebValidationContext> extends SCUIJSONValidationRule {

  private final YFCLogCategory logger = YFCLogCategory.instance(SCUIControllerDataValidationRule.class);

  public String getValid(String context, String input) throws SCValidationException {
    Document doc = null;
    try {
      // Null or blank input is returned as is, without parsing or validation.
      if(SCUIUtils.isVoid(input)) {
        return input;
      }

      doc = SCUIJSONUtils.getXmlFromJSON(input);

      Element rootElem = doc.getDocumentElement();
      String rootName = rootElem.getTagName();

      // Validate root level mashupRefs
      Element mashupRefs = SCXmlUtil.getChildElement(rootElem, "MashupRefs"); 
      validateMashupRefs(mashupRefs);

      // Validate childController level mashupRefs
      Element childControllers = SCXmlUtil.getChildElement(rootElem,"ChildControllers");
      ArrayList<Element> childControllerList = SCXmlUtil.getChildren(childControllers, "ChildController");
      for (Element childController : childControllerList) {
        Element mashupRefs2 = SCXmlUtil.getChildElement(childController, "MashupRefs"); 
        validateMashupRefs(mashupRefs2);
      }


      if (rootName.equals(SCUIJSONUtils.getJsonToDocumentRootName())) {
        //support for plain JSON
        JSONObject json = SCUIJSONUtils.getJSONObjectFromXML(doc);

        try {
          // Drops the outer root key, returning just the object nested under it.
          return json.getJSONObject(rootName).toString();
        }
        catch (JSONException e) {
          throw new SCUIJSONException(e);
        }
      }
    }
    catch(SCUIJSONException sje) {
      // Parse failures are logged with the context and raw input at debug level, then rethrown
      // unchanged.
      if (logger.isDebugEnabled()) {
        logger.debug("SCUIControllerDataValidationRule.getValid: Exception occurred while parsing json context:" + context + " and input:" + input);
      }
      throw sje;
    }
    return SCUIJSONUtils.getJSONFromXML(doc, null);
  }
  private void validateMashupRefs(Element mashupRefs) throws SCValidationException{
    ArrayList<Element> list = SCXmlUtil.getChildren(mashupRefs, "MashupRef"); 
    // Validate the attributes of each mashup's API input under the input name's namespace
    for (Element mashupRef : list) {
      Element oInput =SCXmlUtil.getChildElement(mashupRef, "Input");
      // Only the first child element of Input is checked. For input name order, its attributes are
      // validated under the prefix ns:order: .
      Element apiInput = SCXmlUtil.getFirstChildElement(oInput);
      if(!SCUIUtils.isVoid(apiInput)){
        // The fully qualified name and the cast through Object are needed because the type
        // parameter hides the class's simple name.
        validateAttributes(apiInput, "ns:"+((com.obbenor.security.dv.web.SCUIWebValidationContext) (Object) getValidationContext()).getInputName() + ":", (com.obbenor.security.dv.web.SCUIWebValidationContext) (Object) getValidationContext());
      }
    }
  }
}
