package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Depth-first search variant of the solver manager: builds the choice tree one variable at a time,
 * descending as soon as a node is valid.
 */
public class YCPSlvManagerDF extends YCPSlvManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvManagerDF.class);

    public YCPSlvManagerDF() {
    }

    @Override
    public void solve(YCPSlvProblem oProblem) {
        cat.beginTimer("solver");
        setSolving(true);
        setLookForMore(true);


        setProblem(oProblem);
        prepareConstraints(oProblem);

        // Sort the variables to establish the order in which they are to be handled
        oProblem.sortVariablesToSolve();
        //Do Solver startup activities on the Problem
        oProblem.doSolverStartUpActivities();

        //Set the root node
        setRoot(new YCPSlvTreeNode());
        setAuditor(new YCPSlvAuditor());
        getRoot().setAuditor(getAuditor());


        // Get the very first variable
        YCPSlvVariable oVariable = oProblem.getNextVariableToSolve(null);

        cat.beginTimer("treebuild");
        // With no variables to solve, the empty root itself is the only solution.
        if (oVariable == null) {
            registerValidLeafNode(oProblem, getRoot());
        } else {
            getRoot().setCostKeeper(oVariable.getProblem().getCostKeeper());
            depthFirstBuild(oProblem, oVariable, getRoot());
        }
        cat.endTimer("treebuild");
        cat.beginTimer("undoLast");
        // Undoing from the root reverts every assignment the search left in place, so the problem
        // is back in its original state after solving.
        undoLastSelection(getRoot());//Undo All the changes done by the solver really!
        cat.endTimer("undoLast");
        setSolving(false);

        cat.debug("Total choice points: " + getCountOfChoicesMade() + "; Total Constraints invoked: " + getCountOfConstraintsInvoked() + "; Total Failures raised :" + getCountOfFailures());

        cat.endTimer("solver");

    }

    // Depth-first search: tries every assignment of the variable under the parent node and recurses
    // into the next variable; returns true if a valid leaf node was found somewhere below
    private boolean depthFirstBuild(YCPSlvProblem oProblem, YCPSlvVariable oVariable, YCPSlvTreeNode oParentNode) {
        YCPSlvTreeNode oLastNode = null;
        YCPSlvVariable oNextVariable = null;
        boolean bValidNodeFound = false;
        int iCounter = 0;

        // Repeat the step if we have exhausted the search at any particular leaf node
        do {
            iCounter++;
            oLastNode = getNextNode(oVariable, oParentNode, oLastNode);

            if (oLastNode != null) {
                // The next variable is only fetched for a valid node; an invalid node falls
                // through to the else branch, where it is not registered as a leaf.
                if (oLastNode.isValidNode() && (oNextVariable = oProblem.getNextVariableToSolve(oVariable)) != null) {

                    if (!depthFirstBuild(oProblem, oNextVariable, oLastNode)) {
                        oLastNode.setValidNode(false);
                        // A failed subtree invalidates this node so the parent does not count it
                        // as a valid result.
                        oParentNode.setFailReason(oLastNode.getFailReason());
                    }//Error in the following branches
                } else {
                    //we have exhausted the set of all variables. Currently in the leaf node.
                    if (oLastNode.isValidNode())
                        registerValidLeafNode(oProblem, oLastNode);
                }

                if (oLastNode.isValidNode())
                    bValidNodeFound = true;

                oParentNode.setFailReason(oLastNode.getFailReason());
            } else {
                oParentNode.setFailReason("BranchIncomplete");
            }
        } while (oLastNode != null && iCounter < preventInfiniteLoop && bLookForMore);

        // Undo the selection made by the last node tried
        undoLastSelection(oLastNode);

        return bValidNodeFound;
    }


    /**
     * Produces the next child of the parent for this variable, first undoing the previous sibling;
     * returns null when the variable is already bound or has no assignments left. A failed
     * propagation still yields a node, marked invalid with the current fail code.
     */
    public YCPSlvTreeNode getNextNode(YCPSlvVariable oVariable, YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
        if (cat.isDebugEnabled())
            cat.debug("******* Depth:" + (oParentNode != null ? oParentNode.getLevel() + 2 : 1) + "***************>>>>>>>>>>>> Next Node Request For :" + oVariable.getName());

        cat.beginTimer("next-node");

        cat.beginTimer("undo");
        undoLastSelection(oLastNode);
        cat.endTimer("undo");

        if (oVariable.isBound()) {
            cat.endTimer("next-node");
            return null;//it makes no sense to again, assign a candidate to a variable that has been bound
        }

        cat.beginTimer("removeLast");
        // The parent's auditor must be current while the previous assignment is removed, so its
        // changes are recorded against the right node.
        setAuditor(oParentNode.getAuditor());
        oVariable.removeLastAssignment(oParentNode, oLastNode);
        cat.endTimer("removeLast");


        if (!oVariable.hasMoreAssignments(oParentNode, oLastNode)) {
            cat.endTimer("next-node");
            return null;//No use in going ahead, as there are no assignments left
        }


        if (cat.isDebugEnabled())
            cat.debug(">>>>>>>>>>>>>>>Proceeding With Request For :" + oVariable.getName());

        // Each new node gets a fresh auditor, so its changes can be undone on their own.
        setAuditor(new YCPSlvAuditor());

        YCPSlvTreeNode oNewNode = new YCPSlvTreeNode();
        oNewNode.setVariable(oVariable);
        oNewNode.setAuditor(getAuditor());

        incrementTotalSelectionChoices();//Another choice of assignment taken?
        incrementGlobalSelectionChoices();
        if (cat.isDebugEnabled())
            cat.debug("Total choices so far: " + getCountOfChoicesMade() + " ; Total failures so far :" + getCountOfFailures());
        // Print the tree every 1000 choices
        double x = getCountOfChoicesMade() / 1000.0;
        // The int cast truncates the count, so x equals y only on exact multiples of 1000 (for
        // example 3000 gives 3.0 and 3.0, while 3001 gives 3.001 and 3.0).
        double y = (int) getCountOfChoicesMade() / 1000;
        if (x == y) {
            getProblem().printTree(getRoot());
        }
        try {

            cat.beginTimer("selectNext");
            Object oAssignment = oVariable.setAssignment(oParentNode, oLastNode);
            oNewNode.setAssignment(oAssignment);
            oVariable.setCurrentAssignedNode(oNewNode);
            cat.endTimer("selectNext");
            cat.beginTimer("propogateC");
            propogateConstraints();
            cat.endTimer("propogateC");
            //update the node with cost keeper
            oNewNode.setCostKeeper(oVariable.getProblem().getCostKeeper());

            // Only fall back to the problem's setter when propagation left no cost keeper.
            if (oNewNode.getCostKeeper() == null) //Lets make sure that the cost_keeper object is only modified in the set methods
                oVariable.getProblem().setCostKeeperInNode(oNewNode);


        }
        catch (YCPSlvFailedException ex) {
            oNewNode.setValidNode(false);

            oNewNode.setFailReason(getCurrentFailCode());

        }

        // The node is attached even when invalid, so its fail reason stays in the tree.
        oParentNode.addChild(oNewNode);


        if (cat.isDebugEnabled())
            cat.debug("Finished Request For :" + oVariable.getName() + "; Assignment was :" + oNewNode.isValidNode());

        if (oNewNode.getCostKeeper() != null)
            if (cat.isDebugEnabled())
                cat.debug(" Cost so far of the solution is :" + oNewNode.getCostKeeper().toString());

        if (oNewNode.getAssignment() != null)
            if (cat.isDebugEnabled())
                cat.debug("Selected value was :" + oNewNode.getAssignment().toString());


        cat.endTimer("next-node");


        return oNewNode;
    }


}
