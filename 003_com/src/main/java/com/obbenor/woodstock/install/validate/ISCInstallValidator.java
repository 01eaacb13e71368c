package com.obbenor.woodstock.install.validate;

import java.util.HashMap;

/**
 * A validator listed in matrix-validator.xml and run before a service package is installed.
 */
public interface ISCInstallValidator {

	/**
	 * @param matrixProperties the attributes given to the validator in matrix-validator.xml
	 * @return true when the check passes
	 */
	public boolean validate(HashMap<String,String> matrixProperties);
}
