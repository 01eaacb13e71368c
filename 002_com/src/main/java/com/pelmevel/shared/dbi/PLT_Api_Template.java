/*
 * Adds abstract accessors for the template data as a YFCElement to the base class, plus a
 * TemplateType enum tied to two-character codes.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_Api_TemplateBase;
import com.pelmevel.yfc.dom.YFCElement;

public abstract class PLT_Api_Template extends PLT_Api_TemplateBase {

public abstract YFCElement getTemplate_DataXML();

public abstract void setTemplate_DataXML(YFCElement inValue);

public enum TemplateType {
 API("00"),
 RESOURCE("01"),
 ;
 private final String code;

 /**
  * Searches the values in order; an unknown or null code returns null, so fromCode("01") gives
  * RESOURCE and fromCode("02") gives null.
  */
 public static TemplateType fromCode(String code) {
 for (TemplateType t : values()) {
 if (t.code.equals(code)) {
 return t;
 }
 }
 return null;
 }

 private TemplateType(String code) {
 this.code = code;
 }

 public String getCode() {
 return code;
 }
}
}
