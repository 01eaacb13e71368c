package com.pelmevel.ycp.solver;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A variable of a problem. The constraints that watch it register in its lists: those propagated
 * when its domain changes, those propagated once a value is assigned, and those told of the value
 * at once. Every change a subclass makes is announced with firePropertyChangeEvent (old value
 * first), so the solver can undo it.
 */
public abstract class YCPSlvVariable implements YCPSlvAuditSupport {

    private YCPSlvProblem problem;
    private String name;
    private YCPSlvTreeNode currentAssignedNode = null;
    private Collection whenDomainConstraint = new ArrayList();
    private Collection whenValueConstraint = new ArrayList();
    private Collection whenValueImmediate = new ArrayList();

    public YCPSlvVariable(YCPSlvProblem problem) {
        this.problem = problem;
        // The variable is added before its name is built, so the number is its 1-based position:
        // the third variable of a problem, of class a.b.Size, is "Size#3".
        problem.addVariable(this);
        // getClass() gives the subclass here, so the name carries the subclass's simple name.
        name = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
            + "#" + problem.getVariables().size();
    }

    public YCPSlvProblem getProblem() {
        return problem;
    }

    /**
     * The manager solving the problem, or null before the problem is solved.
     */
    public YCPSlvManager getManager() {
        return problem.getManager();
    }

    public String getName() {
        return name;
    }

    public Collection getWhenDomainConstraint() {
        return whenDomainConstraint;
    }

    public Collection getWhenValueConstraint() {
        return whenValueConstraint;
    }

    public Collection getWhenValueImmediate() {
        return whenValueImmediate;
    }

    public void setCurrentAssignedNode(YCPSlvTreeNode node) {
        currentAssignedNode = node;
    }

    /**
     * Hands the old value of a property to the manager, whose auditor keeps it for rollback.
     */
    protected void firePropertyChangeEvent(String sPropertyName, double oldValue) {
        YCPSlvManager manager = getManager();
        // Before the problem has a manager, changes are not recorded and cannot be rolled back.
        if (manager != null) {
            // The new value is left null, because rollback needs only the old value, which goes
            // back through resetProperty.
            manager.recordAudit(new PropertyChangeEvent(this, sPropertyName, new Double(oldValue), null));
        }
    }

    public abstract boolean isBound();

    public abstract boolean hasMoreAssignments(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);

    public abstract Object setAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);

    public abstract void removeLastAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);
}
