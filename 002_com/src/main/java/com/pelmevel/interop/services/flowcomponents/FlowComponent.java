package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

/**
 * A step of a service flow: it handles the message and hands its result to the step after it.
 */
public interface FlowComponent {

	FlowComponent getNextComponent();

	/**
	 * Sets the step that receives this step's result.
	 */
	void addNextComponent(FlowComponent nComp);

	ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException;
}
