/*
 * Runs a multi-page wizard for one web request: it reads the action, instance key and current page
 * id from request parameters, records wizard state in the GUI wizard data context and context
 * attributes, then sends the work to one handler per action. START and NEXT resolve the page to
 * show by following transitions from the starting entity or the current page. Along the way, rule
 * entities are evaluated and branch by their output, and entities that are not of type PAGE open a
 * child wizard. Each resolved page has its screen init controller run before a forward response to
 * the page's impl is built. A rule can end the wizard early through the WizardExitFromRule or
 * WizardCancelNext context attributes, and the callers then forward to a fixed handler URI
 * instead.
 */
package com.obbenor.ui.web.platform.wizard;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIGUIDataContext;
import com.obbenor.ui.web.framework.context.SCUIGUIWizardDataContext;
import com.obbenor.ui.web.framework.helpers.SCUISecureTokenGeneratorHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIControllerHelper;
import com.obbenor.ui.web.platform.helpers.SCUIWizardHelper;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;
import java.util.ListIterator;

public class SCUIDefaultWizardController implements ISCUIWizardFlowController{

	private final YFCLogCategory logger = YFCLogCategory
	.instance(SCUIDefaultWizardController.class);;
	
	/**
	 * Controller group passed to SCUIControllerHelper.processController for both page init
	 * controllers and behavior controllers.
	 */
	private String CONTROLLER_GROUP_DEFAULT = "/default";
	/**
	 * Forward target used instead of a page impl when a rule ends the wizard or WizardCancelNext
	 * is set, during START or NEXT.
	 */
	private String defaultForwardURL = "/platform/jsps/dojo/xapiajaxsuccesshandler.jsp";
	
	/**
	 * Follows the current page's single target transition. A page target is returned directly, a
	 * non-PAGE page holder starts a child wizard, and a rule target is evaluated with the page's
	 * submitted namespaces. A missing transition or any other target type gives null, which
	 * handleNext turns into an SCUIException unless an exit or cancel flag was set.
	 */
	protected ISCUIWizardPageHolder evaluateNext(ISCUIWizardPageHolder currentPage,
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		if(logger.isDebugEnabled()){
			logger.debug("SCUIDefaultWizardController: Processing page. Page Id: "+currentPage.getId());
		}
		ISCUIWizardTransition transition = currentPage.getTargetTransition();
		
		if(transition == null){
			if(logger.isDebugEnabled()){
				logger.debug("SCUIDefaultWizardController: wizard page "+ currentPage.getId()+ "has no transition associated with it.");
			}
			return null;
		}
		if(logger.isDebugEnabled()){
			logger.debug("SCUIDefaultWizardController: Processing associated transition. Transition Id:"+transition.getId());	
		}
		ISCUIWizardEntity targetEntity = transition.getTargetObj();
		if(targetEntity instanceof ISCUIWizardPageHolder){
			if(logger.isDebugEnabled()){
				logger.debug("SCUIDefaultWizardController: Found next page. Page Id: "+targetEntity.getId());
			}
			
			// The type comparison ignores case, so "page" and "Page" both count as plain pages.
			// Any other type on a page holder is treated as a nested wizard.
			if (targetEntity.getType().equalsIgnoreCase("PAGE"))
				return (ISCUIWizardPageHolder) targetEntity;
			else
				return handleChildWizard(wizardMetaData, targetEntity, uiContext, currentPage);
		}
		
		if(targetEntity instanceof ISCUIWizardRuleHolder) {
			if(logger.isDebugEnabled()){
				logger.debug("SCUIDefaultWizardController: Found next rule. Rule Id: "+targetEntity.getId());
			}
			// The namespace map is built only on this branch, because only rules read submitted
			// input. A direct page transition needs no model data.
			HashMap namespaceModeMap = createNamespaceModelMap(currentPage, uiContext);
			return handleRule((ISCUIWizardRuleHolder)targetEntity, namespaceModeMap, wizardMetaData, uiContext);
			
		}
		return null;		
	}
	
	private ISCUIWizardPageHolder handleChildWizard(SCUIWizardMetaData wizardMetaData, ISCUIWizardEntity targetEntity
			, SCUIContext uiContext, ISCUIWizardPageHolder currentPage) {
		// The child wizard's metadata is looked up from the target entity's impl, and its own
		// starting entity then decides the first page shown.
		SCUIWizardMetaData metaData = SCUIWizardHelper.getWizardMetaData(targetEntity.getImpl(),uiContext);
		return getFirstPageOfChildWizard(getWizardInstanceKey(uiContext), metaData,uiContext,targetEntity);		
	}
	
	private ISCUIWizardPageHolder getFirstPageOfChildWizard(String wizardInstanceKey, SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext, ISCUIWizardEntity targetEntity) {
		ISCUIWizardEntity startingEntity = wizardMetaData.getStartingEntity();
		// Runs before the starting entity is checked, so the wizard data context already names the
		// child wizard and transition even when the exception below is thrown.
		setWizardRelatedInformation(uiContext, wizardMetaData, targetEntity);
		if(startingEntity == null){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIDefaultWizardController: Starting Page could not be found for wizard.");
				logger.error("SCUIDefaultWizardController: Throwing exception.");
			}
			SCUIException ex= new SCUIException("starting Page could not be found for wizard");
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			throw ex;
		}

		ISCUIWizardPageHolder firstPage = null;
		if(startingEntity instanceof ISCUIWizardPageHolder) {
			firstPage = (ISCUIWizardPageHolder) startingEntity;
		}
		if(startingEntity instanceof ISCUIWizardRuleHolder) {
			// A child wizard that begins with a rule evaluates it against an empty namespace map,
			// since no page of that wizard has submitted input yet.
			firstPage = handleRule((ISCUIWizardRuleHolder)startingEntity, new HashMap(), wizardMetaData, uiContext);			
			}
		return firstPage;		
	}

	/**
	 * Copies the child wizard's id and independent-pages flag, plus the entering entity's id and
	 * category, into the wizard data context. It asks for the GUI data context with false, so it
	 * relies on processRequest having already created it with true.
	 */
	private void setWizardRelatedInformation(SCUIContext context,	SCUIWizardMetaData wizardMetaData, ISCUIWizardEntity targetEntity) {
		SCUIGUIDataContext dataContext = 
				context.getGUIDataContext(false);
		SCUIGUIWizardDataContext wizardDataContext =
						dataContext.getWizardDataContext();
		String wizardId = wizardMetaData.getWizardId();
		boolean independentPage = wizardMetaData.isIndependentPages();
		wizardDataContext.setIndependentPage(independentPage);
		wizardDataContext.setWizardId(wizardId);
		wizardDataContext.setTranstionId(targetEntity.getId());
		wizardDataContext.setCategoryId(targetEntity.getCategoryId());	
		
	}


	private void setChildWizardId(String id) {
	}

	/**
	 * Evaluates a rule and maps its output to the next page. It returns null when the output is an
	 * exit output or WizardCancelNext is true. Otherwise handleRuleCompletion follows the
	 * transition, which may call back here, so chains of rules are walked until a page, exit or
	 * cancel is reached.
	 */
	protected ISCUIWizardPageHolder handleRule(ISCUIWizardRuleHolder currentEntity, HashMap namespaceModelMap,
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		SCUIControllerHelper.setControllerInput(uiContext);
		if(logger.isDebugEnabled()){
			logger.debug("SCUIDefaultWizardController: Processing rule. Rule Id: "+currentEntity.getId());
		}
		String output = currentEntity.evaluateRule(namespaceModelMap, uiContext);
				
		if(logger.isDebugEnabled()){
			logger.debug("SCUIDefaultWizardController: Rule output: "+output);			
		}
		
		// Before going any further, lets check for this wiz being an End-Of_Wizard
		if( currentEntity instanceof SCUIWizardRuleHolder)
		{
			
			SCUIWizardRuleHolder wizRule = (SCUIWizardRuleHolder) currentEntity;
			
			// Only the concrete SCUIWizardRuleHolder can declare exit outputs. The "true"
			// attribute lets handleStart and handleNext tell a deliberate end from a missing page,
			// because both cases return null.
			if( wizRule.isOutputExitType(output))
			{
				uiContext.setAttribute("WizardExitFromRule", "true");
		        // End the wizard; exit app.
	    		return null;
			}
				
		}
		
		// Checked after the rule runs, so a cancel flag present on the context at this point stops
		// the walk. Callers then forward to defaultForwardURL rather than failing.
		if( SCUIUtils.isTrue((String) uiContext.getAttribute("WizardCancelNext")))
			return null;
		return handleRuleCompletion(currentEntity, output, namespaceModelMap,wizardMetaData,uiContext);
	}

	/**
	 * Picks the branch of the rule's transition keyed by the rule's output. For example, a rule
	 * returning "B" leads to whatever entity that transition maps to "B". A rule with no
	 * transition, or an output with no matching entry, raises an SCUIException carrying the rule
	 * and wizard ids.
	 */
	protected ISCUIWizardPageHolder handleRuleCompletion(ISCUIWizardRuleHolder currentEntity, String output, HashMap namespaceModelMap, SCUIWizardMetaData wizardMetaData,SCUIContext uiContext) {
		if(logger.isDebugEnabled()){
			logger.debug("SCUIDefaultWizardController: Processing rule output. Output: "+ output);
		}
		ISCUIWizardTransition transition = currentEntity.getTargetTransition();
		if(transition == null){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc","SCUIDefaultWizardController: Wizard rule has not transtions associated."));
				logger.error(G11N.getString("resources/afc","SCUIDefaultWizardController: Throwing exception."));
			}
			SCUIException ex = new SCUIException("entity of type 'RULE' does not have any transition associated");
			ex.setAttribute("Rule ID", currentEntity.getId());
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			throw ex;
		}
		ISCUIWizardEntity targetEntity = transition.getTargetObj(output);
		if(targetEntity == null ){
			if( logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIDefaultWizardController: Wizard rule has invalid output."));
				logger.error(G11N.getString("resources/afc","SCUIDefaultWizardController: Throwing exception."));
			}
			SCUIException ex = new SCUIException("wizard rule output should have a corresponding entry in next transition");
			ex.setAttribute("Rule ID", currentEntity.getId());
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			throw ex;
		}
		if(targetEntity instanceof ISCUIWizardPageHolder) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIDefaultWizardController: Rule output belongs to a page. Page Id:"+targetEntity.getId());
			}
			if (targetEntity.getType().equalsIgnoreCase("PAGE"))
				return (ISCUIWizardPageHolder) targetEntity;
			else
				return handleChildWizard(wizardMetaData, targetEntity, uiContext,getCurrentPage(wizardMetaData,getCurrentPageId(uiContext)));
		}
			
		
		if(targetEntity instanceof ISCUIWizardRuleHolder) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIDefaultWizardController: Rule output belongs to another rule. Rule Id:"+targetEntity.getId());
			}
			// Rule-to-rule transitions reuse the same namespace map, so every rule in a chain sees
			// the input of the page that started it.
			return handleRule((ISCUIWizardRuleHolder)targetEntity, namespaceModelMap, wizardMetaData, uiContext);
		}
				
		// Reached only for a target that is neither a page holder nor a rule holder.
		return null;
	}
		
/*
 * Main Driver for Wizard processing
 *  -- Query the current user-action (NEXT/PREV)
 *  -- Query the wizard instance ID, and if need be, create a new one for new instances
 *  -- based on the action, call actual wizard controller processing
 *  -- Action could be START/NEXT/PREVIOUS/FINISH/CANCEL
 * 
 */
	@Override
	public SCUIWizardControllerResponse processRequest(
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIDefaultWizardController: Processing a wizard request for ");
		}
		// The isWizard request parameter is copied to a context attribute as-is, null included.
		String iswizard = uiContext.getRequest().getParameter("isWizard");
		uiContext.setAttribute("isWizard",iswizard);
		String wizardInstanceKey = getWizardInstanceKey(uiContext);
		String wizardDefId = wizardMetaData.getWizardId();
		String action = getCurrentAction(uiContext);
		String currentPageId = getCurrentPageId(uiContext);
		boolean isIndependentPage = wizardMetaData.isIndependentPages();
		String finishImpl=wizardMetaData.getFinishImpl();
		// Created with true here so that later helpers, which fetch these contexts with false or
		// true, find them already present.
		SCUIGUIDataContext dataContext = 
			uiContext.getGUIDataContext(true);
		SCUIGUIWizardDataContext wizardDataContext =
			dataContext.getWizardDataContext(true);		
				
		wizardDataContext.setWizardInstanceKey(wizardInstanceKey);
		wizardDataContext.setIndependentPage(isIndependentPage);
		wizardDataContext.setFinishImpl(finishImpl);

		// Resolved before the action is defaulted. For START it may be null, because no page is
		// checked on that path.
		ISCUIWizardPageHolder currentPage = getCurrentPage(wizardMetaData, currentPageId);
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIDefaultWizardController: Action: "+ action);
			logger.debug("SCUIDefaultWizardController: Definition ID: "+ wizardDefId);
			logger.debug("SCUIDefaultWizardController: Instance Key: "+ wizardInstanceKey);
			logger.debug("SCUIDefaultWizardController: Current Page ID: "+ currentPageId);
		}
		/*
		 * For a scenario where a particular wizard is launched the
		 *  first time only the wizard is automatically started,
		 *  this handle the case where although action is being set as empty by UI 
		 *  it is being considered as start
		 */		
		if(SCUIUtils.isVoid(action) || SCUIUtils.isVoid(wizardInstanceKey)) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIDefaultWizardController: Either found action is null or the instance key is null. Setting action to 'START'");
			}
			// A request with no action, or with no instance key, always starts over. For example,
			// scWizardAction "next" without scWizardInstanceKey becomes START with a fresh key.
			action = "START";
			/*
			 * For Child wizards, instance key cannot be null, as its already created by the parent wizard, hence
			 *  check is applicable for only parent wizard
			 */
			if(SCUIUtils.isVoid(wizardInstanceKey)){
				// The new key is the "scuiwiz" prefix plus a token from
				// SCUISecureTokenGeneratorHelper. It is stored in the data context and, below, in
				// the SCUI_WIZARD_INSTANCE_KEY attribute, while the request parameter stays empty.
				wizardInstanceKey = "scuiwiz"+SCUISecureTokenGeneratorHelper
				    .generateSecureToken(uiContext);
				wizardDataContext.setWizardInstanceKey(wizardInstanceKey);
				if(logger.isDebugEnabled()) {
					logger.debug("SCUIDefaultWizardController: Creating a new wizard instance key "+ wizardInstanceKey);
				}
			}
		}
		
		
		/*
		 * If called for anything but a start, then these 2 items must be present
		 * Request doesn't have current PageId/Instance Id  sent to us
		 */
		
		if ( !"START".equals(action) && (currentPage == null || SCUIUtils.isVoid(wizardInstanceKey))) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc",
								"SCUIDefaultWizardController:Current wizard page or current wizard instance key not found for wizard."));
				logger.error(G11N.getString("resources/afc",
						"SCUIDefaultWizardController: Throwing exception."));
			}
			// Every non-START action needs both a current page id that resolves to a page holder
			// and an instance key. If either is missing, the request fails here before any handler
			// runs.
			SCUIException ex = new SCUIException("current wizard page or current wizard instance key not found");
			ex.setAttribute("Current Wizard Page ID", currentPageId);
			ex.setAttribute("Wizard Action", action);
			ex.setAttribute("Wizard Id", wizardDefId);
			throw ex;
		}

		//prematurely set metaobject, we would pass it around to all call and not
		//attempt to get it using action etc. keys, 
		// for child wizards they would be inherited
		uiContext.setAttribute("SCUI_WIZARD_METADATA", wizardMetaData);
		// Set before dispatch so that handlers, helpers and child wizards can read the metadata,
		// normalised action and key from the context.
		uiContext.setAttribute("SCUI_WIZARD_ACTION", action);
		uiContext.setAttribute("SCUI_WIZARD_INSTANCE_KEY", wizardInstanceKey);

		
		SCUIWizardControllerResponse response = null;
		
		try {	
			if ( "START".equals(action)) {
				response = handleStart(wizardInstanceKey, wizardMetaData,	uiContext);
			}
			else if ( "NEXT".equals(action)) {
				response = handleNext(wizardInstanceKey, currentPage, wizardMetaData,
						uiContext);
			}
			else if ( "PREVIOUS".equals(action)) {
				response = handlePrevious(wizardInstanceKey, currentPage, wizardMetaData,
						uiContext);
			}
			else if ( "FINISH".equals(action)) {
				response = handleFinish(wizardInstanceKey, currentPage, wizardMetaData,
						uiContext);
			}
			else if ( "CANCEL".equals(action)) {
				response = handleCancel(wizardInstanceKey, currentPage, wizardMetaData,
						uiContext);
			}

			return response;
		}
		catch(Exception ex) {
			// Logs the page id, action and wizard id for the failed request, then rethrows the
			// same exception unchanged.
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc","error occured in processing controller for wizard"));
				logger.error(G11N.getString("resources/afc",
						"Current Wizard Page ID {0}", 
						new String[]{currentPageId}));
				logger.error(G11N.getString("resources/afc", "Wizard Action {0}", 
						new String[]{action}));
				logger.error(G11N.getString("resources/afc", 
						"Wizard Id {0}", 
						new String[]{wizardDefId}));				
			}
			throw ex;
		}
	}


	private boolean isIndependentPage(SCUIContext uiContext){
		return false;
	}
	
	/**
	 * Comes only from the scWizardInstanceKey request parameter, not from the data context, so a
	 * key generated in processRequest is not seen here.
	 */
	protected String getWizardInstanceKey(SCUIContext uiContext) {
		
		String wizardKey = uiContext.getRequest().
				getParameter("scWizardInstanceKey");		
		return wizardKey;
	}
	protected String getCurrentAction(SCUIContext uiContext) {
		// Matches the parameter case-insensitively and returns the upper-case constant, so
		// "Finish" becomes "FINISH". A missing or unknown value gives null, which processRequest
		// treats as START.
		String currentAction = uiContext.getRequest().
				getParameter("scWizardAction");
		if ( "START".equalsIgnoreCase(currentAction))
			return "START";

		else if ( "NEXT".equalsIgnoreCase(currentAction))
			return "NEXT";

		else if ( "PREVIOUS".equalsIgnoreCase(currentAction))
			return "PREVIOUS";

		else if ( "FINISH".equalsIgnoreCase(currentAction))
			return "FINISH";

		else if ( "CANCEL".equalsIgnoreCase(currentAction))
			return "CANCEL";

		return null;
	}
	
	protected String getCurrentPageId(SCUIContext uiContext) {
		String currentPageId = uiContext.getRequest().
			getParameter("scWizardCurrPageId");
		
		return currentPageId;
	}
	protected ISCUIWizardPageHolder getCurrentPage(SCUIWizardMetaData wizardMetaData, String pageId) {
		
		// Returns null when the id is unknown or names a rule, or any entity that is not the
		// concrete SCUIWizardPageHolder.
		SCUIWizardEntity wizardEntity = wizardMetaData.getWizardEntity(pageId);
		if (wizardEntity instanceof SCUIWizardPageHolder)
			return (SCUIWizardPageHolder) wizardEntity;
		return null;
	}

	/**
	 * Resolves the first page from the wizard's starting entity, directly or through a rule chain.
	 * It then runs that page's init controller, sets the screen id and mode, and returns a forward
	 * to the page impl.
	 */
	protected SCUIWizardControllerResponse handleStart(String wizardInstanceKey,
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) throws Exception {

		ISCUIWizardEntity startingEntity = wizardMetaData.getStartingEntity();
		if(startingEntity == null){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc",
								"SCUIDefaultWizardController: Starting Page could not be found for wizard."));
				logger.error(G11N.getString("resources/afc",
						"SCUIDefaultWizardController: Throwing exception."));
			}
			SCUIException ex= new SCUIException("starting Page could not be found for wizard");
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			throw ex;
		}

		ISCUIWizardPageHolder firstPage =null;
		if(startingEntity instanceof ISCUIWizardPageHolder) {
			firstPage = (ISCUIWizardPageHolder) startingEntity;
		}
		if(startingEntity instanceof ISCUIWizardRuleHolder) {
			firstPage = handleRule((ISCUIWizardRuleHolder)startingEntity, new HashMap(), wizardMetaData, uiContext);
			// Marks that the wizard began at a rule, so createControllerResponse flags the
			// resulting page as the starting entity even though the page itself is not.
			uiContext.setAttribute("RULE_START_ENTITY", "true");
			if (firstPage == null && ("true".equals(uiContext.getAttribute("WizardExitFromRule"))
					|| SCUIUtils.isTrue((String) uiContext.getAttribute("WizardCancelNext")))) {
				// An exit or cancel reached while evaluating the starting rule ends the request
				// with a forward to the default handler URI, with no page set up.
				return createControllerResponse(defaultForwardURL, "FORWARD", wizardMetaData, uiContext);
			}
			}
		
		
		
		// The init controller id is the screen id plus "InitController". For example, screen
		// "Summary" runs "SummaryInitController" in the /default group. Pages without a screen id
		// skip this step.
		if (!SCUtil.isVoid(firstPage.getScreenId())) {
			// proces the initController that is associated with this page.		  	
			SCUIControllerHelper.processController(uiContext,
					getControllerId(firstPage), 
					CONTROLLER_GROUP_DEFAULT);		
		}		
		// set the screenid and the screen mode.					  	
	    uiContext.getGUIDataContext(true).setScreenId(firstPage.getScreenId());	
	    uiContext.getGUIDataContext(true).setScreenMode(firstPage.getScreenMode());
	    // The chosen page is also exposed on the context under SCUI_WIZARD_NEXT_PAGE for code that
	    // runs after the controller.
	    uiContext.setAttribute("SCUI_WIZARD_NEXT_PAGE", firstPage);
	    
	    
		return createControllerResponse(firstPage, wizardMetaData, uiContext);
	}
	
	// Id of the init controller for the page's screen
	private static String getControllerId(ISCUIWizardPageHolder page) {
		return page.getScreenId() 
		+ "InitController";
	}
	/**
	 * Steps in this order: an optional behavior controller, then transition evaluation from the
	 * current page, then the exit and cancel checks, then the missing-page error, and finally the
	 * next page's init controller and forward response.
	 */
	protected SCUIWizardControllerResponse handleNext(String wizardInstanceKey, 
			ISCUIWizardPageHolder currentPage,
			SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext) throws Exception {

	
		try{
		// The behavior controller runs before evaluateNext, so any effect it has on the context is
		// in place when the transition rules are evaluated.
		checkAndprocessBehaviorCall(uiContext,wizardMetaData);
		}catch(Exception exception){
			throw exception;
		}
		ISCUIWizardPageHolder nextPage =
			evaluateNext(currentPage, wizardMetaData, uiContext);
		
		/*
		 * again check if we forced to exit due to End-Of-Wizard rule
		 */
		if ( !SCUtil.isVoid(uiContext.getAttribute("WizardExitFromRule")) && 
				"true".equals(uiContext.getAttribute("WizardExitFromRule")) )
		{
			// An exit returns a bare forward to the default handler URI. The wizard data context
			// and screen id are left unchanged.
			SCUIWizardControllerResponse scuiWizardControllerResponse = new SCUIWizardControllerResponse();
			scuiWizardControllerResponse.setMethod("FORWARD");
			scuiWizardControllerResponse.setURI(defaultForwardURL);
			return scuiWizardControllerResponse;
		}
		if( SCUIUtils.isTrue((String) uiContext.getAttribute("WizardCancelNext")))
		{
			SCUIWizardControllerResponse scuiWizardControllerResponse = new SCUIWizardControllerResponse();
			scuiWizardControllerResponse.setMethod("FORWARD");
			scuiWizardControllerResponse.setURI(defaultForwardURL);
			return scuiWizardControllerResponse;
		}
		// With no exit or cancel flag, a null next page means the transition led nowhere usable,
		// and that is an error.
		if(nextPage == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc",
								"SCUIDefaultWizardController: Next Page could not be found."));
				logger.error(G11N.getString("resources/afc",
						"SCUIDefaultWizardController: Throwing exception."));
			}
			SCUIException ex= new SCUIException("wizard next Page could not be found");
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			ex.setAttribute("Current Page Id", currentPage.getId());
			throw ex; 
		}

		if (!SCUtil.isVoid(nextPage.getScreenId())) {
			// proces the initController that is associated with this page.		  	
			SCUIControllerHelper.processController(uiContext,
					getControllerId(nextPage), CONTROLLER_GROUP_DEFAULT);		
		}		
		// set the screenid and the screen mode.					  	
		uiContext.getGUIDataContext(true).setScreenId(nextPage.getScreenId());	
		uiContext.getGUIDataContext(true).setScreenMode(nextPage.getScreenMode());
		uiContext.setAttribute("SCUI_WIZARD_NEXT_PAGE", nextPage);
		
	    

		return createControllerResponse(nextPage, wizardMetaData, uiContext);
	}
	/**
	 * Runs a behavior controller in the middle of a wizard step when SCUIWizardHelper says it
	 * should. The controller id must then come from the scInvokeBehaviorControllerId parameter.
	 * While that controller runs, the request carries scBehaviorCallInWizard="true" so it can tell
	 * it was invoked inside a wizard.
	 */
	private void checkAndprocessBehaviorCall(SCUIContext uiContext,
			SCUIWizardMetaData wizardMetaData)throws Exception {
		String controllerId = uiContext.getRequest().getParameter("scInvokeBehaviorControllerId");
		try{
			if(SCUIWizardHelper.shouldInvokeBehaviorControllerInWizard(uiContext)){
				if(SCUIUtils.isVoid(controllerId)){
					throw new SCUIException("scInvokeBehaviorControllerId cannot be null");
				}
				uiContext.getRequest().setAttribute("scBehaviorCallInWizard", "true");
				SCUIControllerHelper.processController(uiContext,
						controllerId, CONTROLLER_GROUP_DEFAULT);
				uiContext.getRequest().removeAttribute("scBehaviorCallInWizard");
			}
		}catch(Exception exception){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc",
								"SCUIDefaultWizardController: Error while invoking behavior mashup refs for controller"));
				logger.error(G11N.getString("resources/afc",
						"SCUIDefaultWizardController: Throwing exception."));
			}
			throw exception;
		}
	}
	protected SCUIWizardControllerResponse handlePrevious(String wizardInstanceKey, 
			ISCUIWizardPageHolder currentPage,
			SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext) {
		return null;
	}	
	protected SCUIWizardControllerResponse handleFinish(String wizardInstanceKey, 
			ISCUIWizardPageHolder currentPage,
			SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext) {
	
		// FINISH is accepted only on a page declared as a last entity. Otherwise an SCUIException
		// is thrown with the wizard and page ids.
		if (!currentPage.isLastEntity()) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc","SCUIDefaultWizardController: Finish was called on an page which is not defined as last page in wizard definition. "));
			}
			SCUIException ex = new SCUIException("action 'FINISH' called on a not delared last page");
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			ex.setAttribute("Current Page Id", currentPage.getId());
			throw ex;
		}
		String finishImpl = wizardMetaData.getFinishImpl();


		// The finish forward goes to the wizard's finish impl, and no page data context fields are
		// updated.
		return createControllerResponse(finishImpl,"FORWARD", wizardMetaData, uiContext);
	}	
	protected SCUIWizardControllerResponse handleCancel(String wizardInstanceKey, 
			ISCUIWizardPageHolder currentPage,
			SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext) {
		// CANCEL forwards to the wizard's cancel impl from any page, because the current page is
		// not checked.
		String cancelImpl = wizardMetaData.getCancelImpl();
		return createControllerResponse(cancelImpl,"FORWARD", wizardMetaData, uiContext);
	}	
	/*
	 * checks the impl of the current wizard page and create controller response according to that,		 
	 */
	protected SCUIWizardControllerResponse createControllerResponse(ISCUIWizardPageHolder wizardPage,
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIDefaultWizardController: Creating controller response for wizard page "+ wizardPage.getId());
		}
		// When wizardPage is null, the method returns this response with no URI or method set.
		SCUIWizardControllerResponse response = new SCUIWizardControllerResponse();
		if ( wizardPage == null )
			return response;

		String impl = wizardPage.getImpl();
		String id = wizardPage.getId();
		String categoryId = wizardPage.getCategoryId();
		SCUIGUIDataContext dataContext =
			uiContext.getGUIDataContext(true);
		SCUIGUIWizardDataContext wizardDataContext =
			dataContext.getWizardDataContext(true);				
				
		// The page fields are written to the wizard data context before the impl check, so they
		// are already set if the exception below is thrown.
		wizardDataContext.setPageId(id);
		// A void category id leaves any category already in the data context in place, such as one
		// set for a child wizard.
		if (!SCUIUtils.isVoid(categoryId))
			wizardDataContext.setCategoryId(categoryId);
		
		
		// A page reached by a starting rule counts as the starting entity. Otherwise the page's
		// own flag is used.
		if( !SCUIUtils.isVoid(uiContext.getAttribute("RULE_START_ENTITY"))
				&& "true".equals(uiContext.getAttribute("RULE_START_ENTITY"))) {
			wizardDataContext.setStartingEntity(true);
		} else {
			wizardDataContext.setStartingEntity(wizardPage.isStartingEntity());
		}		
		wizardDataContext.setPageType(wizardPage.getType());
		wizardDataContext.setLastEntity(wizardPage.isLastEntity());
		wizardDataContext.setPageMappings(wizardPage.getMappings());
		wizardDataContext.setScreenTypeForPage(wizardPage.getScreenType());
		wizardDataContext.setLeafForPage(wizardPage.isLeaf());
		/*
		 * Anything we are reacting to a particular action,
		 * Wizard Holder is mandatory and so the impl, an exception is thrown,
		 * For Start and Next it should expect a valid PageId, as those are the only actions
		 * in which wizard current exists
		 */
		if(impl == null){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N.getString("resources/afc","SCUIDefaultWizardController: Impl can not be null for a wizard entity of type pages."));
				logger.error(G11N.getString("resources/afc",
						"SCUIDefaultWizardController: Throwing exception."));
			}
			// A page needs an impl, because the impl is the forward target of the response.
			SCUIException ex = new SCUIException("impl can not be null for a wizard entity of type 'PAGE'");
			ex.setAttribute("Wizard Id", wizardMetaData.getWizardId());
			ex.setAttribute("Current Page Id", wizardPage.getId());
			throw ex; 
		}
		return createControllerResponse(impl, 
									"FORWARD",
									wizardMetaData, uiContext);			
	
	}
	
	protected SCUIWizardControllerResponse createControllerResponse(String uri,
			String method,
			SCUIWizardMetaData wizardMetaData,
			SCUIContext uiContext) {
		// Builds the response from the URI and method alone. A null URI, such as a wizard without
		// a cancel impl, is passed through as it is.
		SCUIWizardControllerResponse response = new SCUIWizardControllerResponse();
		response.setURI(uri);
		response.setMethod(method);
		return response;

	}
	

	/**
	 * Maps each non-void namespace of the page to the input element that SCUIXAPIActionUtils reads
	 * from the request for that namespace. For namespaces ["order", "", "customer"], the map gets
	 * the keys "order" and "customer". A repeated namespace replaces its earlier entry.
	 */
	private HashMap createNamespaceModelMap(ISCUIWizardPageHolder currentPage, SCUIContext uiContext) {
		HashMap namepspaceModelMap = new HashMap();
		ListIterator it = currentPage.getNamespaces().listIterator();
		while (it.hasNext()){
			String namespace = (String)it.next();
			if (SCUIUtils.isVoid(namespace))
				continue;
			namepspaceModelMap.put(namespace, SCUIXAPIActionUtils.getInputElement(uiContext, namespace));
		}
		return namepspaceModelMap;
	}
}
