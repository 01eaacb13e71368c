package com.pelmevel.ide.uieditor.searchlist.ui;

/**
 * Holder for one radio option: a resource bundle key, the value resolved from that key, and the
 * actual value the option stands for.
 */
public class RadioInstancesModel {

	
	/**
	 * All three fields start as null until a setter is called.
	 */
	private String bundleKey=null;
	private String bundleValue=null;
	private String actualValue=null;
	/**
	 * @return Returns the actualValue.
	 */
	public String getActualValue() {
		return actualValue;
	}
	/**
	 * @param actualValue The actualValue to set.
	 */
	public void setActualValue(String actualValue) {
		this.actualValue = actualValue;
	}
	/**
	 * @return Returns the bundleKey.
	 */
	public String getBundleKey() {
		return bundleKey;
	}
	/**
	 * @param bundleKey The bundleKey to set.
	 */
	public void setBundleKey(String bundleKey) {
		this.bundleKey = bundleKey;
	}
	/**
	 * @return Returns the bundleValue.
	 */
	public String getBundleValue() {
		return bundleValue;
	}
	/**
	 * @param bundleValue The bundleValue to set.
	 */
	public void setBundleValue(String bundleValue) {
		this.bundleValue = bundleValue;
	}
	
	
}
