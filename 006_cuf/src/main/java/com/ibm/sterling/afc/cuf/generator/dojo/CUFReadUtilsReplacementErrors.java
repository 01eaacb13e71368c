/*
 * Records a message that a template reports into a static error or warning list, chosen by the
 * message's type. Missing types count as warnings. Messages that are XML elements are also logged.
 * When break-on-error is enabled, any non-warning type aborts generation. Types other than "error"
 * or "warning" land in neither list.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.exceptions.CUFGeneratorException;
import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.GeneratorMain;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateTransformModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CUFReadUtilsReplacementErrors implements TemplateTransformModel{

	/**
	 * These lists are static, so every instance and every render shares them. This class only
	 * appends to them.
	 */
	public static List<String> errorList = new ArrayList<String>();
	public static List<String> warningsList = new ArrayList<String>();
	
	private static YFCLogCategory cat = YFCLogCategory.instance(CUFReadUtilsReplacementErrors.class);
	public Writer getWriter(Writer out, Map args) throws TemplateModelException,
			IOException {
		
		Object errorMessage = DeepUnwrap.unwrap((TemplateModel)args.get("errorMessage"));
		Object type = DeepUnwrap.unwrap((TemplateModel)args.get("type"));
		if (errorMessage == null) {
			throw new TemplateModelException(CUFLogger.getString("The errorMessage attribute is required"));
		}
		
		if(null == type){
			type="warning";
		}
				
		if(errorMessage instanceof Element){
			CUFLogger.logError(SCXmlUtil.getString((Element)errorMessage), cat, "");
		}
		
		// The abort happens before any list is updated. For example, type "Error" with
		// break-on-error on throws and records nothing, while type "info" with it off records
		// nothing either.
		if(GeneratorMain.getBreakOnError() && !"warning".equalsIgnoreCase(type.toString())){
			throw new CUFGeneratorException(errorMessage.toString());
		}
		
		if("error".equalsIgnoreCase(type.toString())){
			errorList.add(errorMessage.toString());
		}
		
		if("warning".equalsIgnoreCase(type.toString())){
			warningsList.add(errorMessage.toString());
		}
		
		return null;
	}

}
