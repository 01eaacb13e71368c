/*
 * Extends YFS_Nonlocalized_Strings without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Nonlocalized_Strings;

public  class YFS_Nonlocalized_StringsImpl extends YFS_Nonlocalized_Strings { 

}
