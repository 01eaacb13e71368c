package com.obbenor.woodstock.install.interfaces;

import java.util.Properties;

/**
 * Records the resources a patch installs, loaded by name by the module loader.
 */
public interface IResourceHelper {

	public void setPatch();

	public void setProps(Properties props);

	public void writeDBResourceInfo();
}
