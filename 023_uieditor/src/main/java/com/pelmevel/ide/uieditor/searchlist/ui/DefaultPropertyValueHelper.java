/*
 * Reads and writes the properties of search-list screen fields as strings, and picks a display
 * colour for a field. Each public method takes a field-type string such as "Text" or "Combo
 * Range", casts the given ScreenField to the matching model class, and then acts on a property
 * key. setDefaultValue turns a field's property into display text, with booleans shown as "True"
 * or "False". setModifiedValue parses text back into the same field, so a value read and then
 * written unchanged keeps its meaning. setDefaultColor returns red when a required binding is
 * empty, and otherwise green or black depending on a code passed in.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEResourceRepository;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonField;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.ImageField;
import com.pelmevel.ide.uieditor.searchlist.model.LabelField;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;

import org.eclipse.swt.graphics.Color;

/**
 * Holds no fields, so its methods keep no state between calls and can run in any order; all
 * changes land on the ScreenField objects that callers pass in.
 */
public class DefaultPropertyValueHelper {

	/**
	 * Returns the current value of one property as table text, chosen first by the field-type
	 * string and then by propKey. Matching uses exact, case-sensitive equals. A null
	 * selectedFieldType throws NullPointerException. A previousField whose class does not match
	 * the type string throws ClassCastException at the first cast. A few keys also write a default
	 * back into the field while reading it.
	 */
	public String setDefaultValue(ScreenField previousField, String propKey, String selectedFieldType) {

		// "Text" and "Protected Text" share the TextField model, so both type strings take this
		// branch.
		if (selectedFieldType.equals("Text") || selectedFieldType.equals("Protected Text")) {

			// Note fields use a separate, smaller set of keys; a key from one set gives nothing
			// useful for a field in the other mode.
			if (!((TextField) previousField).isNoteField()) {
				/* TextField Property Table Initial Values */

				if (propKey.equals("DefaultValue"))
					return ((TextField) previousField).getDefaultvalue();

				if (propKey.equals("FieldName"))
					return ((TextField) previousField).getName();

				// Boolean properties go through changeBooleanFormat, so the table shows "True" or
				// "False" rather than Java's lower-case form; setModifiedValue's Boolean.valueOf
				// parses either case back.
				if (propKey.equals("DBLocalised"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isDBLocalised()));

				if (propKey.equals("Visible"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isVisible()));

				if (propKey.equals("Disabled"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isDisabled()));

				if (propKey.equals("LookUpNeeded"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isLookupNeeded()));

				if (propKey.equals("Link"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isLink()));

				if (propKey.equals("TextArea"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isTextArea()));

				if (propKey.equals("ConditionRequired"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isConditionReqd()));

				// The Ajax call text is returned as stored, without any conversion.
				if (propKey.equals("AjaxCall"))
					return (((TextField) previousField).getAjaxCall());

				// A null provider is replaced by "" and stored on the field, so the table and
				// later reads see an empty string rather than null.
				if (propKey.equals("DefaultValueProvider"))
					if (((TextField) previousField).getDefaultValueProvider() == null)
						((TextField) previousField).setDefaultValueProvider("");
				return (((TextField) previousField).getDefaultValueProvider());

			}

			else {
				// Note fields expose only Enabled, SourceBinding and TargetBinding here; any other
				// key falls through to the empty string at the end.
				if (propKey.equals("Enabled"))
					return changeBooleanFormat(Boolean.toString(((TextField) previousField).isEnabled()));

				if (propKey.equals("SourceBinding"))
					return ((TextField) previousField).getSourceBinding();

				if (propKey.equals("TargetBinding"))
					return ((TextField) previousField).getTargetBinding();
			}

		} else if (selectedFieldType.equals("Combo")) {
      		/* ComboField Property Table Initial Values */

			if (propKey.equals("FieldName"))
				return ((ComboField) previousField).getName();

			// The Combo branch has no DefaultValue key, so asking for it returns "".
			if (propKey.equals("DBLocalised"))
				return changeBooleanFormat(Boolean.toString(((ComboField) previousField).isDBLocalised()));

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((ComboField) previousField).isVisible()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((ComboField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((ComboField) previousField).isConditionReqd()));

			if (propKey.equals("MultipleSelection"))
				return changeBooleanFormat(Boolean.toString(((ComboField) previousField).isMultipleSelection()));

		} else if (selectedFieldType.equals("Combo Range")) {
			/* ComboRangeField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((ComboRangeField) previousField).getDefaultvalue();

			if (propKey.equals("FieldName"))
				return ((ComboRangeField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((ComboRangeField) previousField).isVisible()));

			// Combo Range offers the same keys as Label, plus a read of its own default value
			// text.
			if (propKey.equals("Disabled"))
				return changeBooleanFormat(Boolean.toString(((ComboRangeField) previousField).isDisabled()));

			if (propKey.equals("LookUpNeeded"))
				return changeBooleanFormat(Boolean.toString(((ComboRangeField) previousField).isLookupNeeded()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((ComboRangeField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((ComboRangeField) previousField).isConditionReqd()));

		} else if (selectedFieldType.equals("Button")) {
			/* ButtonField Property Table Values */

			if (propKey.equals("DefaultValue"))
				return ((ButtonField) previousField).getDefaultvalue();

			// Buttons expose only DefaultValue and Visible; a FieldName request for a button
			// returns "".
			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((ButtonField) previousField).isVisible()));

		} else if (selectedFieldType.equals("Label")) {

			/* LabelField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((LabelField) previousField).getDefaultvalue();

			// FieldName returns the field's name string unchanged, without the boolean
			// reformatting.
			if (propKey.equals("FieldName"))
				return ((LabelField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((LabelField) previousField).isVisible()));

			if (propKey.equals("Disabled"))
				return changeBooleanFormat(Boolean.toString(((LabelField) previousField).isDisabled()));

			if (propKey.equals("LookUpNeeded"))
				return changeBooleanFormat(Boolean.toString(((LabelField) previousField).isLookupNeeded()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((LabelField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((LabelField) previousField).isConditionReqd()));

		} else if (selectedFieldType.equals("Link")) {

			/* LinkField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((LinkField) previousField).getDefaultvalue();

			if (propKey.equals("FieldName"))
				return ((LinkField) previousField).getName();

			// Link fields report StaticLink instead of the Visible and Link flags used by most
			// other types.
			if (propKey.equals("StaticLink"))
				return changeBooleanFormat(Boolean.toString(((LinkField) previousField).isStaticLink()));

		} else if (selectedFieldType.equals("Image")) {

			/* ImageField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((ImageField) previousField).getDefaultvalue();

			if (propKey.equals("FieldName"))
				return ((ImageField) previousField).getName();

			// The tooltip is a plain string, so it is returned as stored.
			if (propKey.equals("ToolTip"))
				return ((ImageField) previousField).getToolTip();

			if (propKey.equals("StaticLink"))
				return changeBooleanFormat(Boolean.toString(((ImageField) previousField).isStaticLink()));

		} else if (selectedFieldType.equals("Check")) {

			/* CheckField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return changeBooleanFormat(Boolean.toString(((CheckField) previousField).isDefaultvalue()));
				// For Check fields DefaultValue is a boolean, formatted like the other flags. This
				// separate if still runs when the key is not DefaultValue.
				if (propKey.equals("Multiple Instances")) return
					 changeBooleanFormat(Boolean.toString(((CheckField)
				     previousField).isInstancesExist()));

			if (propKey.equals("FieldName"))
				return ((CheckField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((CheckField) previousField).isVisible()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((CheckField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((CheckField) previousField).isConditionReqd()));

			// As with TextField, a null provider is replaced by "" on the field before it is
			// returned.
			if (propKey.equals("DefaultValueProvider")) {
				if (((CheckField) previousField).getDefaultValueProvider() == null)
					((CheckField) previousField).setDefaultValueProvider("");
				return (((CheckField) previousField).getDefaultValueProvider());
			}

		} else if (selectedFieldType.equals("Text with Lookup")) {

			/* TextWithLookupField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((TextWithLookupField) previousField).getDefaultvalue();

			if (propKey.equals("FieldName"))
				return ((TextWithLookupField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((TextWithLookupField) previousField).isVisible()));

			if (propKey.equals("Disabled"))
				return changeBooleanFormat(Boolean.toString(((TextWithLookupField) previousField).isDisabled()));

			if (propKey.equals("LookUpNeeded"))
				return changeBooleanFormat(Boolean.toString(((TextWithLookupField) previousField).isLookupNeeded()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((TextWithLookupField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((TextWithLookupField) previousField).isConditionReqd()));

		} else if (selectedFieldType.equals("Radio")) {

			/* RadioField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return changeBooleanFormat(Boolean.toString(((RadioField) previousField).isDefaultvalue()));
				 // These three checks are independent ifs after the DefaultValue return. Since a
				 // key can equal at most one of these strings, at most one of them returns.
				 if (propKey.equals("Multiple Instances")) return
				 changeBooleanFormat(Boolean.toString(((RadioField) previousField). isInstancesExist()));
				 if (propKey.equals("Link")) return
				 changeBooleanFormat(Boolean.toString(((RadioField) previousField).isLink()));
				 if (propKey.equals("ConditionRequired")) return
				 changeBooleanFormat(Boolean.toString(((RadioField) previousField).isConditionReqd()));

			if (propKey.equals("FieldName"))
				return ((RadioField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((RadioField) previousField).isVisible()));

			if (propKey.equals("DefaultValueProvider")) {
				if (((RadioField) previousField).getDefaultValueProvider() == null)
					((RadioField) previousField).setDefaultValueProvider("");
				return (((RadioField) previousField).getDefaultValueProvider());

			}

			// The group name is seeded on first read. If it is null, it is set from the field's
			// target binding and kept. For example, with target binding "custType" and no group
			// name, both this call and later ones return "custType", even if the binding changes
			// afterwards. getGroupofInstances() must be non-null here.
			if (propKey.equals("GroupName")) {
				if (((RadioField) previousField).getGroupofInstances().getGroupName() == null) {
					((RadioField) previousField).getGroupofInstances()
							.setGroupName(((RadioField) previousField).getTargetBinding());
				}
				return (((RadioField) previousField).getGroupofInstances().getGroupName());

			}
			

		} else if (selectedFieldType.equals("Date")) {
			/* DateField Property Table Initial Values */

			if (propKey.equals("FieldName"))
				return ((DateField) previousField).getName();

			// Date and Date Time fields offer FieldName plus three flags, and no default value.
			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((DateField) previousField).isVisible()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((DateField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((DateField) previousField).isConditionReqd()));

		} else if (selectedFieldType.equals("Date Time")) {
			/* DateTimeField Property Table Initial Values */

			if (propKey.equals("FieldName"))
				return ((DateTimeField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((DateTimeField) previousField).isVisible()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((DateTimeField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((DateTimeField) previousField).isConditionReqd()));

		} else if (selectedFieldType.equals("Date Range")) {
			/* DateRangeField Property Table Initial Values */

			if (propKey.equals("DefaultValue"))
				return ((DateRangeField) previousField).getDefaultvalue();

			// Date Range follows the same key set as Label and Text with Lookup.
			if (propKey.equals("FieldName"))
				return ((DateRangeField) previousField).getName();

			if (propKey.equals("Visible"))
				return changeBooleanFormat(Boolean.toString(((DateRangeField) previousField).isVisible()));

			if (propKey.equals("Disabled"))
				return changeBooleanFormat(Boolean.toString(((DateRangeField) previousField).isDisabled()));

			if (propKey.equals("LookUpNeeded"))
				return changeBooleanFormat(Boolean.toString(((DateRangeField) previousField).isLookupNeeded()));

			if (propKey.equals("Link"))
				return changeBooleanFormat(Boolean.toString(((DateRangeField) previousField).isLink()));

			if (propKey.equals("ConditionRequired"))
				return changeBooleanFormat(Boolean.toString(((DateRangeField) previousField).isConditionReqd()));

		}

		// Reached when the type string matches no branch or the key is not handled by the chosen
		// branch.
		return "";

	}

	/**
	 * Writes a table edit back into the field, mirroring the keys that setDefaultValue reads.
	 * Flags are parsed with Boolean.valueOf, which gives true only for a case-insensitive "true".
	 * So "True" from the table becomes true, while "yes", "" or null become false. Text properties
	 * are stored as given. Unknown types or keys leave the field unchanged.
	 */
	public void setModifiedValue(ScreenField previousField, ScreenField fromToField, String selectedFieldType,
			String newValue, String propKey) {

		if (selectedFieldType.equals("Text") || selectedFieldType.equals("Protected Text")) {

			// The note-field flag picks which key set applies, as on the read side.
			if (!((TextField) previousField).isNoteField()) {
				if (propKey.equals("DefaultValue"))
					((TextField) previousField).setDefaultvalue(newValue);

				else if (propKey.equals("DBLocalised"))
					((TextField) previousField).setDBLocalised(Boolean.valueOf(newValue));

				else if (propKey.equals("Visible"))
					((TextField) previousField).setVisible(Boolean.valueOf(newValue));

				else if (propKey.equals("Disabled"))
					((TextField) previousField).setDisabled(Boolean.valueOf(newValue));

				else if (propKey.equals("LookUpNeeded"))
					((TextField) previousField).setLookupNeeded(Boolean.valueOf(newValue));

				else if (propKey.equals("Link"))
					((TextField) previousField).setLink(Boolean.valueOf(newValue));

				else if (propKey.equals("TextArea"))
					((TextField) previousField).setTextArea(Boolean.valueOf(newValue));

				else if (propKey.equals("ConditionRequired"))
					((TextField) previousField).setConditionReqd(Boolean.valueOf(newValue));

				else if (propKey.equals("AjaxCall"))
					((TextField) previousField).setAjaxCall(newValue);

				else if (propKey.equals("DefaultValueProvider"))
					((TextField) previousField).setDefaultValueProvider(newValue);

				else if (propKey.equals("FieldName"))
					((TextField) previousField).setName(newValue);
			} else {

				// Only these three keys change a note field; the others are ignored in this mode.
				if (propKey.equals("Enabled"))
					((TextField) previousField).setEnabled(Boolean.valueOf(newValue));

				else if (propKey.equals("SourceBinding"))
					((TextField) previousField).setSourceBinding(newValue);

				else if (propKey.equals("TargetBinding"))
					((TextField) previousField).setTargetBinding(newValue);
			}

		} else if (selectedFieldType.equals("Combo")) {

			// For Combo fields, each flag change is also copied to fromToField when one is given.
			// The name is not copied, so FieldName changes previousField alone.
			if (propKey.equals("DBLocalised")) {
				((ComboField) previousField).setDBLocalised(Boolean.valueOf(newValue));
				if (fromToField!=null ) {
				((ComboField) fromToField).setDBLocalised(Boolean.valueOf(newValue));
				}
			}

			else if (propKey.equals("Visible")) {
				((ComboField) previousField).setVisible(Boolean.valueOf(newValue));
				if (fromToField!=null ) {
				((ComboField) fromToField).setVisible(Boolean.valueOf(newValue));
				}
			}

			else if (propKey.equals("Link")) {
				((ComboField) previousField).setLink(Boolean.valueOf(newValue));
				if (fromToField!=null ) {
					((ComboField) fromToField).setLink(Boolean.valueOf(newValue));
				}
			}

			else if (propKey.equals("ConditionRequired")) {
				((ComboField) previousField).setConditionReqd(Boolean.valueOf(newValue));
				if (fromToField!=null ) {
				((ComboField) fromToField).setConditionReqd(Boolean.valueOf(newValue));
				}
			}

			else if (propKey.equals("MultipleSelection")) {
				((ComboField) previousField).setMultipleSelection(Boolean.valueOf(newValue));
				if (fromToField!=null ) {
				((ComboField) fromToField).setMultipleSelection(Boolean.valueOf(newValue));
				}
			}

			else if (propKey.equals("FieldName"))
				((ComboField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Combo Range")) {

			// Combo Range edits touch previousField only; fromToField is not used for this type.
			if (propKey.equals("Visible"))
				((ComboRangeField) previousField).setVisible(Boolean.valueOf(newValue));
            else if (propKey.equals("Link"))
				((ComboRangeField) previousField).setLink(Boolean.valueOf(newValue));
            else if (propKey.equals("Disabled"))
			    ((ComboRangeField) previousField).setDisabled(Boolean.valueOf(newValue));

		    else if (propKey.equals("ConditionRequired"))
				((ComboRangeField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((ComboRangeField) previousField).setName(newValue);
			
			else if (propKey.equals("DefaultValue"))
				((ComboRangeField) previousField).setDefaultvalue(newValue);
			else if (propKey.equals("LookUpNeeded"))
				((ComboRangeField) previousField).setLookupNeeded(Boolean.valueOf(newValue));

		} else if (selectedFieldType.equals("Check")) {

			// The Check default is stored as a boolean, so text such as "checked" is saved as
			// false.
			if (propKey.equals("DefaultValue"))
				((CheckField) previousField).setDefaultvalue(Boolean.valueOf(newValue));

			else if (propKey.equals("Multiple Instances"))
				((CheckField) previousField).setInstancesExist(Boolean.valueOf(newValue));

			else if (propKey.equals("Visible"))
				((CheckField) previousField).setVisible(Boolean.valueOf(newValue));

			else if (propKey.equals("Link"))
				((CheckField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((CheckField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("DefaultValueProvider"))
				((CheckField) previousField).setDefaultValueProvider(newValue);

			else if (propKey.equals("FieldName"))
				((CheckField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Radio")) {

			// GroupName writes into the field's group object rather than the field itself, and
			// needs getGroupofInstances() to be non-null.
			if (propKey.equals("DefaultValue"))
				((RadioField) previousField).setDefaultvalue(Boolean.valueOf(newValue));

			else if (propKey.equals("Multiple Instances"))
				((RadioField) previousField).setInstancesExist(Boolean.valueOf(newValue));

			else if (propKey.equals("Visible"))	
				((RadioField) previousField).setVisible(Boolean.valueOf(newValue));

			else if (propKey.equals("Link"))
				((RadioField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((RadioField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("DefaultValueProvider"))
				((RadioField) previousField).setDefaultValueProvider(newValue);
			else if (propKey.equals("GroupName"))
				((RadioField) previousField).getGroupofInstances().setGroupName(newValue);
			else if (propKey.equals("FieldName"))
				((RadioField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Date")) {

			// Visible and Link are separate ifs. Since one key cannot equal both strings, at most
			// one branch of this chain runs.
			if (propKey.equals("Visible"))
				((DateField) previousField).setVisible(Boolean.valueOf(newValue));

			if (propKey.equals("Link"))
				((DateField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((DateField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((DateField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Date Time")) {

			// Same key handling as the Date branch, on a DateTimeField.
			if (propKey.equals("Visible"))
				((DateTimeField) previousField).setVisible(Boolean.valueOf(newValue));
			if (propKey.equals("Link"))
				((DateTimeField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((DateTimeField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((DateTimeField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Button")) {

			// Buttons accept only DefaultValue and Visible edits; other keys are ignored.
			if (propKey.equals("DefaultValue"))
				((ButtonField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("Visible"))
				((ButtonField) previousField).setVisible(Boolean.valueOf(newValue));

		} else if (selectedFieldType.equals("Label")) {

			// Label edits cover the same keys that setDefaultValue reads for Label fields.
			if (propKey.equals("DefaultValue"))
				((LabelField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("Visible"))
				((LabelField) previousField).setVisible(Boolean.valueOf(newValue));

			else if (propKey.equals("Disabled"))
				((LabelField) previousField).setDisabled(Boolean.valueOf(newValue));

			else if (propKey.equals("LookUpNeeded"))
				((LabelField) previousField).setLookupNeeded(Boolean.valueOf(newValue));

			else if (propKey.equals("Link"))
				((LabelField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((LabelField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((LabelField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Link")) {

			// StaticLink is parsed as a flag; DefaultValue and FieldName are stored as typed.
			if (propKey.equals("DefaultValue"))
				((LinkField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("StaticLink"))
				((LinkField) previousField).setStaticLink(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((LinkField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Image")) {

			// ToolTip is stored as plain text, unlike StaticLink, which is parsed as a flag.
			if (propKey.equals("DefaultValue"))
				((ImageField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("StaticLink"))
				((ImageField) previousField).setStaticLink(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((ImageField) previousField).setName(newValue);

			else if (propKey.equals("ToolTip"))
				((ImageField) previousField).setToolTip(newValue);

		} else if (selectedFieldType.equals("Date Range")) {

			// Date Range default values are kept as raw text; no date parsing happens here.
			if (propKey.equals("DefaultValue"))
				((DateRangeField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("Visible"))
				((DateRangeField) previousField).setVisible(Boolean.valueOf(newValue));

			else if (propKey.equals("Disabled"))
				((DateRangeField) previousField).setDisabled(Boolean.valueOf(newValue));

			else if (propKey.equals("LookUpNeeded"))
				((DateRangeField) previousField).setLookupNeeded(Boolean.valueOf(newValue));

			else if (propKey.equals("Link"))
				((DateRangeField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((DateRangeField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((DateRangeField) previousField).setName(newValue);

		} else if (selectedFieldType.equals("Text with Lookup")) {

			// Mirrors the Text with Lookup keys read by setDefaultValue.
			if (propKey.equals("DefaultValue"))
				((TextWithLookupField) previousField).setDefaultvalue(newValue);

			else if (propKey.equals("Visible"))
				((TextWithLookupField) previousField).setVisible(Boolean.valueOf(newValue));

			else if (propKey.equals("Disabled"))
				((TextWithLookupField) previousField).setDisabled(Boolean.valueOf(newValue));

			else if (propKey.equals("LookUpNeeded"))
				((TextWithLookupField) previousField).setLookupNeeded(Boolean.valueOf(newValue));

			else if (propKey.equals("Link"))
				((TextWithLookupField) previousField).setLink(Boolean.valueOf(newValue));

			else if (propKey.equals("ConditionRequired"))
				((TextWithLookupField) previousField).setConditionReqd(Boolean.valueOf(newValue));

			else if (propKey.equals("FieldName"))
				((TextWithLookupField) previousField).setName(newValue);

		}

	}

	/**
	 * Capitalises the first letter and lower-cases the rest, e.g. "false" becomes "F" + "alse" =
	 * "False". Callers pass only Boolean.toString output; an empty string would throw
	 * StringIndexOutOfBoundsException at substring(1).
	 */
	private String changeBooleanFormat(String booleanValue) {
		String newbooleanValue = booleanValue.substring(0, 1).toUpperCase() + booleanValue.substring(1).toLowerCase();
		return newbooleanValue;
	}

	/**
	 * Chooses the colour for a field's entry. Red means a required binding for that field type is
	 * still empty. Otherwise colorCode 1 gives green and any other value gives black.
	 */
	public Color setDefaultColor(String fieldType, ScreenField previousField,final int colorCode) {

		// Red marks a widget whose required properties are still empty

		// The three colours come from the shared repository, which makes each once and disposes
		// it when the plug-in stops.
		Color red = YDEResourceRepository.getInstance().getColor(255, 0, 0);
		Color black = YDEResourceRepository.getInstance().getColor(0, 0, 0);
		Color green = YDEResourceRepository.getInstance().getColor(34, 139, 34);

		// Each type names the bindings it requires. Any one of them equal to "" makes the result
		// red, whatever colorCode is. A null binding throws NullPointerException at equals rather
		// than counting as empty.
		if (fieldType.equals("Text") || fieldType.equals("Protected Text")) {

			if (((TextField) previousField).getTargetBinding().equals(""))
				return red;

		} else if (fieldType.equals("Text with Lookup")) {

			if (((TextWithLookupField) previousField).getTargetBinding().equals(""))
				return red;

		} else if (fieldType.equals("Combo")) {

			// Combo needs six values: the list, description, code and target bindings, plus the
			// command name and command type.
			if (((ComboField) previousField).getListBinding().equals("")
					|| ((ComboField) previousField).getDescriptionBinding().equals("")
					|| ((ComboField) previousField).getCodeBinding().equals("")
					|| ((ComboField) previousField).getTargetBinding().equals("")
					|| ((ComboField) previousField).getCommandName().equals("")
					|| ((ComboField) previousField).getCommandType().equals(""))
				return red;

		}  else if (fieldType.equals("Combo Range")) {


			// Combo Range checks the four bindings but, unlike Combo, not the command name or
			// type.
			if (( (ComboRangeField) previousField).getListBinding().equals("")
					|| ( (ComboRangeField) previousField).getDescriptionBinding().equals("")
					|| ( (ComboRangeField) previousField).getCodeBinding().equals("")
					|| ( (ComboRangeField) previousField).getTargetBinding().equals(""))
				return red;

		}  else if (fieldType.equals("Check")) {


			// Check and Radio need checked, unchecked and target bindings.
			if (( (CheckField) previousField).getCheckedBinding().equals("")
					|| ( (CheckField) previousField).getUnCheckedBinding().equals("")
					|| ( (CheckField) previousField).getTargetBinding().equals(""))
				return red;

		}  else if (fieldType.equals("Radio")) {

			if (( (RadioField) previousField).getCheckedBinding().equals("")
					|| ( (RadioField) previousField).getUnCheckedBinding().equals("")
					|| ( (RadioField) previousField).getTargetBinding().equals(""))
				return red;
		}  else if (fieldType.equals("Date")) {

			// Date, Date Time and Date Range need only a target binding.
			if (( (DateField) previousField).getTargetBinding().equals(""))
				return red;
		}  else if (fieldType.equals("Date Time")) {

			if (( (DateTimeField) previousField).getTargetBinding().equals(""))
				return red;
		}  else if (fieldType.equals("Date Range")) {


			if (( (DateRangeField) previousField).getTargetBinding().equals(""))
				return red;

		}
		// Reached when no required binding is empty, or when the type has no check, as with
		// Button, Label, Link or Image. colorCode 1 gives green; any other value, including 0 or
		// negatives, gives black.
		if (colorCode == 1)
			return green;
		else
			return black;
	}

}
