/*
 * Holds a real-valued solver variable as a current range inside an initial range, plus a current
 * value. Each change to min, max or value passes the old value to firePropertyChangeEvent before
 * the field is written, and the manager's rollback later hands it back to resetProperty. When a
 * manager is set, range changes are checked and failures throw. A range that shrinks to one point
 * sets the current value. Search binds to the upper bound and, on backtracking, lowers that bound
 * by one, so values are tried from high to low.
 */
package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.util.YFCCommon;

/**
 * Variable that holds a double type
 */
public class YCPSlvDoubleVariable extends  YCPSlvVariable {

    public YCPSlvDoubleVariable(YCPSlvProblem problem) {
        super(problem);
    }

    private double initMinValue=0;
    private double initMaxValue=0;
    private double currentMinValue=0;
    private double currentMaxValue=0;
    private double currentValue=0;
    /**
     * While this equals -1 or -99999, setMinFailedValue accepts any value; otherwise it accepts
     * only a smaller one.
     */
    private double minFailedValue = -99999;
    private double maxSuccessValue = 0;


    public double getMinValue() {
        return currentMinValue;
    }

    public double getMaxValue() {
        return currentMaxValue;
    }

    public double getMinFailedValue() {
        return minFailedValue;
    }

    public double getMaxSuccessValue() {
        return maxSuccessValue;
    }

    public void setMaxSuccessValue(double newValue) {
        // Only increases are kept, e.g. 5 then 3 leaves 5.
        if (newValue > maxSuccessValue) {
            firePropertyChangeEvent("MaxSuccessValue", maxSuccessValue);
            maxSuccessValue = newValue;
        }

    }

    public void setMinFailedValue(double newValue) {
        if (newValue < minFailedValue || minFailedValue == -1 || minFailedValue == -99999) {
            firePropertyChangeEvent("MinFailedValue", minFailedValue);
            minFailedValue = newValue;
        }

    }

    public void setInitialRange(double iMin, double iMax) {
        // Sets the bounds used by later fail checks as well as the current range, with no event or
        // notification.
        initMinValue = iMin;
        initMaxValue = iMax;
        currentMinValue = iMin;
        currentMaxValue = iMax;
    }

    public void setRange(double iMin, double iMax) {
        // Min is applied before max, so range [0,2] with setRange(5,8) fails on the min, since 5
        // exceeds the current max 2.
        setMinValue(iMin);
        setMaxValue(iMax);
    }

    public void setMinValue(double iMin) {
        // Equal values return without events. A failed check throws before any state changes, and
        // with no manager the checks are skipped.
        if(currentMinValue != iMin) {
            if(iMin < initMinValue && getManager() != null) {
                getManager().fail("The new value is less than the initial minimum value.");
            }
            if(iMin > currentMaxValue && getManager() != null) {
                getManager().fail("The new value is greater than the current maximum value.");
            }
            // The manager only queues constraints here, so they see the new bound when propagation
            // runs later.
            firePropertyChangeEvent("MinValue", currentMinValue);
            if(getManager() != null) {
                getManager().domainChangedNotification(this);
            }
            currentMinValue = iMin;
            // A range shrunk to one point binds the variable, e.g. [3,7] with setMinValue(7) calls
            // setCurrentValue(7).
            if(currentMinValue == currentMaxValue) {
                setCurrentValue(iMin);
            }
        }
    }

    public void setMaxValue(double iMax) {
        if(currentMaxValue != iMax) {
            if(iMax > initMaxValue && getManager() != null) {
                getManager().fail("The new value is greater than the initial maximum value.");
            }
            if(iMax < currentMinValue && getManager() != null) {
                getManager().fail("The new value is less than the current minimum value.");
            }
            firePropertyChangeEvent("MaxValue", currentMaxValue);
            if(getManager() != null) {
                getManager().domainChangedNotification(this);
            }
            currentMaxValue = iMax;
            if(currentMinValue == currentMaxValue) {
                setCurrentValue(iMax);
            }
        }
    }

    public void setCurrentValue(double iValue) {
        if(iValue > currentMaxValue) {
            getManager().fail("The new value is greater than the current maximum value.");
        } else if(iValue < currentMinValue) {
            getManager().fail("The new value is less than the current minimum value.");
        }
        if(iValue != currentValue || iValue > currentMinValue || iValue < currentMaxValue) {
            firePropertyChangeEvent("CurrentValue", currentValue);
            currentValue = iValue;
            // Narrowing both bounds to the value binds the variable; when they already equal it,
            // these calls do nothing.
            setMaxValue(iValue);
            setMinValue(iValue);
            if(getManager() != null) {
                getManager().valueAssignedNotification(this);
            }
        }
    }

    public void resetProperty(String sPropertyName, Object propertyValue) {
        // The old value must be a Double. Other names are ignored, and nothing is fired or
        // notified.
        double value = ((Double) propertyValue).doubleValue();
        if(YFCCommon.equals(sPropertyName, "MinValue")) {
            currentMinValue = value;
        } else if(YFCCommon.equals(sPropertyName, "MaxValue")) {
            currentMaxValue = value;
        } else if(YFCCommon.equals(sPropertyName, "CurrentValue")) {
            currentValue = value;
        } else if(YFCCommon.equals(sPropertyName, "MaxSuccessValue")) {
            maxSuccessValue = value;
        } else if(YFCCommon.equals(sPropertyName, "MinFailedValue")) {
            minFailedValue = value;
        }
    }

    public boolean isBound() {
        if(currentMinValue == currentMaxValue)
            return true;
        else
            return false;
    }

    public double getValue() {
        return currentValue;
    }

    public void cleanup() {

    }

    public int domainSize() {
        // Counts whole steps including both ends, truncated, e.g. [2,5] and [2,5.5] both give 4.
        return (int)(currentMaxValue - currentMinValue + 1.0);
    }

    public void removeLastAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
        if(oLastNode != null) {
            Double lastValue = (Double)oLastNode.getAssignment();
            // Excludes the value just tried, e.g. last 7 with min 3 sets max 6. If that would go
            // below min, nothing changes.
            if(getMinValue() <= lastValue.doubleValue() - 1.0)
                setMaxValue(lastValue.doubleValue() - 1.0);
            return;
        } else {
            return;
        }
    }

    public boolean hasMoreAssignments(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
        if(!isBound())
            return true;
        else
            return false;
    }

    public Object setAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
        // setMinValue raises min to max, which collapses the range and calls setCurrentValue. The
        // following setMaxValue then sees no change.
        setRange(currentMaxValue, currentMaxValue);
        return new Double(currentMaxValue);
    }

    public double getInitMaxValue() {
        return initMaxValue;
    }
}
