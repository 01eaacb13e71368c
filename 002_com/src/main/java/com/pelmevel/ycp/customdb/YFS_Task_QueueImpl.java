/*
 * Extends YFS_Task_Queue without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Task_Queue;

public  class YFS_Task_QueueImpl extends YFS_Task_Queue { 

}
