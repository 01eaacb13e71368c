/*
 * Turns a parsed wizard definition plus the current request context into a wizard controller
 * response.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUIWizardFlowController {

	
	public SCUIWizardControllerResponse processRequest(SCUIWizardMetaData wizardMetaData , SCUIContext scuiContext) throws Exception; 
	
}
