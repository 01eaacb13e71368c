/*
 * Extends PLT_DbColonyPool without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_DbColonyPool;

public  class PLT_DbColonyPoolImpl extends PLT_DbColonyPool { 

}
