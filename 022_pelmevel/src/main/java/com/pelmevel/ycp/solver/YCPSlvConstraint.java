package com.pelmevel.ycp.solver;

/**
 * A constraint of a problem. It registers with the problem when made, and with the lists of the
 * variables it watches (getWhenDomainConstraint, getWhenValueConstraint, getWhenValueImmediate).
 * The solver calls propogate whenever it is pending; propogateConstraint narrows the domains of
 * its variables, or calls the manager's fail when they cannot hold together.
 */
public abstract class YCPSlvConstraint {

    private YCPSlvProblem problem;
    private boolean bBeingPropogated = false;

    public YCPSlvConstraint(YCPSlvProblem problem) {
        this.problem = problem;
        // The constraint is registered in the constructor, so it is on the problem's list before a
        // subclass constructor body runs.
        problem.getRegisteredConstraints().add(this);
    }

    protected abstract void propogateConstraint();

    /**
     * Puts the constraint on the manager's list of constraints waiting to be propagated.
     */
    public void push() {
        problem.getManager().addConstraintToPropogationList(this);
    }

    public void propogate() {
        // The flag is cleared in finally, so a YCPSlvFailedException thrown from
        // propogateConstraint does not leave the constraint marked as running.
        bBeingPropogated = true;
        try {
            propogateConstraint();
        } finally {
            bBeingPropogated = false;
        }
    }

    public boolean isBeingPropogated() {
        return bBeingPropogated;
    }

    /**
     * Told at once when a variable that lists this constraint in getWhenValueImmediate is
     * assigned; nothing by default.
     */
    public void valueAssignedNotification(YCPSlvVariable oVariable) {
    }
}
