/*
 * Extends YFS_Locale without adding members, so all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Locale;

public  class YFS_LocaleImpl extends YFS_Locale { 

}
