/*
 * Stand-in for ILOG JViews Charts (served nowhere): the x scale of a chart, its steps and the
 * rotation of its labels.
 */
package ilog.views.chart;

public class IlvScale {
	IlvStepsDefinition steps;
	double labelRotation;

	public void setStepsDefinition(IlvStepsDefinition steps) {
		this.steps = steps;
	}

	public void setLabelRotation(double degrees) {
		labelRotation = degrees;
	}
}
