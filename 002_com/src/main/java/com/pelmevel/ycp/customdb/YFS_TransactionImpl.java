/*
 * Extends YFS_Transaction without adding members; all behaviour is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Transaction;

public  class YFS_TransactionImpl extends YFS_Transaction { 

}
