/*
 * Extends PLT_CallOut without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_CallOut;

public  class PLT_CallOutImpl extends PLT_CallOut { 

}
