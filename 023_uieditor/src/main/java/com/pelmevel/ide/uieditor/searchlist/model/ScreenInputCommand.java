/*
 * Holds one input command's name, namespace, template string and DOM input document, each read and
 * set through its own accessor pair with no checks.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import org.w3c.dom.Document;

public class ScreenInputCommand {
	private String commandName;
	private String nameSpace;
	private String commandTemplate;
	/**
	 * Null until setInputDocument is called; the getter hands back that same Document reference.
	 */
	private Document inputDocument;
	
	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
	public String getCommandTemplate() {
		return commandTemplate;
	}
	public void setCommandTemplate(String commandTemplate) {
		this.commandTemplate = commandTemplate;
	}
	public Document getInputDocument() {
		return inputDocument;
	}
	public void setInputDocument(Document inputDocument) {
		this.inputDocument = inputDocument;
	}
	public String getNameSpace() {
		return nameSpace;
	}
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
}
