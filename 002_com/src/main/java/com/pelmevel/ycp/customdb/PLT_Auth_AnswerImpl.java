/*
 * Extends PLT_Auth_Answer without adding fields or methods; everything is inherited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Auth_Answer;

public  class PLT_Auth_AnswerImpl extends PLT_Auth_Answer { 

}
