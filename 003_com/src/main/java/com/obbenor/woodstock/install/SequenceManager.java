package com.obbenor.woodstock.install;

import java.util.Properties;
import java.util.Vector;

/**
 * Runs the steps of a console install sequence in order and collects their answers in the
 * output properties.
 */
public class SequenceManager {

  //  ----- Members ------------------------------------------------------------------------------------

  protected Properties outputProperties;
  protected Vector     steps;

  //  ----- Constructors -------------------------------------------------------------------------------

  public SequenceManager() {
  }

  public SequenceManager(Properties outputProperties) {
    this.outputProperties = outputProperties;
    steps = new Vector();
  }

  //  ----- Public Methods -----------------------------------------------------------------------------

  public void registerStep(Step step) {
    steps.add(step);
  }

  /**
   * Runs the steps: a movement of -1 goes back to the previous visible step, 0 or -2 repeats the
   * step, any other value moves on by that many steps. Steps whose condition is false are passed
   * over. When the last step is done, processLast runs.
   *
   * @return 1 when the sequence finished, -1 when the user backed out of the first step
   */
  public int processSequence() throws Exception {
    int current = 0;
    while (current < steps.size()) {
      Step step = (Step)steps.get(current);
      // A step whose condition is false neither runs nor counts as the target when going back.
      if (!step.checkState()) {
        current++;
        continue;
      }
      int movement = step.doStep();
      if (movement == -1) {
        int back = current - 1;
        // Going back passes over hidden and inapplicable steps, so the user lands on a question
        // that is actually asked.
        while (back >= 0 && (steps.get(back) instanceof HiddenStep
                             || !((Step)steps.get(back)).checkState())) {
          back--;
        }
        // Backing out of the first visible step ends the sequence with -1.
        if (back < 0) {
          return -1;
        }
        current = back;
      } else if (movement != 0 && movement != -2) {
        // For example, a movement of 2 from step 3 goes to step 5, skipping step 4.
        current += movement;
      }
    }
    // This runs only once the sequence has moved past the last step, never after a back-out.
    processLast();
    return 1;
  }

  /**
   * @return the summaries of the Summarizeable steps, one a line
   */
  public String summarize() {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < steps.size(); i++) {
      Object step = steps.get(i);
      if (step instanceof Summarizeable) {
        String summary = ((Summarizeable)step).summarize();
        // Null and empty summaries get no line.
        if (summary != null && summary.length() > 0) {
          sb.append(summary).append("\n");
        }
      }
    }
    return sb.toString();
  }

  /**
   * Runs after the last step: prints the summary of the answers.
   */
  public void processLast() {
    System.out.println(summarize());
  }
}
