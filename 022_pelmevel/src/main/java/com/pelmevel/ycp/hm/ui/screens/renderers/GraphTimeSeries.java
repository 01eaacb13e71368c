package com.pelmevel.ycp.hm.ui.screens.renderers;

import java.util.Arrays;

/**
 * One row of a graph: a named value per minute slot; a slot without a value holds NaN.
 */
public class GraphTimeSeries {
	private final String name;
	private double[] data;

	public GraphTimeSeries(String name, int size) {
		this.name = name;
		data = new double[size];
		// NaN, not 0, marks a slot without data, so a missing minute differs from a zero value.
		Arrays.fill(data, Double.NaN);
	}

	public String getName() {
		return name;
	}

	public void setData(int index, double value) {
		data[index] = value;
	}

	public double[] getData() {
		return data;
	}

	public String toString() {
		return name + Arrays.toString(data);
	}
}
