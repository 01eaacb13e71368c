/*
 * Extends PLT_Pwd_Rule_Defn without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;

public  class PLT_Pwd_Rule_DefnImpl extends PLT_Pwd_Rule_Defn { 

}
