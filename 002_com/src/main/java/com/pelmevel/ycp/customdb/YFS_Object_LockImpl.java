package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Object_Lock;

public  class YFS_Object_LockImpl extends YFS_Object_Lock { 

}
