/*
 * Extends YFS_Hold_Type without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Hold_Type;

public  class YFS_Hold_TypeImpl extends YFS_Hold_Type { 

}
