/*
 * Extends YFS_Status without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Status;

public  class YFS_StatusImpl extends YFS_Status { 

}
