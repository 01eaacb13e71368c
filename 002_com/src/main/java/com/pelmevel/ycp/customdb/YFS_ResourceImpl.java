/*
 * Extends YFS_Resource without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Resource;

public  class YFS_ResourceImpl extends YFS_Resource { 

}
