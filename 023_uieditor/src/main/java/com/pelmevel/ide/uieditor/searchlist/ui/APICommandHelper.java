package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.ArrayList;
import java.util.List;

/*
    This class is responsible for taking the user's input regarding API
    commands, their input and output binding XMLs', input and output namespaces.
*/
public class APICommandHelper {

	//Command used to fetch the details of the selected API.
	private String APICommand = "";
	
	//Attributes for the command selcted
	private List attributes = new ArrayList();
	
	/**
	 * Attribute list kept apart from attributes; nothing in this class ties it to inputNameSpace
	 * beyond the name.
	 */
	private ArrayList attributesforInputNameSpace = new ArrayList();
	//The namespace to be used by the UI for the input.
	private String inputNameSpace = "";
	
	//The namespace to be used by the UI for the output.
	private String outputNameSpace = "";
	
	//The selected Input Binding file
	private String selectedInputFile = "";
	
	//The selected Output Binding file
	private String outputXMLFile = "";
	
	//the command name
	private String commandName;
	
	//the api type
	private String apiType;
	
	public APICommandHelper() {
		
    }
	
	public String getApiType() {
		return apiType;
	}
	
	public String getCommandName() {
		return commandName;
	}
	
	public String getOutputXMLFile(){
		return outputXMLFile;
	}
	
	public void setOutputXMLFile( String outputXMLFile){
		this.outputXMLFile = outputXMLFile;
	}
	
	public String getSelectedInputFile() {
		return selectedInputFile;
	}

	
	public String getAPICommand()
	{
		return APICommand;
	}
	
	public void setAPICommand( String command)
	{
		APICommand = command;
	}
	
	public List getAttributes() {
		return attributes;
	}

	/**
	 * The list is stored as given, so callers share it; the attributes panel appends checked
	 * attributes to whatever list is held here.
	 */
	public void setAttributes(List attributes) {
		this.attributes = attributes;
	}
	
	public String getInputNameSpace() {
		return inputNameSpace;
	}

	public void setInputNameSpace(String inputNameSpace) {
		this.inputNameSpace = inputNameSpace;
	}
	
	public String getOutputNameSpace() {
		return outputNameSpace;
	}

	public void setOutputNameSpace(String outputNameSpace) {
		this.outputNameSpace = outputNameSpace;
	}
	public void setSelectedInputFile(String bindingXMLName) {
		this.selectedInputFile = bindingXMLName;
	}
	

	/**
	 * Two helpers are equal when their API commands are equal; every other field is ignored.
	 * hashCode is not overridden to match, so hash-based collections may treat equal helpers as
	 * different.
	 */
	public boolean equals( Object obj)
	{
		if(obj instanceof APICommandHelper)
		{
			APICommandHelper helper = (APICommandHelper) obj;
			// APICommand starts as "" and only goes null if setAPICommand(null) is called, in
			// which case this call throws.
			if( helper.getAPICommand().equals(APICommand) )
				return true;
		}
		return false;	
	}
	
	

	/**
	 * Sets commandName, which is separate from APICommand used by equals.
	 */
	public void setCommand(String commandName) {
		this.commandName = commandName;
	}

	public void setAPIType(String apiType) {
		this.apiType = apiType;
	}

	public ArrayList getAttributesforInputNameSpace() {
		return attributesforInputNameSpace;
	}

	public void setAttributesforInputNameSpace(
			ArrayList attributesforInputNameSpace) {
		this.attributesforInputNameSpace = attributesforInputNameSpace;
	}
}
