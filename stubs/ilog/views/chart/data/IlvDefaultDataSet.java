/*
 * Stand-in for ILOG JViews Charts (served nowhere): a data set holding its points in arrays.
 */
package ilog.views.chart.data;

public class IlvDefaultDataSet implements IlvDataSet {
	private final String name;
	private final double[] x;
	private final double[] y;

	public IlvDefaultDataSet(String name, double[] x, double[] y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public int getDataCount() {
		return x.length;
	}

	public double getXData(int idx) {
		return x[idx];
	}

	public double getYData(int idx) {
		return y[idx];
	}
}
