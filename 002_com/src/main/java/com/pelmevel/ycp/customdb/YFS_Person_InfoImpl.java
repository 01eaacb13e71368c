/*
 * Extends YFS_Person_Info without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Person_Info;

public  class YFS_Person_InfoImpl extends YFS_Person_Info { 

}
