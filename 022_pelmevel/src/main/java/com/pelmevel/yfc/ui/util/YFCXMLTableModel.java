package com.pelmevel.yfc.ui.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 *
 * A table model that is bound to an XML model (W3C DOM Node)
 * 
 */
public class YFCXMLTableModel extends AbstractTableModel implements EventListener {
	
	public static class Filter {
		private String operator = OPERATORS[0];
		private int column;
		private Object value;
		private String dataType;
		public Filter(int colIndex,String dataType) {
			column = colIndex;
			setDataType(dataType);
		}
		public String getOperator() {
			return operator;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		public int getColumn() {
			return column;
		}
		
		public void setColumn(int column) {
			this.column = column;
		}
		
		public void setValue(String value) {
			this.value = YFCDataTypeConvertor.getInstance().getNativeFromXML(
					value,dataType,null);
		}

        public String getValue() {
			return YFCDataTypeConvertor.getInstance().getXMLFromNative(value, dataType, null);
		}
		
		boolean match(String xmlValue) {
			// A filter with operator "NONE" or no value accepts every row; a blank operator is
			// changed to "EQ" on this filter for later calls.
			if ( "NONE".equals(operator) || YFCCommon.isVoid(value)) {
				return true;
			}
			if ( YFCCommon.isVoid(operator) ) {
				operator = "EQ";
			}
			if (xmlValue == null){
				return false;
			}
			Object rowValue = YFCDataTypeConvertor.getInstance().getNativeFromXML(xmlValue,dataType,null);
			if ( rowValue == null ) {
				return false;
			}
			// The type of the filter value decides the comparison, and the row value is cast to
			// match; row and filter are converted with the same data type.
			if ( value instanceof Number ) {
				return numberMatch((Number) rowValue,(Number) value,operator);				
			}
			if ( value instanceof Date) {
				return dateMatch((Date) rowValue,(Date) value,operator);
			}
			//otherwise, fallback on treating it as a string.
			return stringMatch(rowValue.toString(),value.toString(),operator);
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}
	}
	
	/**
	 * "GT" and "LT" are handled by the matchers but are not listed here.
	 */
	public static final String[] OPERATORS = { "NONE", "EQ", "FLIKE", "LIKE" };
	
	private static boolean numberMatch(Number row,Number filter,String operator) {
		double r = row.doubleValue();
		double f = filter.doubleValue();
		if ("EQ".equals(operator)) {
			// Numbers within 0.01 count as equal, and GT and LT need a gap over 0.01: filter 5.00
			// matches 5.005 for EQ, but 5.005 is not GT 5.00.
			return Math.abs(r - f) < 0.01;
		} else if ("GT".equals(operator)) {
			return r - f > 0.01;
		} else if ("LT".equals(operator)) {
			return r - f < -0.01;
		}
		return false;
	}
	private static boolean dateMatch(Date row,Date filter,String operator) {
		if ("EQ".equals(operator)) {
			return row.equals(filter);
		} else if ("GT".equals(operator)) {
			return row.after(filter);
		} else if ("LT".equals(operator)) {
			return row.before(filter);
		}
		return false;
	}
 	/**
 	 * FLIKE is a prefix match and LIKE a substring match, both case sensitive; GT and LT are not
 	 * handled for strings and return false.
 	 */
 	private static boolean stringMatch(String row,String filter,String operator) {
		if ("EQ".equals(operator)) {
			return row.equals(filter);
		} else if ("FLIKE".equals(operator)) {
			return row.startsWith(filter);
		} else if ("LIKE".equals(operator)) {
			return row.indexOf(filter) != -1;
		}
		return false;
	}


	
	Class[] columnTypes = null;
	String[] columnNames = null;
	boolean[] editableFlags = null;
	boolean[] editableAddRowFlags = null;
	String[] dataTypes = null;
	XMLPeon[] peons = null;
	String[] sortDataTypes = null;
	XMLPeon[] sortPeons = null;
	String[] editorComponents=null;
	Map[] editorProperties=null;
	boolean[] mandatoryFlags = null;
	String[] columnComponents = null;
	Map cellErrors = new HashMap(); 	// error messages of the cells in error, keyed on "row,column"
	boolean addRowsAllowed = false;
	int entryRowIndex = -1;
	boolean editingEnabled = true;
	String[] hasIconFlags = null;
	Icon[] defaultIcons = null;
	String[] defaultTooltip = null; //default tooltip value for every column
	Map[] iconProperties = null;	/*Icon properties, indexed on column. For an icon column without explicit properties,
									the map holds the default icon and tooltip under the key "default".
									Null for columns without icons*/
	YFCElement element = null;
	String rowElementName = null;
	YFCEditableTableListener editableTableListener = null;
	boolean resizeAllowedForEditable = false;
	
/**
 * Creates a new model base on the passed in table model.
 * The passed table model should be a regular table model
 * that contains 3 extra parameters.  The first row of it
 * should contain the binding used to map the column.
 * The second row should contain the datatype.  The third
 * row should be true/false indicating whether or not the
 * column is editable.
 * 
 * @param model
 * @param anElement
 * @param anElementName
 * @param editorComponentMap
 * @param editorPropertiesMap
 * @param canAddRows
 */
	public YFCXMLTableModel(TableModel model, YFCElement anElement, String anElementName, Map editorComponentMap,
			Map editorPropertiesMap, boolean canAddRows,Map iconPropertiesMap) {
		this(model,anElement,anElementName,editorComponentMap,editorPropertiesMap,canAddRows,iconPropertiesMap,false);						
	}
	
	
	public YFCXMLTableModel(TableModel model, YFCElement anElement, String anElementName, Map editorComponentMap,
			Map editorPropertiesMap, boolean canAddRows,Map iconPropertiesMap,boolean allowResize) {
		int columnCount = model.getColumnCount();
		addRowsAllowed = canAddRows;
		//resizeAllowedForEditable flag enables a table to be resizable when table is editable as well. 
		resizeAllowedForEditable = allowResize;
		// With add rows on, column 0 is an extra icon column, so every column from the source
		// model moves one to the right; origModelIndex undoes that shift.
		if (addRowsAllowed) {
			//1 extra column is required for displaying the icon.
			columnCount++;			
		}
		int rowCount = model.getRowCount();
		
		columnNames = new String[columnCount];
		columnTypes = new Class[columnCount];
		editableFlags = new boolean[columnCount];
		editableAddRowFlags = new boolean[columnCount];
		peons = new XMLPeon[columnCount];
		dataTypes = new String[columnCount];
		editorComponents = new String[columnCount];
		editorProperties = new HashMap[columnCount];
		mandatoryFlags = new boolean[columnCount];
		columnComponents = new String[columnCount];
		hasIconFlags = new String[columnCount];
		defaultIcons = new Icon[columnCount];
		defaultTooltip = new String[columnCount];
		iconProperties = new HashMap[columnCount];
		
		int firstRow = 0;
		if ( addRowsAllowed ) {
			columnNames[0] = "";
			dataTypes[0] = "String";
			editableFlags[0] = false;
			editableAddRowFlags[0] = false;
			peons[0] = new XMLPeon("@YFCNoAttribute");
			mandatoryFlags[0] = false;			
			if (rowCount>4)
				columnComponents[0] = "JLabel";	
			if (rowCount>5)
				hasIconFlags[0]="false";
			if (rowCount>6)
				defaultIcons[0]=null;
			if (rowCount>7)
				defaultTooltip[0]="";
			firstRow = 1;
		}
		
		for (int i = firstRow; i < columnCount; i++) {
			// With add rows on, model column 2 becomes table column 3, so origModelIndex is i - 1;
			// map keys for editors and icons use the source index.
			int origModelIndex = i - firstRow;  //need the orig model index for getting the values from the model passed to the ctor
			columnNames[i] = model.getColumnName(origModelIndex);
			// Rows of the source model: 0 binding, 1 data type, 2 editable for new rows, 4
			// component, 5 has-icon flag, 6 default icon, 7 default tooltip. A missing row falls
			// back to a default.
			dataTypes[i] = (rowCount > 1 ? (String) model.getValueAt(1, origModelIndex) : "String");
			hasIconFlags[i]=(rowCount>5?(String) model.getValueAt(5,origModelIndex):"false");
			defaultIcons[i]=(rowCount>6?(Icon) model.getValueAt(6,origModelIndex):null);
			defaultTooltip[i]=(rowCount>7?(String) model.getValueAt(7,origModelIndex):"");
			editableFlags[i] = model.isCellEditable(0, origModelIndex);
			if (rowCount>4) {
				// columnComponents is created before this loop, so this check is always true here.
				if (null!=columnComponents)
					columnComponents[i]=(String)model.getValueAt(4,origModelIndex);
				else
					columnComponents[i] = "JLabel";
			}
			
			if ((rowCount > 2) && Utils.isTrue((String)model.getValueAt(2, origModelIndex))) {
				editableAddRowFlags[i] = true;
			} else {
				editableAddRowFlags[i] = false;
			}
			peons[i] = new XMLPeon((String) model.getValueAt(0, origModelIndex));
			mandatoryFlags[i] = false;
			
			if (null!=iconPropertiesMap) {
				Integer colIndx = new Integer(origModelIndex);
				if (iconPropertiesMap.containsKey(colIndx)) {
					iconProperties[i]=(Map)iconPropertiesMap.get(colIndx);
				} else if (Utils.isTrue(hasIconFlags[i])) {
					ArrayList arrayList = new ArrayList();
					arrayList.add(defaultIcons[i]);
					arrayList.add(defaultTooltip[i]);
										
					HashMap temp = new HashMap();
					temp.put("default",arrayList);
					iconProperties[i] = temp;	
				} else {
					iconProperties[i] = null;
				}
			}
			
			//This code should always be the last code in the for loop because depending on the state of
			//editableFlags[i] and editableAddRowFlags[i], editorComponents[i] is set which could be different
			//than the value stored in the cosole model.
			if (null!=editorComponentMap) {
				Integer colIndx = new Integer(origModelIndex);
				if (editorComponentMap.containsKey(colIndx)) {
					editorComponents[i] = (String)editorComponentMap.get(colIndx);					
					if (editorPropertiesMap!=null && editorPropertiesMap.containsKey(colIndx)) {
						editorProperties[i]=(Map) editorPropertiesMap.get(colIndx);
						setMandatoryFlag(i,editorProperties[i]);
					}
				} else if (!editableFlags[i] && !editableAddRowFlags[i]){
					editorComponents[i] = null;
				} else {
					editorComponents[i] = "textbox";
				}				
			}						
		}
		element = anElement;
		rowElementName = anElementName;
		// The sort arrays start out as the same arrays as the column arrays;
		// adjustColumnsForReorder replaces them with new arrays, so only the sort copies follow
		// column moves.
		sortDataTypes = dataTypes;
		sortPeons = peons;
		//adding an event listener to the Node so that when model changes is fired and custom controls can be validated.
		element.addEventListener("DOMSubtreeModified",this,false);
		element.addEventListener("DOMAttrModified",this,false);		
	}
	
	public int getColumnCount() {
		return (columnNames == null ? 0 : columnNames.length);
	}
	
	int cachedRowCount = -1;
	public int getRowCount() {
		// While a filter is set, the count is the number of rows that passed it, not the document
		// count.
		if ( currentFilter != null ) {
			return filteredRows.length;
		}
		// The count is cached until resetState; a DOM change that bypasses the listeners leaves it
		// stale.
		if ( cachedRowCount != -1 ) {
			return cachedRowCount;
		}
		int counter = 0;
		for (YFCNode child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) { 
				continue;
			}
			if (child.getNodeName().equals(rowElementName)) {
				counter++;
			}
		}
		// The entry row is one extra row after the last real row; its index is kept so isEntryRow
		// and isCellMandatory can tell it apart. With 3 real rows, the count is 4 and the entry
		// row is 3.
		if ( isAddRowAllowed() ) {
			counter++;
			entryRowIndex = counter - 1;
		}
		cachedRowCount = counter;
		return counter;
	}
	
	public boolean isAddRowAllowed() {
		if (isEditingEnabled()) {
			return addRowsAllowed;
		} else {
			return false;
		}
	}
	
	public boolean isResizeAllowedForEditable(){
		return resizeAllowedForEditable;
	}
	
	public boolean isEntryRow(int row) {
		return (entryRowIndex == row);
	}
	
	public boolean isCellEditable(int row,int col) {
		if (!isEditingEnabled()) {
			return false;
		}
		// The entry row, which has no element yet, and rows added through this model use the
		// add-row editable flags; other rows use the normal flags.
		if (isAddRowAllowed()) {
			YFCElement rowElem = getRow(row);
			if (null == rowElem || isNewlyAddedRow(row)) {
				return editableAddRowFlags[col];
			}
		}
		return editableFlags[col];
	}

	public boolean isNewlyAddedRow(int row) {
		if (isAddRowAllowed()) {
			YFCElement rowElem = getRow(row);
			if ( null != rowElem ) {
				// The marker attribute is set by createNewRowElement, so only rows created through
				// this model count as newly added.
				return rowElem.hasAttribute("YFCXMLTableModel");
			}
		}
		return false;
	}

	public boolean isAnyColumnEditable() {
		if (isAddRowAllowed()) {
			return true;
		}
		for (int i=0; i<editableFlags.length; i++) {
			if (editableFlags[i])
				return true;
		}
		return false;
	}

	public boolean isAnyJTexteAreaColumn() {
		for (int i=0; i<columnComponents.length; i++) {
			if (YFCCommon.equals(columnComponents[i], "JTextArea")) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns the constant for the custom component to be used
	 * @param col 
	 */
	public String getEditorComponent(int col) {
		if (null != editorComponents) {
			return editorComponents[col];
		}
		return null;
	}
	
	/**
	 * Returns a Map used for pass properties to the custom component
	 * @param col
	 */
	public Map getEditorProperties(int col) {
		if (null!=editorProperties) {
			return editorProperties[col];
		}
		return null;
	}
	
	/**
	 * Returns a Map used for pass properties to display icons on the editable table
	 * @param col
	 */
	public Map getIconProperties(int col) {
		if (null!=iconProperties) {
			return iconProperties[col];
		}
		return null;
	}
	

	public boolean isCellMandatory(int rowNo,int colNo) {
		if (isEntryRow(rowNo))
			return false;
		return mandatoryFlags[colNo];
	}

	public Object getValueAt(int row,int col) {
		YFCElement rowElement = getRow(row);	
		return getValue(rowElement,peons[col], row, col);
	}
	
	public void setValueAt(Object obj,int row,int col) {
		YFCElement rowElement = getRow(row);
		// Typing a value into the entry row creates the row element; an empty value creates
		// nothing.
		if ( (null == rowElement) && !(YFCCommon.isVoid(obj))) {
			rowElement = createNewRowElement(row);
		}
		if (null != rowElement) {
			setValue(rowElement, peons[col], obj, row, col);
		}
	}
    
    public String getDataType(int col) {
    	return dataTypes[col];
    }
    
	public String getColumnComponent(int col) {
		return columnComponents[col];
	}

	public YFCElement getRow(int row) {
		row = getActualRow(row);
		int counter = -1;
		for (YFCNode child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) { 
				continue;
			}
			if (child.getNodeName().equals(rowElementName)) {
				counter++;
				if ( counter == row ) {
					return (YFCElement) child;
				}
			}
		}
		return null;
	}
	
	private Object getValue(YFCElement row,XMLPeon peon, int rowNo, int colNo) {
		String str =  getXMLValue(row, peon);
		// A cell in error shows the raw XML text, so the bad input stays visible instead of being
		// converted.
		if (isCellInError(rowNo, colNo)) {
			return str;
		} else {
			YFCDataTypeConvertor dc = YFCDataTypeConvertor.getInstance();
			return dc.convertFromXML(str, dataTypes[colNo],null); 
		}
	}
	
	private String getXMLValue(YFCElement row,XMLPeon peon) {
		return peon.getValue(row);
	
	}
	
	/**
	 * Sets attribute value on the XML model
	 * from the table model value
	 * 
	 * @param row
	 * @param peon
	 * @param o
	 * @param rowNo
	 * @param colNo
	 */
	private void setValue(YFCElement row,XMLPeon peon,Object o,int rowNo, int colNo) {
		/* Validate the entered cell value. Following is the sequence of validations performed
		 * ****************************************************************
		 * 1.  Validate the input against the column data type.
		 * 2.  Check for mandatory condition.
		 * 3.  If an editable table listener is registered, its cellValueEdited() performs a second level validation
		 * ****************************************************************
		 */
		
		//validEntry is used for conditionally invoking cell error and clear cell error methods.
		boolean validEntry = true;
		// Values reaching this method are expected to be strings from the cell editor; any other
		// type fails the cast.
		String textEntered = (String) o;
		if (isCellEditable(rowNo, colNo)) {
			// The data type check and the listener check both run; either one failing leaves an
			// error recorded, and the error is cleared only when both pass.
			validEntry = validateCellValue(textEntered,rowNo,colNo);
			boolean secondaryValidation = true;
			if (null!= editableTableListener) {
				secondaryValidation = editableTableListener.cellValueEdited(row,rowNo,colNo,textEntered);
				if (!secondaryValidation) {
					setCellInError(rowNo, colNo,editableTableListener.getCellErrorMessage(getColumnName(colNo),rowNo,colNo));
				}
			}
			if (validEntry && secondaryValidation) {
				clearError(rowNo, colNo);
			}
		}
		
		// Text that failed the type check is written to the XML as typed, without conversion, so
		// getValue can show it back while the cell is in error.
		if (validEntry) {
			/*get the data type and perform data conversion to XML*/
			YFCDataTypeConvertor dc = YFCDataTypeConvertor.getInstance();
			// Conversion to XML runs even when only the listener rejected the value, because
			// validEntry reflects the type and mandatory check only.
			textEntered = dc.convertToXML(textEntered, dataTypes[colNo], null);
		}
		setXMLValue(row, peon, textEntered);
	}
	
	private void setXMLValue(YFCElement row,XMLPeon peon,String str) {
		peon.setValue(row, str);
	
	}
	
	/**
	 * Validates the data entered to make sure it matches the column data type and also validates if the
	 * field is mandatory or not.  
	 * @param textEntered
	 * @return boolean value of whether the validation was successful or not.
	 */
	private boolean validateCellValue(String textEntered, int rowNo, int colNo) {
		boolean retVal = true;
		/*Get the column data type; it is required for validation*/
		String strDataType = this.getDataType(colNo);
		YFCDataTypeRepository repository = YFCDataTypeRepository.getInstance();
		YFCDataTypeRepository.DataType columnDataType = repository.getDBDataType(strDataType);
		/* xmlDataValue is required for performing mandatory validation */
		String xmlDataValue = null;
		/*Numeric data types are checked first and if that fails, further processing is not required*/
		if (columnDataType.isNumeric() && !YFCUIUtils.numberOK(textEntered, columnDataType)) {
			xmlDataValue = null;
		} else {
			xmlDataValue = YFCDataTypeConvertor.getInstance().getConvertor(columnDataType).convertToXML(textEntered, null);
		}
		// A null conversion means the text does not fit the type; an empty result on a mandatory
		// cell gives the mandatory error instead.
		if (xmlDataValue == null) {
			this.setCellInError(rowNo, colNo, columnDataType, false);
			retVal = false;
		} else {
			if (YFCObject.isVoid(xmlDataValue) && this.isCellMandatory(rowNo, colNo)) {
				this.setCellInError(rowNo, colNo, columnDataType, true);
				retVal = false;
			}
		}
		return retVal;
	}
	
	private void setCellInError(int rowNo, int colNo,YFCDataTypeRepository.DataType colDataType,boolean mandatoryError) {
		// The returned row is not used.
		getRow(rowNo);
		String errorMessage = getColumnName(colNo);
		errorMessage = ((mandatoryError) ? YFCUIUtils.getMandatoryErrorMessage(errorMessage) : YFCUIUtils.getInputErrorMessage(colDataType, errorMessage));
		cellErrors.put(getCellErrorsMapKey(rowNo, colNo), errorMessage);
	}
	
	private void setCellInError(int rowNo,int colNo,String errorMessage) {
		cellErrors.put(getCellErrorsMapKey(rowNo, colNo),errorMessage);
	}

	
	private void clearError(int rowNo, int colNo) {
		cellErrors.remove(getCellErrorsMapKey(rowNo, colNo));
	}
	
	public void clearErrorsInRow(int rowNo) {
		int colCount = getColumnCount();
		for (int i=0; i<colCount; i++) {
			if (isCellInError(rowNo, i)) {
				clearError(rowNo, i);
			}
		}
	}
	
	public boolean isCellInError(int rowNo, int colNo) {
		// Errors on read-only cells are ignored, even when an entry exists in cellErrors.
		if (!isCellEditable(rowNo, colNo))
			return false;
		return cellErrors.containsKey(getCellErrorsMapKey(rowNo,colNo));
	}

	/**
	 * Keys are "row,column" in view indexes, for example "3,2"; sorting or filtering changes which
	 * document row a stored error belongs to.
	 */
	private String getCellErrorsMapKey(int rowNo,int colNo) {
		return String.valueOf(rowNo) + "," + String.valueOf(colNo);
	}

	private int getRowFromMapKey(String mapKey) {
		return Integer.parseInt(mapKey.substring(0, mapKey.indexOf(",")));
	}

	private int getColumnFromMapKey(String mapKey) {
		return Integer.parseInt(mapKey.substring(mapKey.indexOf(",")+1));
	}
	
	//Checks if table has any errors and the return value of the method determines the condition
	public boolean hasError(){
		//this method is used instead of inserting this logic in isCellInError so that errors
		//do not get reported while navigating or typing in a mandatory field.
		setErrorInFirstBlankMandatoryField();
		if (cellErrors.size()>0)
			return true;
		return false;
	}
	
	public int getFirstRowInError() {
		return getRowFromMapKey(getFirstCellErrorsMapKey());
	}

	public int getFirstColumnInError() {
		return getColumnFromMapKey(getFirstCellErrorsMapKey());
	}

	public String getCellErrorMessage(int rowNo,int colNo) {
		return getCellErrorMessage(getCellErrorsMapKey(rowNo,colNo));
	}
	
	private String getCellErrorMessage(String mapKey) {
		String errorMsg = "";
		if (cellErrors.containsKey(mapKey))
			errorMsg = (String)cellErrors.get(mapKey);
		return errorMsg;
	}

	/**
	 * The first key comes from HashMap order, which is not row or column order; with no errors
	 * this returns null and the callers that parse the key then fail.
	 */
	private String getFirstCellErrorsMapKey(){
		Iterator i = cellErrors.keySet().iterator();
		if (i.hasNext()) {
			String errorKey = (String)i.next();
			return errorKey;
		}
		return null;
	}
	
	private void setErrorInFirstBlankMandatoryField(){
		for (int i = 0;i < mandatoryFlags.length;i++){
			if (mandatoryFlags[i]){
				for (int j = 0;j < getRowCount();j++){
					if (YFCObject.isVoid(getValueAt(j,i)) && this.isCellMandatory(j,i)){
						// Only the first blank mandatory cell is flagged, scanning by column and
						// then by row; the data type is null because a mandatory error message
						// does not use it.
						setCellInError(j,i,null,true);
						return;
					}
				}
			}
		}
	}

	private void setMandatoryFlag(int colNo,Map clientProperties){
		String mandatoryValue = (String) clientProperties.get("YFCXMLBinding.isMandatory");
		// Only the exact string "true" sets the flag; flags are never cleared after construction.
		if (YFCObject.equals(mandatoryValue, "true")){
			mandatoryFlags[colNo] = true;
		}
	}

	private YFCElement createNewRowElement(int row) {
		YFCElement newRow = element.createChild(rowElementName);
		// This marker attribute stays on the element in the XML; isNewlyAddedRow reads it.
		newRow.setAttribute("YFCXMLTableModel", "Y");
		if ( null != editableTableListener ) {
			editableTableListener.rowAdded(newRow,row);
		}
		// Creating a row invalidates the cached count and any sort mapping.
		resetState();
		return newRow;
	}

	public boolean isAddRowColumn(int c) {
		if (isAddRowAllowed()) {
			return (c == 0);
		} else {
			return false;
		}
	}

	public boolean isIconColumn(int c) {
		if (Utils.isTrue(hasIconFlags[c])) {
			return true;
		}
		else		
			return false;
	}
		
	public void fireCellStartedEditing(JTable table,Object value,int row,int col) {
		if ( null != editableTableListener ) {
			editableTableListener.cellStartedEditing(getRow(row),table,value,row,col);
		}
	}
	
	public void addEditableTableListener(YFCEditableTableListener listener) {
		editableTableListener = listener;
	}
	
	public void setEditingEnabled(boolean val) {
		editingEnabled = val;
		resetState();
	}
	
	public boolean isEditingEnabled() {
		return editingEnabled;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		//to resolve UI labels.
		return YFCUIUtils.getString(columnNames[columnIndex]);
	}
	
	/**
	 * Used to internally change the column names.
	 * An example where it used is if the decorator for the table header has changed from the default.
	 * @param col
	 * @param newName
	 */
	public void setColumnName(int col, String newName){
		columnNames[col] = newName;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}
	
	int[] rowMap = null;

	/*
	 * When sorting occurs, the actual rows of that data don't move around.  Rather
	 * the rowIndexes mapped to the values in the table are changed.  So if row
	 * 3 has moved up to row 0, then rowMap[0] = 3.
	 * 
	 * This method returns the actual row number corresponding to the passed in
	 * row.
	 */
	int getActualRow(int r) {
		int retVal = r;
		if ( currentFilter != null ) {
			// A filtered view index is first mapped to a sorted index through filteredRows, then
			// to a document row through rowMap; the order matches how setCurrentFilter builds
			// filteredRows from already sorted indexes.
			retVal = filteredRows[r];
		}
		
		if ( rowMap == null || retVal >= rowMap.length ) {
			return retVal;
		} else {
			return rowMap[retVal];
		}
	}
	
	static class RowValue {
		int rowIndex;
		Object value;
	}
	
	static class RowComparer implements Comparator {
		
		boolean ascendingSort = true;
		
		RowComparer(boolean direction) {
			ascendingSort = direction;
		}
		
		public int compare(Object o1, Object o2) {
			RowValue r1 = (RowValue) o1;
			RowValue r2 = (RowValue) o2;
			// Null values sort before all others whatever the direction; the direction only flips
			// comparisons between non-null values.
			if ( r1.value == null ) {
				return (r2.value == null ? 0 : -1);
			}
			if ( r2.value == null ) {
				return (r1.value == null ? 0 : 1);
			}
			if ( r1.value instanceof Comparable ) {
				Comparable c1 = (Comparable) r1.value;
				return (ascendingSort ? 1 : -1) * c1.compareTo(r2.value);	
			} else {
				return (ascendingSort ? 1 : -1) * r1.value.toString().compareTo(r2.value.toString());
			}
		}
	}
	
	public void sort(int colNo, boolean ascending) {

		List values = new ArrayList();
		XMLPeon peon = sortPeons[colNo];
		YFCDataTypeConvertor dc = YFCDataTypeConvertor.getInstance();
		int counter = 0;
		// Rows are read in document order, so rowIndex is the document position and rowMap[view]
		// gives the document row.
		for (YFCNode child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) { 
				continue;
			}
			if (child.getNodeName().equals(rowElementName)) {
				RowValue rv = new RowValue();
				rv.rowIndex = counter;
				rv.value = dc.getNativeFromXML(getXMLValue((YFCElement) child, peon),sortDataTypes[colNo],null);
				values.add(rv);
				counter++;
			}
		}
		Collections.sort(values,new RowComparer(ascending));
		// rowMap covers only real rows; the entry row at the end has no entry.
		rowMap = new int[values.size()];
		for (int i=0 ; i< rowMap.length; i++) {
			RowValue rv = (RowValue) values.get(i);
			rowMap[i] = rv.rowIndex;
		}
		sortColumn = colNo;
		ascendingSort = ascending;
		// The filter is rebuilt after a sort because filteredRows holds sorted view indexes, which
		// a new rowMap makes stale.
		if ( currentFilter != null ) {
			setCurrentFilter(currentFilter);
		}
		fireTableDataChanged();
	}
	
	private int sortColumn = -1;
	private boolean ascendingSort;
	private YFCXMLTableModel.Filter[] currentFilter;
	
	public int getSortColumn() {
		return sortColumn;
	}

	public boolean isAscendingSort() {
		return ascendingSort;
	}

	public YFCElement getRootElement() {
		return element;
	}
	
	public String getRowElementName() {
		return rowElementName;
	}

	/**
	 * Invalidates any cached state that would need to be updated
	 * due to model changes.
	 * 
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(Event event) {
		// The cache is cleared at once so later reads see the new rows, while the table
		// notification is queued for the Swing event thread because DOM events can come from any
		// thread.
		resetState();
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
				fireTableDataChanged();            	
            }
        });
		
	}

	/**
	 * Any change to the document, to the editing flag or a new row drops the cached count and the
	 * sort mapping, so rows show in document order again until the next sort.
	 */
	private void resetState() {
		cachedRowCount = -1;
		ascendingSort = false;
		rowMap = null;
		sortColumn = -1;		
		if ( currentFilter != null ) {
			setCurrentFilter(currentFilter);
		}
	}

	/**
	 * @return Returns the filter.
	 */
	public YFCXMLTableModel.Filter[] getCurrentFilter() {
		return currentFilter;
	}

	int[] filteredRows = null;
	
	/**
	 * @param filter The filter to set.
	 */
	public void setCurrentFilter(YFCXMLTableModel.Filter[] filter) {
		if ( filter == null ) {
			currentFilter = null;
			fireTableDataChanged();
			return;
		}
		// Cleared first so getRowCount counts every row and getRow maps indexes through the sort
		// only; the filter is stored after the loop, so filteredRows holds sorted view indexes.
		currentFilter = null;  // hack: causes getRowCount to do the right thing and not do any filtering.
		int rows = getRowCount();
		List l = new ArrayList();
		for (int i=0; i<rows; i++) {
			YFCElement row = getRow(i);
			if ( passesFilter(row, filter, i) ) {
				l.add(new Integer(i));
			}
		}
		filteredRows = new int[l.size()];
		for (int i=0; i< filteredRows.length; i++) {
			filteredRows[i] = ((Integer)l.get(i)).intValue();
		}
		fireTableDataChanged();
		currentFilter = filter;
	}

	private boolean passesFilter(YFCElement row,Filter[] filter, int rowNo) {
		int colCount = getColumnCount();
		for (int i=0; i<colCount; i++) {
			// The converted value is not used; matching uses the raw XML text.
			String value = (String) getValue(row,peons[i],rowNo,i);
			String str = getXMLValue(row,peons[i]);
			// filter is indexed by column, so it needs at least one entry per column; setXMLFilter
			// builds one per column.
			if (!filter[i].match(str)) {
				return false;
			}
		}
		return true;
	}
	
	public YFCElement getXMLFilter() {
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement retVal = doc.createElement(getRowElementName());
		if ( currentFilter == null ) {
			return retVal;
		}
		for (int i=0; i < currentFilter.length ; i++) {
			Filter filter = currentFilter[i];
			String binding = peons[filter.column].getBinding().toString();
			// The operator for each column is stored next to its value under the binding plus
			// "QryType".
			String qTypeBinding = binding + "QryType";
			XMLPeon qTypePeon = new XMLPeon(qTypeBinding);
			// Columns with operator "NONE" write neither value nor operator.
			if ( !"NONE".equals(filter.operator) ) {
				setXMLValue(retVal, peons[filter.column], filter.getValue());
				setXMLValue(retVal, qTypePeon, filter.operator);
			}
		}
		return retVal;
	}
	
	public String getBinding(int col) {
		return peons[col].getBinding().toString();	
	}

	public void setXMLFilter(YFCElement element) {
		List filters = new ArrayList();
		for (int i=0; i<peons.length; i++) {		
			XMLPeon peon = peons[i];
			String binding = peon.getBinding().toString();
			String qTypeBinding = binding + "QryType";
			XMLPeon qTypePeon = new XMLPeon(qTypeBinding);
			String op = qTypePeon.getValue(element);
			String value = peon.getValue(element);
			Filter filter = new Filter(i,dataTypes[i]);
			filter.setOperator(op);
			filter.setValue(value);
			filters.add(filter);
		}
		Filter[] filterArray = new Filter[filters.size()];
		filters.toArray(filterArray);
		setCurrentFilter(filterArray);
	}

    /** This method moves the peon and sortDataTypes arrays to make them consistent with the new table columns.  It also keeps the
     * 	appropriate sort column index consistent.
     * 
     * @param int fromIndex	The index of the original item being moved.
     * @param int toIndex	The index that the item is being moved to.
     * 
     * */
    public void adjustColumnsForReorder(int fromIndex, int toIndex) 
    {
    	// Moving left, each column between the target and the source takes the value from its left
    	// neighbour (offset -1); moving right, from its right neighbour (+1).
    	int appliedOperator = 1;
    	
    	//Set appropriate operator to apply currently.  
    	//If the column is moving to the left, the operator needs to be negative
    	//If the column is moving to the right, then the operator must be positive.
    	if ( toIndex < fromIndex )
    	{ 
    		appliedOperator = -1;
    	}
    	sortDataTypes	= reorderStringArray(sortDataTypes, fromIndex, toIndex, appliedOperator);
		sortPeons		= reorderXMLPeonArray(sortPeons, fromIndex, toIndex, appliedOperator);
		
		// based on the new index of sort column, adjust the value
		if ( sortColumn == fromIndex )
		{
			sortColumn = toIndex;
		}
		else
		{
			// A sort column between source and target moves one place against the moving column:
			// moving column 0 to 2 turns sort column 2 into 1.
			if ( isIndexBetweenColumnNumbers(toIndex > fromIndex, sortColumn, fromIndex, toIndex) )
			{
				sortColumn = sortColumn + (appliedOperator * -1);
    		}
    	}
    }
    
    /** This method is used to reorder a string array.
     * 
     * @param String[] objArray
     * @param int fromIndex	- The index of column being moved
     * @param int toIndex - The index to which the column is moving
     * @param appliedOperator - The operator being applied in to/from index comparison.  This is used
     * 							to determine which column takes the place of a moving column.  The new column 
     * 							either takes the next or prior stored value depending on the direction of
     * 							that the column is moving.
     * @return String[]  The modifed string object array.
     * 
     * */
    private String[] reorderStringArray(String[] objArray, int fromIndex, int toIndex, int appliedOperator) {
    	
    	int arrayLength = objArray.length;
		String[] newArray = new String[arrayLength];
		for ( int i = 0; i < arrayLength; i++) {
		
			// Moving index 1 to 3 in [a,b,c,d] gives [a,c,d,b].
			if ( toIndex == i )
			{
				newArray[i] = objArray[fromIndex];
			}
			else
			{
				if ( isIndexBetweenColumnNumbers(toIndex > fromIndex, i, fromIndex, toIndex) )
				{
					newArray[i] = objArray[(i + appliedOperator)];
				}
				else
				{
					newArray[i] = objArray[i];
				}
			}
		}
		return newArray ;
	}
	
    /**
     * Reorders an XMLPeon array in the same way as reorderStringArray.
     * 
     * @param objArray
     * @param fromIndex
     * @param toIndex
     * @param appliedOperator
     */
	private XMLPeon[] reorderXMLPeonArray(XMLPeon[] objArray, int fromIndex, int toIndex, int appliedOperator) {
		
		int arrayLength = objArray.length;
		XMLPeon[] newArray = new XMLPeon[arrayLength];

		for ( int i = 0; i < arrayLength; i++) {
			if ( toIndex == i )
			{
				newArray[i] = objArray[fromIndex];
			}
			else
			{
				if ( isIndexBetweenColumnNumbers(toIndex > fromIndex, i, fromIndex, toIndex) )
				{
					newArray[i] = objArray[(i + appliedOperator)];
				}
				else
				{
					newArray[i] = objArray[i];
				}
			}
		}
		return newArray;
	}

	/**
	 * Method that returns true if the inIndex falls between the range of the fromIndex and toIndex. 
	 * 
	 * @param isToGreaterThanFrom
	 * @param inIndex
	 * @param fromIndex
	 * @param toIndex
	 */
	private boolean isIndexBetweenColumnNumbers(boolean isToGreaterThanFrom, int inIndex, int fromIndex, int toIndex)
	{
		if ( isToGreaterThanFrom )
		{
			// Both ends are inclusive; the moving column itself is in range but is caught by the
			// caller's equality check first.
			if ( (inIndex <= toIndex) && (inIndex >= fromIndex) )
			{
				return true;
			}
		}
		else
		{
			if ( (inIndex >= toIndex) && (inIndex <= fromIndex) )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Method used for cleaning up the model on close of editor.
	 */
	public void cleanUp(){
		element.removeEventListener("DOMSubtreeModified",this,false);
		element.removeEventListener("DOMAttrModified",this,false);
		// After cleanUp the element is null, so almost every other method fails.
		element = null;
		cellErrors.clear();
		editorProperties = null;
	}
}
