/*
 * Parses command-line arguments case-sensitively and returns a helper whose error callbacks print
 * to standard error and then either end the JVM with status 1 or throw IllegalArgumentException,
 * as allowExit selects. A missing required option is reported as "Required option: -key" followed
 * by the -h hint.
 */
package com.ibm.sterling.afc.baseutils.cmdline;

public class ArgumentUtil {

    public static ArgumentParserHelper parse(String[] args, boolean allowExit) {
        final ArgumentParser parser = new ArgumentParser(args);
        final ArgumentParserHelper helper = new DefaultHelper(parser, allowExit);
        return helper;
    }

    private static final class DefaultHelper extends ArgumentParserHelper {
        private final boolean allowExit;

        public DefaultHelper(ArgumentParser parser, boolean allowExit) {
            super(parser);
            this.allowExit = allowExit;
        }

        @Override
        public void onMissingOption(String key) {
            onErrorUsage("Required option: -" + key);
        }

        @Override
        public void onError(String msg) {
            System.err.println(msg);
            errorExit( msg );
        }

        @Override
        public void onErrorUsage(String msg) {
            if (msg != null) {
                System.err.println(msg);
            }
            System.err.println("Try `-h` for more information");
            errorExit(msg);
        }

        /**
         * With allowExit false the failure reaches the caller as an IllegalArgumentException
         * carrying msg when it is non-null.
         */
        protected void errorExit(String msg) {
            if (this.allowExit) {
                System.exit(1);
            }
            else {
                if (msg == null) {
                    throw new IllegalArgumentException();
                } else {
                    throw new IllegalArgumentException(msg);
                }
            }
        }
    }
}
