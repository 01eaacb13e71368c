/*
 * Extends PLT_DbColony without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_DbColony;

public  class PLT_DbColonyImpl extends PLT_DbColony { 

}
