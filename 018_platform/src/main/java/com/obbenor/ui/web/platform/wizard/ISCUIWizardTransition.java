package com.obbenor.ui.web.platform.wizard;

import java.util.HashMap;

/**
 * A transition of a wizard definition: from a source entity to one target, or to one target per
 * rule output.
 */
public interface ISCUIWizardTransition {
	public String getId();

	public String getSource();

	public String getTarget();

	/**
	 * The target for one rule output; getOutputMap and getOutputObjMap hold these targets keyed by
	 * output.
	 */
	public String getTarget(String value);

	public Object getSourceObj();

	public ISCUIWizardEntity getTargetObj();

	public ISCUIWizardEntity getTargetObj(String value);

	public void setTargetObj(String value, ISCUIWizardEntity targetObj);

	public HashMap getOutputMap();

	public HashMap getOutputObjMap();
}
