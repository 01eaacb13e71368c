/*
 * Extends YFS_Localized_Strings without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Localized_Strings;

public  class YFS_Localized_StringsImpl extends YFS_Localized_Strings { 

}
