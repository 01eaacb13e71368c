/*
 * Validates a JSON request body by turning it into an XML document and checking the attributes of
 * the first child element under scControllerInput against the current web validation context, with
 * attribute names prefixed "ns:<inputName>:". It then turns the document back into JSON. When the
 * root element has the name used for JSON-to-document conversion, only the object under that root
 * is returned; otherwise the whole document is serialized.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.ui.web.framework.security.SCUIJSONValidationRule;
import com.obbenor.ui.web.framework.utils.SCUIJSONException;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements data validation for JSON context
 */
public class SCUIWizardDataValidationRule<SCUIWebValidationContext>
    extends SCUIJSONValidationRule
{

  public String getValid(String context, String input)
      throws SCValidationException
  {
    // Void input is returned unchanged without parsing or validation.
    if (SCUIUtils.isVoid(input)) { return input; }

    Document doc = SCUIJSONUtils.getXmlFromJSON(input);
    String rootName = doc.getDocumentElement().getTagName();
    Element elem = SCXmlUtil.getChildElement(doc.getDocumentElement(), "scControllerInput");
    Element apiInput = SCXmlUtil.getFirstChildElement(elem);

    if (!SCUIUtils.isVoid(apiInput))
    {
      // the class type parameter shadows the context type, so it is named in full here
      validateAttributes(apiInput,
          "ns:" + ((com.obbenor.security.dv.web.SCUIWebValidationContext) getValidationContext()).getInputName() + ":",
          (com.obbenor.security.dv.web.SCUIWebValidationContext) getValidationContext());
    }
    // The conversion wraps the JSON in a generated root, so that wrapper is stripped again before
    // returning.
    if (rootName.equals(SCUIJSONUtils.getJsonToDocumentRootName()))
    {
      JSONObject json = SCUIJSONUtils.getJSONObjectFromXML(doc);
      try
      {
        return json.getJSONObject(rootName).toString();
      }
      catch (JSONException e)
      {
        // Wraps the library's parse error in the framework's JSON exception.
        throw new SCUIJSONException(e);
      }
    }
    return SCUIJSONUtils.getJSONFromXML(doc, null);
  }

}
