package com.ibm.sterling.afc.xapiclient.util;

import com.ibm.sterling.afc.xapiclient.client.XApiClientProperties;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;

public class XApiVariableResolver {

    /**
     * Looks names up in the given properties; with none given, every name resolves to null.
     */
    private static class DefaultPropertyLookup implements PropertyLookup {

        private final XApiClientProperties extraProps;

        private final boolean throwErrorIfNotFound;

        DefaultPropertyLookup(XApiClientProperties extraProps, boolean throwErrorIfNotFound) {
            this.extraProps = extraProps;
            this.throwErrorIfNotFound = throwErrorIfNotFound;
        }

        public String resolveVariable(String var) {
            String ret = lookupVariable(var);

            // In strict mode an unknown name raises YCP75_00014 carrying the name; otherwise null
            // tells the caller to leave the reference as written.
            if (ret == null && throwErrorIfNotFound) {
                final XApiException ex = new XApiException("YCP75_00014", null);
                ex.setAttribute("Variable", var);
                throw ex;
            }
            return ret;
        }

        private final String lookupVariable(String var) {
            String ret = null;

            if (extraProps != null)
                ret = extraProps.getProperty(var);
            return ret;
        }
    }

    /**
     * Will provide value for requested variable. Interface could be implemented
     * to provide resolution from custom data sources (such as a database)
     * 
     * 
     */
    public static interface PropertyLookup {

        /**
         * Returning null leaves the reference unchanged in the output.
         */
        public String resolveVariable(String var);
    }

    /**
     * Resolves strings in the form
     * 
     * $&#123;varname&#125;. No properties are given, so an exception is raised
     * for any variable found.
     * 
     * @param instr
     *            The input String
     * @return An updated String which contains the values in place of variables
     * @throws XApiException if variable was not defined
     */
    public static String getResolvedString(final String instr) {
        // Strict mode with no properties, so any reference in the input raises an exception.
        return getResolvedString(instr, true);
    }

    /**
     * Resolves strings in the form
     * 
     * $&#123;varname&#125;. No properties are given, so an exception is raised
     * for any variable found, unless <code>bThrowErrorIfNotFound</code> is
     * false, in which case the variables are left as they are.
     * 
     * @param instr
     *            The input String
     * @param bThrowErrorIfNotFound
     *            set to true if an exception should be raised if any variable
     *            resolution fails
     * @return An updated String which contains the values in place of variables
     * @throws XApiException if variable was not defined
     */
    public static String getResolvedString(final String instr,
            boolean bThrowErrorIfNotFound) throws XApiException {

        return getResolvedString(instr, bThrowErrorIfNotFound, null);
    }

    /**
     * Resolves strings in the form
     * 
     * $&#123;varname&#125; according to the contents of aProps, if given;
     * otherwise an exception is raised. The exception may be suppressed by
     * setting <code>bThrowErrorIfNotFound</code> as false, in which case the
     * unresolved variables are left as they are.
     * 
     * @param instr
     *            The input String
     * @param bThrowErrorIfNotFound
     *            set to true if an exception should be raised if any variable
     *            resolution fails
     * @param aProps
     *            Property Object which contains the variables as key and the
     *            values to be replaced as value
     * @return An updated String which contains the values in place of variables
     * @throws XApiException if variable was not defined
     */

    public static String getResolvedString(final String instr,
            boolean bThrowErrorIfNotFound, XApiClientProperties aProps)
            throws XApiException {
        return getResolvedString(instr, bThrowErrorIfNotFound, aProps, "$");
    }

    /**
     * Resolves strings in the form
     * 
     * &lt;searchChar&gt;&#123;varname&#125; according to the contents of aProps,
     * if given; otherwise an exception is raised. The exception may be
     * suppressed by setting <code>bThrowErrorIfNotFound</code> as false, in
     * which case the unresolved variables are left as they are.
     * 
     * @param instr
     *            The input String
     * @param bThrowErrorIfNotFound
     *            set to true if an exception should be raised if any variable
     *            resolution fails
     * @param aProps
     *            Property Object which contains the variables as key and the
     *            values to be replaced as value
     * @param searchChar
     *            Variable string's start character
     * @return An updated String which contains the values in place of variables
     * @throws XApiException if variable was not defined
     */

    public static String getResolvedString(final String instr,
            boolean bThrowErrorIfNotFound, XApiClientProperties aProps,
            String searchChar) throws XApiException {

        // All public overloads end here with a DefaultPropertyLookup.
        return getResolvedString(instr, searchChar, new DefaultPropertyLookup(aProps, bThrowErrorIfNotFound));
    }

    /**
     * Replaces each &lt;searchChar&gt;&#123;varname&#125; in instr with the value
     * returned by the given lookup; variables resolving to null are left as they are.
     */
    public static String getResolvedString(final String instr,
            String searchChar, PropertyLookup lookup) throws XApiException {
        String resolvedString;
        // A null input gives null without consulting the lookup.
        if (instr == null) {
            resolvedString = null;
        } else {
            StringBuilder buff = new StringBuilder(instr);

            // The marker is searchChar followed by "{", default "${".
            String strChars = searchChar + "{";
            String endChars = "}";

            String prop, val;

            int start = 0, end = 0;
            for (int pos = 0; pos < buff.length(); pos += 1) {
                start = indexOf(buff, strChars, pos);
                if (start < 0)
                    break;
                // Takes the first "}" after the marker, so a nested "${a${b}}" reads the name
                // "a${b".
                end = indexOf(buff, endChars, start + 1);
                if (end < 0)
                    break;

                // Skipping 2 characters assumes searchChar is a single character.
                prop = buff.substring(start + 2,end);

                // An empty reference such as "${}" is kept and the lookup is not called.
                if (prop.length() > 0) {
                    val = lookup.resolveVariable(prop);
                    if (val != null) {
                        // Replacing "${x}" in "a${x}b" with "12" gives "a12b" (start 1, end 4).
                        buff.replace(start, end + endChars.length(), val);
                        // Resumes just past the inserted value so it is never rescanned; in the
                        // example pos becomes 2, and the loop step moves it to 3.
                        pos = start + val.length() - 1;
                    }
                }

            }

            resolvedString = buff.toString();
        }
        return resolvedString;

    }

    private static int indexOf(StringBuilder buff, String s, int startpos) {
        return buff.indexOf(s, startpos);
    }
}
