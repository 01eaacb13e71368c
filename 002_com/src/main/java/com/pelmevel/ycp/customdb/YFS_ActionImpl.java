/*
 * Extends YFS_Action without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Action;

public  class YFS_ActionImpl extends YFS_Action { 

}
