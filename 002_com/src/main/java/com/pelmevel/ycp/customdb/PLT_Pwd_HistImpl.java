/*
 * Extends PLT_Pwd_Hist without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Pwd_Hist;

public  class PLT_Pwd_HistImpl extends PLT_Pwd_Hist { 

}
