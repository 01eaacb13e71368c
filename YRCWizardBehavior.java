package com.pelmevel.yfc.rcp;
import org.eclipse.swt.widgets.Composite;
public class YRCWizardBehavior { public YRCWizardBehavior(Composite c, String id) {} }
