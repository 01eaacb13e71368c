/*
 * Runs an ordered list of steps as one step. registerStep appends steps, and doStep walks them
 * through processSequence, where each step's return value moves the cursor forward, back, to the
 * start, or keeps it in place. A step whose checkState is false is skipped going forward and
 * passed over when backing up. The group's own checkState asks its Conditional, and summarize
 * joins the summaries of its Summarizeable steps under the group name.
 */
package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

import java.util.Vector;

public class GroupStep extends SequenceManager implements Step, Summarizeable {

    //  ----- Members ------------------------------------------------------------------------------------

    protected String      groupName;
    protected Conditional conditional;

    //  ----- Constructors -------------------------------------------------------------------------------

    public GroupStep(String name) {
        groupName = name;
        steps = new Vector();
        // The steps Vector and outputProperties come from SequenceManager; a group built without a
        // Conditional gets a default one, so checkState has something to ask after construction.
        conditional = new Conditional(outputProperties, null, 2, null, false);
    }

    public GroupStep(String name, Conditional conditional) {
        groupName = name;
        steps = new Vector();
        // A null argument is replaced by the same default the one-argument constructor builds.
        if(conditional == null) {
            this.conditional = new Conditional(outputProperties, null, 2, null, false);
        }
        else {
            this.conditional = conditional;
        }
    }

    //  ----- Public Methods -----------------------------------------------------------------------------

    public int doStep() throws Exception {
        return processSequence();
    }

    public void registerStep(Step step) {
        steps.add(step);
    }

    /**
     * Returns 1 once the cursor runs past the last step, and -1 when a step backs up from the
     * first step; a step's exception is rethrown after its stack trace is printed. Movement 3
     * restarts at index 0, while 0 and -2 run the same step again on the next pass. Any other
     * value is added to the cursor, so 1 at index 2 moves to index 3, and 5 at index 2 of four
     * steps ends the group with 1.
     */
    public int processSequence() throws Exception {
        int current = 0, movement = 0, totalSteps;
        Step currentStep = null, previousStep = null;
        int temp = 0;
        totalSteps = steps.size();
        while(current < totalSteps)
        {
            currentStep = (Step)steps.get(current);
            try
            {
                if(currentStep.checkState())
                {
                    movement = currentStep.doStep();
                    if(movement == 3)
                    {
                        G11N.printString("resources/afc", "Going to first step in group...");
                        current = 0;
                    }
                    else if (movement == -1) {
                        temp = current - 1;
                        if(temp < 0) {
                            // Backing up from the first step.
                            return -1;
                        }
                        // Example: with steps A, hidden B and C, backing up from C starts at B,
                        // which is hidden, so temp drops to 0 and the cursor lands on A.
                        previousStep = (Step)steps.get(temp);
                        
                        // Walks back over HiddenStep entries and steps whose condition is false so
                        // the user lands on a visible, active step.
                        // Because movement is -1, the loop stops when temp reaches 0, so a hidden
                        // step at index 0 can still be chosen.
                        while (((temp + movement) >= 0) &&
                                      ((previousStep instanceof HiddenStep) || (!previousStep.checkState()))) {
                        	temp--;
                            previousStep = (Step)steps.get(temp);     	
                        }
                        current = temp;
                        
                    }
                    else if(movement == 0 || movement == -2) {
                        // Stay on the current step.
                    }
                    else {
                        current = current + movement;
                    }
                }
                else {
                    // An inactive step is passed over moving forward without its doStep being
                    // called.
                    current ++;
                }
            }
            catch(Exception ex)
            {
                // An exception from a step is printed and passed on to the caller.
                ex.printStackTrace();
                throw ex;
            }
            // Reached when a movement other than -1 or 3 pushes the cursor below zero, e.g. -4 at
            // index 2.
            if(current < 0) {
                // Moved before the first step.
                return -1;
            }
        }
        return 1;
    }
    
    /**
     * Returns an empty string when the group's condition is false. Otherwise it writes a heading
     * with the group name (only when non-null), one tab-indented line per Summarizeable step whose
     * summary is non-null, and a closing rule; other steps are left out.
     */
    public String summarize() {
        StringBuffer sb = new StringBuffer("");
        if(checkState()) {
            Summarizeable summarizeable = null;
            Object temp = null;
            String summary = null;
            // Write the group name if it exists...
            if(groupName != null) {
                sb.append("\n\n\t\t\t" + groupName + "\n");
                sb.append("________________________________________________________________________________\n");
            }
            // Loop through our steps and summarize the stuff.
            int n = steps.size();
            for(int i=0; i<n; i++) {
                temp = steps.get(i);
                if(temp instanceof Summarizeable) {
                    summarizeable = (Summarizeable)temp;
                    summary = summarizeable.summarize();
                    if(summary != null) {
                        sb.append("\t" + summary + "\n");
                    }
                }
            }
            sb.append("________________________________________________________________________________\n\n");
        }
        return sb.toString();
    }
    
    public void setGroupName(String string) {
        groupName = string;
    }
    
    public void setConditional(Conditional conditional) {
        this.conditional = conditional;
    }

	public boolean checkState() {
		return conditional.checkState();
	}

    public void processLast() {}
}
