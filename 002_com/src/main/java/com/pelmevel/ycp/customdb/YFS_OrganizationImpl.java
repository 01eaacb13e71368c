/*
 * Extends YFS_Organization without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Organization;

public  class YFS_OrganizationImpl extends YFS_Organization { 

}
