/*
 * Extends YFS_Event without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Event;

public  class YFS_EventImpl extends YFS_Event { 

}
