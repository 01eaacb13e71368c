package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

import java.io.File;

/**
 * Validator that verifies that a given path identifies a valid file.
 */
public class FileValidator implements Validator {

  boolean canRead = true;
  boolean canWrite = true;
  boolean mustExist = false;

  /**
   * Constructor - Sets default properties for the file to read and write but
   * not exist.
   */
  public FileValidator() {
    ;
  }

  /**
   * Constructor
   * 
   * @param canRead
   *          Whether the file must be readable
   * @param canWrite
   *          Whether the file must be writable
   * @param mustExist
   *          Whether the file must exist
   */
  public FileValidator(boolean canRead, boolean canWrite, boolean mustExist) {
    this.canRead = canRead;
    this.canWrite = canWrite;
    this.mustExist = mustExist;
  }

  /**
   * Validates that a given value is the name of an valid file.
   * 
   * @param varValue
   *          Value to be validated
   * 
   * @return Non-zero value if 'value' is the name of a valid file; zero
   *         otherwise
   */
  public int validate(String varValue) {

    // Return value
    int retVal = 0;

    // Unlike DirectoryValidator, a path made only of spaces is not treated as empty here; it fails
    // at the isFile check instead.
    if (varValue == null || varValue.equals("")) {
      return (0);
    }

    File file = new File(varValue);

    // Existence is checked first, since isFile also returns false for a missing path.
    if (mustExist && !file.exists()) {
      G11N.printErrString("resources/afc", "{1} does not exist!",
          new String[] { varValue });
      return (0);
    } else if (!file.exists()) {
      retVal = 1;
    } else if (file.isFile() != true) {
      G11N.printErrString("resources/afc", "{1} is not a file!",
          new String[] { varValue });
      retVal = 0;
    } else if (canRead && file.canRead() != true) {
      G11N.printErrString("resources/afc", "Cannot read {1}!",
          new String[] { varValue });
      retVal = 0;
    } else if (canWrite && file.canWrite() != true) {
      G11N.printErrString("resources/afc", "Cannot write {1}!",
          new String[] { varValue });
      retVal = 0;
    } else {
      retVal = 1;
    }
    return (retVal);
  }
}
