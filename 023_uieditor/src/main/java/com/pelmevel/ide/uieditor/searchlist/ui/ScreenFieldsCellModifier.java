package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonField;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.ImageField;
import com.pelmevel.ide.uieditor.searchlist.model.LabelField;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.PasswordTextField;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* Cell modifier for the "Screen Fields" tab. It reads the screen field properties
 * shown in the table and applies the edits made in its cells to the screen fields.
 */
public class ScreenFieldsCellModifier implements ICellModifier {

	private TableViewer viewer;
	private SearchListScreen screenData;
	private ScreenFieldsPanel panel = null;

	/**
	 * Constructor
	 */
	public ScreenFieldsCellModifier() {
	}

	/**
	 * Constructor
	 * 
	 * @param panel
	 */
	public ScreenFieldsCellModifier(ScreenFieldsPanel panel) {
		this.panel = panel;
	}

	/**
	 * This sets the screen data
	 * 
	 * @param screenData
	 */
	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}
	/**
	 * This sets the viewer
	 * 
	 * @param viewer
	 *            the table viewer
	 */

	public void setViewer(TableViewer viewer) {
		this.viewer = viewer;
	}
	
	/* Tells whether the given property of the screen field can be edited. */
	public boolean canModify(Object element, String property) {
		ScreenField screenField = ((ScreenField) element);
		
		/* If it is not a part of the listed conditions, then it can't be modified. */
		
		if (property.equalsIgnoreCase("Status"))
			return false;
		if (property.equalsIgnoreCase("Name"))
			return false;
		/* XMLPath is the fully qualified path for the ScreenField */
		if (property.equalsIgnoreCase("XMLPath"))
			return false;
		/* Coding this at the beginning, since this is true always. */
		if (property.equalsIgnoreCase("WidgetType"))
			return true;
		/* Coding this at the beginning, since this is true always. */
		if (property.equalsIgnoreCase("DataType"))
			return true;
		/* Coding this at the beginning, since this is true always. */
		if (property.equalsIgnoreCase("BundleKey"))
			return true;
		/* Coding this at the beginning, since this is true always. */
		if (property.equalsIgnoreCase("Theme"))
			return true;
		
		/* The bundle value can only be edited if it is not defined in the properties file yet. */
		if (!screenField.isBundleExists()) {
			if (property.equalsIgnoreCase("BundleValue"))
				return true;
		}
		
		if (property.equalsIgnoreCase("Span"))
			return true;

		/* RuleComboRequired is not editable for the widget types Date, Check and Radio */ 
		if (ScreenConstants.getWidgetType(screenField.getWidgetType())
				.equalsIgnoreCase("Date")) {
			
		} else if (ScreenConstants.getWidgetType(screenField.getWidgetType())
				.equalsIgnoreCase("Check")) {

		} else if (ScreenConstants.getWidgetType(screenField.getWidgetType())
				.equalsIgnoreCase("Radio")
				&& property.equalsIgnoreCase("RuleComboRequired")) {
		} else if (property.equalsIgnoreCase("RuleComboRequired")) {
			return true;
		}
		if (property.equalsIgnoreCase("UISize"))
			/* This can be modified always. */
			return true;
		if (property.equalsIgnoreCase("InputBindings")) {
			ScreenField field = ((ScreenField) element);

			// Only these numeric widget type codes allow editing of the input bindings. Any other
			// code makes the cell read-only.
			if (!((field.getWidgetType()== 11)||(field.getWidgetType()==14)||(field.getWidgetType()==3)||((field.getWidgetType()==1))
					||((field.getWidgetType()==12)) || ((field.getWidgetType()==6))||((field.getWidgetType()==19))||((field.getWidgetType()==7))||field.getWidgetType()==15))
			{
			return false;
			}
			return true;
		}
		if (property.equalsIgnoreCase("ActionPerformed")) {
			// Outside the two JSP templates the action is always editable. Inside them only Check,
			// Button and Radio widgets may edit it.
			if (!screenData.getTemplateType().equals(
					"JSP Search and List View")
					&& !screenData.getTemplateType().equals(
							"JSP Details View")) {
				return true;
			} else {
				if 	(!ScreenConstants.getWidgetType(screenField.getWidgetType())
						.equalsIgnoreCase("Check")
						&& !ScreenConstants.getWidgetType(screenField.getWidgetType())
						.equalsIgnoreCase("Button")
						&& !ScreenConstants.getWidgetType(screenField.getWidgetType())
						.equalsIgnoreCase("Radio")) {
					return false;
				}
				else 
					return true;
			}
		}
		if (property.equalsIgnoreCase("ActionClassSearch")) {
			if (!screenData.getTemplateType().equals(
					"JSP Search and List View")
					&& !screenData.getTemplateType().equals(
							"JSP Details View")) {
				return true;
			} else
			{
			if (!ScreenConstants.getWidgetType(screenField.getWidgetType())
					.equalsIgnoreCase("Check")
					&& !ScreenConstants.getWidgetType(screenField.getWidgetType())
					.equalsIgnoreCase("Button")
					&& !ScreenConstants.getWidgetType(screenField.getWidgetType())
					.equalsIgnoreCase("Radio")) {
				return false;
			}
			else 
			return true;
		}}

		if (property.equalsIgnoreCase("LabelRequired"))
			/* This can be modified always. */
			return true;
		if (property.equalsIgnoreCase("CssClass"))
			return true;

		if (property.equalsIgnoreCase("QueryType")) {
			ScreenField field = ((ScreenField) element);
			// Query type can be edited only for widget type codes 1 and 15.
			if (field.getWidgetType() == 1 || field.getWidgetType() == 15)
				return true;
		}
		if (property.equalsIgnoreCase("ColumnWrap"))
			return true;
		return false;
	}

	/**
	 * This gets the value of the specific property.
	 * 
	 * @param Object
	 *            (screen field), String (propertyName)
	 * @return Object
	 */
	public Object getValue(Object element, String property) {
		ScreenField field = ((ScreenField) element);

		if (property.equalsIgnoreCase("Name"))
			return field.getName();

		if (property.equalsIgnoreCase("DataType")) {
			if (YDEUtils.isVoid(field.getDataType()))
				return "";
			else
				return field.getDataType();

		} else if (property.equalsIgnoreCase("WidgetType")) {

			int i = field.getWidgetType();
			String temp = ScreenConstants.getWidgetType(i);
			// The cell editor shows the product's supported widget types, so the stored code is
			// turned into its index in that list. A name not in the list shows as index 0.
			i = getIDFromSupportedWidgetTypes(temp);

			return new Integer(i);

		} else if (property.equalsIgnoreCase("Theme")) {
			return field.getThemeName();

		}

		else if (property.equalsIgnoreCase("Span")) {
			// The Span cell works on 0-based indices: column span 1..5 becomes 0..4. For any other
			// span, control falls through to the final return of "".
			if (field.getColumnSpan() == 1)
				return new Integer(0);
			else if (field.getColumnSpan() == 2)
				return new Integer(1);
			else if (field.getColumnSpan() == 3)
				return new Integer(2);
			else if (field.getColumnSpan() == 4)
				return new Integer(3);
			else if (field.getColumnSpan() == 5)
				return new Integer(4);
		} else if (property.equalsIgnoreCase("BundleKey")) {

			return field.getBundleKey();

		} else if (property.equalsIgnoreCase("BundleValue"))

			return field.getBundleValue();

		else if (property.equalsIgnoreCase("RuleComboRequired")) {
			// Date, Check and Radio always show index 1, the "not required" entry, whatever the
			// stored flag.
			if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Date")) {
				return new Integer(1);
			}
			if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Check")) {
				return new Integer(1);
			} else if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Radio")
					&& property.equalsIgnoreCase("RuleComboRequired")) {
				return new Integer(1);
			} else if (field.isRuleComboRequired())
				return new Integer(0);
			else
				return new Integer(1);

		} else if (property.equalsIgnoreCase("UISize"))
			return field.getUISize();
		else if (property.equalsIgnoreCase("InputBindings"))
			return field;

		else if (property.equalsIgnoreCase("ActionPerformed")) {
			// An action other than these two falls through to the final "" return.
			if (field.getActionPerformed().equalsIgnoreCase("onClick()"))
				return new Integer(0);
			else if (field.getActionPerformed().equalsIgnoreCase("onTabOut()"))
				return new Integer(1);
		} else if (property.equalsIgnoreCase("ActionClassSearch")) {
			if (YDEUtils.isVoid(field.getActionClass()))
				return "";
			else
				return field.getActionClass();
		} else if (property.equalsIgnoreCase("LabelRequired")) {
			if (field.isAssociatedLabelRequired()) {
				return new Integer(0);
			} else
				return new Integer(1);
		} else if (property.equalsIgnoreCase("CssClass")) {
			// Any CSS class not in the list shows as index 5.
			if (field.getCssClass().equalsIgnoreCase("unprotectedinput"))
				return new Integer(0);
			else if (field.getCssClass().equalsIgnoreCase("protectedtext"))
				return new Integer(1);
			else if (field.getCssClass().equalsIgnoreCase("dateinput"))
				return new Integer(2);
			else if (field.getCssClass().equalsIgnoreCase("protectednumber"))
				return new Integer(3);
			else if (field.getCssClass().equalsIgnoreCase("numericprotectedinput"))
				return new Integer(4);
			else
				return new Integer(5);

		} else if (property.equalsIgnoreCase("QueryType")) {
			/* Index of the field's query type in the list of query types */
			String temp = field.getQueryType();
			// A query type not in the list shows as the first entry.
			for (int i = 0; i < ScreenConstants.queryTypes.length; i++)
				if (ScreenConstants.queryTypes[i].equals(temp))
					return new Integer(i);
			return new Integer(0);
		} else if (property.equalsIgnoreCase("ColumnWrap")) {
			if (field.isColumnNoWrap()) {
				return new Integer(0);
			} else
				return new Integer(1);
		}
		return "";
	}

	/**
	 * This gets the property which is modified and sets the modified value
	 * appropriately. You can click on colomns from the Grid and can change the
	 * properties.
	 * 
	 * @param Object
	 *            (table item), String (propertyName), Object (Modified value)
	 */
	public void modify(Object element, String property, Object value) {
		// modify receives the table item, while canModify and getValue receive the field itself.
		ScreenField field = (ScreenField) ((TableItem) element).getData();

		if (property.equalsIgnoreCase("DataType")) {
			field.setDataType((String) value);
		} else if (property.equalsIgnoreCase("BundleKey")) {
			field.setBundleKey((String) value);
			checkForBundleKeyAndBundleValue(field);

		} else if (property.equalsIgnoreCase("BundleValue")) {
			field.setBundleValue((String) value);
			// The bundle value is also written to the screen's properties, keyed by the current
			// bundle key. A later change of key does not remove the old entry.
			Properties bundleProperties = screenData.getProperties();
			bundleProperties.setProperty(field.getBundleKey(), field
					.getBundleValue());
			screenData.setProperties(bundleProperties);

		} else if (property.equalsIgnoreCase("RuleComboRequired")) {
			/* The rule combo is never required for Date, Check and Radio widgets */
			if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Date"))
				field.setRuleComboRequired(false);
			else if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Check"))
				field.setRuleComboRequired(false);
			else if (ScreenConstants.getWidgetType(field.getWidgetType())
					.equalsIgnoreCase("Radio"))
				field.setRuleComboRequired(false);

			else
			{
				// Option 0 means "required" in the combo (getValue maps true to 0). It still
				// becomes true only if the query type list API is present.
				int option = ((Integer) value).intValue();
				if (option == 0) {
					/* Only set if the query type list API is available. */
					configureQueryType(field);
				}
				else
					field.setRuleComboRequired(false);
			}
		}

		else if (property.equalsIgnoreCase("Theme")) {
			field.setThemeName((String) value);
			int intPxlMultiplier = getPixelMultiplier(field.getThemeName());
			field.setPixelMultiplier(intPxlMultiplier);

		} else if (property.equalsIgnoreCase("Span")) {
			try {
				int option = ((Integer) value).intValue();
				String initialSize = field.getInitialUISize();

				// With no initial size the span is not changed, because the size below is derived
				// from it.
				if (!YDEUtils.isVoid(initialSize)) {
					changeUISizeWithSpan(field, option, initialSize);
				}

			} catch (NumberFormatException e) {
				new ToolsException("106", e);
			}
		} else if (property.equalsIgnoreCase("UISize")) {
			field.setUiSize((String) value);

		} else if (property.equalsIgnoreCase("WidgetType")) {
			// value is an index into the widget types of the screen's product type. getValue
			// builds this index with getIDFromSupportedWidgetTypes, so both must use the same
			// list.
			String selectedText = ScreenConstants.getWidgetTypes(screenData.getProductType())[((Integer) value)
					.intValue()];
			/* If selected widget type is same as the current, only the pixel multiplier is updated. */
			if (ScreenConstants.getWidgetType(field.getWidgetType()).equals(
					selectedText))
			{
				String strTheme = field.getThemeName();
				field.setPixelMultiplier(getPixelMultiplier(strTheme));
				viewer.refresh(field);
				return;
			}
			/* i now is the index in the list of screen fields in the simple search */
			int i = checkInSearch(screenData.getSearchScreen()
					.getSimpleSearchArray(), field);
			
			/* k now is the index in the list of screen fields in the advanced search */
			int k = checkInSearch(screenData.getSearchScreen()
					.getAdvancedSearchArray(), field);

			// A field is looked up in the simple search list first, then the advanced one, then
			// the group fields. Only the first list that holds it is updated.
			if (i != -1) {
				/* Removing from the simple search array of the model */
				screenData.getSearchScreen().getSimpleSearchArray().remove(i);
				
				/* Replaces the field with a new one of the selected widget type. */
				field = getScreenField(field, ((Integer) value).intValue());
				
				/* Adding at the same index of the simple search array of the model. */
				screenData.getSearchScreen().getSimpleSearchArray().add(i, field);

				String strTheme = field.getThemeName();
				field.setPixelMultiplier(getPixelMultiplier(strTheme));

				String strUiSize = getUISize(field);
				field.setUiSize(strUiSize);

				/* This resets the input of the viewer */
				viewer.setInput(screenData.getSearchScreen()
						.getSearchScreenFields());

				/* This refreshes the viewer */
				viewer.refresh();

				/* This reveals the new field in the viewer */
				viewer.reveal(field);

			} else if (k != -1) {
				screenData.getSearchScreen().getAdvancedSearchArray().remove(k);
				field = getScreenField(field, ((Integer) value).intValue());
				screenData.getSearchScreen().getAdvancedSearchArray().add(k,
						field);

				String strTheme = field.getThemeName();
				field.setPixelMultiplier(getPixelMultiplier(strTheme));

				String strUiSize = getUISize(field);
				field.setUiSize(strUiSize);

				viewer.setInput(screenData.getSearchScreen()
						.getSearchScreenFields());

				viewer.refresh();

				viewer.reveal(field);
			} else {
				/* This is when it belongs to a group field.
				 * This for loop iterates through the group field to see where the current 
				 * field is placed. Then removes the current field from the group model. */
				GroupModel model = field.getGroupModel();
				for (int j = 0; j < screenData.getSearchScreen()
						.getGroupFields().size(); j++) {
					// Fields are matched by identity, not by equals, since the same field object
					// sits in the model lists. After the swap the new field is at the same index
					// j, so later passes of the loop no longer match the old field.
					if (screenData.getSearchScreen().getGroupFields().get(j) == field) {
						screenData.getSearchScreen().getGroupFields().remove(j);
						// The replacement is added to the end of the group model, so its position
						// within the group can change, while its index in the group field list
						// stays j.
						if (model != null)
							model.getGroup().remove(field);

						field = getScreenField(field, ((Integer) value)
								.intValue());
						/* This is the point at which the group model gets changed. */
						if (model != null)
							model.getGroup().add(field);

						/* This is the point at which the group field gets changed. */
						screenData.getSearchScreen().getGroupFields().add(j,
								field);

						String strTheme = field.getThemeName();
						field.setPixelMultiplier(getPixelMultiplier(strTheme));
						String strUiSize = getUISize(field);
						field.setUiSize(strUiSize);

						viewer.setInput(screenData.getSearchScreen()
								.getSearchScreenFields());

						viewer.refresh();

						viewer.reveal(field);
					}

				}

			}

			// The listener is registered under the new field's name. When the field was in none of
			// the lists, field is still the old object here.
			if (panel != null) {
				panel.addListener(field.getName(), field, null);
				panel.getPage().updateStatus(null);
			}
			return;
		} else if (property.equalsIgnoreCase("InputBindings")) {
			// The bindings are edited in their own dialog, so only a redraw is needed here.
			viewer.refresh(field);
			return;
		}

		else if (property.equalsIgnoreCase("ActionPerformed")) {
			int option = ((Integer) value).intValue();
			if (option == 0)
				field.setActionPerformed("onClick()");
			else
				field.setActionPerformed("onTabOut()");

		} else if (property.equalsIgnoreCase("ActionClassSearch")) {
			field.setActionClass((String) value);

		} else if (property.equalsIgnoreCase("LabelRequired")) {
			int option = ((Integer) value).intValue();
			if (option == 0) {
				field.setAssociatedLabelRequired(true);
			} else if (option == 1) {
				field.setAssociatedLabelRequired(false);
			}
		} else if (property.equalsIgnoreCase("CssClass")) {
			int option = ((Integer) value).intValue();
			if (option == 0)
				field.setCssClass("unprotectedinput");
			else if (option == 1)
				field.setCssClass("protectedtext");
			else if (option == 2)
				field.setCssClass("dateinput");
			else if (option == 3)
				field.setCssClass("protectednumber");
			else if (option == 4)
				field.setCssClass("numericprotectedinput");
			else if (option == -1)
				field.setCssClass(field.getCssClass());

		} else if (property.equalsIgnoreCase("QueryType"))
			field.setQueryType(ScreenConstants.getQueryType(((Integer) value)
					.intValue()));
		else if (property.equalsIgnoreCase("ColumnWrap")) {
			int option = ((Integer) value).intValue();
			if (option == 0)
				field.setColumnNoWrap(true);
			else if (option == 1)
				field.setColumnNoWrap(false);
		}

		// Only the edited row is redrawn.
		viewer.refresh(field);
	}
	/* This checks if the bundlekey and bundlevalue already exists. */
	private void checkForBundleKeyAndBundleValue(ScreenField field) {
		String value = "";
		boolean valueGiven = !YDEUtils.isVoid(field.getBundleValue());

		ArrayList bundleProperties = screenData.getBundleProperties();

		// Every properties file that does not hold the key clears the bundle value and the exists
		// flag. The first file that holds it, when the field had a non-empty value on entry, stops the loop.
		// So a key held only in a later file is still found.
		for (int p = 0, size = bundleProperties.size(); p < size; p++) {
			Properties tempProperties = new Properties();
			tempProperties = (Properties) bundleProperties.get(p);

			if (tempProperties.containsKey(field.getBundleKey())
					&& valueGiven) {
				value = tempProperties.getProperty(field.getBundleKey());
				MessageDialog.openInformation(Display.getCurrent()
						.getActiveShell(), "BundleKey Already Exists",
						"This bundle key already exists in the properties file for the bundleValue: " + value);
				field.setBundleValue(value);
				field.setBundleExists(true);
				return;
			} else {
				field.setBundleValue("");
				field.setBundleExists(false);
			}
		}
	}

	/* The rule combo is only required if the getQueryTypeList API is among the
	 * command entries of the scratch area. */
	private void configureQueryType(ScreenField currentField) {

		// Without screen data the field's flag stays as it was.
		if (screenData != null) {

			List commandEntries = screenData.getScratchArea().getCommandEntries();

			int commandCount = 0;
			String APIName = "";

			boolean apiexists = false;
			// The API name is compared ignoring case. The first match is enough to allow the rule
			// combo.
			while (commandCount < commandEntries.size()) {
				APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandEntries
						.get(commandCount);
				APIName = serviceHelper.getAPIServicename();
				if (APIName.equalsIgnoreCase("getQueryTypeList")) {
					apiexists = true;
					break;
				}
				commandCount++;
			}

			if (!apiexists) {
				currentField.setRuleComboRequired(false);
				return;
			}

			currentField.setRuleComboRequired(true);
		}
	}

	/* This modifies the UISize with the span of the element. */
	private void changeUISizeWithSpan(ScreenField field, int option,
			String initialSize) {

		// Option n gives span n + 1 and multiplies the initial size by n + 1. Example: initial
		// size "10" with option 2 gives span 3 and UI size "30". An option outside 0..4 changes
		// nothing.
		if (option == 0) {
			field.setColumnSpan(1);
			field.setUiSize(initialSize);
		} else if (option == 1) {
			field.setColumnSpan(2);
			int size = 2 * Integer.parseInt(initialSize);
			field.setUiSize(Integer.toString(size));
		} else if (option == 2) {
			field.setColumnSpan(3);
			int size = 3 * Integer.parseInt(initialSize);
			field.setUiSize(Integer.toString(size));
		} else if (option == 3) {
			field.setColumnSpan(4);
			int size = 4 * Integer.parseInt(initialSize);
			field.setUiSize(Integer.toString(size));
		} else if (option == 4) {
			field.setColumnSpan(5);
			int size = 5 * Integer.parseInt(initialSize);
			field.setUiSize(Integer.toString(size));
		}

	}
	
	/* This checks if the field is present in the list of simple or advanced search.
	 * The method takes in as a parameter an ScreenField and an array containing all
	 * simple or advanced search screen fields. This in-turn returns the position at
	 * which the field is present, or -1 if it is not present.
	 *  */
	private int checkInSearch(ArrayList searchArray, ScreenField field) {
		for (int j = 0; j < searchArray.size(); j++) {
			ScreenField screenField = (ScreenField) searchArray.get(j);
			if (field == screenField)
				return j;
		}
		return -1;
	}

	/* This method converts a WidgetType name to its numerical equivalent. */
	private int getIDFromSupportedWidgetTypes(String temp) {

		for (int i = 0; i < ScreenConstants.getWidgetTypes(screenData.getProductType()).length; i++) {
			if (temp
					.equalsIgnoreCase(ScreenConstants.getWidgetTypes(screenData.getProductType())[i]))
				return i;
		}
		return 0;
	}

	/**
	 * Maps the index of a supported widget type to a new field of the matching class, built from
	 * the old one. An unknown name gives null.
	 */
	private ScreenField getScreenField(ScreenField field, int i) {
		String widgetType = ScreenConstants.getWidgetTypes(screenData.getProductType())[i];
		ScreenField newField = null;
		if (widgetType.equals("Text")) {
			newField = new TextField(field);
		} else if (widgetType.equals("Protected Text")) {
			newField = new TextField(field);
			((TextField) newField).setReadOnly(true);
		} else if (widgetType.equals("Password")) {
			newField = new PasswordTextField(field);
		} else if (widgetType.equals("Button")) {
			newField = new ButtonField(field);
		} else if (widgetType.equals("Label")) {
			newField = new LabelField(field);
		} else if (widgetType.equals("Link")) {
			newField = new LinkField(field);
		} else if (widgetType.equals("Image")) {
			newField = new ImageField(field);
		} else if (widgetType.equals("Radio")) {
			newField = new RadioField(field);
		} else if (widgetType.equals("Combo")) {
			newField = new ComboField(field, screenData
					.getRootScreenData().getProductType());
		} else if (widgetType.equals("Date")) {
			newField = new DateField(field);
		} else if (widgetType.equals("Date Time")) {
			newField = new DateTimeField(field);
		} else if (widgetType.equals("Check")) {
			newField = new CheckField(field);
		} else if (widgetType.equals("Table")) {
			newField = new TableField(field);
		} else if (widgetType.equals("Combo Range")) {
			newField = new ComboRangeField(field);
		} else if (widgetType.equals("Text with Lookup")) {
			newField = new TextWithLookupField(field);
		} else if (widgetType.equals("Date Range")) {
			newField = new DateRangeField(field);
		} else if (widgetType.equals("TableColumn")) {
			newField = new TableColumnField(field);
		}

		return newField;
	}

	private int getPixelMultiplier(String strTheme) {
		/* Logic ------- > Retreive the PixelMultiplier, relative to the theme of the
		 * of the current screen field element */ 
		try {
			Document docTheme = YDEXmlUtils.createFromFileOrUrl(screenData.getThemeFile());
			Element eleTheme = docTheme.getDocumentElement();
			List lstThemeEntry = YDEXmlUtils.getChildElementsByTheSameName(eleTheme, "ThemeEntry");
			for (int i = 0; i < lstThemeEntry.size(); i++) {
				Element eleThemeEntry = (Element)lstThemeEntry.get(i);
				String strThemeName = YDEXmlUtils.getAttribute(eleThemeEntry, "Name");
				// The first theme entry whose name matches ignoring case wins.
				if (strThemeName.equalsIgnoreCase(strTheme)) {
					Element eleFont = YDEXmlUtils.getChildElement(eleThemeEntry, "Font");
					String strPixelMultiplier = YDEXmlUtils.getAttribute(eleFont, "PixelMultiplier");
					return Integer.parseInt(strPixelMultiplier);
				}
			}
		} catch (Exception ex) {
			return 7; /* Default pixel multiplier */
		}
		return 7;
	}

	/* This is to get the UISize value from the MasterDatatype.xml, after the Widget Type
	 * has been changed. 
	 */
	private String getUISize(ScreenField field) {
		String datatype = field.getDataType();
		int intPxlMultiplier = getPixelMultiplier(field.getThemeName());
		// The pixel multiplier is updated on the field as a side effect, before the UI size is
		// looked up.
		field.setPixelMultiplier(intPxlMultiplier);
		String urlmasterdatatype = screenData.getSearchScreen().getMasterDataTypeLoc();
		File masterdatatypefile = new File(urlmasterdatatype);
		// Without the master data type file the UI size becomes "".
		if ((masterdatatypefile).exists()) {
			try {
				Document masterdatatypedoc = YDEXmlUtils.createFromFileOrUrl(urlmasterdatatype);
				NodeList datatypeitems = masterdatatypedoc.getElementsByTagName("DataType");
				int datatypecounter = 0;
				// Running j up to getLength() is intended: at j == getLength() the counter equals
				// getLength() + 1 and "20" is returned before item(j) is used. So "20" is the UI
				// size whenever no DataType named like the field's data type is found.
				for (int j = 0; j <= datatypeitems.getLength(); j++) {
					Node nodedatatype = datatypeitems.item(j);
					Element temporary = (Element) nodedatatype;
					datatypecounter = datatypecounter + 1;

					// This branch is reached only on the extra pass after the last DataType, where
					// temporary is null. Example: with 3 DataType elements the counter reaches 4
					// when j is 3, and "20" is returned.
					if (datatypecounter == datatypeitems.getLength() + 1) {
						return String.valueOf(20);
					} else if (YDEXmlUtils.getAttribute(temporary, "Name")
							.equalsIgnoreCase(datatype)) {
						NodeList childitems = nodedatatype.getChildNodes();
						// The inner loop also runs k up to getLength(), so if no UIType child is
						// found, item(k) yields null and the next line throws. That exception,
						// like any other here, is caught below and turns into "".
						for (int k = 0; k <= childitems.getLength(); k++) {
							Node childitem = childitems.item(k);
							if (childitem.getNodeName()
									.equalsIgnoreCase("UIType")) {
								Element temp = (Element) childitem;
								// Setting j and k past their bounds would end both loops, but the
								// return below leaves the method first.
								j = datatypeitems.getLength() + 1;
								k = childitems.getLength() + 1;
								int uiSize = Integer.parseInt(YDEXmlUtils
										.getAttribute(temp, "Size"));
								return Integer.toString(uiSize);
							}
						}
					}
				}
			} catch (Exception e) {
				return "";
			}
		}

		return "";
	}
}
