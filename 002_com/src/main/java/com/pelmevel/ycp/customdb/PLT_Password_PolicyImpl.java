/*
 * Extends PLT_Password_Policy without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Password_Policy;

public  class PLT_Password_PolicyImpl extends PLT_Password_Policy { 

}
