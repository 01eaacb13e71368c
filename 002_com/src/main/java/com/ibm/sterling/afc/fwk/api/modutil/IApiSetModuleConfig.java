/*
 * Exposes the list of API groups configured for one module's API set.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import java.util.List;

public interface IApiSetModuleConfig {

  public List<ApiGroup> getGroupList();
}
