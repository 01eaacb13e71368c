package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A step that asks the user for one value on the console and stores it in the output properties.
 * An empty answer (or the end of the input) takes the value already in the output properties,
 * else the default value; at the end of the input a value the validators refuse ends the install.
 */
public class InquiryStep implements Step, Summarizeable {

  protected BufferedReader in;
  protected Properties outputProperties;
  protected String displayName;
  protected String varName;
  protected String varValue;
  protected String defaultVarValue;
  protected String narrative;
  protected String prompt;
  protected Conditional conditional;
  protected Vector validators = new Vector();

  public InquiryStep(BufferedReader in, Properties outputProperties,
                     String displayName, String varName,
                     String defaultVarValue, String narrative,
                     String prompt, Conditional conditional) {
    this.in = in;
    this.outputProperties = outputProperties;
    this.displayName = displayName;
    this.varName = varName;
    this.defaultVarValue = defaultVarValue;
    this.narrative = narrative;
    this.prompt = prompt;
    this.conditional = conditional;
  }

  public void registerValidator(Validator validator) {
    validators.add(validator);
  }

  /**
   * @return 1 (go on to the next step) when every validator accepts the value, 0 (ask again)
   *         otherwise
   */
  public int validate() {
    Enumeration e = validators.elements();
    while (e.hasMoreElements()) {
      // The first refusal ends the check, so later validators do not run and print no message of
      // their own.
      if (((Validator)e.nextElement()).validate(varValue) == 0) {
        return(0);
      }
    }
    return(1);
  }

  /**
   * @see Step#doStep()
   */
  public int doStep() throws IOException {
    // A value already in the properties, from a silent file or from an earlier pass over this
    // step, becomes the default, so <Enter> keeps it.
    String current = outputProperties.getProperty(varName);
    if (current != null) {
      defaultVarValue = current;
    }
    if (narrative != null) {
      System.out.println(narrative);
    }
    if (defaultVarValue != null) {
      System.out.println("Press <Enter> to use: " + defaultVarValue);
    }
    if (prompt != null) {
      System.out.print(prompt);
    }
    prompt(in);
    // A result of 0 makes SequenceManager repeat this step. The value is stored only on 1.
    int rc = validate();
    if (rc == 1) {
      put(outputProperties);
    }
    return(rc);
  }

  /**
   * Reads one answer line into varValue.
   * When the input has ended (a silent install) on a value the validators refuse, no answer is
   * left to correct it: the install ends with exit code 1.
   */
  public void prompt(BufferedReader in) throws IOException {
    String line = in.readLine();
    // A blank or all-whitespace answer takes the default. Other answers are stored trimmed.
    if (line == null || line.trim().length() == 0) {
      varValue = defaultVarValue;
    } else {
      varValue = line.trim();
    }
    // This runs only at the end of the input. readLine keeps returning null there, so repeating
    // the step would loop forever on the same refused value.
    if (line == null && validate() == 0) {
      System.out.println("No valid value for " + varName + "; exiting installation...");
      System.exit(1);
    }
  }

  public void put(Properties props) {
    // With no answer and no default, the property stays unset instead of being stored as empty.
    if (varValue != null) {
      props.setProperty(varName, varValue);
    }
  }

  /**
   * @see Step#checkState()
   */
  public boolean checkState() {
    if (conditional == null) {
      return(true);
    }
    return(conditional.checkState());
  }

  /**
   * @see Summarizeable#summarize()
   */
  public String summarize() {
    // Steps whose condition is false return null, which SequenceManager leaves out of the summary.
    if (!checkState()) {
      return(null);
    }
    String name = (displayName != null) ? displayName : varName;
    // An unset property is shown as an empty value.
    return(name + ": " + outputProperties.getProperty(varName, ""));
  }
}
