/*
 * Stand-in for ILOG JViews Charts (served nowhere): a named series of (x, y) points.
 */
package ilog.views.chart.data;

public interface IlvDataSet {
	String getName();

	int getDataCount();

	double getXData(int idx);

	double getYData(int idx);
}
