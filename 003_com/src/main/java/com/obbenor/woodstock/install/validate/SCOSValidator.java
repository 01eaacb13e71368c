/*
 * Checks whether the OS object built from the matrix is supported for the configured app server,
 * reading the matrix from the shared singleton; the map argument is not used.
 */
package com.obbenor.woodstock.install.validate;

import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.OSObject;
import com.obbenor.woodstock.install.utils.OSObjectFactory;

import java.util.HashMap;

public class SCOSValidator extends SCInstallValidator {

	@Override public boolean validate( HashMap<String,String> matrixProperties )
	{
		InstallMatrixUtil matrixUtils = new InstallMatrixUtil( this.getMatrixProperties() );
		OSObject osObject = OSObjectFactory.getOSObject( matrixUtils );
		return matrixUtils.isOsSupported( getAppServer(), osObject );
	}
}
