/*
 * Models one composite panel of a details screen and stores it in an XML element: readXml loads
 * name, type, layout, column widths, parameters and JSPF file contents, and writeXml writes the
 * same structure back, with the layout attributes chosen by the type code. Some accessor pairs
 * share one field: getColumnSpan and getColumnSpanForJSP both use columnSPan, and getNumColumns
 * and getNumColumnsForJSP both use numColumns. getColumnWidth keeps a column cursor across calls,
 * so callers walk each row left to right and call setNewRowStart between rows. Child screen data
 * must be attached before readXml, or the conditional variable and the JSPF contents in the XML
 * are skipped.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;
import com.pelmevel.ide.uieditor.searchlist.model.JSPParameters;
import com.pelmevel.ide.uieditor.searchlist.model.JspfMethod;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCComposite implements IYDEXMLSerializable {

	/**
	 * Type codes stored in the type field and in the XML "type" attribute; getStringForType maps
	 * each one to the matching description constant.
	 */
	public static final int ROOT_COMPOSITE = 1;

	public static final int SIMPLE_COMPOSITE = 2;

	public static final int TAB_COMPOSITE = 3;

	public static final int FORM_TYPE = 4;

	public static final int LIST_TYPE = 5;
	
	public static final int NOTE_TYPE = 6;	

	public static final int BUTTON_TYPE = 7;
	
	public static final int SPECIAL_PANEL = 8;

	public static final String ROOT_DESCRIPTION = "Root";

	public static final String SIMPLE_COMPOSITE_DESCRIPTION = "Simple Composite";

	public static final String TAB_COMPOSITE_DESCRIPTION = "Tab Composite";

	public static final String FORM_TYPE_DESCRIPTION = "Form";

	public static final String LIST_TYPE_DESCRIPTION = "List";
	public static final String NOTE_TYPE_DESCRIPTION = "Note";
	
	public static final String BUTTON_TYPE_DESCRIPTION = "Button Panel";

	public static final String SPECIAL_PANEL_DESCRIPTION = "Special Panel";
	
	
	/**
	 * New composites start as SIMPLE_COMPOSITE, so writeXml saves numRows for them rather than
	 * spans and percentages.
	 */
	private int type = SIMPLE_COMPOSITE;

	private String parentContainer = null;

	private String name = "";

	private String iD = "";

	private String jspName = "";

	/**
	 * Also the divisor in getColumnWidth when all columns are equal, and the cap on how many
	 * columnWidth entries writeXml saves.
	 */
	private int numColumns = 1;

	private int numRows = 1;

	private int rowSpan = 1;

	private int columnSPan = 1;

	private boolean hasAPICommand;

	/**
	 * Height and width are percentages; readXml falls back to 100 when the attribute is absent.
	 */
	private int height = 100;

	private int width = 100;

	private SearchListScreen childScreenData;
	
	/**
	 * Maps a loop API key to its condition string.
	 */
	private HashMap loopAPIsMap = new HashMap();
	
	public List getParameters() {
		return parameters;
	}

	public void setParameters(List parameters) {
		this.parameters = parameters;
	}

	private List listOfAPIs = new ArrayList();
	
	protected List actions = new ArrayList();

	protected List links = new ArrayList();

	protected List icons = new ArrayList();
	
	protected List parameters = new ArrayList();
	
	/**
	 * One width string per column, in column order; an entry of "" stands for a column read
	 * without a width attribute.
	 */
	private ArrayList columnWidthList = new ArrayList();
	
	private boolean allColumnsEqual = true;
	
	/**
	 * A 1-based cursor for getColumnWidth that persists between calls.
	 */
	private int currentColumn = 1;
	
	/**
	 * Returns "" when the key is void or has no entry, so callers need not check for a missing
	 * key.
	 */
	public String getConditionForLoopAPI(String key) {
		String retVal = "";
		if(!YDEUtils.isVoid(key) && loopAPIsMap.containsKey(key)) {
			retVal = (String)loopAPIsMap.get(key);
		}
		return retVal;
	}

	public void setConditionForLoopAPI(String key, String condition) {
		loopAPIsMap.put(key, condition);
	}

	public void removeConditionForLoopAPI(String key) {
		loopAPIsMap.remove(key);
	}
	
	public SearchListScreen getChildScreenData() {
		return childScreenData;
	}

	public int getColumnSpanForJSP() {
		return columnSPan;
	}

	public void setColumnSpanForJSP(int columnSpanForJSP) {
		this.columnSPan = columnSpanForJSP;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getNumColumnsForJSP() {
		return numColumns;
	}

	public void setNumColumnsForJSP(int numColumnsForJSP) {
		this.numColumns = numColumnsForJSP;
	}

	public int getNumRowsForJSP() {
		return numRows;
	}

	public void setNumRowsForJSP(int numRowsForJSP) {
		this.numRows = numRowsForJSP;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isHasAPICommand() {
		return hasAPICommand;
	}

	public void setHasAPICommand(boolean hasAPICommand) {
		this.hasAPICommand = hasAPICommand;
	}

	public YRCComposite() {
		super();
	}

	public YRCComposite(YRCComposite comp) {
		this.name = comp.name;
		this.type = comp.type;

		this.numColumns = comp.numColumns;
		this.numRows = comp.numRows;
		
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * A code outside the eight constants matches no case and returns null.
	 */
	public static String getStringForType(int type1){
		String retString = null;
		switch(type1){
		case ROOT_COMPOSITE:
			retString = ROOT_DESCRIPTION;
			break;
		case SIMPLE_COMPOSITE:
			retString = SIMPLE_COMPOSITE_DESCRIPTION;
			break;		
		case TAB_COMPOSITE:
			retString = TAB_COMPOSITE_DESCRIPTION;
			break;
		case FORM_TYPE:
			retString = FORM_TYPE_DESCRIPTION;
			break;
		case LIST_TYPE:
			retString = LIST_TYPE_DESCRIPTION;
			break;
		case NOTE_TYPE:
			retString = NOTE_TYPE_DESCRIPTION;
			break;
		case BUTTON_TYPE:
			retString = BUTTON_TYPE_DESCRIPTION;
			break;
		case SPECIAL_PANEL:
			retString = SPECIAL_PANEL_DESCRIPTION;
			break;
		}
		return retString;
	}
	
	public int getColumnSpan() {
		return columnSPan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSPan = columnSpan;
	}

	public String getID() {
		return iD;
	}

	public void setID(String id) {
		this.iD = id;
	}

	/**
	 * Falls back to the name when no JSP name is set, so writeXml saves the name as "jspname" and
	 * a reload then holds it as an explicit JSP name.
	 */
	public String getJspName() {
		if (YDEUtils.isVoid(jspName)) {
			return getName();
		}
		return jspName;
	}

	public void setJspName(String jspName) {
		this.jspName = jspName;
	}

	/**
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#readXml(Element, String)
	 */
	public void readXml(Element elementToRead, String productType) {
		// Layout carries the column count, the column widths and the type-specific spans, all read
		// below.
		Element Layout = YDEXmlUtils.getChildElement(elementToRead, "Layout");
		
		this.numColumns = YDEXmlUtils.getIntAttribute(Layout, "numColumn");	
		// A missing or empty allColumnsEqual attribute means equal columns, so per-column widths
		// are read only when it is explicitly false.
		if(YDEUtils.isVoid(YDEXmlUtils.getAttribute(Layout, "allColumnsEqual"))){
			this.allColumnsEqual = true;
		}else{
			this.allColumnsEqual = YDEXmlUtils.getBooleanAttribute(Layout, "allColumnsEqual");
		}
		if (!this.allColumnsEqual) {
			List columnWidthEl = YDEXmlUtils.getChildElementsByTheSameName(Layout, "columnWidth");
			ListIterator li = columnWidthEl.listIterator();
			while (li.hasNext()) {
				Element el = (Element)li.next();
				// A missing width still adds an entry, "", so list positions keep matching column
				// numbers.
				if (YDEXmlUtils.getAttribute(el, "width") != null) {
					this.columnWidthList.add(YDEXmlUtils.getAttribute(el, "width"));
				} else {
					this.columnWidthList.add("");
				}
			}
		}
		
		this.parentContainer = elementToRead.getAttribute("container");
		this.name = elementToRead.getAttribute("name");
		this.jspName = elementToRead.getAttribute("jspname");
		// Without attached child screen data the conditional variable is read but dropped.
		if (childScreenData != null) {
			childScreenData.setConditionalDisplayMethodForComposites(elementToRead.getAttribute("conditionalVariable"));
		}
		this.type = YDEXmlUtils.getIntAttribute(elementToRead, "type");
		
		// Only form, list, note, root and special panel types carry spans and size percentages;
		// simple composites carry a row count; tab and button types read neither, so those fields
		// keep their current values.
		if ((this.getType() == FORM_TYPE) || (this.getType() == LIST_TYPE)
				|| (this.getType() == NOTE_TYPE)
				|| (this.getType() == ROOT_COMPOSITE)
				|| (this.getType() == SPECIAL_PANEL) ){
			this.columnSPan = YDEXmlUtils.getIntAttribute(Layout, "colspan", 1);
			this.rowSpan = YDEXmlUtils.getIntAttribute(Layout, "rowspan", 1);
			this.height = YDEXmlUtils.getIntAttribute(Layout, "heightpercentage", 100);
			this.width = YDEXmlUtils.getIntAttribute(Layout, "widthpercentage", 100);
		} else if (this.getType() == SIMPLE_COMPOSITE) {
			this.numRows = YDEXmlUtils.getIntAttribute(Layout, "numRows", 1);
		}

		// Runs after the type is set; the parameters do not depend on it.
		loadParameters(elementToRead, productType);

		// code for reading JspfTypeFileContents from the xml
		Element jspffile = YDEXmlUtils.getChildElement(elementToRead, "JspfFileContents");
		if (childScreenData != null && jspffile != null) {
			// The file path is set only inside a running Eclipse workbench; outside it the path is
			// skipped while methods and imports are still added.
			if (PlatformUI.isWorkbenchRunning()) {
				childScreenData.getJspffile().setFullPathForFile(jspffile.getAttribute("jspfFileName"));
			}
		}
		Iterator itrmethods = YDEXmlUtils.getChildren(jspffile);
		while (itrmethods.hasNext()) {
			Element child = (Element)itrmethods.next();
			// Tag names are matched ignoring case; methods are passed on as {name, body, return
			// type} and imports as {type, value}.
			if (child.getTagName().equalsIgnoreCase("JspfFileMethods")) {
				String methodname = child.getAttribute("methodName");
				String methodBody = child.getAttribute("methodBody");
				String returnType = child.getAttribute("returnType");
				String[] tempMethod = {methodname,methodBody,returnType};
				if (childScreenData != null) {
					childScreenData.getJspffile().addMethod(tempMethod);
				}
			} else if (child.getTagName().equalsIgnoreCase("JspfFileImports")) {
				String type = child.getAttribute("type");
				String value = child.getAttribute("value");
				String[] tempMethod = {type,value};
				if (childScreenData != null) {
					childScreenData.getJspffile().addImport(tempMethod);
				}
			}
		}
	}

	/**
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#writeXml(Element, String)
	 */
	public void writeXml(Element elementToWrite, String productType) {
		

		// first set all attributes
		elementToWrite.setAttribute("name", this.getName());
		// Written through getJspName, so an empty JSP name is saved as the name.
		elementToWrite.setAttribute("jspname", this.getJspName());
		if (childScreenData != null) {
			elementToWrite.setAttribute("conditionalVariable", childScreenData
					.getConditionalDisplayMethodForComposites());
		}
		YDEXmlUtils.setAttribute(elementToWrite, "type", this.getType());
		elementToWrite.setAttribute("container", parentContainer);
		
		
		Element layout = YDEXmlUtils.createChild(elementToWrite, "Layout");

		// then create children and set attributes of children
		YDEXmlUtils.setAttribute(layout, "numColumn", this.getNumColumns());
		
		// Written as the string "true" or "false", which readXml then reads back as a boolean.
		YDEXmlUtils.setAttribute(layout, "allColumnsEqual", Boolean.toString(this.isAllColumnsEqual()));
		
		if (!this.allColumnsEqual) {
			// Writes at most numColumns entries: with numColumns 2 and three stored widths, index
			// reaches 2 after the second element and the loop stops. With numColumns 0 or less,
			// index never matches and every entry is written.
			ListIterator li = columnWidthList.listIterator();
			int index = 1;
			while (li.hasNext()) {
				String width = (String)li.next();
				Element el = YDEXmlUtils.createChild(layout, "columnWidth");
				// A null width yields a columnWidth element with no width attribute, which readXml
				// reads back as "".
				if (width != null) {
					el.setAttribute("width", width);
				}
				if (index == this.numColumns) {
					break;
				}
				index++;
			}
		}
		
		
		
		

		// Mirrors the type check in readXml so the same attributes are written as are read.
		if ((this.getType() == FORM_TYPE) || (this.getType() == LIST_TYPE)
				|| (this.getType() == NOTE_TYPE)
				|| (this.getType() == ROOT_COMPOSITE)
				|| (this.getType() == SPECIAL_PANEL)) {
			YDEXmlUtils.setAttribute(layout, "colspan", this
					.getColumnSpanForJSP());
			YDEXmlUtils.setAttribute(layout, "rowspan", this
					.getRowSpanForJSP());
			YDEXmlUtils.setAttribute(layout, "heightpercentage", this
					.getHeight());
			YDEXmlUtils.setAttribute(layout, "widthpercentage", this.getWidth());
		} else if (this.getType() == SIMPLE_COMPOSITE) {
			YDEXmlUtils.setAttribute(layout, "numRows", this.getNumRows());
		}
		createParameters(elementToWrite, productType);
		// code for writing JspfTypeFileContents to the xml
		if (childScreenData != null && childScreenData.getJspffile() != null) {
			// JspfFileContents is written only when both child screen data and its JSPF file
			// exist.
			Element jspfFileContents = YDEXmlUtils.createChild(elementToWrite, "JspfFileContents");
			if (childScreenData.getJspffile().getFullPathForFile() != null) {
				YDEXmlUtils.setAttribute(jspfFileContents, "jspfFileName", childScreenData.getJspffile()
						.getFullPathForFile().getPath());
			}
			// write methods to the xml file
			ArrayList methods = childScreenData.getJspffile().getMethods();
			for (int i = 0; i < methods.size(); i++) {
				Element jspfFileMethods = YDEXmlUtils.createChild(jspfFileContents, "JspfFileMethods");
				jspfFileMethods.setAttribute("methodName", ((JspfMethod)methods.get(i)).getMethodName());
				jspfFileMethods.setAttribute("methodBody", ((JspfMethod)methods.get(i)).getMethodBody());
				jspfFileMethods.setAttribute("returnType", ((JspfMethod)methods.get(i)).getReturnType());
			}

			// write imports to the xml file
			ArrayList imports = childScreenData.getJspffile().getImports();
			for (int i = 0; i < imports.size(); i++) {
				Element jspfFileImports = YDEXmlUtils.createChild(jspfFileContents, "JspfFileImports");
				// Each import is a two-element String array, type first and value second, matching
				// the order readXml builds.
				jspfFileImports.setAttribute("type", ((String[])imports.get(i))[0]);
				jspfFileImports.setAttribute("value", ((String[])imports.get(i))[1]);
			}
		}
	}
	
	private void loadParameters(Element elementToRead, String productType) {
		// getElementsByTagName matches Parameter elements at any depth under this element, not
		// only direct children.
		NodeList parametersNodeList = elementToRead.getElementsByTagName("Parameter");
	    
	    for(int i=0 ; i< parametersNodeList.getLength() ; i++) {
	    	Element parameterEle  = (Element)parametersNodeList.item(i);	    	
	    	JSPParameters parameter = new JSPParameters();
	    	parameter.readXml(parameterEle, productType);
	    	// Adds to the current parameter list, so entries already in it stay in front of the
	    	// loaded ones.
	    	getParameters().add(parameter);
	    }
	}
	
	private void createParameters(Element elementToWrite, String productType) {
		
		List parametersList = getParameters();
		for(int i=0; i< parametersList.size() ; i++) {
			JSPParameters parameter = (JSPParameters)parametersList.get(i);
			// One Parameter child per entry, in list order, each filled by the parameter's own
			// writeXml.
			Element parameterEle = YDEXmlUtils.createChild(elementToWrite, "Parameter");
			parameter.writeXml(parameterEle, productType);
		}
	}

	public void setChildScreenData(SearchListScreen childScreenData) {
		this.childScreenData = childScreenData;
	}

	public void setContainer(String parentContainer) {
		this.parentContainer = parentContainer;
	}

	public String getParentContainer() {
		return parentContainer;
	}

	/**
	 * @return Returns the listOfAPIs.
	 */
	public List getListOfAPIs() {
		return listOfAPIs;
	}

	/**
	 * @param listOfAPIs The listOfAPIs to set.
	 */
	public void setListOfAPIs(List listOfAPIs) {
		this.listOfAPIs = listOfAPIs;
	}

	public List getIcons() {
		return icons;
	}

	public void setIcons(List icons) {
		this.icons = icons;
	}

	public List getLinks() {
		return links;
	}

	public void setLinks(List links) {
		this.links = links;
	}

	public List getActions() {
		return actions;
	}

	public void setActions(List actions) {
		this.actions = actions;
	}

	public int getRowSpanForJSP() {
		return rowSpan;
	}

	public void setRowSpanForJSP(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * Pairs each API name with this composite as {name, composite}, so a caller merging lists from
	 * several composites can tell where each name came from. Every element of listOfAPIs must be a
	 * String or the cast throws ClassCastException.
	 */
	public List getListofAPIsWithComposite() {
		List retList = new ArrayList();
		ListIterator li = listOfAPIs.listIterator();
		while (li.hasNext()) {
			Object[] obj = new Object[2];
			obj[0] = (String)li.next();
			obj[1] = this;
			retList.add(obj);
		}
		return retList;
	}

	public ArrayList getColumnWidthList() {
		return columnWidthList;
	}

	public void setColumnWidthList(ArrayList columnWidthList) {
		this.columnWidthList = columnWidthList;
	}

	public boolean isAllColumnsEqual() {
		return allColumnsEqual;
	}

	public void setAllColumnsEqual(boolean allColumsEqual) {
		this.allColumnsEqual = allColumsEqual;
	}
	
	/**
	 * Builds the width attribute for a cell spanning colSpan columns, starting at the
	 * current column, and advances the current column past it.
	 */
	public String getColumnWidth(int colSpan) {
		// Spans below 1 count as a single column.
		if (colSpan < 1) {
			colSpan = 1;
		}
		// The cursor wraps to 1 only on entry, so a span that starts inside the row can run past
		// the last column within one call.
		if (currentColumn > this.numColumns) {
			currentColumn = 1;
		}
		int totWidth = 0;
		String widthString = "";
		if (this.allColumnsEqual) {
			// Integer division truncates: with 3 columns and colSpan 2, 200/3 gives width="66%";
			// the cursor moves on by the span. numColumns is the divisor here.
			totWidth += (100*colSpan)/this.numColumns;
			widthString = "width=\"" + totWidth + "%\"";
			currentColumn = currentColumn + colSpan;
			return widthString;
		}
		totWidth = 0;
		// Sums the stored widths of the spanned columns: with widths ["30","abc","50"], the cursor
		// at 1 and colSpan 2, "30" adds 30, "abc" adds nothing, the result is width="30%" and the
		// cursor ends at 3.
		for (int i = 0; i < colSpan; i++) {
			// Columns past the end of the width list, and non-integer entries, add 0 but still
			// move the cursor.
			if (this.columnWidthList.size() >= currentColumn) {
				if (isInteger((String)this.columnWidthList.get(currentColumn - 1))) {
					totWidth += Integer.parseInt((String)this.columnWidthList.get(currentColumn - 1));
				}
			}
			currentColumn++;
		}
		// When no spanned column has a usable width, the result is "" and the caller gets no width
		// attribute.
		if (totWidth > 0) {
			widthString = "width=\"" + totWidth + "%\"";
		}
		return widthString;
	}
	
	/**
	 * Call at the start of each row so the first getColumnWidth call of the row starts at column
	 * 1.
	 */
	public void setNewRowStart(){
		currentColumn = 1;
	}

	public boolean isInteger(String str) {
		try {
			// Void strings count as non-integers; any text Integer.parseInt rejects, such as
			// surrounding spaces or a decimal point, also returns false.
			if (YDEUtils.isVoid(str)) {
				return false;
			}
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	
}
