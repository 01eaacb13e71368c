/*
 * Extends PLT_Application_Version without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Application_Version;

public  class PLT_Application_VersionImpl extends PLT_Application_Version { 

}
