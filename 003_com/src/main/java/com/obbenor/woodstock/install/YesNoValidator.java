package com.obbenor.woodstock.install;

import com.ibm.sterling.Utils;

/**
 * Accepts only values that Utils recognises as true or false.
 */
public class YesNoValidator implements Validator {

  public YesNoValidator() {
  }

  // Given a var value, validate that it is either true or false.

  @Override
  public int validate (String varValue) {

      // Returns 1 for valid and 0 for invalid; the assignments change only the local parameter,
      // not the caller's value.
      if( Utils.isFalse( varValue ) ) {
          varValue = "no";
          return 1;
      } else if( Utils.isTrue( varValue ) ) {
          varValue = "yes";
          return 1;
      }
      return 0;
  }
}
