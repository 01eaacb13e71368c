package com.pelmevel.ycp.hm.ui.screens.util;

import com.pelmevel.yfc.util.YFCDate;

/**
 * One point of a statistic series: its time and its value.
 */
public class YHMDataPoint {
	private YFCDate xValue;
	private Double yValue;

	public YFCDate getxValue() {
		return xValue;
	}

	public void setxValue(YFCDate xValue) {
		this.xValue = xValue;
	}

	public Double getyValue() {
		return yValue;
	}

	public void setyValue(Double yValue) {
		this.yValue = yValue;
	}

	public double getDoubleValue() {
		// A missing value counts as 0 here, while getyValue returns null.
		return yValue == null ? 0 : yValue.doubleValue();
	}
}
