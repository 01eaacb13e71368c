/*
 * Class entry in the code model, identified by package and class name, rendered with the header
 * "pkg.Name" and optionally carrying native data.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

public class ClassModel extends BaseTypeModel {

	private final String pkgName;
	private final String className;

	public ClassModel(String pkgName, String className) {
		this.pkgName = pkgName;
		this.className = className;
	}

	@Override
	protected String getHeaderString() {
		return(pkgName + "." + className);
	}

	public String getPackageName() {
		return(pkgName);
	}

	public String getClassName() {
		return(className);
	}

	/**
	 * Stays null until setNativeData is called.
	 */
	private NativeDataModel nativeData = null;
	public void setNativeData(NativeDataModel nativeData) {
      this.nativeData = nativeData;
	}
	public NativeDataModel getNativeData() {
      return(this.nativeData);
	}
}
