package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

/**
 * Validator that accepts a TCP port number from 1 to 65535.
 */
public class PortValidator implements Validator {

  public PortValidator() {
  }

  /**
   * @return 1 when the value is a port number in range, 0 otherwise
   */
  public int validate(String varValue) {
    // An empty value is refused without printing a message.
    if (varValue == null || varValue.trim().length() == 0) {
      return(0);
    }
    try {
      // Surrounding blanks are ignored, so " 80 " passes. 0, 65536 and "abc" are refused.
      int port = Integer.parseInt(varValue.trim());
      if (port >= 1 && port <= 65535) {
        return(1);
      }
    } catch (NumberFormatException nfe) {
      // not a number: refused below
    }
    G11N.printErrString("resources/afc",
      "{1} is not a port number!", new String[] {varValue});
    return(0);
  }
}
