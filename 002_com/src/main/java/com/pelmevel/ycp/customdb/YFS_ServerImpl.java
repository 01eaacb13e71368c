/*
 * Extends YFS_Server without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Server;

public  class YFS_ServerImpl extends YFS_Server { 

}
