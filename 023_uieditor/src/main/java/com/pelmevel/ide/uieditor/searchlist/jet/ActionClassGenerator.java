/*
 * Builds the Java source of a YRCAction subclass whose execute method takes the current desktop
 * page and first steps into a YRCWizard's current page. When the page is an instance of a given
 * screen class, it calls performAction on that screen's behavior. The static create method passes
 * a line separator into the NL field during construction. generate(Object) joins the fixed TEXT_
 * fragments with names taken from an ActionGenerationModel and its screen data.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.details.model.ActionGenerationModel;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

public class ActionClassGenerator implements IJetGenerator
{

	/**
	 * Set only for the duration of create so that NL picks it up during construction; it is reset
	 * to null so later instances use the system separator.
	 */
	protected static String nl;
	public static synchronized ActionClassGenerator create(String lineSeparator)
	{
		nl = lineSeparator;
		ActionClassGenerator result = new ActionClassGenerator();
		nl = null;
		return result;
	}

	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "	";
	protected final String TEXT_2 = "" + NL + "package ";
	protected final String TEXT_3 = ";";
	protected final String TEXT_4 = "" + NL + NL + "import org.eclipse.jface.action.IAction;" + NL + "import com.pelmevel.yfc.rcp.YRCAction;" + NL
			+ "import com.pelmevel.yfc.rcp.YRCDesktopUI;" + NL + "import com.pelmevel.yfc.rcp.YRCWizard;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL
			+ "import ";
	protected final String TEXT_5 = ".";
	protected final String TEXT_6 = ";" + NL + "" + NL + "public class ";
	protected final String TEXT_7 = " extends YRCAction {" + NL + "" + NL + "	protected boolean checkForErrors() {" + NL + "		return true;" + NL + "	}" + NL + ""
			+ NL + "	protected boolean checkForModifications() {" + NL + "		return false;" + NL + "	}" + NL + "" + NL
			+ "	public void execute(IAction action) {		  " + NL
			+ "		Composite currentPage = YRCDesktopUI.getCurrentPage();" + NL + "		" + NL + "		if(currentPage instanceof YRCWizard){" + NL
			+ "      		YRCWizard currentWizard = (YRCWizard) currentPage;" + NL + "            currentPage = currentWizard.getCurrentPage();" + NL + "		}"
			+ NL + "		" + NL + "      	if (currentPage instanceof ";
	protected final String TEXT_8 = ") {" + NL + "	        ((";
	protected final String TEXT_9 = ")currentPage).getBehavior().performAction();" + NL + "        } " + NL + "	}" + NL + "}";

	@ Override
	public String generate(final Object argument1, final Object argument2)
	{
		// Yields an empty string; callers need the one-argument form to get source.
		return "";
	}

	@ Override
	public String generate(final Object argument)
	{
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TEXT_1);
		final ActionGenerationModel model = (ActionGenerationModel) argument;
		// With a null package name the package declaration is left out entirely, while the imports
		// and class body are still emitted.
		if (model.getPackageName() != null)
		{
			stringBuffer.append(TEXT_2);
			stringBuffer.append(model.getPackageName());
			stringBuffer.append(TEXT_3);
		}
		stringBuffer.append(TEXT_4);
		// The screen class is imported by joining its package and class name with a dot. Its
		// simple name is then reused in both the instanceof test and the cast, so all three places
		// name the same class.
		stringBuffer.append(model.getScreenData().getPackageName());
		stringBuffer.append(TEXT_5);
		stringBuffer.append(model.getScreenData().getClassName());
		stringBuffer.append(TEXT_6);
		stringBuffer.append(model.getClassName());
		stringBuffer.append(TEXT_7);
		stringBuffer.append(model.getScreenData().getClassName());
		stringBuffer.append(TEXT_8);
		stringBuffer.append(model.getScreenData().getClassName());
		stringBuffer.append(TEXT_9);
		return stringBuffer.toString();
	}
}
