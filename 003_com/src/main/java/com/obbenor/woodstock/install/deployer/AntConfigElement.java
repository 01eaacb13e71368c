package com.obbenor.woodstock.install.deployer;

/**
 * The nested &lt;config&gt; element of the AntMunger task: a token file to read, a directory to
 * leave out and a file name ending to leave out, each optional.
 */
public class AntConfigElement {

	/**
	 * Ant fills these through the setters from the attributes configFilePath, excludeDirPath and
	 * excludeFile, matched without regard to case. An attribute that is left out stays null.
	 */
	protected String configFilePath = null;
	protected String excludeDirPath = null;
	protected String excludeFile = null;

	public String getConfigFilePath() {
		return configFilePath;
	}

	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	public String getExcludeDirPath() {
		return excludeDirPath;
	}

	public void setExcludeDirPath(String excludeDirPath) {
		this.excludeDirPath = excludeDirPath;
	}

	public String getExcludeFile() {
		return excludeFile;
	}

	public void setExcludeFile(String excludeFile) {
		this.excludeFile = excludeFile;
	}
}
