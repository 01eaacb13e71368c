/*
 * Extends PLT_DbPool without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_DbPool;

public  class PLT_DbPoolImpl extends PLT_DbPool { 

}
