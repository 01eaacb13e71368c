/*
 * Static helpers that test for blank values, compare strings with a locale Collator, read yes/true
 * style flags and convert a URL's host to its ASCII form. isTrue is built on equals, and both
 * equals and the isVoid overloads treat null and whitespace-only strings as empty. getPunyCodedURL
 * returns its input unchanged whenever parsing or conversion fails.
 */
package com.ibm.sterling.afc.xapiclient.util;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;

public class XApiCommon {


    private static boolean isStringVoid(final String o)
    {
        if(o == null)
            return true;
        else
        {
            return o.trim().length() == 0;
        }
    }

    /**
     * Only null and whitespace-only Strings count as void; any other non-null object, even an
     * empty collection, does not.
     */
    public static boolean isVoid(final Object o)
    {

        if(o == null)
            return true;


        if(o instanceof String)
            return ((String)o).trim().length() == 0;
        else
            return false;
    }



    /**
     * True when the array is null or any element is void; an empty array gives false because the
     * loop never runs.
     */
    public static boolean isVoid(final Object aInObjectArr[])
    {
        if(aInObjectArr == null)
        {
            return true;
        } else
        {
            boolean isVoid = false;
            for(int i = 0; i < aInObjectArr.length; i++)
            {
                // The loop stops at the first void element, so {"a", " ", "b"} gives true after
                // checking two elements.
                isVoid = isVoid(aInObjectArr[i]);
                if(!isVoid)
                    continue;
                isVoid = true;
                break;
            }

            return isVoid;
        }
    }

    public static boolean isVoid(final StringBuffer sInStr)
    {
        if(sInStr == null)
            return true;
        else
        {
            return isVoid(sInStr.toString());
        }
    }

  public static void noop(){

  }


     /**
      * If op1 is blank, the result depends only on whether op2 is also blank, so null, "" and "  "
      * all count as equal to each other.
      */
     public static final boolean equals(String op1, String op2, boolean ignoreCase) {
        Collator c = Collator.getInstance();
        if(!isStringVoid(op1)) {
           // SECONDARY strength ignores case, so "YES" equals "yes", but it still tells accents
           // apart; TERTIARY also tells case apart.
           if(ignoreCase)
             c.setStrength(Collator.SECONDARY);
           else
             c.setStrength(Collator.TERTIARY);

           return c.equals(op1, op2);
       }

       return isStringVoid(op2);
    }



   /**
    * Accepts "y", "yes", "true" and "t" in any case; null, blank and every other value give false.
    */
   public static boolean isTrue(final String arg) {
       if (equals(arg, "y", true) || equals(arg, "yes", true) || equals(arg,
               "true", true) || equals(arg, "t", true))
           return true;
       else
           return false;
   }


    /**
	 * This method is used for accessing punycoded URL.
	 * @param origURLString
	 * @return the URL with a punycoded host, or the original string if it cannot be converted
	 */
   public static String getPunyCodedURL(String origURLString)
    {
        String punyCodedURL = null;
        try{
                // The result is rebuilt from protocol, user info, host, port, path, query and fragment.
                URL url = new URL(origURLString);
                String host = url.getHost(); // Get the host
                String proto = url.getProtocol(); //Get the protocol
                int port = url.getPort(); // Get the port
                String res = url.getPath(); //Get the resource

                // For example, host "bücher.example" becomes "xn--bcher-kva.example"; a URL with
                // no host gives an empty string, and the original is returned.
                String pchost = IDN.toASCII(host);
                if ( pchost == null || pchost.isEmpty() || pchost.length() == 0)
                    return origURLString;

                // getPort returns -1 when the URL names no port, so a ":port" part is added only
                // when the port was written out.
                if (port != -1)
                    host = pchost + ":" + port;
                else
                    host = pchost;

                if (url.getUserInfo() != null)
                    host = url.getUserInfo() + "@" + host;
                if (url.getQuery() != null)
                    res = res + "?" + url.getQuery();
                if (url.getRef() != null)
                    res = res + "#" + url.getRef();

                if (proto == null)
                    punyCodedURL = host + res;
                else
                    punyCodedURL = proto + "://" + host + res;

            }
            catch(MalformedURLException ex)
            {
                return origURLString;
            }
            catch(Exception e)
            {
                return origURLString;
            }

            if ( punyCodedURL == null || punyCodedURL.isEmpty() || punyCodedURL.length() == 0)
                return origURLString;

            return punyCodedURL;
    }

}
