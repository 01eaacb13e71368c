/*
 * Stand-in for ILOG JViews Charts (served nowhere): the data sets a renderer draws.
 */
package ilog.views.chart.data;

public interface IlvDataSource {
	void setDataSets(IlvDataSet[] dataSets);

	IlvDataSet[] getDataSets();
}
