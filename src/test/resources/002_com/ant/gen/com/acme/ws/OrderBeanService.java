/*
 * Web service client class annotated with its service name, namespace and WSDL location; its
 * static block builds that location as a URL, logging a warning on failure.
 */
package com.acme.ws;

import java.net.URL;

@WebServiceClient(name = "OrderBeanService", targetNamespace = "http://ws.acme.com/", wsdlLocation = "http://oldhost:7001/smcfs/OrderBean?WSDL")
public class OrderBeanService {
    static {
        URL url = null;
        try {
            url = new URL("http://oldhost:7001/smcfs/OrderBean?WSDL");
        } catch (Exception e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://oldhost:7001/smcfs/OrderBean?WSDL'");
        }
    }
}
