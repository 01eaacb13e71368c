/*
 * Extends PLT_Pwd_Req without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Pwd_Req;

public  class PLT_Pwd_ReqImpl extends PLT_Pwd_Req { 

}
