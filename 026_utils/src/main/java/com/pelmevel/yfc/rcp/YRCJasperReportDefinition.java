package com.pelmevel.yfc.rcp;

/**
 * A report of a plug-in: the compiled report (.jasper) as a resource path of the plug-in.
 */
public class YRCJasperReportDefinition {

	/**
	 * Resource path within the plug-in, as read from the File attribute.
	 */
	private String file;
	private String pluginId;

	public YRCJasperReportDefinition(String file, String pluginId) {
		this.file = file;
		this.pluginId = pluginId;
	}

	public String getFile() {
		return file;
	}

	public String getPluginId() {
		return pluginId;
	}
}
