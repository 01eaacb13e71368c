/*
 * Builds the FTP service context; the descriptor passed in must be an FTPConfigurationDescriptor,
 * or the cast in createContext throws ClassCastException.
 */
package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;

/**
 * The factory of the FTP service context, named by FTPConfigurationDescriptor.
 */
public class FTPContextFactory extends ServiceContextFactory {

	public ServiceContext createContext(ConfigurationDescriptor cfg) {
		return new FTPContext((FTPConfigurationDescriptor) cfg);
	}
}
