package com.pelmevel.ycp.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of the search tree: the variable chosen, the value assigned to it, the auditor of
 * the changes it caused and whether it still leads to a solution.
 */
public class YCPSlvTreeNode {

    private List children = new ArrayList();
    private int level = 0;
    private YCPSlvVariable variable = null;
    private Object assignment = null;
    private YCPSlvAuditor auditor = null;
    private Object costKeeper = null;
    private String failReason = null;
    /**
     * Nodes start valid; a failed assignment is what marks one invalid.
     */
    private boolean bValidNode = true;

    /**
     * The root is at level 0; each child is one level below its parent.
     */
    public void addChild(YCPSlvTreeNode oChild) {
        // The level is set when the node is added, not when it is made. A node not yet added stays
        // at 0, like the root.
        oChild.level = level + 1;
        children.add(oChild);
    }

    public List getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    public YCPSlvVariable getVariable() {
        return variable;
    }

    public void setVariable(YCPSlvVariable variable) {
        this.variable = variable;
    }

    public Object getAssignment() {
        return assignment;
    }

    public void setAssignment(Object assignment) {
        this.assignment = assignment;
    }

    public YCPSlvAuditor getAuditor() {
        return auditor;
    }

    public void setAuditor(YCPSlvAuditor auditor) {
        this.auditor = auditor;
    }

    public Object getCostKeeper() {
        return costKeeper;
    }

    public void setCostKeeper(Object costKeeper) {
        this.costKeeper = costKeeper;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public boolean isValidNode() {
        return bValidNode;
    }

    public void setValidNode(boolean validNode) {
        bValidNode = validNode;
    }

    /**
     * The root has no variable. A failed node adds its reason, for example "x#2=5 (failed: ...)".
     */
    public String toString() {
        return (variable == null ? "root" : variable.getName() + "=" + assignment)
            + (bValidNode ? "" : " (failed: " + failReason + ")");
    }
}
