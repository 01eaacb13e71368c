/*
 * Stand-in for ILOG JViews Charts (served nowhere): a data source holding the sets it is given.
 */
package ilog.views.chart.data;

public class IlvDefaultDataSource implements IlvDataSource {
	private IlvDataSet[] dataSets = new IlvDataSet[0];

	public void setDataSets(IlvDataSet[] dataSets) {
		this.dataSets = dataSets;
	}

	public IlvDataSet[] getDataSets() {
		return dataSets;
	}
}
