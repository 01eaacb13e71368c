package com.ibm.sterling.afc.fwk.api;

/**
 * An interface for testing is a particular API interface is allowed.
 */
public interface IApiSet {
    /**
     * Check if an API is part of this set
     * 
     * @param apiName
     *            Name of the API
     * @return True if the specified API is allowed
     */
    boolean contains(String apiName);

    /**
     * Check if a UE is an exposed UE
     * 
     * @param fqnUE
     *            Fully qualified name of the UE (e.g., com.pelmevel.shared.dbclasses.OrderDBImpl)
     * @return True if the specified UE should be exposed
     */
    boolean containsUE(String fqnUE);

    /**
     * Check if a flow name is an exposed service
     * 
     * @param serviceName
     *            Flow name of the service (e.g.,
     *            NWReceiveAndPostNextSkuToStageSchedule)
     * @return True if the specified flow/service should be exposed
     */
    boolean containsService(String serviceName);
}
