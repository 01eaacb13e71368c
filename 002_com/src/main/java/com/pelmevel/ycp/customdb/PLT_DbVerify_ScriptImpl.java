/*
 * Extends PLT_DbVerify_Script without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_DbVerify_Script;

public  class PLT_DbVerify_ScriptImpl extends PLT_DbVerify_Script { 

}
