/*
 * A contract for wizard pages that fill their panels, report an error status and carry out their
 * finish step.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

public interface IYDEWizardPage {
	public void performFinish();
	public void populateData();
	public void updateStatus(String message);
}
