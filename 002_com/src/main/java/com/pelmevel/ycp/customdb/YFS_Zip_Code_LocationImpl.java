/*
 * Extends YFS_Zip_Code_Location without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Zip_Code_Location;

public  class YFS_Zip_Code_LocationImpl extends YFS_Zip_Code_Location { 

}
