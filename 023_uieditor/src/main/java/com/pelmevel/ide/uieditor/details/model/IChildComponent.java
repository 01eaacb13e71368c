/*
 * Lets a component report and replace the root container it belongs to.
 */
package com.pelmevel.ide.uieditor.details.model;

public interface IChildComponent {
	public YRCRootContainer getParent();
	public void setParent(YRCRootContainer ycpanel);
}
