/*
 * Extends PLT_Auth_Question without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Auth_Question;

public  class PLT_Auth_QuestionImpl extends PLT_Auth_Question { 

}
