/*
 * Rewrites, in place, every file under a directory tree whose name ends in "_ACTIONS.xml", turning
 * certain BaseUtils helper calls into operator, literal and indexing forms. For each method under
 * the root's Actions element, it walks the method's Statements, descending into nested Statements,
 * Not, If, Else, ElseIf and For blocks. It rewrites Expression elements it meets there.
 * Initializer calls are reduced to a literal to assign. Operator calls are reduced to an operator
 * symbol. Other listed helpers have their arguments reordered and tagged with text to put before
 * or after each argument. The three lookup tables are filled by initializeMaps, which runs before
 * any file is visited. A file that fails to parse is skipped, and a write failure is only printed.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//The pre-processing happens on ActionsXml files found under the input directory.
public class ActionsXmlPreProcessor {
	
	private final String CONST_ACTIONS_XML =  "_ACTIONS.xml"; //Format of Actions XML

	private final String CONST_ACTIONS =  "Actions"; //Start Node of Actions XML
	private final String CONST_STATEMENTS =  "Statements"; //Start Node of Statements
	private final String CONST_NOT =  "Not"; //Start Node of Not condition
	private final String CONST_IF =  "If"; //Start Node of If condition
	private final String CONST_ELSE =  "Else"; //Start Node of Else condition
	private final String CONST_ELSEIF =  "ElseIf"; //Start Node of ElseIf condition
	private final String CONST_FOR =  "For"; //Start Node of For condition
	
	private final String CONST_EXPRESSION =  "Expression"; 
	private final String CONST_CLASSNAME =  "className"; 
	private final String CONST_METHODNAME =  "methodName"; 
	private final String CONST_PACKAGE =  "package"; 
	private final String CONST_ARGUMENTS =  "Arguments"; 
	private final String CONST_TERMINATION =  "Termination"; //termination condition of For
	private final String CONST_INCREMENT =  "Increment"; //increment value of For
	
	/**
	 * Marker attributes added to rewritten Expression and Arguments elements. They hold the
	 * literal to assign, the operator symbol, or "true" when arguments were reordered.
	 */
	private final String CONST_TRANSFORMED_VALUE_TO_ASSIGN =  "transformed_valueToAssign"; 
	private final String CONST_TRANSFORMED_OPERATOR_TO_SET =  "transformed_operatorToSet"; 
	private final String CONST_TRANSFORMED_ARGUMENTLIST =  "transformed_argumentList"; 
	
	/**
	 * Attribute names set on an argument copy, holding the text placed before (PRE) or after
	 * (POST) that argument.
	 */
	private final String CONST_PRE_ARG_SYMBOL =  "_PRE_ARG_Symbol_"; 
	private final String CONST_POST_ARG_SYMBOL =  "_POST_ARG_Symbol_"; 

	
	/**
	 * Maps an initializer helper name to the literal that replaces the call, for example
	 * "getNewArrayInstance" to "[]".
	 */
	private Map<String,String> variableInitializationMethodsToChange = new HashMap<String,String>();
	/**
	 * Helper names whose argument lists replaceMethodsInExpression rebuilds; a name here with no
	 * matching branch falls through to the unchanged re-add.
	 */
	private List<String> methodsToReplace = new ArrayList<String>();
	/**
	 * Maps an operator helper name to its symbol, for example "lessThan" to "<".
	 */
	private Map<String,String> operatorMethodNames = new HashMap<String,String>();
	
	/**
	 * Expects the arguments "-in <directory>"; the tables are filled inside startProcessing,
	 * before any file is read.
	 */
	public static void main(String[] args) {
		ActionsXmlPreProcessor selfInstance = new ActionsXmlPreProcessor();
	
		//Parse command line arguments
		String inputDir = parseArgumentsAndReturnInputDir(args);

		// Start replacement
		selfInstance.startProcessing(inputDir);
	}

	/**
	 * Returns the directory only when there are exactly two arguments and the first is "-in"; any
	 * other shape gives null.
	 */
	private static String parseArgumentsAndReturnInputDir(String[] args) {
		String inputDir = null;
		if(args.length==2 && "-in".equals(args[0]) && args[1]!=null) {
			inputDir = args[1];
		}

		return inputDir;
	}
	
	/**
	 * Silently does nothing when the path does not exist or is a plain file, so a single file
	 * cannot be passed directly.
	 */
	private void startProcessing(String inputPath) {
		File inputDir = new File(inputPath);
		
		if(!inputDir.exists() || !inputDir.isDirectory()) {
			return;
		}
		
		// Initialize Maps and Arrays.
		initializeMaps();
		// Start processing actionsXml files
		processAllFiles(inputDir);
	}

	private void initializeMaps() {
		// Initializing variable initialization methods to change
		variableInitializationMethodsToChange.put("getNewBeanInstance", "{}");
		variableInitializationMethodsToChange.put("getNewModelInstance", "{}");
		variableInitializationMethodsToChange.put("getNewArrayInstance", "[]");
		
		// Initialize methods that need to change.
		methodsToReplace.add("addBeanValueToBean");
		methodsToReplace.add("addModelValueToBean");
		methodsToReplace.add("addStringValueToBean");
		methodsToReplace.add("addArrayValueToBean");
		methodsToReplace.add("addNumberValueToBean");
		methodsToReplace.add("addBooleanValueToBean");
		methodsToReplace.add("addScreenValueToBean");
		methodsToReplace.add("appendToArray");
		methodsToReplace.add("appendBeanToArray");
		methodsToReplace.add("getArrayBeanItemByIndex");
		methodsToReplace.add("getArrayItemByIndex");
		methodsToReplace.add("booleanEquals");
		methodsToReplace.add("numberEquals");
		methodsToReplace.add("getStringLength");
		methodsToReplace.add("isBooleanTrue");
		methodsToReplace.add("negateBoolean");
		methodsToReplace.add("multiply");
		methodsToReplace.add("divide");
		methodsToReplace.add("getModelFromList");

		// Operator method names
		operatorMethodNames.put("and", "&&");
		operatorMethodNames.put("or", "||");
		operatorMethodNames.put("lessThan", "<");
		operatorMethodNames.put("lessThanOrEqual", "<=");
		operatorMethodNames.put("greaterThan", ">");
		operatorMethodNames.put("greaterThanOrEqual", ">=");
		operatorMethodNames.put("incrementNumber", "+");
	}
	
	/**
	 * Depth-first walk: subdirectories are recursed into and every other entry is checked by name,
	 * in whatever order listFiles returns.
	 */
	private void processAllFiles(File inputFileOrFolder) {
		if(inputFileOrFolder.isDirectory()) {
			for(File aFile : inputFileOrFolder.listFiles()) {
				// In case of Directory, recursively go through files
				if(aFile.isDirectory()) {
					processAllFiles(aFile);
				}
				//Or else, process files
				else {
					identifyAndProcessActionsXml(aFile);
				}
			}
		} else {
			identifyAndProcessActionsXml(inputFileOrFolder);
		}
	}
	
	/**
	 * The suffix match is case-sensitive, so "x_actions.xml" is ignored. The same path is passed
	 * as both input and output.
	 */
	private void identifyAndProcessActionsXml(File inputFile) {
		if(inputFile.exists() && inputFile.getName().endsWith(CONST_ACTIONS_XML)) {
			read_modify_write_File(inputFile.getAbsolutePath(),inputFile.getAbsolutePath());
		}
	}

	//A complete file-read/modify/write in one go.
	//Read a file, modify it, and write it back by overwriting the file.
	private void read_modify_write_File(String inputFilePath, String outputFilePath){
		Document doc = null;
		//File Read
		try {
			// If reading fails, the file is skipped.
			doc = SCXmlUtil.createFromFileOrUrl(inputFilePath);
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		//File modify
		doc = modify_ActionsXmlFile(doc);
		//File write
		write_Files(doc,outputFilePath);
	}
	
	/**
	 * Edits the parsed DOM in place and returns the same Document. Every child of Actions is
	 * treated as a method, whatever its tag.
	 */
	private Document modify_ActionsXmlFile(Document inputDoc){
		Element elem_MetaData = inputDoc.getDocumentElement(); //This is the node "MetaData"	
		Element elem_Actions = SCXmlUtil.getChildElement(elem_MetaData, CONST_ACTIONS);               //This is the node "Actions"
		Iterator<Element> methodIterator = SCXmlUtil.getChildren(elem_Actions);
		
		//One Method at a time
		while(methodIterator.hasNext()){
			Element currentMethod = methodIterator.next();
			currentMethod = getModified_Method(currentMethod);
		}
		return inputDoc;
	}
	
	/**
	 * Each method is expected to hold a Statements child; only that subtree is changed.
	 */
	private Element getModified_Method(Element currentMethod){
		Element childOfMethod_Statements = SCXmlUtil.getChildElement(currentMethod, CONST_STATEMENTS); //All statements within a method will be "Statements" child of a method node
		getModified_ChildElements(childOfMethod_Statements);
		return currentMethod;
		}
	
	/**
	 * Only Expression elements that are direct children of a visited block are rewritten.
	 * Arguments is not a case here, so expressions nested inside arguments are left as they are.
	 * Tags not listed are skipped.
	 */
	private Element getModified_ChildElements(Element currentElement){
		Iterator<Element> allStatementsIterator = SCXmlUtil.getChildren(currentElement);
		Element aStatement = null;
		while(allStatementsIterator.hasNext()){
			aStatement = allStatementsIterator.next();
			String statementNodeName = aStatement.getNodeName();
			 switch(statementNodeName){
			 	case CONST_STATEMENTS:
			 	case CONST_NOT:
			 	case CONST_IF:
			 	case CONST_ELSE:
			 	case CONST_ELSEIF:
			 		getModified_ChildElements(aStatement); //Recursive Call
			 		break;
			 		
			 	// The For element is recursed into after its Termination and Increment are
			 	// handled. Those two tags match no case, so they are not visited a second time.
			 	case CONST_FOR:
			 		Element terminationElement = SCXmlUtil.getChildElement(aStatement, CONST_TERMINATION);
			 		Element incrementElement = SCXmlUtil.getChildElement(aStatement, CONST_INCREMENT);
			 		getModified_ExpressionInForElementChild(terminationElement);
			 		getModified_ExpressionInForElementChild(incrementElement);
			 		//No point in parsing terminationElement and incrementElement any further.
			 		getModified_ChildElements(aStatement); //For Block also has recursive execution of statements within for block
			 		break;
			 		
			 	// The three checks run in order, and each match ends with break, so an expression
			 	// gets at most one kind of rewrite.
			 	case CONST_EXPRESSION:
					String methodName = aStatement.getAttribute(CONST_METHODNAME);
					String className = aStatement.getAttribute(CONST_CLASSNAME);

					//If this statement is a variable initialization like getNewBeanInstance
			 		if(className.equals("BaseUtils") && variableInitializationMethodsToChange.containsKey(methodName)){
			 			 	remove_MethodClassPackageFromExpression(aStatement);
							setNewAttributeOnElement(aStatement,CONST_TRANSFORMED_VALUE_TO_ASSIGN,variableInitializationMethodsToChange.get(methodName));
							break;
				 		}

			 		//If this statement is an operator method like and, lessThan, incrementNumber, etc.,
			 		if(className.equals("BaseUtils") && operatorMethodNames.containsKey(methodName)){
			 			 	remove_MethodClassPackageFromExpression(aStatement);
							setNewAttributeOnElement(aStatement,CONST_TRANSFORMED_OPERATOR_TO_SET,operatorMethodNames.get(methodName));
							Element argumentsElem = SCXmlUtil.getChildElement(aStatement, CONST_ARGUMENTS);
							setNewAttributeOnElement(argumentsElem,CONST_TRANSFORMED_OPERATOR_TO_SET,operatorMethodNames.get(methodName));
							break;
				 		}

					//Argument list of Expression with these method names are changed.
			 		replaceMethodsInExpression(aStatement);
			 		
			 		break;
			 }
		}

		return currentElement;	
	}
	
	/**
	 * Expects the Termination or Increment element to hold an Expression child. Only the operator
	 * rewrite applies here, so initializer and argument-reordering helpers inside a For header
	 * stay unchanged.
	 */
	private Element getModified_ExpressionInForElementChild(Element requiredChildElement){
		Element expressionElement = SCXmlUtil.getChildElement(requiredChildElement, CONST_EXPRESSION);

		String methodName = expressionElement.getAttribute(CONST_METHODNAME);
		String className = expressionElement.getAttribute(CONST_CLASSNAME);

 		//If this statement is an operator method like and, lessThan, incrementNumber, etc.,
 		if(className.equals("BaseUtils") && operatorMethodNames.containsKey(methodName)){
			 	remove_MethodClassPackageFromExpression(expressionElement);
				setNewAttributeOnElement(expressionElement,CONST_TRANSFORMED_OPERATOR_TO_SET,operatorMethodNames.get(methodName));
				Element argumentsElem = SCXmlUtil.getChildElement(expressionElement, CONST_ARGUMENTS);
				setNewAttributeOnElement(argumentsElem,CONST_TRANSFORMED_OPERATOR_TO_SET,operatorMethodNames.get(methodName));
	 		}
 		
		return requiredChildElement;
	}
	
	/**
	 * Removing these three attributes is what stops the element from naming a method call once it
	 * is rewritten.
	 */
	private Element remove_MethodClassPackageFromExpression(Element expressionElement) {
		expressionElement.removeAttribute(CONST_CLASSNAME);
		expressionElement.removeAttribute(CONST_METHODNAME);
		expressionElement.removeAttribute(CONST_PACKAGE);
		return expressionElement;
	}
	
	private Element setNewAttributeOnElement(Element inputElement, String attributeName, String attributeValue){
		inputElement.setAttribute(attributeName,attributeValue);
		return inputElement;
	}
	
	/**
	 * Each branch re-adds the copied arguments in a new order and tags them with symbols. Reading
	 * each argument followed by its post symbol gives the target form. For example,
	 * appendToArray(a, b) becomes "a.push(" then "b)".
	 */
	private void replaceMethodsInExpression(Element expressionElement) {
		String methodName = expressionElement.getAttribute(CONST_METHODNAME);
		String className = expressionElement.getAttribute(CONST_CLASSNAME);
		if(methodsToReplace.indexOf(methodName) != -1){ //i.e the method-name of this expression matches method list
			// This is fetched before the children are removed; the Arguments element itself stays
			// attached and receives the re-added copies.
			Element argumentsElem = SCXmlUtil.getChildElement(expressionElement, CONST_ARGUMENTS);
			ArrayList<Element> argumentsList_clone = getArgumentsListCopy_And_DeleteExisting(expressionElement);
			// Expects at least three arguments; fewer raises IndexOutOfBoundsException, which
			// nothing here catches. Arguments past the third are removed and not re-added.
			if(className.equals("BaseUtils") && methodName.startsWith("add") && methodName.endsWith("ValueToBean")){
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				Element arg3 = argumentsList_clone.get(2);
				// Arguments (a, b, c) are re-added as c, a, b with post symbols "[" and "] = ",
				// giving c[a] = b.
				arg3.setAttribute(CONST_POST_ARG_SYMBOL,"[");
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,"] = ");
				
				SCXmlUtil.importElement(argumentsElem, arg3);
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
				
			}
			else if(methodName.equals("appendToArray") || methodName.equals("appendBeanToArray")) {
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,".push(");
				arg2.setAttribute(CONST_POST_ARG_SYMBOL,")");
				
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
				
			}
			else if(methodName.equals("getArrayBeanItemByIndex") || methodName.equals("getArrayItemByIndex") || methodName.equals("getModelFromList")) {
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,"[");
				arg2.setAttribute(CONST_POST_ARG_SYMBOL,"]");
				
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
				
			}
			else if(methodName.equals("booleanEquals") || methodName.equals("numberEquals")){
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL," === ");
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
			}
			else if(methodName.equals("getStringLength")){
				Element arg1 = argumentsList_clone.get(0);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,".length");
				SCXmlUtil.importElement(argumentsElem, arg1);
			}
			else if(methodName.equals("isBooleanTrue")){
				SCXmlUtil.importElement(argumentsElem, argumentsList_clone.get(0));
			}
			else if(methodName.equals("negateBoolean")){
				Element arg1 = argumentsList_clone.get(0);
				arg1.setAttribute(CONST_PRE_ARG_SYMBOL,"!");
				SCXmlUtil.importElement(argumentsElem, arg1);
			}
			else if(methodName.equals("multiply")){
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,"*");
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
			}
			else if(methodName.equals("divide")){
				Element arg1 = argumentsList_clone.get(0);
				Element arg2 = argumentsList_clone.get(1);
				arg1.setAttribute(CONST_POST_ARG_SYMBOL,"/");
				SCXmlUtil.importElement(argumentsElem, arg1);
				SCXmlUtil.importElement(argumentsElem, arg2);
			}
			else {
				for(Element anArgument : argumentsList_clone) {
					SCXmlUtil.importElement(argumentsElem, anArgument);
				}
				return;
			}
			
			
			//Mark that this expression's arguments have transformed. 
			setNewAttributeOnElement(expressionElement,CONST_TRANSFORMED_ARGUMENTLIST,"true");
			setNewAttributeOnElement(argumentsElem,CONST_TRANSFORMED_ARGUMENTLIST,"true");
		}
	}
	
	//Copies each argument and removes the original from the Arguments node.
	private ArrayList<Element> getArgumentsListCopy_And_DeleteExisting(Element expression) {
		Element arguments = SCXmlUtil.getChildElement(expression,CONST_ARGUMENTS);
		Iterator<Element> argumentIterator = SCXmlUtil.getChildren(arguments);
		ArrayList<Element> argumentsList_clone = new ArrayList<Element>();
		while(argumentIterator.hasNext()){
			Element anArgument = argumentIterator.next();
			argumentsList_clone.add(SCXmlUtil.getCopy(anArgument));
			SCXmlUtil.removeNode(anArgument);
		}
		return argumentsList_clone;
	}
		
	/**
	 * A write failure is printed and not rethrown, so the walk continues with the next file.
	 */
	private void write_Files(Document doc,String outputFilePath){
		try {
			SCXmlUtil.write2File(doc, outputFilePath);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
