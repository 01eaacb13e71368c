package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;
import com.pelmevel.ide.uieditor.details.model.APIReferenceModel;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This class helps in maintaining API SerivceName while populating attributes in a TableTree.This is helper class
 * Which helps in loading the APIServiceName column of the each row of the TableTree
 * 
 */
public class APIServiceNameHelper implements IYDEContentAssistObject, IYDEXMLSerializable {

	private static final String DEFAULT_API = "defaultAPI";
	private static final String APIOUTPUT_XML = "apioutputXML";
	private static final String API_INPUT_XML = "apiInputXML";
	private static final String API_CALLED = "apiCalled";
	private static final String ATTR_ACTION_ID_INPUT = "actionIdInput";
	private static final String ATTR_ACTION_ID_OUTPUT = "actionIdOutput";
	private static final String COMMAND_TYPE = "commandType";
	private static final String NAME = "name";
	private static final String COMMAND_NAME = "commandName";
	private static final String NAMESPACE = "namespace";
	private static final String OUTPUT_NAMESPACE = "outputNamespace";
	private String apiServicename = null; // will be loaded from API Service
											// Name in TableTree
	private String commandname = null; // will be loaded from CommandName in
										// TableTree
	private String commandtype = null; // will be loaded from CommandType in
										// TableTree
	private String callType = "";
	private String inputXMLName = null;
	private String outputXMLName = null;
	private String namespace = "";
	private String namespaceType = "Input";
	private APIReferenceModel referenceModel = new APIReferenceModel(); // model
																		// for
																		// maintaining
																		// Input/Output
																		// attributes
																		// of
																		// this
																		// APIServiceName
	private ClonedInnerPanels parent = null;
	private ArrayList listOfNewlyAddedElementsModelInInput = new ArrayList();
	private ArrayList listOfNewlyAddedElementsModelInOutput = new ArrayList();
	private boolean isDefaultAPI = false;
	private String saveApiName;
	private String saveApiId;
	private String saveApiViewId;
	private String saveApiJSMethodName;
	private String saveApiInputNamespace;
	private boolean closeWindowOnComplete;

	/**
	 * Method to get parent of this APIServiceName
	 * 
	 * @return
	 */
	public ClonedInnerPanels getParent() {
		return parent;
	}

	/**
	 * Method to set the parent of this APIServiceName
	 * 
	 * @param parent
	 */
	public void setParent(ClonedInnerPanels parent) {
		this.parent = parent;
	}

	private String outputNamespace = "";

	public APIServiceNameHelper() {
		super();
	}

	/**
	 * Method To initalize the values according to the parameters
	 * 
	 * @param commandname
	 * @param APIServicename
	 * @param commandtype
	 * @param apiCallType
	 * @param inputXMLName
	 * @param outputXMLName
	 */
	public APIServiceNameHelper(String commandname, String APIServicename, String commandtype, String apiCallType,
			String inputXMLName, String outputXMLName) {
		super();
		this.apiServicename = APIServicename;
		this.commandname = commandname;
		this.commandtype = commandtype;
		this.callType = apiCallType;
		this.inputXMLName = inputXMLName;
		this.outputXMLName = outputXMLName;
		renameInputOutputXML();
	}

	/**
	 * Rename Input/Output xml to have simplified path
	 * 
	 */
	private void renameInputOutputXML() {
		// Only the file name after the last separator is kept; getters add the home directory
		// back.
		if (inputXMLName != null && inputXMLName.indexOf(File.separator) != -1) {
			inputXMLName = inputXMLName.substring(inputXMLName.lastIndexOf(File.separator) + 1);
		}
		if (outputXMLName != null && outputXMLName.indexOf(File.separator) != -1) {
			outputXMLName = outputXMLName.substring(outputXMLName.lastIndexOf(File.separator) + 1);
		}
	}

	/**
	 * Method to get the referenceModel that will keep all The Input/Output
	 * List(list of XML Attributes)
	 * 
	 * @return
	 * @link com.pelmevel.ide.uieditor.details.model.APIReferenceModel
	 */
	public APIReferenceModel getReferenceModel() {
		return referenceModel;
	}

	/**
	 * 
	 * @param referenceModel
	 * @link com.pelmevel.ide.uieditor.details.model.APIReferenceModel
	 */
	public void setReferenceModel(APIReferenceModel referenceModel) {
		this.referenceModel = referenceModel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.core.contentassist.IYDEContentAssistObject#getDisplayName()
	 */
	public String getDisplayName() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.core.contentassist.IYDEContentAssistObject#getDescription()
	 */
	public String getDescription() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ide.core.contentassist.IYDEContentAssistObject#getImage()
	 */
	public Image getImage() {
		return null;
	}

	/**
	 * Method to get the API Service Name of this API Service Name
	 * 
	 * @return
	 */
	public String getAPIServicename() {
		return apiServicename;
	}

	/**
	 * Method To Set the APIServiceName of this API Service Name
	 * 
	 * @param servicename
	 */
	public void setAPIServicename(String servicename) {
		this.apiServicename = servicename;
	}

	/**
	 * Method To get the Command Name of this APIServiceName
	 * 
	 * @return
	 */
	public String getCommandname() {
		return commandname;
	}

	/**
	 * Method to set the API Command Name of this APIServiceName
	 * 
	 * @param commandname
	 */
	public void setCommandname(String commandname) {
		this.commandname = commandname;
	}

	/**
	 * Method to get the command type of this APIServiceName
	 * 
	 * @return
	 */
	public String getCommandtype() {
		return commandtype;
	}

	/**
	 * Method to set the command type
	 * 
	 * @param commandtype
	 */
	public void setCommandtype(String commandtype) {
		this.commandtype = commandtype;
	}

	/**
	 * Method to get the call type of this APIServiceName
	 * 
	 * @return
	 */
	public String getCallType() {
		return callType;
	}

	/**
	 * Method to set the call type
	 * 
	 * @param callType
	 */
	public void setCallType(String callType) {
		this.callType = callType;
	}

	/**
	 * Method to To get the input xml name of this APIService name Appends the
	 * directory name where the XML is placed at name of the xml name to keep
	 * the Input XML filename as consistent
	 * 
	 * @return
	 */
	public String getInputXMLName() {
		// Throws if inputXMLName is null; callers check it with isVoid first.
		return SearchListScreen.getYfsHomeDirectory().concat(File.separator).concat(inputXMLName);
	}

	/**
	 * Method to set the Value of the InputXMLName to the name of the xml name
	 * to make it as consistent
	 * 
	 * @param xmlName
	 */
	public void setInputXMLName(String xmlName) {
		// Strips any directory part so that only the file name is stored, e.g. "a/b/In.xml"
		// becomes "In.xml" where "/" is the separator.
		if (xmlName != null && xmlName.indexOf(File.separator) != -1) {
			xmlName = xmlName.substring(xmlName.lastIndexOf(File.separator) + 1);
		}
		this.inputXMLName = xmlName;
	}

	/**
	 * Method to get the OutputXML of this APIServiceName Appends a prefix of
	 * runtime folder
	 * 
	 * @return
	 */
	public String getOutputXMLName() {
		if (!YDEUtils.isVoid(outputXMLName)) {
			return SearchListScreen.getYfsHomeDirectory().concat(File.separator).concat(outputXMLName);
		}
		// An empty string is returned instead of a bare home directory path when no output file is
		// set.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Method to set the OutputXML of this APIServiceName removes the directory
	 * path prefixed to the name of the OutputXML so that only the file name
	 * is kept
	 * 
	 * @param xmlName
	 */
	public void setOutputXMLName(String xmlName) {
		if (xmlName != null && xmlName.indexOf(File.separator) != -1) {
			xmlName = xmlName.substring(xmlName.lastIndexOf(File.separator) + 1);
		}
		this.outputXMLName = xmlName;
	}

	/**
	 * Method to get the namesapce of the root element of this APIServiceName
	 * 
	 * @return
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Method to set the nameSpace of the Root Element of this APIServiceName
	 * 
	 * @param namespace
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * Method to get the namespaceType of this APIServiceName depending on the
	 * Input XML or Output XML
	 * 
	 * @return
	 */
	public String getNamespaceType() {
		return namespaceType;
	}

	/**
	 * Method whether is is InputXML or Output XML
	 * 
	 * @param namespaceType
	 */
	public void setNamespaceType(String namespaceType) {
		this.namespaceType = namespaceType;
	}

	/**
	 * Method to get the List of Attributes that are added by the user from the
	 * TableTree are from the <NewAttributesInput> Tag
	 * 
	 * @return
	 */
	public ArrayList getListOfNewlyAddedElementsModelInInput() {
		return listOfNewlyAddedElementsModelInInput;
	}

	/**
	 * Method to set the List of Attributes that are added by the user from the
	 * Tree
	 * 
	 * @param listOfNewlyAddedElementsModelInInput
	 *            List of Newly Added Attributes in Input
	 */
	public void setListOfNewlyAddedElementsModelInInput(ArrayList listOfNewlyAddedElementsModelInInput) {
		this.listOfNewlyAddedElementsModelInInput = listOfNewlyAddedElementsModelInInput;
	}

	/**
	 * Method to get the List of Attributes that are added by the user from the
	 * TableTree are from the <NewAttributesOutput> Tag
	 * 
	 * @return
	 */
	public ArrayList getListOfNewlyAddedElementsModelInOutput() {
		return listOfNewlyAddedElementsModelInOutput;
	}

	/**
	 * Method to set the List of Attributes that are added by the user from the
	 * Tree
	 * 
	 * @param listOfNewlyAddedElementsModelInOutput
	 *            List of Newly Added Attributes in Output
	 */
	public void setListOfNewlyAddedElementsModelInOutput(ArrayList listOfNewlyAddedElementsModelInOutput) {
		this.listOfNewlyAddedElementsModelInOutput = listOfNewlyAddedElementsModelInOutput;
	}

	/**
	 * Method to know if this APIServiceName is One of the Default API Service
	 * Name
	 * 
	 * @return
	 */
	public boolean isDefaultAPI() {
		return isDefaultAPI;
	}

	/**
	 * Method To set the Default API Service Name
	 * 
	 * @param isDefaultAPI
	 */
	public void setDefaultAPI(boolean isDefaultAPI) {
		this.isDefaultAPI = isDefaultAPI;
	}

	/**
	 * Reads from the XML Attribute and Initializes the fields
	 * 
	 * @param elementToRead
	 * @param productType
	 */

	public void readXml(Element elementToRead, String productType) {
		this.apiServicename = elementToRead.getAttribute(NAME);
		this.commandname = elementToRead.getAttribute(COMMAND_NAME);
		this.commandtype = elementToRead.getAttribute(COMMAND_TYPE);
		this.callType = elementToRead.getAttribute(API_CALLED);
		setInputXMLName(elementToRead.getAttribute(API_INPUT_XML));
		this.namespace = elementToRead.getAttribute(NAMESPACE);
		this.outputNamespace = elementToRead.getAttribute(OUTPUT_NAMESPACE);
		setOutputXMLName(elementToRead.getAttribute(APIOUTPUT_XML));
		setSaveApiId(elementToRead.getAttribute("saveApiId"));
		setSaveApiJSMethodName(elementToRead.getAttribute("saveApiJSMethodName"));
		setSaveApiName(elementToRead.getAttribute("saveApiName"));
		setSaveApiViewId(elementToRead.getAttribute("saveApiViewId"));
		setSaveApiInputNamespace(elementToRead.getAttribute("saveApiInputNamespace"));
		setCloseWindowOnComplete(YDEXmlUtils.getBooleanAttribute(elementToRead,
				"saveApiCloseWindowOnComplete"));
		// When no output namespace was saved, the root element name of the output XML is used, and
		// the input namespace when there is no file or it cannot be read.
		if (YDEUtils.isVoid(outputNamespace)) {
			try {
				if (outputXMLName != null && outputXMLName.length() > 0) {
					// outputXMLName has already been reduced to a bare file name by
					// setOutputXMLName, so getOutputXMLName is used to prepend the home directory.
					Document doc = YDEXmlUtils.createFromFileOrUrl(getOutputXMLName());
					this.outputNamespace = doc.getDocumentElement().getNodeName();
				} else
					this.outputNamespace = this.namespace;
			} catch (Exception e) {
				YDEUtils.log(e);
				this.outputNamespace = this.namespace;
			}
		}
		// Only "Y" in any case turns the flag on; it is never cleared here, so a helper that is
		// read twice keeps an earlier true.
		if (!YDEUtils.isVoid(elementToRead.getAttribute(DEFAULT_API))
				&& elementToRead.getAttribute(DEFAULT_API).equalsIgnoreCase("Y")) { //$NON-NLS-1$
			this.isDefaultAPI = true;
		}
		ArrayList arrayListInput = new ArrayList();
		ArrayList arrayListOutPut = new ArrayList();

		ArrayList newAttributeListInput = new ArrayList();
		ArrayList newAttributeListOutPut = new ArrayList();

		// populates the model
		addItems(elementToRead, arrayListInput, arrayListOutPut);
		// addNewItems fills the input and output element lists through their getters, which add to
		// existing contents; reading into the same instance twice accumulates duplicates.
		addNewItems(elementToRead, newAttributeListInput, newAttributeListOutPut);
		APIReferenceModel apiReferenceModel = new APIReferenceModel();
		apiReferenceModel.setActionIDForInput(elementToRead.getAttribute(ATTR_ACTION_ID_INPUT));
		apiReferenceModel.setActionIDForOutput(elementToRead.getAttribute(ATTR_ACTION_ID_OUTPUT));
		apiReferenceModel.setSelectedInputAttributes(arrayListInput);
		apiReferenceModel.setSelectedOutputAttributes(arrayListOutPut);
		setListOfNewlyAddedElementsModelInInput(newAttributeListInput);
		setListOfNewlyAddedElementsModelInOutput(newAttributeListOutPut);
		// The reference model is replaced as a whole, so any model set earlier is discarded.
		setReferenceModel(apiReferenceModel);
	}

	/**
	 * Builds XMLAttribute lists from the ConfInput and ConfOutput children. Output entries carry
	 * no defaultValue or isNew, matching what writeXml saves for ConfOutput.
	 */
	private static void addItems(Element api, ArrayList arrayListInput, ArrayList arrayListOutPut) {
		Element configInputEle = YDEXmlUtils.getChildElement(api, "ConfInput");
		Element configOutputEle = YDEXmlUtils.getChildElement(api, "ConfOutput");
		Iterator itrInput = YDEXmlUtils.getChildren(configInputEle);
		Iterator itrOutput = YDEXmlUtils.getChildren(configOutputEle);
		while (itrInput.hasNext()) {
			Element selectedAttrib = (Element) itrInput.next();
			XMLAttribute xmlAttribInput = new XMLAttribute();
			xmlAttribInput.setName(selectedAttrib.getAttribute("name"));
			xmlAttribInput.setNameSpace(selectedAttrib.getAttribute("nameSpace"));
			xmlAttribInput.setValue(selectedAttrib.getAttribute("defaultValue"));
			xmlAttribInput.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(selectedAttrib, "isNew"));
			arrayListInput.add(xmlAttribInput);
		}
		while (itrOutput.hasNext()) {
			Element selectedAttrib = (Element) itrOutput.next();
			XMLAttribute xmlAttribOutput = new XMLAttribute();
			xmlAttribOutput.setName(selectedAttrib.getAttribute("name"));
			xmlAttribOutput.setNameSpace(selectedAttrib.getAttribute("nameSpace"));
			arrayListOutPut.add(xmlAttribOutput);
		}
	}

	private void addNewItems(Element api, ArrayList newAttributeListInput, ArrayList newAttributeListOutPut) {
		// Read in Elements
		Element newInputElement = YDEXmlUtils.getChildElement(api, "NewInputElement");
		Iterator iter = YDEXmlUtils.getChildren(newInputElement);
		while (iter.hasNext()) {
			Element newElement = (Element) iter.next();
			XMLElement xmlElement = new XMLElement();
			xmlElement.setName(newElement.getAttribute(NAME));
			xmlElement.setNameSpace(newElement.getAttribute(NAMESPACE));
			xmlElement.setIsNewElement(true);
			getListOfNewlyAddedInputElements().add(xmlElement);
		}
		// Read out Elements
		Element newOutputElement = YDEXmlUtils.getChildElement(api, "NewOutputElement");
		Iterator outputElemIter = YDEXmlUtils.getChildren(newOutputElement);
		while (outputElemIter.hasNext()) {
			Element newElement = (Element) outputElemIter.next();
			XMLElement xmlElement = new XMLElement();
			xmlElement.setName(newElement.getAttribute(NAME));
			xmlElement.setNameSpace(newElement.getAttribute(NAMESPACE));
			xmlElement.setIsNewElement(true);
			getListOfNewlyAddedOutputElements().add(xmlElement);
		}
		// New Attributes
		Element inputEle = YDEXmlUtils.getChildElement(api, "NewAttributesInput");
		Element outputEle = YDEXmlUtils.getChildElement(api, "NewAttributesOutput");
		Iterator itrInput = YDEXmlUtils.getChildren(inputEle);
		Iterator itrOutput = YDEXmlUtils.getChildren(outputEle);
		while (itrInput.hasNext()) {
			Element selectedAttrib = (Element) itrInput.next();
			XMLAttribute xmlAttribInput = new XMLAttribute();
			xmlAttribInput.setName(selectedAttrib.getAttribute("name"));
			xmlAttribInput.setNameSpace(selectedAttrib.getAttribute("nameSpace"));
			xmlAttribInput.setValue(selectedAttrib.getAttribute("defaultValue"));
			xmlAttribInput.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(selectedAttrib, "isNew"));
			XMLElement parentElement = new XMLElement();
			// The stored nameSpace is expected to look like "/Root/Child/@Attr"; the cut stops one
			// character before "@" to drop the trailing "/", so "/Order/Line/@Qty" gives
			// "/Order/Line". A namespace without "@" makes indexOf return -1 and substring(0, -2)
			// throws, which aborts the whole read.
			String elementNamespace = xmlAttribInput.getNameSpace().substring(0, xmlAttribInput.getNameSpace().indexOf("@") - 1);
			parentElement.setNameSpace(elementNamespace);
			SaveNewlyCreatedElementAndAttributeModel saveModel = new SaveNewlyCreatedElementAndAttributeModel(parentElement, xmlAttribInput);
			newAttributeListInput.add(saveModel);
		}
		while (itrOutput.hasNext()) {
			Element selectedAttrib = (Element) itrOutput.next();
			XMLAttribute xmlAttribInput = new XMLAttribute();
			xmlAttribInput.setName(selectedAttrib.getAttribute("name"));
			xmlAttribInput.setNameSpace(selectedAttrib.getAttribute("nameSpace"));
			xmlAttribInput.setValue(selectedAttrib.getAttribute("defaultValue"));
			xmlAttribInput.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(selectedAttrib, "isNew"));
			XMLElement parentElement = new XMLElement();
			// Same cut as for input: the parent element path is everything before "/@", e.g.
			// "/Order/@Id" gives "/Order". A value without "@" throws here.
			String elementNamespace = xmlAttribInput.getNameSpace().substring(0, xmlAttribInput.getNameSpace().indexOf("@") - 1);
			parentElement.setNameSpace(elementNamespace);
			SaveNewlyCreatedElementAndAttributeModel saveModel = new SaveNewlyCreatedElementAndAttributeModel(parentElement, xmlAttribInput);
			newAttributeListOutPut.add(saveModel);
		}
	}

	/**
	 * Writes the current value of fields back to the XML Attribute
	 * 
	 * @param elementToWrite
	 * @param productType
	 */

	public void writeXml(Element elementToWrite, String productType) {
		elementToWrite.setAttribute(COMMAND_NAME, getCommandname());
		elementToWrite.setAttribute(COMMAND_TYPE, getCommandtype());
		elementToWrite.setAttribute(NAME, getAPIServicename());
		// Only the file name is kept, so the "${Runtime}" prefix is written back in front of it; a
		// null inputXMLName is written like an empty one.
		elementToWrite.setAttribute(API_INPUT_XML, "${Runtime}".concat(File.separator).concat(inputXMLName == null ? "" : inputXMLName)); //$NON-NLS-1$
		elementToWrite.setAttribute(API_CALLED, getCallType());
		// Same prefix for the output file; a null outputXMLName is written like an empty one.
		elementToWrite.setAttribute(APIOUTPUT_XML, "${Runtime}".concat(File.separator).concat(outputXMLName == null ? "" : outputXMLName)); //$NON-NLS-1$
		elementToWrite.setAttribute(NAMESPACE, getNamespace());
		elementToWrite.setAttribute(OUTPUT_NAMESPACE, getOutputNamespace());
		elementToWrite.setAttribute("saveApiId", getSaveApiId());
		elementToWrite.setAttribute("saveApiJSMethodName", getSaveApiJSMethodName());
		elementToWrite.setAttribute("saveApiName", getSaveApiName());
		elementToWrite.setAttribute("saveApiViewId", getSaveApiViewId());
		elementToWrite.setAttribute("saveApiInputNamespace", getSaveApiInputNamespace());
		elementToWrite.setAttribute("saveApiCloseWindowOnComplete",
				Boolean.toString(isCloseWindowOnComplete()));
		// The action ids are written only for the "ACTION" call type, in any case.
		if ("ACTION".equalsIgnoreCase(getCallType())) { //$NON-NLS-1$
			elementToWrite.setAttribute(ATTR_ACTION_ID_INPUT, getReferenceModel().getActionIDForInput());
			elementToWrite.setAttribute(ATTR_ACTION_ID_OUTPUT, getReferenceModel().getActionIDForOutput());
		}
		// Nothing is written for a non-default API, so reading treats a missing attribute as
		// false.
		if (isDefaultAPI()) {
			elementToWrite.setAttribute(DEFAULT_API, "Y"); //$NON-NLS-1$
		}
		APIReferenceModel apiReferenceModel = getReferenceModel();

		if (apiReferenceModel != null) {
			ArrayList selectedInputAttributes = apiReferenceModel.getSelectedInputAttributes();
			// ConfInput and ConfOutput are always created, even when empty, matching what addItems
			// reads back.
			Element configInput = YDEXmlUtils.createChild(elementToWrite, "ConfInput");
			if (selectedInputAttributes != null) {

				for (int j = 0; j < selectedInputAttributes.size(); j++) {
					Element selectedAttribute = YDEXmlUtils.createChild(configInput, "SelectedAttribute");
					selectedAttribute.setAttribute("name", ((XMLAttribute)selectedInputAttributes.get(j)).getName());
					selectedAttribute.setAttribute("nameSpace", ((XMLAttribute)selectedInputAttributes.get(j)).getNameSpace());
					selectedAttribute.setAttribute("defaultValue", ((XMLAttribute)selectedInputAttributes.get(j)).getValue());
					if (((XMLAttribute)selectedInputAttributes.get(j)).isNewAttribute()) {
						selectedAttribute.setAttribute("isNew", "true");
					}
				}

			}
			ArrayList selectedOutputAttributes = apiReferenceModel.getSelectedOutputAttributes();
			Element configOutput = YDEXmlUtils.createChild(elementToWrite, "ConfOutput");
			if (selectedOutputAttributes != null) {

				for (int j = 0; j < selectedOutputAttributes.size(); j++) {
					Element selectedAttribute = YDEXmlUtils.createChild(configOutput, "SelectedAttribute");
					XMLAttribute xmlAttribute = (XMLAttribute)selectedOutputAttributes.get(j);
					selectedAttribute.setAttribute("name", xmlAttribute.getName());
					selectedAttribute.setAttribute("nameSpace", xmlAttribute.getNameSpace());
					if (xmlAttribute.isNewAttribute()) {
						selectedAttribute.setAttribute("isNew", "true");
					}
				}

			}
			// Newly added attributes in Input
			ArrayList newInputAttributes = getListOfNewlyAddedElementsModelInInput();
			Element newAttributesInput = YDEXmlUtils.createChild(elementToWrite, "NewAttributesInput");
			// Only name, nameSpace and isNew are saved for new attributes; defaultValue is not
			// written, so it reads back empty.
			if (!newInputAttributes.isEmpty()) {
				for (int j = 0; j < newInputAttributes.size(); j++) {
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel)newInputAttributes.get(j);
					Element newAttribute = YDEXmlUtils.createChild(newAttributesInput, "NewAttribute");
					newAttribute.setAttribute(NAME, saveModel.getXmlAttribute().getName());
					newAttribute.setAttribute("nameSpace", saveModel.getXmlAttribute().getNameSpace());
					XMLAttribute xmlAttribute = saveModel.getXmlAttribute();
					if (xmlAttribute.isNewAttribute()) {
						newAttribute.setAttribute("isNew", "true");
					}
				}
			}
			// Newly added elements in Input
			ArrayList newInputElementList = getListOfNewlyAddedInputElements();
			Element newInputElement = YDEXmlUtils.createChild(elementToWrite, "NewInputElement");
			Iterator iter = newInputElementList.iterator();
			while (iter.hasNext()) {
				XMLElement newXmlElement = (XMLElement)iter.next();
				Element newElement = YDEXmlUtils.createChild(newInputElement, "NewElement");
				newElement.setAttribute(NAME, newXmlElement.getName());
				// The lowercase "namespace" key matches NAMESPACE used by addNewItems, unlike the
				// "nameSpace" key used for attributes.
				newElement.setAttribute("namespace", newXmlElement.getNameSpace());
			}
			ArrayList newOutputElementList = getListOfNewlyAddedOutputElements();
			Element newOutputElement = YDEXmlUtils.createChild(elementToWrite, "NewOutputElement");
			Iterator outputElemIter = newOutputElementList.iterator();
			while (outputElemIter.hasNext()) {
				XMLElement newXmlElement = (XMLElement)outputElemIter.next();
				Element newElement = YDEXmlUtils.createChild(newOutputElement, "NewElement");
				newElement.setAttribute(NAME, newXmlElement.getName());
				newElement.setAttribute("namespace", newXmlElement.getNameSpace());
			}
			// Newly Added Attributes in Output
			ArrayList newOutputAttributes = getListOfNewlyAddedElementsModelInOutput();
			Element newAttributesOutput = YDEXmlUtils.createChild(elementToWrite, "NewAttributesOutput");
			if (!newOutputAttributes.isEmpty()) {
				for (int j = 0; j < newOutputAttributes.size(); j++) {
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel)newOutputAttributes.get(j);
					Element newAttribute = YDEXmlUtils.createChild(newAttributesOutput, "NewAttribute");
					newAttribute.setAttribute(NAME, saveModel.getXmlAttribute().getName());
					newAttribute.setAttribute("nameSpace", saveModel.getXmlAttribute().getNameSpace());
					XMLAttribute xmlAttribute = saveModel.getXmlAttribute();
					if (xmlAttribute.isNewAttribute()) {
						newAttribute.setAttribute("isNew", "true");
					}
				}
			}
		}

	}

	public String getSaveApiId() {
		// Void values read back as "" so that writeXml never passes null to setAttribute.
		if (YDEUtils.isVoid(saveApiId)) {
			return ""; //$NON-NLS-1$
		} else {
			return saveApiId;
		}
	}

	public void setSaveApiId(String saveApiId) {
		this.saveApiId = saveApiId;
	}

	public String getSaveApiJSMethodName() {
		if (YDEUtils.isVoid(saveApiJSMethodName)) {
			return ""; //$NON-NLS-1$
		} else {
			return saveApiJSMethodName;
		}
	}

	public void setSaveApiJSMethodName(String saveApiJSMethodName) {
		this.saveApiJSMethodName = saveApiJSMethodName;
	}

	public String getSaveApiName() {
		if (YDEUtils.isVoid(saveApiName)) {
			return ""; //$NON-NLS-1$
		} else {
			return saveApiName;
		}
	}

	public void setSaveApiName(String saveApiName) {
		this.saveApiName = saveApiName;
	}

	public String getSaveApiViewId() {
		if (YDEUtils.isVoid(saveApiViewId)) {
			return ""; //$NON-NLS-1$
		} else {
			return saveApiViewId;
		}
	}

	public void setSaveApiInputNamespace(String saveApiInputNamespace) {
		this.saveApiInputNamespace = saveApiInputNamespace;
	}

	public String getSaveApiInputNamespace() {
		if (YDEUtils.isVoid(saveApiInputNamespace)) {
			return ""; //$NON-NLS-1$
		} else {
			return saveApiInputNamespace;
		}
	}

	public void setSaveApiViewId(String saveApiViewId) {
		this.saveApiViewId = saveApiViewId;
	}

	public void setCloseWindowOnComplete(boolean closeWindowOnComplete) {
		this.closeWindowOnComplete = closeWindowOnComplete;
	}

	public boolean isCloseWindowOnComplete() {
		return this.closeWindowOnComplete;
	}

	/**
	 * Sets the namespace of the outputXml used to query extns
	 * 
	 */
	public void setOutputNamespace(String defaultNamespace) {
		this.outputNamespace = defaultNamespace;
	}

	/**
	 * @return Returns the namespace of the Output Xml
	 */
	public String getOutputNamespace() {
		return this.outputNamespace;
	}

	private ArrayList listOfNewlyAddedInputElements;
	private ArrayList listOfNewlyAddedOutputElements;

	public ArrayList getListOfNewlyAddedInputElements() {
		// Created lazily because readXml and the write path use these lists without any other
		// setup.
		if (listOfNewlyAddedInputElements == null) {
			listOfNewlyAddedInputElements = new ArrayList();
		}
		return listOfNewlyAddedInputElements;
	}

	public ArrayList getListOfNewlyAddedOutputElements() {
		if (listOfNewlyAddedOutputElements == null) {
			listOfNewlyAddedOutputElements = new ArrayList();
		}
		return listOfNewlyAddedOutputElements;

	}

	public void setListOfNewlyAddedInputElements(ArrayList listOfNewlyAddedElements) {
		this.listOfNewlyAddedInputElements = listOfNewlyAddedElements;
	}

	public void setListOfNewlyAddedOutputElements(ArrayList istOfNewlyAddedOutputElements) {
		this.listOfNewlyAddedOutputElements = istOfNewlyAddedOutputElements;
	}

	public XMLElement createInputXmlElement(ArrayList inputSubsetList, ArrayList alreadyExistingList) {

		XMLElement xmlElement = null;
		try {
			// Nothing is parsed when no input file is set; the result is then null.
			if (!YDEUtils.isVoid(inputXMLName))
			xmlElement = createXmlElement(inputSubsetList, alreadyExistingList, getInputXMLName(), true);
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return xmlElement;
	}

	public XMLElement createOutputXmlElement(ArrayList inputSubsetList, ArrayList alreadyExistingList) {

		XMLElement xmlElement = null;
		try {
			// Same guard for the output file; null is returned when none is set.
			if (!YDEUtils.isVoid(outputXMLName))
			xmlElement = createXmlElement(inputSubsetList, alreadyExistingList, getOutputXMLName(), false);
		} catch (Exception e) {
			YDEUtils.log(e);
		}
		return xmlElement;
	}

	/**
	 * Method to create the XML Element Tree
	 * 
	 * @param inputSubsetList
	 * @param alreadyExistingList
	 * @param fileName
	 * @param isInputXml
	 * @return
	 */
	public XMLElement createXmlElement(ArrayList inputSubsetList, ArrayList alreadyExistingList, String fileName, boolean isInputXml) {
		XMLElement xmlElement = null;
		try {
			// External entities and external DTDs are switched off before parsing, so a template
			// file cannot pull in outside content.
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuild = docFactory.newDocumentBuilder();
			File xmlFile = new File(fileName);
			Document doc = docBuild.parse(xmlFile);
			Element root = doc.getDocumentElement();
			XMLElement rootXMLElement = null;
			xmlElement = new XMLElement();
			rootXMLElement = new XMLElement();
			// The result is a wrapper holding the real root as its only child; callers get the
			// wrapper, or null if parsing failed.
			xmlElement.addChildElement(rootXMLElement);
			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			//Namespace of root Element always starts with "/".
			rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
			// New elements must be injected into the DOM before populateChildElements walks the
			// root's children, otherwise they would not appear in the tree.
			reloadNewElement(rootXMLElement, alreadyExistingList, isInputXml);
			populateChildElements(rootXMLElement, inputSubsetList, alreadyExistingList, isInputXml);
		} catch (Exception e) {
			YDEUtils.log(e);
		}

		return xmlElement;
	}

	/*
	 * Method to populate the attributes of the given element from its DOM
	 * element, marking those present in the input subset list as selected
	 */
	private void populateAttributes(XMLElement xmlElement, List inputSubsetList, ArrayList alreadyExistingList, boolean isInputXml) {
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			// Attribute paths take the form elementPath + "/@" + name, e.g. "/Order/@OrderNo";
			// addNewItems relies on this shape when it strips the attribute part back off.
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + xmlAttribute.getName());
			xmlAttribute.setParent(xmlElement);
			if (inputSubsetList.contains(xmlAttribute.getNameSpace())) // to
																		// set
																		// the
																		// xmlattribute
																		// as
																		// selected
																		// ,if
																		// it
																		// is
																		// present
																		// in
																		// the
																		// inputsubsetlist
			{
				xmlAttribute.setSelected(true);
				Object[] obj = xmlElement.getSelectedItems();
				// The selection array is grown by one and copied on each match, so repeated
				// matches on one element cost quadratic copying, which is fine for small attribute
				// counts.
				Object[] obj1 = new Object[obj.length + 1];
				System.arraycopy(obj, 0, obj1, 0, obj.length);
				obj1[obj.length] = xmlAttribute;
				xmlElement.setSelectedItems(obj1);
			}
			attribList.add(xmlAttribute);
			try {
				loadingTreeData(xmlAttribute, alreadyExistingList, isInputXml);
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		// Attributes attached earlier, such as ones added by reloadNewAttribute, are appended
		// after the DOM attributes so they keep their place in the list when it is replaced.
		attribList.addAll(xmlElement.getXmlAttributes()); //to add the newly created attributes inside the XmlAttribute list
		xmlElement.setXmlAttributes(attribList);
	}

	/**
	 * Method to know if any of the children elements of the Elements are
	 * getting selected
	 * 
	 * @param element
	 * @param listofSelectedAttributes
	 * @return
	 */
	public boolean isParentElementSelected(XMLElement element, ArrayList listofSelectedAttributes) {
		// Returns true as soon as any attribute path equals, ignoring case, a path in the selected
		// list.
		int size = element.getAllAttributes().length;
		for (int i = 0; i < size; i++) {
			XMLAttribute attr = (XMLAttribute)element.getAllAttributes()[i];
			Iterator iter = listofSelectedAttributes.iterator();
			while (iter.hasNext()) {
				XMLAttribute tempAttr = (XMLAttribute)iter.next();
				if (attr.getNameSpace().equalsIgnoreCase(tempAttr.getNameSpace())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method to mark the attribute and its parent as selected when the
	 * attribute is one of the selected attributes coming from the Model
	 * 
	 * @param selectedAttribute
	 * @param alreadyExistingList
	 * @param isInputXml
	 */
	private void loadingTreeData(XMLAttribute selectedAttribute, ArrayList alreadyExistingList, boolean isInputXml) {
		// When the model has no selected attributes on either side there is nothing to mark, so
		// the walk is skipped.
		if (getReferenceModel().getSelectedInputAttributes().isEmpty() && getReferenceModel().getSelectedOutputAttributes().isEmpty()) {
			return;
		} else {
			if (isInputXml) {
				if (!getReferenceModel().getSelectedInputAttributes().isEmpty()) {
					Iterator iter = getReferenceModel().getSelectedInputAttributes().iterator();
					while (iter.hasNext()) {
						XMLAttribute attribute = (XMLAttribute)iter.next();
						// Exact, case-sensitive path match; reloadNewAttribute matches element
						// paths ignoring case instead.
						if (attribute.getNameSpace().equals(selectedAttribute.getNameSpace())) {		  
						selectedAttribute.getParent().setSelected(true);	  
						selectedAttribute.setSelected(true);
						// Each match adds one entry, so the same attribute can be added more than
						// once if the model holds duplicate paths.
						alreadyExistingList.add(selectedAttribute);
						}
					}
				}
			} else {
				if (!getReferenceModel().getSelectedOutputAttributes().isEmpty()) {
					Iterator iter = getReferenceModel().getSelectedOutputAttributes().iterator();
					while (iter.hasNext()) {
						XMLAttribute attribute = (XMLAttribute)iter.next();
						if (attribute.getNameSpace().equals(selectedAttribute.getNameSpace())) {
						selectedAttribute.getParent().setSelected(true);	
						selectedAttribute.setSelected(true);
						alreadyExistingList.add(selectedAttribute);  
						}   	
					}
				}
			}
		}
	}

	/*
	 * Method to populate all the children of root element This method is
	 * supposed to start from root element first and then calls itself
	 * onrecursion
	 */
	private void populateChildElements(XMLElement xmlElement, List inputSubsetList, ArrayList alreadyExistingList, boolean isInputXml) {
		Element root = xmlElement.getElement();
		// An element whose path is in the saved list of new elements is flagged so the tree can
		// mark it as user added.
		if (isNewElement(xmlElement, isInputXml)) {
			xmlElement.setIsNewElement(true);
		}
		populateAttributes(xmlElement, inputSubsetList, alreadyExistingList, isInputXml);
		//Wiring the new Attribute in its right place
		reloadNewAttribute(xmlElement, alreadyExistingList, isInputXml);
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();
				newElement.setElement((Element)node);
				newElement.setName(((Element)node).getNodeName());
				newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());
				xmlElement.addChildElement(newElement);
				//XMlelement for the New elements
				reloadNewElement(newElement, alreadyExistingList, isInputXml);
				populateChildElements(newElement, inputSubsetList, alreadyExistingList, isInputXml);
			}
		}
	}

	/**
	 * Method to know is the Element is a new element added by the user or its
	 * the one which is already present in the XML
	 * 
	 * @param newElement
	 * @param isinput
	 * @return
	 */
	public boolean isNewElement(XMLElement newElement, boolean isinput) {
		// Matching is by exact path against the input or output list, depending on isinput.
		if (isinput) {
			Iterator iter = getListOfNewlyAddedInputElements().iterator();
			while (iter.hasNext()) {
				XMLElement xmlElement = (XMLElement)iter.next();
				if (xmlElement.getNameSpace().equals(newElement.getNameSpace())) {
					return true;
				}
			}
		} else {
			Iterator iter = getListOfNewlyAddedOutputElements().iterator();
			while (iter.hasNext()) {
				XMLElement xmlElement = (XMLElement)iter.next();
				if (xmlElement.getNameSpace().equals(newElement.getNameSpace())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method to add a DOM child under the given element for each newly added
	 * element whose parent namespace equals the namespace of the given element
	 * 
	 * @param newElement
	 * @param alreadyExistingList
	 * @param isInputXml
	 */
	private void reloadNewElement(XMLElement newElement, ArrayList alreadyExistingList, boolean isInputXml) {
		Iterator iter = null;
		if (isInputXml) {
			iter = getListOfNewlyAddedInputElements().iterator();
		} else {
			iter = getListOfNewlyAddedOutputElements().iterator();
		}
		while (iter.hasNext()) {
			XMLElement xmlElement = (XMLElement)iter.next();
		//Last occurence of "/"
			String namespace = xmlElement.getNameSpace().substring(0, xmlElement.getNameSpace().lastIndexOf("/"));
			if (namespace.equals(newElement.getNameSpace())) {
				// Only a DOM child is created here; the XMLElement wrapper is built later when
				// populateChildElements walks the DOM children, so the new element then shows up
				// like any parsed one.
				if (!newElement.getXmlElements().contains(xmlElement)) {
					YDEXmlUtils.createChild(newElement.getElement(), xmlElement.getName());
				}
			}
		}
	}

	private void reloadNewAttribute(XMLElement newElement, ArrayList alreadyExistingList, boolean isInputXml) {
		if (isInputXml) {
			if (!getListOfNewlyAddedElementsModelInInput().isEmpty()) {
				int elementListSize = getListOfNewlyAddedElementsModelInInput().size();
				for (int k = 0; k < elementListSize; k++) {
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel)getListOfNewlyAddedElementsModelInInput().get(k);
					// Paths are compared ignoring case, so "/order" matches "/Order".
					if (saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(newElement.getNameSpace())) {
						XMLAttribute xmlAttribute = new XMLAttribute();
						xmlAttribute.setParent(newElement);
						xmlAttribute.setIsNewAttribute(true);
						xmlAttribute.setName(saveModel.getXmlAttribute().getName());
						xmlAttribute.setNameSpace(saveModel.getXmlAttribute().getNameSpace());
						// contains depends on XMLAttribute equality; a reload on an element that
						// already holds the attribute skips adding it again.
						if (!newElement.getXmlAttributes().contains(xmlAttribute)) {
							newElement.getXmlAttributes().add(xmlAttribute);
						}
						try {
							loadingTreeData(xmlAttribute, alreadyExistingList, isInputXml);
						} catch (Exception e) {
							YDEUtils.log(e);
						}
					}
				}
			}
		} else {
			if (!getListOfNewlyAddedElementsModelInOutput().isEmpty()) {
				int elementListSize = getListOfNewlyAddedElementsModelInOutput().size();
				for (int k = 0; k < elementListSize; k++) {
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel)getListOfNewlyAddedElementsModelInOutput().get(k);
					if (saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(newElement.getNameSpace())) {
						XMLAttribute xmlAttribute = new XMLAttribute();
						xmlAttribute.setParent(newElement);
						xmlAttribute.setIsNewAttribute(true);
						xmlAttribute.setName(saveModel.getXmlAttribute().getName());
						xmlAttribute.setNameSpace(saveModel.getXmlAttribute().getNameSpace());
						if (!newElement.getXmlAttributes().contains(xmlAttribute)) {
							newElement.getXmlAttributes().add(xmlAttribute);
						}
						try {
							loadingTreeData(xmlAttribute, alreadyExistingList, isInputXml);
						} catch (Exception e) {
							YDEUtils.log(e);
						}
					}
				}
			}
		}

	}
}
