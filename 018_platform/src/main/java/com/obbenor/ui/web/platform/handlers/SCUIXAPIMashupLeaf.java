package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * <p>
 * An object of this class represents a Mashup Leaf i.e. a single mashup call.
 * It holds the input element, the merged XAPI element, the output element,
 * the mashup id with its metadata and the mashup static input.
 * </p>
 * 
 * 
 */
public class SCUIXAPIMashupLeaf {

	/**
	 * Setting the metadata also copies its mashup id into this leaf.
	 */
	private SCUIXAPIMashupLeafMetaData leafMetaData = null;

	/**
	 * Input Element for the mashup leaf to run
	 */
	private Element inputElement = null;

	/**
	 * MergedXAPIElement of this mashup leaf.
	 */
	private Element mergedXAPIElement = null;

	/**
	 * Output of this mashup leaf
	 */
	private Element outputElement = null;

	private String mashupId = null;

	private SCUIContext uiContext = null;
	
	private String mashupRefId = null;
	
	private Node mashupStaticInput = null;

	/**
	 * @return the inputElement
	 */
	public Element getInputElement() {
		return inputElement;
	}

	/**
	 * @param inputElement
	 *            the inputElement to set
	 */
	public void setInputElement(Element inputElement) {
		this.inputElement = inputElement;
	}

	/**
	 * @return the mergedXAPIElement
	 */
	public Element getMergedXAPIElement() {
		return mergedXAPIElement;
	}

	/**
	 * @param mergedXAPIElement
	 *            the mergedXAPIElement to set
	 */
	public void setMergedXAPIElement(Element mergedXAPIElement) {
		this.mergedXAPIElement = mergedXAPIElement;
	}

	/**
	 * @return the leafMetaData
	 */
	public SCUIXAPIMashupLeafMetaData getLeafMetaData() {
		return leafMetaData;
	}

	/**
	 * @param leafMetaData
	 *            the leafMetaData to set
	 */
	public void setLeafMetaData(SCUIXAPIMashupLeafMetaData leafMetaData) {
		this.leafMetaData = leafMetaData;

		// Void metadata leaves the current mashup id unchanged.
		if (!SCUIUtils.isVoid(this.leafMetaData)) {
			setMashupId(this.leafMetaData.getMashupId());
		}
	}

	/**
	 * @return the outputElement
	 */
	public Element getOutputElement() {
		return outputElement;
	}

	/**
	 * @param outputElement
	 *            the outputElement to set
	 */
	public void setOutputElement(Element outputElement) {
		this.outputElement = outputElement;
	}

	/**
	 * @return the mashupRefId
	 */
	public String getMashupRefId() {
		return mashupRefId;
	}

	/**
	 * @param mashupRefId the mashupRefId to set
	 */
	public void setMashupRefId(String mashupRefId) {
		this.mashupRefId = mashupRefId;
	}

	/**
	 * @return the mashupId
	 */
	public String getMashupId() {
		return this.mashupId;
	}

	/**
	 * @param mashupId
	 *            the mashupId to set
	 */
	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;

		// Builds metadata from the context only when the id is non-void, no metadata exists yet
		// and a context is set. Call setUiContext before setMashupId, otherwise no metadata is
		// created here.
		if (!SCUIUtils.isVoid(mashupId) && SCUIUtils.isVoid(this.getLeafMetaData()) && !SCUIUtils.isVoid(this.uiContext)) {
			// setLeafMetaData calls back into setMashupId with the same id; the recursion stops
			// because metadata is no longer void.
			this.setLeafMetaData(new SCUIXAPIMashupLeafMetaData(mashupId, SCUIXAPIMashupUtils.getMashupMetadata(this.uiContext, mashupId)));
		}
	}

	/**
	 * @return the uiContext
	 */
	public SCUIContext getUiContext() {
		return uiContext;
	}

	/**
	 * @param uiContext
	 *            the uiContext to set
	 */
	public void setUiContext(SCUIContext uiContext) {
		this.uiContext = uiContext;
	}

	/**
	 * @return the mashupStaticInput
	 */
	public Node getMashupStaticInput() {
		return mashupStaticInput;
	}

	/**
	 * @param mashupStaticInput the mashupStaticInput to set
	 */
	public void setMashupStaticInput(Node mashupStaticInput) {
		this.mashupStaticInput = mashupStaticInput;
	}

}
