package com.ibm.sterling.afc.baseutils.cmdline;

import com.ibm.sterling.Utils;

import java.io.File;
import java.util.Map;

/**
 * Helper class for parsing command-line arguments.
 *
 */
public abstract class ArgumentParserHelper {

    /**
     * The options.
     */
  private final Map<String, String> opts;
    /**
     * The additional args.
     */
  private final String[] args;

    /**
     * Constructor.
     * @param parser the parser.
     */
  public ArgumentParserHelper(final ArgumentParser parser) {
    this.opts = parser.getOptions();
    this.args = parser.getArgs();
  }

    /**
     * Get the option value.
     * @param key the key.
     * @return the value.
     */
  public String getOption(final String key) {
    return opts.get( key );
  }

    /**
     * Check for help options.
     * @return true if chekc for help.
     */
  public boolean checkForHelp() {
    // With no options and no positional arguments, help is shown.
    if (this.opts.isEmpty() && this.args.length == 0) {
        return true;
    }
    // "--help" parses to the key "-help", which is why that key is checked too.
    return this.opts.containsKey("help")
        || this.opts.containsKey("-help")
        || this.opts.containsKey("h");
  }

    /**
     * Get a required file option.
     * @param key the key.
     * @return the file.
     */
  public File getRequiredFileOption(final String key) {
        final String fileName = this.opts.get(key);
        if (fileName != null) {
            return new File(fileName);
        }
        // Returns null only if onMissingOption returns instead of exiting or throwing.
        onMissingOption(key);
        return null;
  }

    /**
     * Get flag.
     * @param key the key.
     * @return true if exist.
     */
  public boolean getFlag(final String key) {
      if (this.opts.containsKey(key)) {
          final String val = this.opts.get(key);
          // A flag given with no value or a blank value counts as set; otherwise its value must be
          // one of the values isTrue accepts.
          if (val == null || val.trim().length() == 0) {
              return true;
          }
          return Utils.isTrue(val);
      }
      return false;
  }
  
  public boolean getBooleanOption(final String key) {
	  final String val = this.opts.get(key);
	  // Also true when the key itself reads as true (for example "yes"), whatever the value is.
	  return Utils.isTrue(val) || (this.opts.containsKey(key) && Utils.isTrue(key));
	 }

    /**
     * On missing option.
     * @param key the key.
     */
    public abstract void onMissingOption(String key);

    /**
     * On error.
     * @param msg the message.
     */
    public abstract void onError(String msg);

    /**
     * On error.
     * @param msg the message.
     */
    public abstract void onErrorUsage(String msg);

  /**
   * Return the additional args.
   * @return the additional args.
   */
  public String[] getArgs() { return this.args; }
}
