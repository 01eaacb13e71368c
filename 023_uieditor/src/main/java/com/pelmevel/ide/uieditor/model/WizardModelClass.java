package com.pelmevel.ide.uieditor.model;

/**
 * Holds the values entered in a wizard; only className is derived, the rest are plain properties.
 */
public class WizardModelClass {
	//The source folder
	private String sourceFolder;
	//The package
	private String txtPackage;
	//The plugin id
	private String pluginId;
	//The plugin file
	private String pluginFile;
	private String appFile;
	//The class name
	private String className;
	/**
	 * Names of the composite and behavior files; this class stores them and derives nothing from
	 * them.
	 */
	private String compositeFileName;
	private String behaviorFileName;


	/**
	 * @return Returns the appFile.
	 */
	public String getAppFile() {
		return appFile;
	}
	/**
	 * @param txtAppFile The appFile to set.
	 */
	public void setAppFile(String txtAppFile) {
		this.appFile = txtAppFile;
	}
	/**
	 * @return Returns the sourceFolder.
	 */
	public String getSourceFolder() {
		return sourceFolder;
	}
	/**
	 * @param sourceFolder The sourceFolder to set.
	 */
	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	/**
	 * @return Returns the txtPackage.
	 */
	public String getTxtPackage() {
		return txtPackage;
	}
	/**
	 * @param txtPackage The txtPackage to set.
	 */
	public void setTxtPackage(String txtPackage) {
		this.txtPackage = txtPackage;
	}
	/**
	 * @return Returns the pluginFile.
	 */
	public String getFile() {
		return pluginFile;
	}
	/**
	 * @param txtPluginFile The pluginFile to set.
	 */
	public void setFile(String txtPluginFile) {
		this.pluginFile = txtPluginFile;
		// Setting the plugin file also recomputes the class name from it, so this assignment must
		// come before the call.
		setClassName(this.pluginFile);
	}
	/**
	 * @return Returns the pluginId.
	 */
	public String getPluginId() {
		return pluginId;
	}
	/**
	 * @param txtPluginId The pluginId to set.
	 */
	public void setPluginId(String txtPluginId) {
		this.pluginId = txtPluginId;
	}
	
	/**
	 * @return Returns the className.
	 */
	public String getClassName() {
		return className;
	}
	/**
	 * @param className The className to set.
	 */
	void setClassName(String className) {
		// While a plugin file is set, the argument is ignored and the class name always follows
		// the file; it is used as given only when pluginFile is null.
		if (pluginFile!=null){
			// Class name is the plugin file name up to its first dot, e.g. "Foo.java" gives "Foo".
			// A file name with no dot makes indexOf return -1 and substring throw.
			className = pluginFile.substring(0,pluginFile.indexOf("."));
		}
		this.className = className;
	}
	/**
	 * @return Returns the compositeFileName.
	 */
	public String getCompositeFileName() {
		return compositeFileName;
	}
	/**
	 * @param compositeFileName The compositeFileName to set.
	 */
	public void setCompositeFileName(String compositeFileName) {
		this.compositeFileName = compositeFileName;
	}
	/**
	 * @return Returns the behaviorFileName.
	 */
	public String getBehaviorFileName() {
		return behaviorFileName;
	}
	/**
	 * @param behaviorFileName The behaviorFileName to set.
	 */
	public void setBehaviorFileName(String behaviorFileName) {
		this.behaviorFileName = behaviorFileName;
	}
	
	
	
}
