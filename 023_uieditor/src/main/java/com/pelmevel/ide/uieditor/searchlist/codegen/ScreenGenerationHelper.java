/*
 * Static helpers turn a ScreenField's integer widget type into pieces of generated SWT source: a
 * widget class name, a prefixed variable name and a constructor expression. Every switch keys on
 * the same type codes, so a new code needs a case in each switch or it falls to the Object
 * defaults. The remaining helpers read the search panel's column count from the template
 * descriptor, filter combo fields, count list columns, and forward bundle, theme and command
 * entries to the screen's scratch area. They also fetch binding expressions by casting the field
 * to its model class.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.uieditor.searchlist.model.AbstractScreen;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ScreenGenerationHelper {
	/**
	 * Codes 1, 4, 6, 7, 12, 13, 15 and 19 give Text; 2, 10 and 11 give Button; 3 and 14 give
	 * Combo; 5 gives Label. Any other code gives "Object", so this result must agree with
	 * getFieldCreationCode for the same field.
	 */
	public static String getFieldType(ScreenField field){
		switch(field.getWidgetType()){
			case 1:				return "Text";
			case 2:				return "Button";	
			case 3:				return "Combo";	
			case 4:				return "Text";	
			case 5:				return "Label";	
			case 6:				return "Text";	
			case 7:				return "Text";	
			case 10:			return "Button";	
			case 11:			return "Button";	
			case 12:			return "Text";	
			case 13:			return "Text";	
			case 14:			return "Combo";	
			case 15:			return "Text";	
			case 19:			return "Text";	
			
			default:			return "Object";
		}
	}
	
	/**
	 * The result is a type prefix followed by the field name, for example code 10 with name "Male"
	 * gives "rdoMale". Codes 10 and 11 get "rdo" and "chk" even though getFieldType reports both
	 * as Button.
	 */
	public static String getFieldVariableName(ScreenField field){
		switch(field.getWidgetType()){
		case 1:				return "txt"+field.getName();
		case 2:				return "btn"+field.getName();	
		case 3:				return "cmb"+field.getName();	
		case 4:				return "txt"+field.getName();	
		case 5:				return "lbl"+field.getName();	
		case 6:				return "txt"+field.getName();	
		case 7:				return "txt"+field.getName();	
		case 10:			return "rdo"+field.getName();	
		case 11:			return "chk"+field.getName();	
		case 12:			return "txt"+field.getName();	
		case 13:			return "txt"+field.getName();	
		case 14:			return "cmb"+field.getName();	
		case 15:			return "txt"+field.getName();	
		case 19:			return "txt"+field.getName();	
		
		default:			return "obj"+field.getName();
	}
	}
	/**
	 * Inserts "_p" after the type prefix, so code 1 with name "Id" gives "txt_pId". This keeps the
	 * second variable distinct from the one built by getFieldVariableName.
	 */
	public static String getFieldVariableNameSupport(ScreenField field){
		switch(field.getWidgetType()){
		case 1:				return "txt_p"+field.getName();
		case 2:				return "btn_p"+field.getName();	
		case 3:				return "cmb_p"+field.getName();	
		case 4:				return "txt_p"+field.getName();	
		case 5:				return "lbl_p"+field.getName();	
		case 6:				return "txt_p"+field.getName();	
		case 7:				return "txt_p"+field.getName();	
		case 10:			return "rdo_p"+field.getName();	
		case 11:			return "chk_p"+field.getName();	
		case 12:			return "txt_p"+field.getName();	
		case 13:			return "txt_p"+field.getName();	
		case 14:			return "cmb_p"+field.getName();	
		case 15:			return "txt_p"+field.getName();	
		case 19:			return "txt_p"+field.getName();	
		
		default:			return "obj_p"+field.getName();
	}
	}
	/**
	 * The prefix goes between the type prefix and the name. With "_p" this matches
	 * getFieldVariableNameSupport, and with an empty prefix it matches getFieldVariableName.
	 */
	public static String getFieldVariableName(ScreenField field,String prefix){
		switch(field.getWidgetType()){
		case 1:				return "txt"+prefix+field.getName();
		case 2:				return "btn"+prefix+field.getName();	
		case 3:				return "cmb"+prefix+field.getName();	
		case 4:				return "txt"+prefix+field.getName();	
		case 5:				return "lbl"+prefix+field.getName();	
		case 6:				return "txt"+prefix+field.getName();	
		case 7:				return "txt"+prefix+field.getName();	
		case 10:			return "rdo"+prefix+field.getName();	
		case 11:			return "chk"+prefix+field.getName();	
		case 12:			return "txt"+prefix+field.getName();	
		case 13:			return "txt"+prefix+field.getName();	
		case 14:			return "cmb"+prefix+field.getName();	
		case 15:			return "txt"+prefix+field.getName();	
		case 19:			return "txt"+prefix+field.getName();	
		
		default:			return "obj"+prefix+field.getName();
	}
	}
	public static String getLabelCreationCode(String parentName)	
	{
		return "new Label("+parentName+",SWT.NONE);";
	}
	/**
	 * The parent name is pasted in verbatim as source text. Style flags differ within one class:
	 * codes 6 and 19 give a bordered read-only Text, code 12 a Text with SWT.NONE, code 3 a
	 * read-only Combo and code 14 an editable Combo.
	 */
	public static String getFieldCreationCode(ScreenField field,String parentName)
	{
		switch(field.getWidgetType()){
			case 1:				return "new Text("+parentName+",SWT.BORDER);";
			case 2:				return "new Button("+parentName+",SWT.NONE);";	
			case 3:				return "new Combo("+parentName+",SWT.READ_ONLY);";	
			case 4:				return "new Text("+parentName+",SWT.BORDER);";	
			case 5:				return "new Label("+parentName+",SWT.NONE);";	
			case 6:				return "new Text("+parentName+",SWT.BORDER| SWT.READ_ONLY);";	
			case 7:				return "new Text("+parentName+",SWT.BORDER);";	
			case 10:			return "new Button("+parentName+",SWT.RADIO);";	
			case 11:			return "new Button("+parentName+",SWT.CHECK);";	
			case 12:			return "new Text("+parentName+",SWT.NONE);";	
			case 13:			return "new Text("+parentName+",SWT.BORDER);";	
			case 14:			return "new Combo("+parentName+",SWT.NONE);";	
			case 15:			return "new Text("+parentName+",SWT.BORDER);";	
			case 19:			return "new Text("+parentName+",SWT.BORDER| SWT.READ_ONLY);";	
			
			default:			return "new Object()";
		}
	}
	
	
	
	/**
	 * Label names come from getLabelName rather than getName, so a label variable need not share
	 * the field variable's suffix. The three overloads mirror the plain, prefixed and "_p"
	 * field-name forms.
	 */
	public static String getFieldLabelVariableName(ScreenField field){
		return "lbl"+field.getLabelName();	
	}
	public static String getFieldLabelVariableName(ScreenField field,String prefix){
		return "lbl"+prefix+field.getLabelName();
	}
	public static String getFieldLabelVariableNameSupport(ScreenField field){
		return "lbl_p"+field.getLabelName();	
	}
	//For SearchList Generators
	public static int getColumnCount4SearchPanel(AbstractScreen screen) {
		GeneratorTemplateDescriptor td = screen.getTemplateDescriptor();
		ModifiableProperty prop = null;
		if(td != null) prop = td.getModifiableProperty("ColumnSpan");
		
		int columnSpan = prop != null? prop.getValueAsInt():0;
	
		return columnSpan > 0 ? columnSpan * 2: 4;
	}
	
	/**
	 * Keeps only widget type 3, in the order getSearchScreenFields iterates; type 14 combos are
	 * not included. The raw List holds ScreenField elements.
	 */
	public static List getComboFields(SearchScreen srchScreen) {
		List<ScreenField> cmbFields= new ArrayList<ScreenField>();
		for(Iterator itr = srchScreen.getSearchScreenFields().iterator();itr.hasNext();) {
			ScreenField field = (ScreenField) itr.next();
			switch(field.getWidgetType()) {
				case 3:				
					cmbFields.add(field);
					break;
			}
		}
		return cmbFields;
	}
	
	/**
	 * Returns 0 when the list screen, its table field or the column list is null, so callers need
	 * no null checks of their own.
	 */
	public static int getNumListColumns(SearchListScreen model) {
		int num = 0;
		if(model.getListScreen() == null || model.getListScreen().getTableField() == null || 
				model.getListScreen().getTableField().getTableColumns() == null)return num;
		
		num = model.getListScreen().getTableField().getTableColumns().size();
		
		return num;
	}
	/**
	 * Each add method forwards the entry to the given screen's scratch area; what becomes of the
	 * entry is decided by that object.
	 */
	public static void addBundleEntry(AbstractScreen screenModel,String entry) {
		screenModel.getScratchArea().addBundleEntry(entry);
	}
	public static void addThemeEntry(AbstractScreen screenModel,String entry) {
		screenModel.getScratchArea().addThemeEntry(entry);
	}
	public static void addThemeEntry(AbstractScreen screenModel,ButtonModel entry) {
		screenModel.getScratchArea().addThemeEntry(entry);
	}
	public static void addCommandEntry(AbstractScreen screenModel,String entry) {
		screenModel.getScratchArea().addCommandEntry(entry);
	}
	/**
	 * The cast follows the code, so a field whose class does not match its code throws
	 * ClassCastException. Code 16 is handled here but not in getSourceBinding, and any unlisted
	 * code returns an empty string.
	 */
	public static String getTargetBinding(ScreenField field)
	{
		switch(field.getWidgetType()) {
			case 1:				return ((TextField)field).getTargetBinding();			
			case 4:				return ((TextField)field).getTargetBinding();
			case 6:				return ((DateField)field).getTargetBinding();
			case 7:				return ((DateRangeField)field).getTargetBinding();
			case 12:			return ((TextField)field).getTargetBinding();
			case 14:			return ((ComboRangeField)field).getTargetBinding();
			case 15:			return ((TextWithLookupField)field).getTargetBinding();
			case 16:			return ((TextField)field).getTargetBinding();
			case 17:			return ((LinkField)field).getTargetBinding();
			case 19:			return ((DateTimeField)field).getTargetBinding();
     		}
		return "";
	}
	/**
	 * Unlike getTargetBinding there is no case 16, so such a field yields an empty source binding.
	 */
	public static String getSourceBinding(ScreenField field)
	{
		switch(field.getWidgetType()) {
			case 1:				return ((TextField)field).getSourceBinding();			
			case 4:				return ((TextField)field).getSourceBinding();
			case 6:				return ((DateField)field).getSourceBinding();
			case 7:				return ((DateRangeField)field).getSourceBinding();
			case 12:			return ((TextField)field).getSourceBinding();
			case 14:			return ((ComboRangeField)field).getSourceBinding();
			case 15:			return ((TextWithLookupField)field).getSourceBinding();
			case 17:			return ((LinkField)field).getSourceBinding();
			case 19:			return ((DateTimeField)field).getSourceBinding();
		}
		return "";
	}
}
