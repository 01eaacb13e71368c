/*
 * Extends PLT_Qualified_Tag_Version_Compatibility without adding fields or methods; everything is
 * inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Version_Compatibility;

public  class PLT_Qualified_Tag_Version_CompatibilityImpl extends PLT_Qualified_Tag_Version_Compatibility { 

}
