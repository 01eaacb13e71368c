/*
 * Extends YFS_Exception_Routing_Rule without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Exception_Routing_Rule;

public  class YFS_Exception_Routing_RuleImpl extends YFS_Exception_Routing_Rule { 

}
