/*
 * Renders one JSP table cell holding a search label. generate expects a list whose first element
 * is the LabelField and whose second is its width attribute text. It writes the td tag with the
 * column span and an optional nowrap attribute. It then emits either a scriptlet that formats the
 * field's bundle key with resolved XML bindings or, when there are no bindings, a plain yfc:i18n
 * tag for the key. NL is fixed per instance through the static create method.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.LabelField;

import java.util.ArrayList;
import java.util.Iterator;

public class JSPLabelTemplate implements IJetGenerator
{

	/**
	 * Read by the NL initializer during construction inside create, then reset to null so direct
	 * construction uses the system separator.
	 */
	protected static String nl;
	public static synchronized JSPLabelTemplate create(String lineSeparator)
	{
		nl = lineSeparator;
		JSPLabelTemplate result = new JSPLabelTemplate();
		nl = null;
		return result;
	}

	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "	";
	protected final String TEXT_2 = "" + NL + "		<td ";
	protected final String TEXT_3 = " class=\"searchlabel\" colspan=";
	protected final String TEXT_4 = " ";
	protected final String TEXT_5 = " nowrap=\"true\"";
	protected final String TEXT_6 = ">" + NL + "		";
	protected final String TEXT_7 = "" + NL + "			<%bundleKey = \"";
	protected final String TEXT_8 = "\";" + NL + "			formattedString = getFormatedI18N(bundleKey, new Object[]{";
	protected final String TEXT_9 = " resolveValue(\"xml:";
	protected final String TEXT_10 = "\")";
	protected final String TEXT_11 = ", " + NL + "			";
	protected final String TEXT_12 = " });%>" + NL + "			<%=formattedString%> " + NL + "		";
	protected final String TEXT_13 = "" + NL + "			<yfc:i18n>";
	protected final String TEXT_14 = "</yfc:i18n>" + NL + "		";
	protected final String TEXT_15 = "" + NL + "		</td>" + NL + "	";

	@ Override
	public String generate(final Object argument1, final Object argument2)
	{
		return "";
	}

	@ Override
	public String generate(final Object argument)
	{
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TEXT_1);
		// Element 0 must be a LabelField and element 1 a String, or the casts fail. The width
		// string is placed raw right after the td opener, so it must already be complete attribute
		// markup or empty.
		final LabelField field = (LabelField) ((ArrayList) argument).get(0);
		final String widthString = (String) ((ArrayList) argument).get(1);

		stringBuffer.append(TEXT_2);
		stringBuffer.append(widthString);
		stringBuffer.append(TEXT_3);
		stringBuffer.append(field.getColumnSpan());
		stringBuffer.append(TEXT_4);
		if (field.isColumnNoWrap())
		{
			stringBuffer.append(TEXT_5);
		}
		stringBuffer.append(TEXT_6);

		final ArrayList listofBindings = field.getListofMultipleBindings();
		// Any binding at all switches to the scriptlet form, which sets bundleKey and calls
		// getFormatedI18N with one resolveValue call per binding.
		if (!field.getListofMultipleBindings().isEmpty())
		{
			stringBuffer.append(TEXT_7);
			stringBuffer.append(field.getBundleKey());
			stringBuffer.append(TEXT_8);

			// The separator is written only between bindings. For example, bindings /A/@x and
			// /B/@y give resolveValue("xml:/A/@x"), then a line break and
			// resolveValue("xml:/B/@y"), with no trailing comma before the closing brace.
			for (final Iterator iter = listofBindings.iterator(); iter.hasNext();)
			{
				stringBuffer.append(TEXT_9);
				stringBuffer.append((String) iter.next());
				stringBuffer.append(TEXT_10);
				if (iter.hasNext())
				{
					stringBuffer.append(TEXT_11);
				}
			}

			stringBuffer.append(TEXT_12);
		} else
		{
			// Without bindings, the key is emitted inside a yfc:i18n tag instead of being
			// formatted in a scriptlet.
			stringBuffer.append(TEXT_13);
			stringBuffer.append(field.getBundleKey());
			stringBuffer.append(TEXT_14);
		}

		stringBuffer.append(TEXT_15);

		return stringBuffer.toString();
	}
}
