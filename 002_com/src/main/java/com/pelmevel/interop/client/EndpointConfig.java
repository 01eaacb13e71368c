package com.pelmevel.interop.client;

/*
 * Source of endpoint related properties, which can also be exposed as YIFClientProperties.
 */
public abstract class EndpointConfig {
	protected abstract String getLocalProperty(String propertyName);
	public abstract String getProperty(String propertyName);
	
	public EndpointConfig getEndpoint(String endpointName) {
		// The returned config holds this instance and the endpoint name, so it resolves properties
		// relative to that endpoint.
		return new CustomEndpointConfig(this, endpointName);
	}
	
	 /**
     * Returns the endpoint name configured for the given API.
     * @param apiName name of the API
     * @return String
     */
	public String getEndpointNameForApi(String apiName){
		return this.getLocalProperty("yfs.api." + apiName + ".endpoint");
	}	
	
	 /**
     * Returns the edge deployment endpoints configured for the given API.
     * @param apiName name of the API
     * @return comma separated endpoints split into an array, or null if none are configured
     */
	public String[] getEdgeDeploymentEndpointsForApi(String apiName){
		// The value may list several endpoints separated by commas, e.g. "a,b" gives {"a","b"}.
		// Whitespace around names is kept.
		String endpoint = this.getLocalProperty("yfs.api.edgedeployment." + apiName + ".endpoint");
		if(endpoint!=null){
			return endpoint.split(",");
		}
		return null;
	}
	
	private YIFClientProperties wrapperProps = null; 
      
	public YIFClientProperties asClientProperties() {
	   // The wrapper is built on the first call and the same instance is returned on later calls.
	   if(wrapperProps==null){
	      try {
	        wrapperProps = new YIFClientPropertiesWrapper(this); 
	      } catch (ClientPropertiesNotFoundException e) {
	        e.printStackTrace();
	        // The checked exception is rethrown unchecked so callers need no throws clause.
	        throw new RuntimeException(e);
	      }
	    }
	    return wrapperProps;
	}
}
