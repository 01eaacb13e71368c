/*
 * Extends YFS_Saved_Search without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Saved_Search;

public  class YFS_Saved_SearchImpl extends YFS_Saved_Search { 

}
