/*
 * Loads every util XML definition, indexes each class's methods by name, and then walks that index
 * to look at each method's return and argument types. main fixes the order:
 * checkDuplicateMethodsInSameClass fills classMethodMap, and validateMethodDef only reads it, so
 * calling it first would find an empty map. The type list from CUFNativeTypeUtils and validateType
 * give the membership test for a type name.
 */
package com.ibm.sterling.afc.cuf.generator.validation;

import com.ibm.sterling.afc.cuf.generator.CUFNativeTypeUtils;
import com.ibm.sterling.afc.cuf.generator.CUFUtilLoader;
import com.obbenor.baseutil.SCXmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

public class MetaDataUtilValidator {

	/**
	 * The key is "package.className", and the value maps each method name to the first Method
	 * element seen with that name.
	 */
	HashMap<String, HashMap<String,Element> > classMethodMap = new HashMap<String, HashMap<String,Element>>();
	
	public static void main(String[] args) throws Exception {
		ArrayList<Element> list = CUFUtilLoader.getAllUtilXmls(null);
		MetaDataUtilValidator utilValidator = new MetaDataUtilValidator();
		utilValidator.checkDuplicateMethodsInSameClass(list);
		utilValidator.validateMethodDef(list);
	}

	private void validateMethodDef(ArrayList<Element> list) throws Exception {
		Set<String> keySet =  classMethodMap.keySet();
		Iterator<String> itr = keySet.iterator();
		// Iteration follows HashMap order, not the order of the XML files.
		while(itr.hasNext()){
			String fullClassName = itr.next();
			HashMap<String,Element> methodList = classMethodMap.get(fullClassName);
			Set<String> methodNameSet = methodList.keySet();
			Iterator<String> methodItr = methodNameSet.iterator();
			while(methodItr.hasNext()){
				String methodName = methodItr.next();
				Element methodElement = methodList.get(methodName);
				validateNativeType(methodName, methodElement,fullClassName);
			}
		}
		
	}
	
	@SuppressWarnings("unused")
	private void validateNativeType(String methodName,Element methodElement,String fullClassName) throws Exception {
		// Each call fetches the list of native type names afresh.
		ArrayList<String> arrayList = CUFNativeTypeUtils.getNativeTypeList();
		String returnType  = SCXmlUtil.getAttribute(methodElement, "returnType");
		Element argsElem = SCXmlUtil.getChildElement(methodElement, "ArgumentDefinitions");
		// Argument definitions are read from the ArgumentDefinitions child of the method element.
		ArrayList<Element> argsElemList = SCXmlUtil.getChildren(argsElem, "ArgumentDefinition");
		for(int i = 0;i<argsElemList.size();i++){
			Element argElement = argsElemList.get(i);
			String argName = SCXmlUtil.getAttribute(argElement, "type");
		}
	}
	
	/**
	 * A null or blank type counts as valid. Otherwise the exact string must be in the list, since
	 * contains uses equals: " int" with a leading space fails even if "int" is listed.
	 */
	private boolean validateType(String type,ArrayList<String> list){
		if(type == null || type.trim().isEmpty()){
			return true;
		}
		if(!list.contains(type)){
			return false;
		}
		return true;
	}

	private void checkDuplicateMethodsInSameClass(ArrayList<Element> list) {
		for(int i=0;i<list.size();i++){
			Element el = list.get(i);
			Element classElem = SCXmlUtil.getChildElement(el,"Class");
			String packageName = SCXmlUtil.getAttribute(classElem, "package");
			String className = SCXmlUtil.getAttribute(classElem, "className");
			String fullName = packageName + "." + className;
			Element methodsElem = SCXmlUtil.getChildElement(classElem, "Methods");
			ArrayList<Element> methodElemList = SCXmlUtil.getChildren(methodsElem, "Method");
			HashMap<String, Element> methodNameMap = new HashMap<String, Element>();
			for(int j = 0; j<methodElemList.size();j++){
				Element methodElem = methodElemList.get(j);
				String methodName = SCXmlUtil.getAttribute(methodElem, "name");
				// For a repeated method name only the first element is kept, so later duplicates
				// in the same class are ignored.
				if(!methodNameMap.containsKey(methodName)){
					methodNameMap.put(methodName, methodElem);
				}
			}
			// Two files declaring the same package and class name share one key, so the later
			// file's map replaces the earlier one.
			classMethodMap.put(fullName, methodNameMap);
		}
		
	}
}
