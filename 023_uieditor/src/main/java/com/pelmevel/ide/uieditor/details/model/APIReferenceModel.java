/*
 * Holds the API selection for one reference: the action ids of the input and output APIs and the
 * attributes chosen from each side, all read and replaced through plain getters and setters.
 */
package com.pelmevel.ide.uieditor.details.model;

import java.util.ArrayList;

public class APIReferenceModel {
	
	private String actionIDForInput; // action id of input API
	
	private String actionIDForOutput; // action id of output API
	
	/**
	 * Raw lists with no fixed element type; the setters keep the caller's list object itself, so
	 * later edits to that list show through the getters.
	 */
	private ArrayList selectedInputAttributes = new ArrayList();
	
	private ArrayList selectedOutputAttributes = new ArrayList();
	
	public ArrayList getSelectedOutputAttributes() {
		return selectedOutputAttributes;
	}
	public void setSelectedOutputAttributes(ArrayList selectedOutputAttributes) {
		this.selectedOutputAttributes = selectedOutputAttributes;
	}
	public String getActionIDForInput() {
		return actionIDForInput;
	}
	public void setActionIDForInput(String actionIDForInput) {
		this.actionIDForInput = actionIDForInput;
	}
	public String getActionIDForOutput() {
		return actionIDForOutput;
	}
	public void setActionIDForOutput(String actionIDForOutput) {
		this.actionIDForOutput = actionIDForOutput;
	}
	public ArrayList getSelectedInputAttributes() {
		return selectedInputAttributes;
	}
	public void setSelectedInputAttributes(ArrayList selectedInputAttributes) {
		this.selectedInputAttributes = selectedInputAttributes;
	}



}
