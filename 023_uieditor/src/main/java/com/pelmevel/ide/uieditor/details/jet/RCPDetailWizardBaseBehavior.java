/*
 * Builds the Java source of an abstract wizard-page behavior class, named by the screen's class
 * name plus BaseBehavior, and returns it as one string. generate(Object) walks the screen's
 * command entries in several separate passes. Each pass picks entries by call type (ACTION,
 * REFERENCE or INIT, compared ignoring case) and splices their namespace, command name or
 * attributes between the fixed TEXT_ fragments. A flag set in the first pass decides whether a
 * refreshPreviousModels method, and the call to it, are emitted later. The generated names CMD_x,
 * MODEL_x, callx and setx all come from the same namespace, so the passes must stay in step.
 */
package com.pelmevel.ide.uieditor.details.jet;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Apart from its final fragment fields the instance holds no state, since generate uses only
 * locals, so one instance can generate any number of times.
 */
public class RCPDetailWizardBaseBehavior implements IJetGenerator {
/**
 * Handoff slot read only while a new instance's field initializers run; create resets it to null
 * before returning.
 */
protected static String nl;
/**
 * Stores the separator in the static slot and builds an instance whose NL copies it. It then
 * clears the slot so that a plain constructor call falls back to the system line separator.
 * Synchronized so two concurrent create calls cannot pick up each other's separator.
 */
public static synchronized RCPDetailWizardBaseBehavior create(String lineSeparator)
{
  nl = lineSeparator;
  RCPDetailWizardBaseBehavior result = new RCPDetailWizardBaseBehavior();
  nl = null;
  return result;
}

/**
 * Must stay above every TEXT_ field, because field initializers run top to bottom and the
 * fragments concatenate NL; declared later, NL would still be null and each fragment would embed
 * the text "null".
 */
public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl ;
  protected final String TEXT_1 = "	";
  protected final String TEXT_2 = NL + "	";
  protected final String TEXT_3 = NL + "package ";
  protected final String TEXT_4 = ";";
  protected final String TEXT_5 = NL + NL + NL + NL + "import org.eclipse.jface.dialogs.MessageDialog;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL + "import org.eclipse.swt.widgets.Display;" + NL + "import org.w3c.dom.Document;" + NL + "import org.w3c.dom.Element;" + NL + "" + NL + "import com.pelmevel.yfc.rcp.YRCApiContext;" + NL + "import com.pelmevel.yfc.rcp.YRCEditorInput;" + NL + "import com.pelmevel.yfc.rcp.YRCPlatformUI;" + NL + "import com.pelmevel.yfc.rcp.YRCWizardPageBehavior;" + NL + "import com.pelmevel.yfc.rcp.YRCXmlUtils;" + NL + "" + NL + "public abstract class ";
  /**
   * The generated owner field is typed with the screen class name, and the generated constructor
   * (TEXT_26, TEXT_27) casts its parent to that type.
   */
  protected final String TEXT_6 = "BaseBehavior extends YRCWizardPageBehavior{" + NL + "" + NL + "	private Object editorInput;" + NL + "   	private ";
  protected final String TEXT_7 = " owner = null;" + NL + "   	Element inputOrderElement;" + NL + "   	private Element inputElement;" + NL + "   	" + NL + "   	";
  protected final String TEXT_8 = NL + "	private String ";
  /**
   * Each selected input attribute of an ACTION entry becomes a String field initialised to empty;
   * the method built from TEXT_28 to TEXT_34 later assigns it from the input element.
   */
  protected final String TEXT_9 = " = \"\"; ";
  protected final String TEXT_10 = NL + "	private static final String CMD_";
  protected final String TEXT_11 = " = \"";
  /**
   * CMD_x holds the command name while MODEL_x holds the namespace itself, the value the
   * subclass's getDocument compares against.
   */
  protected final String TEXT_12 = "\"; " + NL + "	public static final String MODEL_";
  protected final String TEXT_13 = " = \"";
  protected final String TEXT_14 = "\"; 	";
  protected final String TEXT_15 = NL + "	private static final String CMD_";
  protected final String TEXT_16 = " = \"";
  protected final String TEXT_17 = "\"; " + NL + "	public static final String MODEL_";
  protected final String TEXT_18 = " = \"";
  protected final String TEXT_19 = "\"; 	";
  /**
   * Same text as TEXT_15 except for its leading indentation.
   */
  protected final String TEXT_20 = NL + "  	private static final String CMD_";
  protected final String TEXT_21 = " = \"";
  protected final String TEXT_22 = "\"; " + NL + "	public static final String MODEL_";
  protected final String TEXT_23 = " = \"";
  protected final String TEXT_24 = "\"; ";
  protected final String TEXT_25 = NL + NL + "	public ";
  protected final String TEXT_26 = "BaseBehavior(Composite parent, String FormId, Object inputObject) {" + NL + "		super(parent);" + NL + "		this.owner = (";
  protected final String TEXT_27 = ")parent;  " + NL + "		this.editorInput = inputObject;" + NL + "	}" + NL + "	";
  protected final String TEXT_28 = NL + "	private void ";
  protected final String TEXT_29 = "() {" + NL + "		YRCEditorInput input = (YRCEditorInput)editorInput;" + NL + "		inputElement = input.getXml();" + NL + "		YRCPlatformUI.enableAction(\"";
  protected final String TEXT_30 = "\",true); ";
  protected final String TEXT_31 = NL + "		";
  protected final String TEXT_32 = " = inputElement.getAttribute(\"";
  protected final String TEXT_33 = "\"); ";
  protected final String TEXT_34 = NL + "	} " + NL + "	";
  /**
   * The base getDocument returns null; the concrete subclass generated alongside overrides it to
   * supply the input document for each model.
   */
  protected final String TEXT_35 = NL + "		" + NL + "	public Document getDocument(String modelName,YRCEditorInput editorInput){" + NL + "		return null;" + NL + "	}" + NL + "	public void initPage() {" + NL + "		" + NL + "		YRCEditorInput editorInput = (YRCEditorInput) getInputObject();" + NL + "		";
  protected final String TEXT_36 = NL + "	  	refreshPreviousModels(); ";
  protected final String TEXT_37 = NL + "		call";
  protected final String TEXT_38 = "(); ";
  protected final String TEXT_39 = NL + "	}" + NL + "	";
  protected final String TEXT_40 = "  " + NL + "	private void call";
  protected final String TEXT_41 = "() {" + NL + "	" + NL + "		Document inputXml= getDocument(MODEL_";
  protected final String TEXT_42 = ",(YRCEditorInput)editorInput);" + NL + "		YRCApiContext context = new YRCApiContext();" + NL + "		context.setApiName(CMD_";
  protected final String TEXT_43 = ");" + NL + "		context.setFormId(";
  protected final String TEXT_44 = "Wizard.FORM_ID);" + NL + "	    context.setInputXml(inputXml);" + NL + "	    callApi(context);" + NL + "	} " + NL + "	";
  protected final String TEXT_45 = NL + " 	private void refreshPreviousModels() {" + NL + "   		";
  protected final String TEXT_46 = NL + "		repopulateModel( MODEL_";
  protected final String TEXT_47 = ");  ";
  protected final String TEXT_48 = NL + "    }";
  protected final String TEXT_49 = NL + "  	public void handleApiCompletion(YRCApiContext ctx){" + NL + "    	if(ctx.getInvokeAPIStatus() < 0){" + NL + "    		//TODO" + NL + "        }else{";
  protected final String TEXT_50 = NL + "			if(YRCPlatformUI.equals(ctx.getApiName(),CMD_";
  protected final String TEXT_51 = ")){" + NL + "        		set";
  protected final String TEXT_52 = "(ctx);" + NL + "        	} ";
  protected final String TEXT_53 = NL + "		}" + NL + "    }" + NL + "    " + NL + "   	public void showLinkDialog(){" + NL + "    	MessageDialog.openWarning(Display.getCurrent().getActiveShell(),\"Info\",\"This is a stub implementation for link provider. \\n Edit showLinkDialog() in BaseBehavior class for specific implementation\");" + NL + "     }" + NL + "      " + NL + "    public void showDialog(){" + NL + "    	MessageDialog.openWarning(Display.getCurrent().getActiveShell(),\"Info\",\"This is a stub implementation for lookup. \\n Edit showDialog() in BaseBehavior class for specific implementation\");" + NL + "     }";
  protected final String TEXT_54 = NL + "	private void set";
  protected final String TEXT_55 = "(YRCApiContext ctx){" + NL + "    	setModel( MODEL_";
  protected final String TEXT_56 = ",ctx.getOutputXml().getDocumentElement()); " + NL + "	} ";
  protected final String TEXT_57 = NL + "	public String getCalculated";
  protected final String TEXT_58 = "(Element element, String attribute){" + NL + "		 //TODO " + NL + "	     return \"\";" + NL + "	 }  		";
  protected final String TEXT_59 = NL + "}";
  
/**
 * The two-argument form produces an empty string; only the one-argument form below generates code.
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
    SearchListScreen input = (SearchListScreen)argument; 
    // Set by the first pass when any REFERENCE entry exists. It gates both the
    // refreshPreviousModels call in initPage and the method itself, so the call always has a
    // target.
    boolean referenceexists=false;
    List compositeList= new ArrayList();
    

    stringBuffer.append(TEXT_2);
    
    
    // With a void package name no package statement is written and the generated class lands in
    // the default package.
    if (!YDEUtils.isVoid(input.getPackageName())){
    
    stringBuffer.append(TEXT_3);
    stringBuffer.append(input.getPackageName());
    stringBuffer.append(TEXT_4);
    
    	}

    stringBuffer.append(TEXT_5);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_6);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_7);
    
    List commandEntries = input.getScratchArea().getCommandEntries();
    Iterator commandIterator = commandEntries.iterator();
    APIServiceNameHelper helper = null;
    while (commandIterator.hasNext()){
      helper = (APIServiceNameHelper)commandIterator.next();
      // An ACTION entry without a reference model emits nothing here and nothing in the second
      // pass.
      if(helper.getCallType().equalsIgnoreCase("ACTION")&& helper.getReferenceModel()!=null){
      		Iterator selectedIterator =helper.getReferenceModel().getSelectedInputAttributes().iterator();
				while(selectedIterator.hasNext()){
					XMLAttribute selectedAttribute =(XMLAttribute)selectedIterator.next();
      
    stringBuffer.append(TEXT_8);
    stringBuffer.append(selectedAttribute.getName());
    stringBuffer.append(TEXT_9);
    		}	
      	
      }
      // For namespace Orders and command getOrderList this writes CMD_Orders = "getOrderList" and
      // MODEL_Orders = "Orders".
      if(helper.getCallType().equalsIgnoreCase("REFERENCE") ){
			referenceexists=true;
		  
      String apiName=helper.getAPIServicename();
    if( apiName.startsWith("get")){
					  	apiName=apiName.substring(3).toUpperCase()+"MODEL";
					  }else
	  		apiName=apiName.toUpperCase()+"MODEL";
    stringBuffer.append(TEXT_10);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_11);
    stringBuffer.append(helper.getCommandname());
    stringBuffer.append(TEXT_12);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_13);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_14);
    }if (helper.getCallType().equalsIgnoreCase("INIT")){
    String initApiName=helper.getAPIServicename();
    if(initApiName.startsWith("get")){
					  	initApiName=initApiName.substring(3).toUpperCase()+"MODEL";
					  }else
	  		initApiName=initApiName.toUpperCase()+"MODEL";
	  
	  // An INIT entry gets its constants when its namespace is non-void; otherwise they are
	  // written only if it has a reference model.
	  if(!YDEUtils.isVoid(helper.getNamespace())){
    stringBuffer.append(TEXT_15);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_16);
    stringBuffer.append(helper.getCommandname());
    stringBuffer.append(TEXT_17);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_18);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_19);
    }else if (helper.getReferenceModel()!=null){
    	stringBuffer.append(TEXT_20);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_21);
    stringBuffer.append(helper.getCommandname());
    stringBuffer.append(TEXT_22);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_23);
    stringBuffer.append(helper.getNamespace());
    stringBuffer.append(TEXT_24);
    }}
    }
    // Closes the field section and emits the constructor, which stores the input object that the
    // ACTION methods and call methods later cast to YRCEditorInput.
    stringBuffer.append(TEXT_25);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_26);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_27);
    
    // Second pass; entryList is reused by the reference pass further down.
    List entryList = input.getScratchArea().getCommandEntries();
    Iterator entryListIterator = entryList.iterator();
    APIServiceNameHelper entryHelper = null;
    while (entryListIterator.hasNext()){
      entryHelper = (APIServiceNameHelper)entryListIterator.next();
      
      // The generated method is named exactly by the API service name. It enables the reference
      // model's input action, then copies each selected attribute from the input XML into the
      // matching field.
      if(entryHelper.getCallType().equalsIgnoreCase("ACTION") && entryHelper.getReferenceModel()!=null){
    stringBuffer.append(TEXT_28);
    stringBuffer.append(entryHelper.getAPIServicename());
    stringBuffer.append(TEXT_29);
    stringBuffer.append(entryHelper.getReferenceModel().getActionIDForInput());
    stringBuffer.append(TEXT_30);
    
    		Iterator selectedIterator =entryHelper.getReferenceModel().getSelectedInputAttributes().iterator();
				while(selectedIterator.hasNext()){
					XMLAttribute selectedAttribute =(XMLAttribute)selectedIterator.next();
      	
      stringBuffer.append(TEXT_31);
      stringBuffer.append(selectedAttribute.getName());
      stringBuffer.append(TEXT_32);
      stringBuffer.append(selectedAttribute.getName());
      stringBuffer.append(TEXT_33);
        		}
        		// Closes each generated ACTION method after its attribute assignments.
        		stringBuffer.append(TEXT_34);
      }
      
    }
    stringBuffer.append(TEXT_35);
    // Emitted ahead of the INIT calls, so the generated initPage repopulates the reference models
    // before any API is called.
    if(referenceexists){
    stringBuffer.append(TEXT_36);
    }    
    // Third pass: one call per INIT entry, in list order.
    List initEntries = input.getScratchArea().getCommandEntries();
    Iterator initIterator = initEntries.iterator();
    APIServiceNameHelper initHelper = null;
    while (initIterator.hasNext()){
    	initHelper =(APIServiceNameHelper) initIterator.next();
    	if(initHelper.getCallType().equalsIgnoreCase("INIT")){
    		
    		String name=initHelper.getCommandname();
    		if(name.startsWith("get")){
    			name=name.substring(3);
    		}
    		
    	
    stringBuffer.append(TEXT_37);
    stringBuffer.append(initHelper.getNamespace());
    stringBuffer.append(TEXT_38);
    }}
    stringBuffer.append(TEXT_39);
    
    // Fourth pass: each call method builds a YRCApiContext from MODEL_x, CMD_x and the form id of
    // a class named by the screen class name plus Wizard, which the generated code expects to
    // exist.
    List callEntries = input.getScratchArea().getCommandEntries();
    Iterator callIterator = callEntries.iterator();
    APIServiceNameHelper callHelper = null;
    while (callIterator.hasNext()){
      callHelper = (APIServiceNameHelper)callIterator.next();
      if (callHelper.getCallType().equalsIgnoreCase("INIT")){
      	String apiServiceName=callHelper.getAPIServicename();
      	if(apiServiceName.startsWith("get")){
					  	apiServiceName=apiServiceName.substring(3);
					  }
      
    stringBuffer.append(TEXT_40);
    stringBuffer.append(callHelper.getNamespace());
    stringBuffer.append(TEXT_41);
    stringBuffer.append(callHelper.getNamespace());
    stringBuffer.append(TEXT_42);
    stringBuffer.append(callHelper.getNamespace());
    stringBuffer.append(TEXT_43);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_44);
    
    }}
    
    
    if(referenceexists){
    stringBuffer.append(TEXT_45);
    
    		Iterator referenceIterator = entryList.iterator();
    		APIServiceNameHelper referenceHelper = null;
    		while (referenceIterator.hasNext()){
    		referenceHelper = (APIServiceNameHelper)referenceIterator.next();
      	if(referenceHelper.getCallType().equalsIgnoreCase("REFERENCE")){
      		String refApiName=referenceHelper.getAPIServicename();
		if( refApiName.startsWith("get")){
					  	refApiName=refApiName.substring(3).toUpperCase()+"MODEL";
					  }else
	  		refApiName=refApiName.toUpperCase()+"MODEL";
	  		
    stringBuffer.append(TEXT_46);
    stringBuffer.append(referenceHelper.getNamespace());
    stringBuffer.append(TEXT_47);
      				}	}	
    stringBuffer.append(TEXT_48);
     }
    
    
    
    
    // Opens handleApiCompletion; each INIT entry then adds one branch that routes a completed API,
    // matched by CMD_x, to its setx method.
    stringBuffer.append(TEXT_49);
    List handlerEntries = input.getScratchArea().getCommandEntries();



    Iterator handlerIterator = handlerEntries.iterator();
    APIServiceNameHelper handlerHelper = null;
    while (handlerIterator.hasNext()){
      handlerHelper = (APIServiceNameHelper)handlerIterator.next();
      if (handlerHelper.getCallType().equalsIgnoreCase("INIT")){
      	
      	String handlerName = handlerHelper.getAPIServicename();
			  if(handlerName.startsWith("get")){
					  	handlerName=handlerName.substring(3);
					  }
      	
      
    stringBuffer.append(TEXT_50);
    stringBuffer.append(handlerHelper.getNamespace());
    stringBuffer.append(TEXT_51);
    stringBuffer.append(handlerHelper.getNamespace());
    stringBuffer.append(TEXT_52);
    	}}
    // Closes the handler and appends the two dialog stubs, which only show a warning.
    stringBuffer.append(TEXT_53);
    // Setter pass: each INIT entry gets setx, which stores the output document's root element as
    // model MODEL_x, the target of the handler's dispatch.
    List setterEntries = input.getScratchArea().getCommandEntries();
    Iterator setterIterator = setterEntries.iterator();
    APIServiceNameHelper setterHelper = null;
    while (setterIterator.hasNext()){
      setterHelper = (APIServiceNameHelper)setterIterator.next();
      if (setterHelper.getCallType().equalsIgnoreCase("INIT")){
      	String setterName = setterHelper.getAPIServicename();
			  if(setterName.startsWith("get")){
					  	setterName=setterName.substring(3);
					  }
      
    stringBuffer.append(TEXT_54);
    stringBuffer.append(setterHelper.getNamespace());
    stringBuffer.append(TEXT_55);
    
    stringBuffer.append(setterHelper.getNamespace());
    stringBuffer.append(TEXT_56);
    }}
    
    // getCalculated...() methods for calculated list columns
		CompositeArray myCompositeArray = new CompositeArray();
		// Collects the composites under the details screen root so every composite can be checked
		// for a list type.
		myCompositeArray.createArrayList(( input.getDetailsScreenData()).getRoot());
		compositeList =myCompositeArray.getArrayList();
												
				Iterator compositeIterator = compositeList.iterator();
				while (compositeIterator.hasNext())
				{
												
												YRCComposite composite=(YRCComposite)compositeIterator.next();
											
												String type= YRCComposite.getStringForType(composite.getType());
												// Only composites whose type string is exactly
												// "List" are searched for calculated columns.
												if (type.equals("List")){
													YRCDetailsList listComposite=(YRCDetailsList)composite;
												// The details screen map is keyed by the list
												// composite and yields the list's own screen model,
												// whose fields are the list columns.
												SearchListScreen listScreenData=(SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(listComposite);// got back my search list
					    						ArrayList listOfCalculatedAttributes =listScreenData.getListScreen().getListScreenFields();//All ListAttr
													
												Iterator listAttributes =listOfCalculatedAttributes.iterator();
												
												while (listAttributes.hasNext()){
																TableColumnField listColumnField=	(TableColumnField)listAttributes.next();
																// Each calculated column gets a stub getter named
																// from composite name plus column binding, so
																// composite orderList with binding Total yields
																// getCalculatedorderListTotal.
																if(listColumnField.isCalculatedAttribute()){
									//calculated attributes for the particular list
    stringBuffer.append(TEXT_57);
    stringBuffer.append(composite.getName());
    stringBuffer.append(listColumnField.getColumnBinding());
    stringBuffer.append(TEXT_58);
    															}
								}
												
				
				
				
				
				
															}
	}
				
    
    // Closes the generated class body.
    stringBuffer.append(TEXT_59);
    return stringBuffer.toString();
  }
}
