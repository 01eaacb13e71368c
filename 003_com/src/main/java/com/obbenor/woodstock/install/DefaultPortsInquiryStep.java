/*
 * Shows the default install ports and asks whether to use them. getPortInfo builds a port table
 * from InstallSequence, adding JBoss entries when INTEGRATED_APSERV is jboss. It gives each port a
 * number counted up from PORT1 or copied from another property, stores them in outputProperties
 * and returns a printable listing. doStep prints that listing, reads the answer, re-checks the
 * stored ports with PortValidator when Utils.isFalse accepts the answer, then saves the answer and
 * returns validate(). The ports field is shared state: getPortInfo fills it and testDefaultPorts
 * reads it, so getPortInfo must run first.
 */
package com.obbenor.woodstock.install;

import com.ibm.sterling.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Inquiry step that shows the default port values and asks whether to use them.
 */
public class DefaultPortsInquiryStep extends InquiryStep implements HiddenStep{

  /**
   * Port table: name, value and comment entries, three per port.
   */
  protected String[] ports = null;
  
  /**
   * Registers a YesNoValidator for the answer; the remaining arguments go unchanged to
   * InquiryStep.
   */
  public DefaultPortsInquiryStep(BufferedReader in, Properties outputProperties,
                                 String displayName, String varName,
                                 String defaultVarValue, String narrative,
                                 String prompt, Conditional cond) {

    super(in, outputProperties, displayName, varName, defaultVarValue,
            narrative, prompt, cond);
    registerValidator(new YesNoValidator());
  }

  /**
   * @return int
   * @throws IOException
   */
  public int doStep() throws IOException {

    StringBuffer sb = new StringBuffer("Default Port Values");
    sb.append("\n__________________________________________________________________\n");
    // getPortInfo also writes every port value into outputProperties, so the defaults are stored
    // before the user answers.
    sb.append(getPortInfo());
    sb.append("\n__________________________________________________________________\n");
    System.out.println(sb.toString());

    System.out.println(narrative);
    System.out.println("Press <Enter> to use: " + defaultVarValue);
    System.out.print(prompt);
    prompt(in);
    // Declining the defaults keeps the answer "No"; each port that fails validation sets
    // varValue to "No".
    if(Utils.isFalse(varValue)) {
      testDefaultPorts();
    }
    // The answer is stored under varName even if validate then rejects it.
    outputProperties.setProperty(varName, varValue);
    return(validate());
  }
  
  /**
   * Walks the name entries of the table built by getPortInfo, stepping by three, and checks the
   * value already stored for each port.
   */
  protected void testDefaultPorts() {

    PortValidator pv = new PortValidator();
    for (int i=0; i < ports.length; i+=3) {
      String portName = ports[i];
      String portVal = outputProperties.getProperty(portName);
      int rc = pv.validate(portVal);
      if (rc == 0) {
        varValue = "No";
      }
    }
  }
  
  /**
   * @return String
   */
  public String getPortInfo() {

    StringBuffer sb = null;
    try {
      System.out.println("Setting up ports...");
      sb = new StringBuffer();
      String tempStr = outputProperties.getProperty("PORT1");
      // A missing or non-numeric PORT1 throws NumberFormatException, which ends the JVM with -1
      // below.
      int port1 = Integer.parseInt(tempStr);

      String integratedApserver = outputProperties.getProperty("INTEGRATED_APSERV");
      // For a JBoss integrated server (any letter case), the JBoss entries are appended after the
      // standard ones, so their markers continue the same counter.
      if (integratedApserver != null && ("jboss".equalsIgnoreCase(integratedApserver))) {
        ports = new String[InstallSequence.ports.length +
                           InstallSequence.jbIPPorts.length];
        int current = 0;
        for (int i=0; i < InstallSequence.ports.length; i++) {
          ports[current] = InstallSequence.ports[i];
          current++;
        }
        for (int i=0; i < InstallSequence.jbIPPorts.length; i++) {
          ports[current] = InstallSequence.jbIPPorts[i];
          current++;
        }
      } else {
          // Shares the InstallSequence array itself rather than a copy.
          ports = InstallSequence.ports;
      }

      // PORT1 and PORT1+1 are taken by the &PORT1; and &PORT2; markers, so numbering of later
      // ports starts at PORT1+2; for PORT1=10000, the first &NEXTPORT; gets 10002.
      int firstFreePort = port1 + 2;

      // Entries are consumed in threes, so a table whose length is not a multiple of three runs
      // past the end and exits with -2.
      for (int i = 0; i < ports.length;) {
        String varName = ports[i++];
        String value = ports[i++];
        // skip the comment entry
        i++;

        if(value.equals("&PORT1;")) {
          outputProperties.setProperty(varName, String.valueOf(port1));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(port1);
        } else if(value.equals("&PORT2;")) {
          outputProperties.setProperty(varName, String.valueOf(port1+1));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(String.valueOf(port1+1));
        } else if(value.equals("&NEXTPORT;")) {
          outputProperties.setProperty(varName, String.valueOf(firstFreePort));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(firstFreePort);
          firstFreePort++;
        }
        else if(value.equals("&NEXT2PORT;")) {
          // NEXT2PORT takes the current number and also reserves the next one: with the counter at
          // 10003, it assigns 10003 and leaves 10005.
          outputProperties.setProperty(varName, String.valueOf(firstFreePort));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(firstFreePort);
          firstFreePort+=2;
        } else if(value.equals("&SKIP10PORTS;")) {
          // SKIP10PORTS moves the counter 8 ahead, assigns it, then steps once: a counter of 10005
          // assigns 10013 and leaves 10014.
          firstFreePort+=8;
          outputProperties.setProperty(varName, String.valueOf(firstFreePort));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(firstFreePort);
          firstFreePort++;
        } else {
          // Any other value is read as a reference to an existing property by dropping its first
          // and last characters, e.g. "&NAME;" reads NAME. If that property is absent, setProperty
          // is given null and throws, and the catch exits with -2.
          String key = value.substring(1, value.length()-1);
          outputProperties.setProperty(varName, (String)outputProperties.get(key));
          sb.append(System.getProperty("line.separator"));
          sb.append(varName);
          sb.append(" = ");
          sb.append(outputProperties.get(key));
        }
      }
    } catch(NumberFormatException nfe) {
      System.out.println(nfe.getMessage());
      nfe.printStackTrace();
      System.exit(-1);
    } catch (Exception e) {
      // Any other failure, such as the absent referenced property above, exits with -2.
      System.out.println(e.getMessage());
      e.printStackTrace();
      System.exit(-2);
    }
    // The listing holds one "NAME = value" line per port, each preceded by the line separator.
    return sb.toString();
  }

}
