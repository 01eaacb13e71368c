/*
 * Contract for supplying the list of validation rules to apply to one named parameter, given the
 * validator and the current request and response.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCValidator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ISCUIInputValidationAdapter {
	public ArrayList<ISCValidationRule> getValidationRules(String parameterName,
			SCValidator validator, HttpServletRequest request, HttpServletResponse response);
}
