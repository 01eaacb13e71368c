package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

/**
 * This action class can be used to invoke API mashups. It handles all
 * validation of mashups.
 * 
 * The validation of mashups can be overridded by using the <code>validateMashup()</code> method.
 * 
 * The mashup methods can also be massaged by using the method <code>massageInput()</code>.
 * 
 */
public class SCUIXAPIMashupAction extends SCUIAction {

	private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupAction.class);

	public static final long serialVersionUID = -8168476287032205925L;

	private String				mashupId			= null;
	private String				inputNs				= null;
	private String				outputNs			= null;

	private String				screenId			= null;

	private static final String	PARAMETER_MASHUPID	= "mashupId";

	private static final String	PARAMETER_SCREENID	= "screenId";

	/**
	 * This method does the mashups invocation flow. Typically, any subclass
	 * that extends this action should override the <code>massageInput()</code>,
	 * <code>fetchActionResult()</code> and/or the <code>massageOutput()</code> method.
	 * 
	 * It also validates the mashup before invoking the mashup. To change the way in which
	 * validation happens, you can override the <code>validateMashup()</code> method.
	 * 
	 * @see #fetchActionResult(Element, Element, SCUIContext)
	 * @see #massageInput(Element, SCUIContext)
	 * @see #massageOutput(Element, SCUIContext)
	 * @see #validateMashup(SCUIContext, boolean)
	 * 
	 */
	@Override
	protected final String onExecute(SCUIContext uiContext) {
		String result = null;

		/* First validate the mashup */
		validateMashup(uiContext, true);

		try {
			if (getScreenId() != null) {
				// Only a non-null screen id is pushed into the GUI data context, so any screen id
				// already set there stays in place when none is given.
				uiContext.getGUIDataContext(true).setScreenId(getScreenId());
			}
			/*
			 * If there are any exceptions during the mashup execution, they
			 * will be thrown
			 */
			Element inputEl = getInput(uiContext);
			inputEl = massageInput(inputEl, uiContext);
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupAction: Massaged input"
						+ SCXmlUtils.getString(inputEl));
			}
			Element outEl = invokeMashup(inputEl, uiContext);
			outEl = massageOutput(outEl, uiContext);
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupAction: Massaged output"
						+ SCXmlUtils.getString(outEl));
			}
			// processOutput runs after massageOutput, so what gets stored under the output
			// namespace is the massaged document.
			outEl = processOutput(outEl, uiContext);
			result = fetchActionResult(inputEl, outEl, uiContext);

			// A subclass that returns null or an empty result from fetchActionResult still ends up
			// on "success".
			if (SCUIUtils.isVoid(result)) {
				result = "success";
			}
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupAction: ActionResult: " + result);
			}
		} catch (SCUIMashupException mashupEx) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
					mashupEx);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIMashupAction: SCUIMashupException has occurred."
						+ mashupEx.getExceptionString());
				logger.error("SCUIXAPIMashupAction: Throwing Exception.");
			}
			return "MASHUPERROR";
		} catch (APIManager.XMLExceptionWrapper xme) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
					xme);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIMashupAction: XMLExceptionWrapper has occurred."
						+ xme.getMessage());
				logger.error("SCUIXAPIMashupAction: Throwing Exception.");
			}
			return "APIERROR";
		}

		return result;
	}

	/**
	 * 
	 * Subclasses can override this method to do additional processing if needed
	 * @param inputEl : The input document based on processing by <code>massageInput</code> method.
	 * @param outputEl :  The output document based on processing by <code>massageOutput</code> method.
	 * @param context : The UI context object.
	 * 
	 * @return : The action result to go to at the end of mashup.
	 */
	protected String fetchActionResult(Element inputEl,Element outputEl,SCUIContext context
			) {
		return "success";
	}

	/**
	 * Invokes the mashup using the <code>SCUIMashupHelper</code> class.
	 * @param inputEl : The input document based on processing by <code>massageInput</code> method.
	 * @return : The output element based on the mashup.
	 */
	protected Element invokeMashup(Element inputEl, SCUIContext uiContext) {
		return (Element) SCUIMashupHelper.invokeMashup(getMashupId(), inputEl,
				uiContext);
	}

	/**
	 * This method can be used to intercept the invocation of the 
	 * mashup. This method by default uses the 
	 * <code>SCUIXAPIActionUtils.validateMashup</code> method to do the validation of the 
	 * mashup in current context.
	 * 
	 * @param uiContext : The UI context.
	 * @param throwEx : Boolean value indicating if an exception should be thrown upon encountering error
	 * 
	 */
	protected boolean validateMashup(SCUIContext uiContext, boolean throwEx) {
		// The throwEx argument is not passed on; validation is always called with true.
		return (SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext()
				.getName(), true));
	}

	/**
	 * This XML will be used as input to the mashups after the 
	 * <code>massageInput()</code> method is invoked. This XML document would be retrieved using the name given
	 * in the <code>inputNs</code> variable. If the variable is not defined, it would be retrieved 
	 * from the input namespace of the mashup.
	 * 
	 * @param uiContext : The UI State containing all information regarding the page.
	 * 
	 * @see #massageInput(Element, SCUIContext)
	 */
	Element getInput(SCUIContext uiContext) {
		// An explicit inputNs wins. Otherwise the mashup's own input namespace is looked up and
		// cached on the action, but only when it is non-empty, so a later call looks it up again.
		String inpNS = getInputNs();
		if (SCUIUtils.isVoid(inpNS)) {
			inpNS = SCUIXAPIMashupHandler.getInputNs(uiContext, getMashupId());
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupAction: Input namespace is " + inpNS
						+ " for mashup " + getMashupId());
			}
			if (!SCUIUtils.isVoid(inpNS)) {
				setInputNs(inpNS);
			}
		}

		// This reads getInputNs() rather than the local value, so when no namespace resolves the
		// element is fetched with null or empty.
		return SCUIXAPIActionUtils.getInputElement(uiContext, getInputNs());
	}

	/**
	 * @param inputEl
	 *            :The inputXML for mashup
	 * @param uiContext
	 *            : The {@link SCUIContext} for this page
	 * 
	 * @return The input to use for the mashup
	 * 
	 */
	protected Element massageInput(Element inputEl, SCUIContext uiContext) {
		return inputEl;
	}

	private Element processOutput(Element outputEl, SCUIContext uiContext) {
		// need to get the corrcet namespace here as well.
		String outNS = getOutputNs();
		if (SCUIUtils.isVoid(outNS)) {
			outNS = SCUIXAPIMashupHandler.getOutputNs(uiContext, getMashupId());
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupAction: Output namespace is "
						+ outNS + " for mashup " + getMashupId());
			}
			// Unlike getInput, the looked-up output namespace is cached even when empty.
			setOutputNs(outNS);
		}
		// The output is published under its namespace only when one exists. It goes both to a
		// context attribute and to the GUI screen data.
		if (!SCUIUtils.isVoid(getOutputNs())) {
			uiContext.setAttribute(getOutputNs(), outputEl);
			uiContext.getGUIDataContext(true).addScreenData(getOutputNs(), outputEl);
		}
		return outputEl;
	}

	/**
	 *This method can be used to tweak the output before accessing it.
	 *As a best practice, all 
	 *tweaking of the output should be done in this method, since this is the common
	 *	integration point for all subclasses.
	 * @param outputEl:The output from the mashup.
	 * 
	 * @param uiContext
	 *            The UI context object.
	 * 
	 * 
	 * @see #fetchActionResult(Element, Element, SCUIContext)
	 */
	protected Element massageOutput(Element outputEl, SCUIContext uiContext) {
		return outputEl;
	}

	public String getInputNs() {
		return inputNs;
	}

	public void setInputNs(String inputNs) {
		this.inputNs = inputNs;
	} 

	public String getOutputNs() {
		return outputNs;
	}

	public void setOutputNs(String outputNs) {
		this.outputNs = outputNs;
	}

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	/**
	 * @return the screenId
	 */
	public String getScreenId() {
		return screenId;
	}

	/**
	 * @param screenId the screenId to set
	 */
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	/**
	 * mashupId and screenId are rejected as request parameters, in any letter case, so a request
	 * cannot choose which mashup runs or which screen it targets. The base class check must also
	 * pass.
	 */
	@Override
	public boolean acceptableParameterName(String parameterName) {
		boolean isParamAcceptable = super.acceptableParameterName(parameterName);
		if (!isParamAcceptable) {
			return false;
		}
		if (PARAMETER_MASHUPID.equalsIgnoreCase(parameterName)) {
			return false;
		}
		if (PARAMETER_SCREENID.equalsIgnoreCase(parameterName)) {
			return false;
		}
		return true;
	}
}
