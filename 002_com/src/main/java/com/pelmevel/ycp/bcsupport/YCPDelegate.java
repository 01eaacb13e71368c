package com.pelmevel.ycp.bcsupport;

/**
 * A user exit written for an older release is wrapped in a chain of delegates, one per release,
 * each turning the current call into the older form and passing it to the next.
 */
public abstract class YCPDelegate {

	/**
	 * The next object in the chain that the calls are passed on to.
	 */
	protected Object delegate;

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public Object getDelegate() {
		return delegate;
	}
}
