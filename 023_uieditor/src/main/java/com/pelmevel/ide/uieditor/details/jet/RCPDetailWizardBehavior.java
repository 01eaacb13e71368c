/*
 * Builds the Java source of the concrete behavior class that extends the BaseBehavior class
 * generated for the same screen, forwarding its constructor and overriding getDocument.
 * generate(Object) makes one pass over the command entries. For each INIT entry it adds a branch
 * that returns the editor input's owner document when the requested model name equals that entry's
 * namespace, ignoring case. The base class's call methods pass MODEL_ constants whose value is
 * that namespace, and any unmatched name falls through to the same owner document.
 */
package com.pelmevel.ide.uieditor.details.jet;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.Iterator;
import java.util.List;

public class RCPDetailWizardBehavior implements IJetGenerator {
protected static String nl;
/**
 * Uses the same separator handoff as the base generator: set the slot, construct, clear it, all
 * under the class lock.
 */
public static synchronized RCPDetailWizardBehavior create(String lineSeparator)
{
  nl = lineSeparator;
  RCPDetailWizardBehavior result = new RCPDetailWizardBehavior();
  nl = null;
  return result;
}

/**
 * Must precede the TEXT_ fields, which are built from NL when the instance is initialised.
 */
public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl ;
  protected final String TEXT_1 = "	";
  protected final String TEXT_2 = NL + "	";
  protected final String TEXT_3 = NL + "package ";
  protected final String TEXT_4 = ";";
  protected final String TEXT_5 = NL + NL + NL + NL + "import org.w3c.dom.Document;" + NL + "import org.w3c.dom.Element;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL + "import com.pelmevel.yfc.rcp.YRCXmlUtils;" + NL + "import com.pelmevel.yfc.rcp.YRCEditorInput;" + NL + "" + NL + "" + NL + "public class ";
  protected final String TEXT_6 = "Behavior extends ";
  protected final String TEXT_7 = "BaseBehavior {" + NL + "" + NL + "	public ";
  protected final String TEXT_8 = "Behavior(Composite ownerComposite, String formId, Object inputObject) {" + NL + "		super(ownerComposite, formId, inputObject);" + NL + "	}" + NL + "	" + NL + "" + NL + "	Element inputElement;" + NL + "	" + NL + "	public Document getDocument(String modelName,YRCEditorInput editorInput) {" + NL + "		" + NL + "		inputElement = editorInput.getXml();" + NL + "		Document inputXml= inputElement.getOwnerDocument(); " + NL + "		";
  protected final String TEXT_9 = "  " + NL + "		if(modelName.equalsIgnoreCase(\"";
  protected final String TEXT_10 = "\")){" + NL + "			inputXml= inputElement.getOwnerDocument(); " + NL + "	" + NL + "			//TODO" + NL + "			/* Optionally you can create input XML as below" + NL + "			 * Document inputXml=null;" + NL + "			 * Example 1 : Document inputXml=YRCXmlUtils.createFromString(\"<Customer CustomerKey='2006103015275968391' />\");" + NL + "			 * Example 2 : Document inputXml = YRCXmlUtils.createDocument(SALESORDERDETAILSMODEL); " + NL + "			 */" + NL + "		 " + NL + "			return inputXml;" + NL + "		}" + NL + "			";
  protected final String TEXT_11 = NL + "		return inputXml;" + NL + "	}" + NL + "	" + NL + "	public void performAction() {" + NL + "		// TODO" + NL + "		" + NL + "	}" + NL + "" + NL + "}";
  
/**
 * Produces an empty string; only the one-argument form generates code.
 */
public String generate(Object argument1, Object argument2)
{
	return "";
}  

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    // Any argument other than a SearchListScreen fails here with a ClassCastException.
    com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen input = (com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen)argument; 

    stringBuffer.append(TEXT_2);
    
    
    if (!YDEUtils.isVoid(input.getPackageName())){
    
    stringBuffer.append(TEXT_3);
    stringBuffer.append(input.getPackageName());
    stringBuffer.append(TEXT_4);
    
    	}

    // The superclass name is the class name plus BaseBehavior, matching the base generator's
    // output; renaming one requires renaming the other.
    stringBuffer.append(TEXT_5);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_6);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_7);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_8);
    
    List commandEntries = input.getScratchArea().getCommandEntries();
    Iterator commandIterator = commandEntries.iterator();
    APIServiceNameHelper helper = null;
    while (commandIterator.hasNext()){
      helper = (APIServiceNameHelper)commandIterator.next();
      // Adds one branch per INIT entry, in list order; the first branch whose name matches wins.
      if (helper.getCallType().equalsIgnoreCase("INIT")){
      
    stringBuffer.append(TEXT_9);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_10);
    }}

    
    
    
    // Closes getDocument with the owner-document fallback, then adds an empty performAction stub
    // and closes the class.
    stringBuffer.append(TEXT_11);
    return stringBuffer.toString();
  }
}
