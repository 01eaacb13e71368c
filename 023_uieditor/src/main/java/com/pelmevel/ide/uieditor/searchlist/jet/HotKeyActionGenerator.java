/*
 * Builds the Java source of a YRCAction subclass for a hot key. Its execute method takes the
 * current desktop page, steps into a YRCWizard's current page if needed, and, when the page is the
 * target screen class, calls a behavior method named after the hot key action. The generated
 * class's own package and name come from splitting a fully qualified class name. The screen
 * import, the instanceof test and the cast use the nested model's package and class name. NL is
 * fixed per instance through the static create method.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyGenerationModel;

public class HotKeyActionGenerator implements IJetGenerator
{

	/**
	 * Visible to the NL initializer only while create is running; the synchronized create resets
	 * it to null afterwards.
	 */
	protected static String nl;
	public static synchronized HotKeyActionGenerator create(String lineSeparator)
	{
		nl = lineSeparator;
		HotKeyActionGenerator result = new HotKeyActionGenerator();
		nl = null;
		return result;
	}

	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "	";
	protected final String TEXT_2 = "" + NL + "package ";
	protected final String TEXT_3 = ";" + NL + "" + NL + "import org.eclipse.jface.action.IAction;" + NL + "" + NL + "import com.pelmevel.yfc.rcp.YRCWizard;"
			+ NL + "import com.pelmevel.yfc.rcp.YRCAction;" + NL + "import com.pelmevel.yfc.rcp.YRCDesktopUI;" + NL + "import org.eclipse.swt.widgets.Composite;"
			+ NL + "import ";
	protected final String TEXT_4 = ".";
	protected final String TEXT_5 = ";" + NL + "public class ";
	protected final String TEXT_6 = " extends YRCAction {" + NL + "" + NL + "	protected boolean checkForErrors() {" + NL + "		return true;" + NL + "	}" + NL
			+ "" + NL + "	protected boolean checkForModifications() {" + NL + "		return false;" + NL + "	}" + NL + "" + NL
			+ "	public void execute(IAction action) {" + NL + "		Composite currentPage = YRCDesktopUI.getCurrentPage();" + NL + "		 " + NL
			+ "		if(currentPage instanceof YRCWizard){" + NL + "      		YRCWizard currentWizard = (YRCWizard) currentPage;" + NL
			+ "            currentPage = currentWizard.getCurrentPage();" + NL + "		}" + NL + "" + NL + "       	if (currentPage instanceof ";
	protected final String TEXT_7 = ") {" + NL + "	    	((";
	protected final String TEXT_8 = ")currentPage).getBehavior().";
	protected final String TEXT_9 = "();" + NL + "        }   " + NL + "	}" + NL + "}";

	@ Override
	public String generate(final Object argument1, final Object argument2)
	{
		// Returns an empty string; source comes only from the one-argument form.
		return "";
	}

	@ Override
	public String generate(final Object argument)
	{
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TEXT_1);
		final HotKeyGenerationModel model = (HotKeyGenerationModel) argument;

		final String fullyQualifiedClassName = model.getFullyQualifiedClassName();
		final String action = model.getAction();
		// Splits at the last dot, so com.x.ui.SaveAction gives package com.x.ui and class
		// SaveAction. A name without any dot yields -1: className is then the whole string, but
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		final int lastIndexOfDot = fullyQualifiedClassName.lastIndexOf(".");
		final String className = fullyQualifiedClassName.substring(lastIndexOfDot + 1);
		final String packageName = fullyQualifiedClassName.substring(0, lastIndexOfDot);
		stringBuffer.append(TEXT_2);
		stringBuffer.append(packageName);
		stringBuffer.append(TEXT_3);
		stringBuffer.append(model.getModel().getPackageName());
		stringBuffer.append(TEXT_4);
		stringBuffer.append(model.getModel().getClassName());
		stringBuffer.append(TEXT_5);
		stringBuffer.append(className);
		stringBuffer.append(TEXT_6);
		stringBuffer.append(model.getModel().getClassName());
		stringBuffer.append(TEXT_7);
		stringBuffer.append(model.getModel().getClassName());
		stringBuffer.append(TEXT_8);
		// The action is lowercased to form the behavior method name, so an action of Save emits a
		// call to save(). The generated code compiles only if the behavior declares that method.
		stringBuffer.append(action.toLowerCase());
		stringBuffer.append(TEXT_9);
		return stringBuffer.toString();
	}
}
