package com.obbenor.woodstock.install;

import com.ibm.sterling.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Inquiry step whose answer is stored as "Yes" or "No" when Utils recognises it as true or false.
 */
public class YesNoInquiryStep extends InquiryStep {

  public YesNoInquiryStep (BufferedReader in, Properties outputProperties,
                           String displayName, String varName,
                           String defaultVarValue, String narrative,
                           String prompt, Conditional conditional) {

    super (in, outputProperties, displayName, varName, defaultVarValue,
           narrative, prompt, conditional);

    // Register a YesNoValidator which has special logic for validating Yes and No
    // user responses. The accepted answer is normalized to 'Yes' or 'No'
    // (capital 'Y' or 'N') in doStep below.

    registerValidator (new YesNoValidator());
  }

  // Map true/false style answers to 'Yes' or 'No' before storing them
  // in the output properties.

  @Override
  public int doStep() throws IOException {

    // The value is normalised after the base step has run and before it is stored; an unrecognised
    // value is stored as it was entered.
    int retVal = super.doStep();
    if( varValue != null && Utils.isTrue( varValue ) ) {
        varValue = "Yes";
    } else if( varValue != null && Utils.isFalse( varValue ) ) {
        varValue = "No";
    }
    put( outputProperties );
    return retVal;
  }

}
