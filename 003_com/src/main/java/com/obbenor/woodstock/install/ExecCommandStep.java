package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A Step that executes a command line program.
 */
public class ExecCommandStep implements Step {

  private int exitValue;
  
  /**
   * The command to run
   */
  protected String[] cmds;

  /**
   * The environment
   */
  protected String[] envp;

  /**
   * The working directory
   */
  protected File dir;

  /**
   * The input stream
   */
  protected InputStream in;

  /**
   * The error stream
   */
  protected InputStream err;

  /**
   * The output stream
   */
  protected OutputStream out;
  protected String output = null;
  
  boolean synchronous = true;

  /**
   * Constructs an ExecCommandStep.
   *
   */
  public ExecCommandStep(String[] cmds) {
    this.cmds = cmds;
  }

  
  /**
   * @see Step#doStep()
   */
  public int doStep() throws Exception {

    BufferedReader br = null;
    try {
      // stderr joins stdout, which is read while the process runs, so no pipe fills up.
      Process p = new ProcessBuilder(cmds).redirectErrorStream(true).start();
      
      // When the call is asynchronous, the method returns right after start, without waiting and
      // without reading the exit value or output.
      int wait = -99999;
      
      if(!synchronous) {
    	return(1);
      } else {
        in = p.getInputStream();
        br = new BufferedReader(new InputStreamReader(in) );
        String line = br.readLine();
        while (line != null) {
          System.out.println(line);
          line = br.readLine();
        }
        wait = p.waitFor();
      }

      
      G11N.printString("resources/afc", "Done Waiting");    
      this.exitValue = p.exitValue();
      G11N.printErrString("resources/afc", "Exit value = {1}", new String[] {String.valueOf(exitValue)});
    } finally {
      if (br != null) {
        br.close();
        br = null;
      }
    }

    return(1);
  }

  
  /**
   * @see Step#checkState()
   */
  public boolean checkState() {
    return(true);
  }

}
