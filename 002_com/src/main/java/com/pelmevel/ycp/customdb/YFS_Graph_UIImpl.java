/*
 * Extends YFS_Graph_UI without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Graph_UI;

public  class YFS_Graph_UIImpl extends YFS_Graph_UI { 

}
