/*
 * Extends YFS_Config_Version_Label without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Config_Version_Label;

public  class YFS_Config_Version_LabelImpl extends YFS_Config_Version_Label { 

}
