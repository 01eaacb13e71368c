/*
 * Empty subclass of YFS_Base_Transaction, which CustomEntityInitializer registers for the
 * BaseTransaction entity API.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.YFS_Base_Transaction;

public  class YFS_Base_TransactionImpl extends YFS_Base_Transaction { 

}
