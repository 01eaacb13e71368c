package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A problem for the solver: its variables, in the order they are solved, and its constraints.
 * The solver undoes every choice when it is done, so a problem reads each solution off its
 * variables when it is told of it (informOfSolution).
 */
public abstract class YCPSlvProblem {

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvProblem.class);

    private YCPSlvManager manager;
    private List variablesToSolve = new ArrayList();
    /**
     * The LinkedHashSet keeps constraints in registration order and holds each constraint only
     * once.
     */
    private Collection registeredConstraints = new LinkedHashSet();

    public YCPSlvProblem(YCPSlvManager manager) {
        this.manager = manager;
    }

    /**
     * Called for each solution while the variables hold it; false asks the solver to stop
     * looking for more.
     */
    public abstract boolean informOfSolution();

    public YCPSlvManager getManager() {
        return manager;
    }

    /**
     * Called from the YCPSlvVariable constructor; the list size right after this call gives the
     * variable its number.
     */
    void addVariable(YCPSlvVariable oVariable) {
        variablesToSolve.add(oVariable);
    }

    public List getVariables() {
        return variablesToSolve;
    }

    public Collection getRegisteredConstraints() {
        return registeredConstraints;
    }

    /**
     * The variables are solved in the order they were made; a problem that wants another order
     * sorts getVariables() here.
     */
    public void sortVariablesToSolve() {
    }

    public void doSolverStartUpActivities() {
    }

    /**
     * The first variable, in solving order, that is not bound yet, or null when all are: a
     * variable that propagation has bound needs no choice of its own.
     */
    public YCPSlvVariable getNextVariableToSolve(YCPSlvVariable oLastVariable) {
        // The scan starts from the first variable each time, so the solving order is the order of
        // getVariables after sortVariablesToSolve.
        for (Iterator i = variablesToSolve.iterator(); i.hasNext();) {
            YCPSlvVariable oVariable = (YCPSlvVariable) i.next();
            if (!oVariable.isBound()) {
                return oVariable;
            }
        }
        return null;
    }

    public void cleanup(YCPSlvTreeNode oLeafNode) {
    }

    /**
     * The cost of the choices made so far, kept in each tree node; a problem without costs keeps
     * none.
     */
    public Object getCostKeeper() {
        return null;
    }

    public void setCostKeeperInNode(YCPSlvTreeNode oNode) {
        // Each node keeps what getCostKeeper returns at the moment it is called; the default keeps
        // null.
        oNode.setCostKeeper(getCostKeeper());
    }

    /**
     * Logs the search tree below the node at debug level, one node a line, indented by level.
     */
    public void printTree(YCPSlvTreeNode oNode) {
        // Returns before building any string when debug is off; each child call checks again.
        if (oNode == null || !cat.isDebugEnabled()) {
            return;
        }
        StringBuffer buff = new StringBuffer();
        // Two spaces per level; for example, a level-3 node is indented six spaces.
        for (int i = 0; i < oNode.getLevel(); i++) {
            buff.append("  ");
        }
        cat.debug(buff.append(oNode).toString());
        for (Iterator i = oNode.getChildren().iterator(); i.hasNext();) {
            printTree((YCPSlvTreeNode) i.next());
        }
    }
}
