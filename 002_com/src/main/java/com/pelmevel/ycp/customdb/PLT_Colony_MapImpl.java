/*
 * Extends PLT_Colony_Map without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Colony_Map;

public  class PLT_Colony_MapImpl extends PLT_Colony_Map { 

}
