package com.pelmevel.ycp.solver;

/**
 * Source of the audited property change events: the solver restores an old value through
 * resetProperty when it rolls a choice back.
 */
public interface YCPSlvAuditSupport {

    /**
     * propertyValue is the old value carried by the audited event, under the name it was fired
     * with.
     */
    public void resetProperty(String sPropertyName, Object propertyValue);
}
