/*
 * Extends YFS_Department without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Department;

public  class YFS_DepartmentImpl extends YFS_Department { 

}
