package com.pelmevel.yfc.rcp;
import org.eclipse.swt.widgets.Composite;
public class YRCBehavior { public YRCBehavior(Composite c, String id) {} }
