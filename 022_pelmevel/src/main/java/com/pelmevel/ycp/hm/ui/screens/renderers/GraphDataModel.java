package com.pelmevel.ycp.hm.ui.screens.renderers;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table behind a graph: one x label per minute slot, the rows of the graphed statistics and
 * an optional threshold row (the same value in every slot), which comes first in the data sets.
 */
public class GraphDataModel {
	private String[] xLabels = new String[0];
	private final List<GraphTimeSeries> rows = new ArrayList<GraphTimeSeries>();
	private GraphTimeSeries threshold;

	/**
	 * Makes new empty labels only; rows and a threshold made earlier keep their old size, so call
	 * this before createRow and setThreshold.
	 */
	public void setXSize(int size) {
		xLabels = new String[size];
	}

	public void setXLabel(int index, String label) {
		xLabels[index] = label;
	}

	public String getXLabel(int index) {
		// An index out of range gives an empty label, not an exception.
		return index >= 0 && index < xLabels.length ? xLabels[index] : "";
	}

	public GraphTimeSeries createRow(String name) {
		GraphTimeSeries row = new GraphTimeSeries(name, xLabels.length);
		rows.add(row);
		return row;
	}

	public void setThreshold(String name, double value) {
		threshold = new GraphTimeSeries(name, xLabels.length);
		for (int i = 0; i < xLabels.length; i++)
			threshold.setData(i, value);
	}

	/**
	 * The x labels are kept; only the rows and the threshold go.
	 */
	public void clear() {
		rows.clear();
		threshold = null;
	}

	public IlvDataSet[] toDataSet() {
		List<IlvDataSet> sets = new ArrayList<IlvDataSet>();
		// The threshold comes first, as data set 0; rows follow in creation order.
		if (threshold != null)
			sets.add(toDataSet(threshold));
		for (GraphTimeSeries row : rows)
			sets.add(toDataSet(row));
		return sets.toArray(new IlvDataSet[0]);
	}

	private IlvDataSet toDataSet(GraphTimeSeries row) {
		// The x values are the slot indices: 3 labels give x = 0, 1, 2, which map back through
		// getXLabel.
		double[] x = new double[xLabels.length];
		for (int i = 0; i < x.length; i++)
			x[i] = i;
		return new IlvDefaultDataSet(row.getName(), x, row.getData());
	}

	public String toString() {
		return "labels " + Arrays.toString(xLabels) + " rows " + rows + " threshold " + threshold;
	}
}
