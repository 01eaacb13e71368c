package com.pelmevel.interop.client;

/**
 * The EJB3 client: as the DOMEJB client, but the JNDI name stands for the bean's business
 * interface itself, with no home.
 */
public class InteropEJB3Client extends InteropEJBClient {

	private Object bean = null;

	public InteropEJB3Client(YIFClientProperties props) {
		super(props);
	}

	@Override
	protected Object getBean() throws Exception {
		// The looked-up object is the bean itself, with no create() call. It is kept for every
		// later call.
		if (bean == null) {
			bean = lookup();
		}
		return bean;
	}
}
