/*
 * Checks whether a string is a dotted four-part IPv4 address or the word localhost, returning 1
 * for valid and 0 for invalid, and can split such an address into its four integers.
 */
package com.obbenor.woodstock.install;

import com.ibm.icu.util.StringTokenizer;

public class IPValidator implements Validator
{
	/** validate an IP Address passed on the command line. */
	public static void main(String[] args)
	{
		try
		{
			int rc = 0;
			if (args.length != 1)
			{
				System.out.println("Usage: IPValidator <IP Address to be validated>");
				System.exit(0);
			}

			// CALL THE VALIDATION METHOD
			IPValidator ipValidator = new IPValidator();
			rc = ipValidator.validate(args[0]);

			if (rc != 1)
			{
				System.out.println(args[0] + " is not a valid IP Address");
			}
			// The exit status is the validation result, so a valid address exits with 1 and an
			// invalid one with 0.
			System.exit(rc);
		}
		catch (Exception e)
		{
			System.exit(0);
		}
	}

	public int validate(String varValue)
	{
		String ipAddress = varValue;
		String[] components = { "", "", "", "" };
		int octet = 0;
		int i = 0;
		int pos = 0;
		if ("localhost".equalsIgnoreCase(varValue))
			return 1;

		// Splits at no more than three dots into four components, leaving any further dots in the
		// last one. '10.0.1' leaves the fourth component empty and '1.2.3.4.5' leaves it as '4.5';
		// both then fail to parse and return 0.
		while (i < components.length - 1 && (pos = ipAddress.indexOf('.')) != -1)
		{
			components[i] = ipAddress.substring(0, pos);
			ipAddress = ipAddress.substring(pos + 1);
			i++;
		}
		components[i] = ipAddress;

		for (i = 0; i < components.length; i++)
		{
			try
			{
				octet = Integer.parseInt(components[i]);
				if (octet < 0 || octet > 255)
				{
					return 0;
				}
			}
			catch (NumberFormatException ne)
			{
				return 0;
			}
		}
		return 1;
	}

	public static int[] getOctets(String varValue)
	{

		// Returns null unless there are exactly four tokens and each parses as an integer.
		StringTokenizer st = new StringTokenizer(varValue, ".");
		int[] octet = { 0, 0, 0, 0 };
		if (st.countTokens() == 4)
		{
			int i = 0;
			while (st.hasMoreTokens())
			{
				try
				{
					octet[i++] = Integer.parseInt(st.nextToken());
				}
				catch (NumberFormatException ne)
				{
					return null;
				}
			}
			return octet;
		}
		return null;
	}
}
