package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

import java.io.File;

/**
 * Validator that verifies that a given path identifies a valid directory.
 */
public class DirectoryValidator implements Validator {

  boolean canRead = true;
  boolean canWrite = true;
  boolean mustExist = false;


  /**
   * Constructor - Sets default properties for the directory to read and write
   *  but not exist.
   */
  public DirectoryValidator() {
    ;
  }

  /**
   * Constructor
   *
   * @param canRead      Whether the directory must be readable
   * @param canWrite     Whether the directory must be writable
   * @param mustExist    Whether the directory must exist
   */
  public DirectoryValidator(boolean canRead, boolean canWrite, boolean mustExist) {
    this.canRead = canRead;
    this.canWrite = canWrite;
    this.mustExist = mustExist;
  }


  /**
   * Validates that a given value is the name of an valid directory.
   *
   * @param  varValue  Value to be validated
   *
   * @return  Non-zero value if 'value' is the name of a valid directory; zero otherwise
   */
  public int validate(String varValue) {

    // Return value
    int retVal = (-99999);


    // A blank path fails without printing an error message.
    if (varValue == null || varValue.trim().length() == 0) {
      return(0);
    }

    File file = new File(varValue);

    // Existence is checked first, since isDirectory also returns false for a missing path.
    if (mustExist && !file.exists()) {
      G11N.printErrString("resources/afc",
        "{1} does not exist!", new String[] {varValue});
      return(0);
    } else if (!file.exists()) {
      retVal = 1;
    } else if (file.isDirectory() != true) {
      G11N.printErrString("resources/afc",
        "{1} is not a directory!", new String[] {varValue});
      retVal = 0;
    } else if (canRead && file.canRead() != true) {
      G11N.printErrString("resources/afc",
        "Cannot read {1}!", new String[] {varValue});
      retVal = 0;
    } else if(canWrite && file.canWrite() != true) {
      G11N.printErrString("resources/afc",
        "Cannot write {1}!", new String[] {varValue});
      retVal = 0;
    } else {
      retVal = 1;
    }

    return(retVal);
  }
}
