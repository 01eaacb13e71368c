/*
 * Extends PLT_Pwd_Rule_Cfg without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Cfg;

public  class PLT_Pwd_Rule_CfgImpl extends PLT_Pwd_Rule_Cfg { 

}
