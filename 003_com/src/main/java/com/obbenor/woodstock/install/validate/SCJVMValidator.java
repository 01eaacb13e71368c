/*
 * Checks whether the JVM object from JVMObjectFactory is supported for the configured app server
 * and the OS object built from the matrix. The matrix comes from the shared singleton; the map
 * passed to validate is not read.
 */
package com.obbenor.woodstock.install.validate;

import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObject;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObject;
import com.obbenor.woodstock.install.utils.OSObjectFactory;

import java.util.HashMap;

public class SCJVMValidator extends SCInstallValidator {

	@Override public boolean validate( HashMap<String,String> matrixProperties )
	{
		InstallMatrixUtil matrixUtils = new InstallMatrixUtil( this.getMatrixProperties() );
		OSObject osObject = OSObjectFactory.getOSObject( matrixUtils );
	    JVMObject jvmObject = JVMObjectFactory.getJVMObject();
		return matrixUtils.isJvmSupported( getAppServer(), osObject, jvmObject );
	}
	
}
