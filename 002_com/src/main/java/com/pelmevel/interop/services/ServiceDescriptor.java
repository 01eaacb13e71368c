package com.pelmevel.interop.services;

/**
 * Names a service to the administration tasks (suspend, restart): the flow and sub-flow it
 * serves. Two descriptors of the same sub-flow are the same service.
 */
public class ServiceDescriptor {

	private final TransportProperties props;

	public ServiceDescriptor(TransportProperties props) {
		this.props = props;
	}

	public TransportProperties getTransportProperties() {
		return props;
	}

	public String getTransactionName() {
		return props.getSubFlowName();
	}

	/**
	 * Equality rests on the sub-flow name alone; a descriptor without a sub-flow name is never
	 * equal to any descriptor.
	 */
	public boolean equals(Object o) {
		return o instanceof ServiceDescriptor && getTransactionName() != null
				&& getTransactionName().equals(((ServiceDescriptor) o).getTransactionName());
	}

	/**
	 * A null name hashes to 0, in line with equals.
	 */
	public int hashCode() {
		return getTransactionName() == null ? 0 : getTransactionName().hashCode();
	}
}
