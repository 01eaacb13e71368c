package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * Decides whether a step of the install sequence applies, by comparing one property of the
 * collected answers with a value.
 */
public class Conditional {

  /** The property must equal the value. */
  public static final int EQUALS = 0;
  /** The property must differ from the value (a missing property differs). */
  public static final int NOT_EQUALS = 1;
  /** No condition: the step always applies. */
  public static final int ALWAYS = 2;

  protected Properties props;
  protected String varName;
  protected int operator;
  protected String value;
  protected boolean ignoreCase;

  public Conditional(Properties props, String varName, int operator, String value,
                     boolean ignoreCase) {
    this.props = props;
    this.varName = varName;
    this.operator = operator;
    this.value = value;
    this.ignoreCase = ignoreCase;
  }

  /**
   * @return true when the condition holds for the current answers
   */
  public boolean checkState() {
    // With ALWAYS or no property name there is nothing to compare, so the step applies.
    if (operator == ALWAYS || varName == null) {
      return(true);
    }
    // A null property set counts as a missing property.
    String current = (props == null) ? null : props.getProperty(varName);
    boolean equal;
    if (current == null) {
      // A missing property equals only a null value, so NOT_EQUALS with a non-null value holds
      // while the property is unset.
      equal = (value == null);
    } else if (ignoreCase) {
      // equalsIgnoreCase(null) is false, so a null value never equals a present property.
      equal = current.equalsIgnoreCase(value);
    } else {
      equal = current.equals(value);
    }
    if (operator == NOT_EQUALS) {
      return(!equal);
    }
    return(equal);
  }
}
