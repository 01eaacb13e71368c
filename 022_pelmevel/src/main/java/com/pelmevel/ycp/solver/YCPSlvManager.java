/*
 * Base for a constraint solver's search: subclasses implement solve, and this class supplies the
 * shared machinery. Variables report domain changes and value assignments, and the manager queues
 * the constraints that watch them, keeping only those registered with the current problem.
 * propogateConstraints then runs queued constraints until none remain. fail counts the failure and
 * throws YCPSlvFailedException to abandon the branch. Property changes pass through recordAudit to
 * the auditor, and undoLastSelection replays a node's recorded changes backwards in reset mode,
 * which silences auditing and notifications.
 */
package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class YCPSlvManager {

    public abstract void solve(YCPSlvProblem oProblem) ;

    //*****************************************************************
    //           Registration functionality
    //*****************************************************************

    public static final String BRANCH_CANNOT_BE_COMPLETED = "BranchIncomplete";

    /**
     * Holds the code from the latest fail call; the shorter fail forms pass an empty code.
     */
    private String currentFailCode;

    public void registerValidLeafNode(YCPSlvProblem oProblem, YCPSlvTreeNode oTreeNode) {
        // Per-solution counters are logged and then zeroed so the next solution starts fresh.
        // Global counters keep running.
        iTotalSolutions ++;
        cat.debug("*************************************************************************");
        cat.debug("Solution # :"+iTotalSolutions+" ::: Total Failures :"+iTotalFails+"; Total Choices :" +
                                  iTotalSelectionChoices);
        cat.debug("\t\t#Constraints Invoked :"+iTotalConstraintInvocations);
        cat.debug("*************************************************************************");

        iTotalSelectionChoices = 0;
        iTotalConstraintInvocations = 0;
        iTotalFails = 0;
        // informOfSolution decides whether the search continues. The tree is printed from the root
        // given to setRoot.
        bLookForMore = oProblem.informOfSolution();
        oProblem.printTree(oRoot);
        oProblem.cleanup(oTreeNode);
    }

    public Collection getRegisteredConstraints() {
        return registeredConstraints;
    }


    public boolean isSolving() {
        return bSolving;
    }


    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvManager.class);
    /**
     * True only inside rollBackChanges. While it is set, recordAudit and both variable
     * notifications return at once, so restored values are neither recorded again nor trigger
     * propagation.
     */
    private boolean bResetMode = false;
    private boolean bSolving = false;


    // Set of all the conditions that need propogation
    private Set pendingConstraintSet = new HashSet();

    // Constraints that all problems register to
    private Set registeredConstraints = new HashSet();

    private YCPSlvAuditor oAuditor = null;
    private int iTotalSolutions = 0;
    private int iTotalFails = 0;
    private int iTotalSelectionChoices = 0;
    private int iTotalConstraintInvocations = 0;

    // These are used for global management across solutions
    private long iGlobalFails = 0;
    private long iGlobalSelectionChoices = 0;
    private long iGlobalContraintInvocations = 0;
    protected boolean bLookForMore = true;


    private YCPSlvProblem problem = null;
    static public int preventInfiniteLoop = 1000;
    private YCPSlvTreeNode oRoot = null;


    protected void prepareConstraints(YCPSlvProblem oProblem) {

        cat.beginTimer("iniitalPush");
        Collection constraints = oProblem.getRegisteredConstraints();
        Iterator i = constraints.iterator();
        while (i.hasNext()) {
            YCPSlvConstraint oConstraint = (YCPSlvConstraint) i.next();
            // Every constraint registered with the problem is pushed before the first propagation.
            oConstraint.push();
        }

        cat.endTimer("iniitalPush");

        cat.beginTimer("iniitalProp");

        try{
            propogateConstraints();
        }catch(YCPSlvFailedException ex){
            cat.debug("Conflicting constraints. It does not have a solution at all");
            return;
        }

        cat.endTimer("iniitalProp");

    }


//*****************************************************************
//           Audit Functionality; Caller is Auditor
//*****************************************************************

    public void recordAudit(PropertyChangeEvent ev) {
        // Restores made during rollback are not recorded. With no auditor, events are dropped.
        if(bResetMode)
            return;

        if(oAuditor != null) {
            oAuditor.recordAudit(ev);
        }
    }


 //*****************************************************************
 //     Changes in Variables and Constraint Propogation


    protected void undoLastSelection(YCPSlvTreeNode oLastNode) {

        if(oLastNode == null) {
            return;
        }

        if(oLastNode.getVariable() != null) {
            if (cat.isDebugEnabled()) {
                cat.debug("Undoing last selection for :" + oLastNode.getVariable().getName()+ "; Assignment was :"+oLastNode.isValidNode());
            }

            if(oLastNode.getAssignment() != null) {
                if(cat.isDebugEnabled()) {
                    cat.debug("Selected value was :" + oLastNode.getAssignment().toString());
                }
            }

        } else {
            cat.debug("Undoing when variable is null, Root node?");
        }

        // Remove selection
        YCPSlvAuditor oOldAuditor = oLastNode.getAuditor();
        // Changes recorded by the node's own auditor are undone; a node without an auditor is left
        // as is.
        rollBackChanges(oOldAuditor);

    }


    protected void propogateConstraints() {
		
		if (cat.isDebugEnabled()) {
			cat.debug("Start propogations with "+pendingConstraintSet.size()+" constraints ");
		}
		int c = 0;
        // Each pass takes whichever constraint the hash set yields first, so run order is not
        // fixed. propogate may change variables that queue more constraints, and the loop ends
        // only when the set is empty.
        while(pendingConstraintSet.size() > 0) {
			c ++;
            Iterator i = pendingConstraintSet.iterator();
            YCPSlvConstraint oConstraint = (YCPSlvConstraint)i.next();

			iTotalConstraintInvocations ++;
            iGlobalContraintInvocations ++;
            oConstraint.propogate();
            // The constraint is removed only after it runs, so re-adding it while it runs has no
            // effect. If propogate throws, it stays in the set.
            pendingConstraintSet.remove(oConstraint);
        }
        if (cat.isDebugEnabled()) {
			cat.debug("Propogated total of "+c+" constraints " );
        }
    }

    public void addConstraintToPropogationList(YCPSlvConstraint oConstraint) {
        // A constraint that is currently propagating is not queued again.
        if(!oConstraint.isBeingPropogated())
            pendingConstraintSet.add(oConstraint);
    }



    // This is called by Variables due to method fire property change
    public void domainChangedNotification(YCPSlvVariable oVariable) {

        if(bResetMode)
            return;

		if (cat.isDebugEnabled()) {
			cat.debug("Variable "+oVariable.getName()+" notified of domain change ");
		}

        // The sizes before and after only feed the debug message.
        int cnt1 = pendingConstraintSet.size();

        Collection constraints = oVariable.getWhenDomainConstraint();
        if(constraints == null)
            return;

        Iterator j = constraints.iterator();
        while(j.hasNext()){
            // setProblem must have been called before a watched variable notifies, since each
            // candidate is checked against the problem's registered constraints.
            YCPSlvConstraint oConstraint = (YCPSlvConstraint)j.next();
            // Filter out constraints not associated with the current problem.
            if(!oConstraint.isBeingPropogated() && problem.getRegisteredConstraints().contains(oConstraint))
               pendingConstraintSet.add(oConstraint);
        }
        int cnt2 = pendingConstraintSet.size();

        if (cnt2 != cnt1) {
			if (cat.isDebugEnabled()) {
				cat.debug("Pending set has increased from "+cnt1+" to "+cnt2);
			}
        }

    }


    public void valueAssignedNotification(YCPSlvVariable oVariable) {

        if(bResetMode)
            return;

        if (cat.isDebugEnabled()) {
	        cat.debug("Variable "+oVariable.getName()+" notified of value assignment ");
        }

        // Immediate constraints are called at once, before queued ones are added, and are not
        // filtered by problem.
        Collection immediateConstraints = oVariable.getWhenValueImmediate();
        if(immediateConstraints != null && immediateConstraints.size() > 0) {
            Iterator i = immediateConstraints.iterator();
            while(i.hasNext()) {
                YCPSlvConstraint constr = (YCPSlvConstraint)i.next();
                constr.valueAssignedNotification(oVariable);
            }
        }

        int cnt1 = pendingConstraintSet.size();

        Collection constraints = oVariable.getWhenValueConstraint();
        if(constraints == null)
            return;

        Iterator j = constraints.iterator();
        while(j.hasNext()){
            // Same filter as for domain changes: skip constraints already propagating or foreign
            // to the current problem.
            YCPSlvConstraint oConstraint = (YCPSlvConstraint)j.next();
            // Filter out constraints not associated with the current problem.
            if(!oConstraint.isBeingPropogated() && problem.getRegisteredConstraints().contains(oConstraint))
               pendingConstraintSet.add(oConstraint);
        }
        int cnt2 = pendingConstraintSet.size();

        if (cnt2 != cnt1) {
			if (cat.isDebugEnabled()) {
				cat.debug("Pending set has increased from "+cnt1+" to "+cnt2);
			}
        }
    }


    // We are rolling back all changes whose values were recorded
    // Old property change events are played
    private void rollBackChanges(YCPSlvAuditor oAuditor) {
        if(oAuditor == null) {
            return;
        }

        // Reset mode is switched on before any property is restored, so the restores are not
        // audited and notify no constraints.
        bResetMode = true;
        List events = oAuditor.getEventList();
		if (cat.isDebugEnabled()) {
			cat.debug("Total "+events.size()+"changes are being rolled back are ");
		}
        // Events replay last to first so a property changed several times ends at its earliest old
        // value. For example, MinValue 0 to 2 to 4 records old values 0 and 2, and replaying 2
        // then 0 leaves 0. Each event is removed once applied, which empties the auditor's list.
        while(events.size() > 0) {
            PropertyChangeEvent event = (PropertyChangeEvent)events.get(events.size() - 1);
            ((YCPSlvAuditSupport)event.getSource()).resetProperty(event.getPropertyName(), event.getOldValue());
            events.remove(events.size() - 1);
        }
		if (cat.isDebugEnabled()) {
			cat.debug("Finished rollback of changes ");
		}
        bResetMode = false;
    }


//*******************************************************************
//           Failure Management Stuff
//*******************************************************************

    public void fail() {
        fail("");
    }

    public void fail(String s) {
        fail("", s);
    }


    /**
     * Counts the failure and stores the code, then always throws, so nothing after a fail call on
     * that path runs.
     */
    public void fail(String failCode,String s) {
        iTotalFails ++;
        iGlobalFails ++;
		cat.debug("Failure Raised ! Reason - "+s);
        currentFailCode = failCode;
        YCPSlvFailedException ex = new YCPSlvFailedException(s);
        throw ex;

    }


//*******************************************************************
//           Solution management stuff
//*******************************************************************

    public boolean inResetMode() {
        return bResetMode;
    }


    /**
     * Global counters cover all solutions and are not reset by registerValidLeafNode.
     */
    public long getCountOfChoicesMade() {
        return iGlobalSelectionChoices;
    }
    public long getCountOfConstraintsInvoked() {
        return iGlobalContraintInvocations;
    }
    public long getCountOfFailures() {
        return iGlobalFails;
    }


    public void setSolving(boolean solving) {
        bSolving = solving;
    }


    public YCPSlvAuditor getAuditor() {
        return oAuditor;
    }


    public void setAuditor(YCPSlvAuditor auditor) {
        oAuditor = auditor;
    }


    public YCPSlvProblem getProblem() {
        return problem;
    }


    public void setProblem(YCPSlvProblem problem) {
        this.problem = problem;
    }

    public String getCurrentFailCode() {
        return currentFailCode;
    }

    public YCPSlvTreeNode getRoot() {
        return oRoot;
    }

    public void setRoot(YCPSlvTreeNode root) {
        oRoot = root;
    }


    /**
     * Subclasses call these on each choice. The per-solution count is cleared at each solution,
     * and the global one is not.
     */
    protected void incrementTotalSelectionChoices() {
        iTotalSelectionChoices ++;
    }

    protected void incrementGlobalSelectionChoices()
    {
        iGlobalSelectionChoices++;
    }

    /**
     * informOfSolution's answer overwrites this at the next solution.
     */
    public void setLookForMore(boolean lookForMore) {
        this.bLookForMore = lookForMore;
    }


}
