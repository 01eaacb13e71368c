/*
 * Holds a controller group's aggregator flag and end point; a new instance is an aggregator with
 * an empty end point until the setters change them.
 */
package com.obbenor.ui.web.platform.controller;

/**********************************************************************************************
 * The Class is the representation of controller element in the Controller Metadata file
 * 
 ********************************************************************************************/

public class SCUIXAPIControllerGroupObj {
	
	private boolean isAggregator = true;
	
	private String endPoint = "";
	
	public boolean isAggregator() {
		return isAggregator;
	}
	public void setAggregator(boolean isAggregator) {
		this.isAggregator = isAggregator;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	
	
}
