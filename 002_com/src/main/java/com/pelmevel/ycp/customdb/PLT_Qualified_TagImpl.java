/*
 * Extends PLT_Qualified_Tag without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Qualified_Tag;

public  class PLT_Qualified_TagImpl extends PLT_Qualified_Tag { 

}
