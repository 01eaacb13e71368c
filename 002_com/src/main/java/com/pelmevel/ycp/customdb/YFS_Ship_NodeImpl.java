/*
 * Extends YFS_Ship_Node without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Ship_Node;

public  class YFS_Ship_NodeImpl extends YFS_Ship_Node { 

}
