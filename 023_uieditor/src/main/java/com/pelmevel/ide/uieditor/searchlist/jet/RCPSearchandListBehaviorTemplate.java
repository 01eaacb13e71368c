/*
 * Builds the Java source text of a search-and-list "Behavior" class from a SearchListScreen model,
 * appending fixed text fragments and model values into one StringBuffer. The static factory passes
 * a line separator through the shared nl field so that the NL instance field, and every fragment
 * built from it, uses that separator. generate(Object) writes the package and class header, then
 * one task-id constant per link column. It then adds getDocument branches from the scratch-area
 * command entries, and finally one handler stub per linked or icon-linked table column.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;

import java.util.Iterator;
import java.util.List;

public class RCPSearchandListBehaviorTemplate  implements IJetGenerator
{
  protected static String nl;
  /**
   * Synchronized because the separator is handed over through the static nl field. NL reads nl
   * while the constructor runs, and nl is reset to null afterwards so that other constructions
   * fall back to the system separator.
   */
  public static synchronized RCPSearchandListBehaviorTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RCPSearchandListBehaviorTemplate result = new RCPSearchandListBehaviorTemplate();
    nl = null;
    return result;
  }

  /**
   * Evaluated once per instance at construction, so a template made with plain new uses the
   * "line.separator" system property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "\t";
  protected final String TEXT_2 = NL;
  /**
   * TEXT_3 and TEXT_4 wrap the package name and are appended only when that name is not void, so a
   * screen without a package yields a class in the default package.
   */
  protected final String TEXT_3 = NL + "package ";
  protected final String TEXT_4 = ";";
  protected final String TEXT_5 = "\t" +
			NL + "import org.eclipse.jface.dialogs.MessageDialog;" +
			NL + "import org.eclipse.swt.widgets.Composite;" +
			NL + "import org.eclipse.swt.widgets.Display;" +
			NL + "import org.w3c.dom.Document;" +
			NL + "import org.w3c.dom.Element;" +
			NL + "import com.pelmevel.yfc.rcp.YRCXmlUtils;" +
			NL + "import com.pelmevel.yfc.rcp.YRCEditorInput;" +
			NL + "" + NL + "public class ";
  protected final String TEXT_6 = "Behavior extends ";
  protected final String TEXT_7 = "BaseBehavior {" +
			NL + "" +
			NL + "\t/*" +
			NL + "\t * TODO" +
			NL + "\t * Provide the task ID below." +
			NL + "\t * Example: \" YCD_XXX = YCDTaskConstants.YCD_ORDER_DETAILS_WITH_TRACKIN_NO\"" +
			NL + "\t */" +
			NL + "\t ";
  /**
   * TEXT_8 and TEXT_9 surround a column name, giving one placeholder constant per link column,
   * such as "Order_YCD_TASK" for a column named "Order".
   */
  protected final String TEXT_8 = NL + "\tpublic static final String ";
  protected final String TEXT_9 = "_YCD_TASK = \"YCD_XXX\";\t" +
			NL + "  \t\t\t";
  protected final String TEXT_10 = NL + "\t" +
			NL + "" +
			NL + "\tpublic ";
  protected final String TEXT_11 = "Behavior(Composite ownerComposite, String formId, Object inputObject) {" +
			NL + "\t\tsuper(ownerComposite, formId, inputObject);" +
			NL + "\t}" +
			NL + "\t" +
			NL + "\tpublic Document getDocument(String cmdName,Element element) {" +
			NL + "\t\tDocument orderDoc =null;" +
			NL + "\t\t" +
			NL + "\t\tif(cmdName.equalsIgnoreCase(\"";
  protected final String TEXT_12 = "\")){" +
			NL + "\t\t\torderDoc = element.getOwnerDocument();" +
			NL + "\t\t\treturn orderDoc;" +
			NL + "\t\t}" +
			NL + "\t\t" +
			NL + "\t\treturn orderDoc;" +
			NL + "\t}" +
			NL + "\t" +
			NL + "\tpublic Document getDocument(String cmdName){" +
			NL + "\t  ";
  protected final String TEXT_13 = " " +
			NL + "\t\tif(cmdName.equalsIgnoreCase(\"";
  protected final String TEXT_14 = "\")){" +
			NL + "\t\t\treturn YRCXmlUtils.createDocument(\"";
  protected final String TEXT_15 = "\");" +
			NL + "\t\t}" +
			NL + "\t\t";
  protected final String TEXT_16 = NL + "\t\treturn null;" +
			NL + "\t}" +
			NL + "\t" +
			NL + "\tpublic void performAction() {" +
			NL + "\t\t// TODO" +
			NL + "\t\t" +
			NL + "\t}" +
			NL + "\t" +
			NL + "\tpublic void showDialog(){" +
			NL + "    \tMessageDialog.openWarning(Display.getCurrent().getActiveShell(),\"Info\",\"This is a stub implementation for lookup. \\n Edit showDialog() in behavior class for specific implementation\");" +
			NL + "     }" +
			NL + "\t" +
			NL + "\t";
  protected final String TEXT_17 = NL + "  \tpublic void on";
  protected final String TEXT_18 = "IconLinkExecute(Element selectedElement ){" +
			NL + "    \tMessageDialog.openWarning(Display.getCurrent().getActiveShell(),\"Info\",\"This is a stub implementation for link provider. \\n Edit on";
  protected final String TEXT_19 = "IconLinkExecute(selectedTableElement) in behavior class for specific implementation\");" +
			NL + "\t}" +
			NL + "  \t\t\t\t";
  protected final String TEXT_20 = NL + "\tpublic void  on";
  protected final String TEXT_21 = "LinkExecute(Element selectedElement ){" +
			NL + "  \t" +
			NL + "  \t\t/*   TODO" +
			NL + "\t\t *    Complete the following implementation . Example as below." +
			NL + "\t\t * \tif(selectedElement.getAttribute(\"DraftOrderFlag\").equalsIgnoreCase(\"N\")){" +
			NL + "\t\t *\t\t\t YCDEditorInputUtils.openEditor( YCDOrderEditor.ID_EDITOR, \tnew YRCEditorInput(selectedElement, YCDEditorStore.getOrderEditorComparisonAttrs(),\tYCDTaskConstants.YCD_ORDER_DETAILS_WITH_TRACKIN_NO));" +
			NL + "\t\t *    }" +
			NL + "\t\t */\t\t\t" +
			NL + "\t\t" +
			NL + " \t  }  \t\t\t\t";
  protected final String TEXT_22 = NL + "  \tpublic void  on";
  protected final String TEXT_23 = "LinkExecute(Element selectedElement ){" +
			NL + "  \t" +
			NL + "  \t\t/*   TODO" +
			NL + "\t\t *    Complete the following implementation . Example as below." +
			NL + "\t\t * \tif(selectedElement.getAttribute(\"DraftOrderFlag\").equalsIgnoreCase(\"N\")){" +
			NL + "\t\t *\t\t\t YCDEditorInputUtils.openEditor( YCDOrderEditor.ID_EDITOR, \tnew YRCEditorInput(selectedElement, YCDEditorStore.getOrderEditorComparisonAttrs(),\tYCDTaskConstants.YCD_ORDER_DETAILS_WITH_TRACKIN_NO));" +
			NL + "\t\t *    }" +
			NL + "\t\t */\t\t\t" +
			NL + "\t\t" +
			NL + " \t  }" +
			NL + "\t\t\t";
  protected final String TEXT_24 = NL + "\t" +
			NL + "}";

  /**
   * Ignores both arguments and always returns an empty string; only the single-argument overload
   * produces source.
   */
  public String generate(Object argument1,Object argument2){
  	return "";
  }


	/**
	 * The argument must be a SearchListScreen, or the cast below throws ClassCastException. The
	 * class name is written twice, so a screen class "OrderList" yields "OrderListBehavior extends
	 * OrderListBaseBehavior".
	 */
	public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(TEXT_1);
        SearchListScreen  input = (SearchListScreen)argument;
        stringBuffer.append(TEXT_2);
       if(!YDEUtils.isVoid(input.getPackageName())) {
        stringBuffer.append(TEXT_3);
        stringBuffer.append(input.getPackageName());
        stringBuffer.append(TEXT_4);
       }
        stringBuffer.append(TEXT_5);
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_6);
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_7);
        // First pass over the table columns, which only emits constants for columns flagged as
        // links; the handler stubs come from a second pass further down.
        TableField tableField1 =  input.getListScreen().getTableField();
  	    List tableColumns1 = tableField1.getTableColumns();
  		Iterator tblitr1 = tableColumns1.iterator();
  		while(tblitr1.hasNext()){
  			 TableColumnField fieldtable1 = (TableColumnField)tblitr1.next();
  			 if(fieldtable1.isLink()){
  			 	
        stringBuffer.append(TEXT_8);
        stringBuffer.append(fieldtable1.getName());
        stringBuffer.append(TEXT_9);
       	
			}
		}
        stringBuffer.append(TEXT_10);
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_11);
        // The default helper's command name becomes the only command for which
        // getDocument(cmdName, element) returns the element's owner document instead of null.
        stringBuffer.append(input.getDefaultHelper().getCommandname());
        stringBuffer.append(TEXT_12);
        List commandlist = input.getScratchArea().getCommandEntries();
		Iterator iter = commandlist.iterator(); 
		APIServiceNameHelper helper= null;
		// A branch that creates a new document named after the command is emitted for each command
		// entry whose API service name differs, ignoring case, from the default helper's. For
		// entries with services "getA" and "getB" and a default of "GETA", only the "getB" entry
		// gets a branch.
		while(iter.hasNext()){
			helper = (APIServiceNameHelper)iter.next();
			if(!(helper.getAPIServicename().equalsIgnoreCase(input.getDefaultHelper().getAPIServicename()))){
        stringBuffer.append(TEXT_13);
        stringBuffer.append(helper.getCommandname());
        stringBuffer.append(TEXT_14);
        stringBuffer.append(helper.getCommandname());
        stringBuffer.append(TEXT_15);
       
			}
		}
        stringBuffer.append(TEXT_16);
        // Second pass emits the click handlers. A column with an icon name gets an
        // on<Name>IconLinkExecute stub if it is an icon link, and also an on<Name>LinkExecute stub
        // if it is a link, so one column can yield both methods.
        TableField tableField =  input.getListScreen().getTableField();
  	    List tableColumns = tableField.getTableColumns();
  		Iterator tblitr = tableColumns.iterator();
  		int counter = 0;
  		while(tblitr.hasNext()){
  			 TableColumnField fieldtable = (TableColumnField)tblitr.next();
  			 //To generate LinkIcon on click behavior methods
  			 if(!YDEUtils.isVoid(fieldtable.getIconName())){
  			 	if(fieldtable.isLinkIcon()){
        stringBuffer.append(TEXT_17);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_18);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_19);
       	        } else{
				counter++;
			}
  			 	// Checked independently of the icon-link test above, so an icon column that is
  			 	// both a link icon and a link produces two handlers.
  			 	if(fieldtable.isLink()){
        stringBuffer.append(TEXT_20);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_21);
       	
				}else{
					counter++;
				}
			} else if(fieldtable.isLink() && YDEUtils.isVoid(fieldtable.getIconName())){
        stringBuffer.append(TEXT_22);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_23);
       
			} else {
				counter++;
			}

		}
        // Closes the generated class body. The returned text ends with the closing brace and no
        // trailing line separator.
        stringBuffer.append(TEXT_24);
        return stringBuffer.toString();
    }
}
