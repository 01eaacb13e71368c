/*
 * Stand-in for ILOG JViews Charts (served nowhere): the steps and labels of a scale.
 */
package ilog.views.chart;

public abstract class IlvStepsDefinition {

	public abstract double previousStep(double v);

	public abstract double incrementStep(double v);

	public abstract String computeLabel(double v);
}
