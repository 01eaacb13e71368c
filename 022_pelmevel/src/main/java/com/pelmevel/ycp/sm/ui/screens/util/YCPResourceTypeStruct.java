package com.pelmevel.ycp.sm.ui.screens.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A resource type of the resource (permission) screens: the types a resource of it may contain,
 * the form that adds one, its descriptions, whether it can be put on a menu and whether it is
 * under permission control.
 */
public class YCPResourceTypeStruct {
	private String[] childResourceTypes;
	private final String resourceFormId;
	private final String resourceTypeDesc;
	private final String resourceTypePluralDesc;
	private final boolean canBeAddedToMenu;
	private final boolean isPermissionControlled;

	public YCPResourceTypeStruct(String[] childResourceTypes, String resourceFormId, String resourceTypeDesc,
			String resourceTypePluralDesc, boolean canBeAddedToMenu, boolean isPermissionControlled) {
		// The caller's array is kept and getChildResourceTypes returns it until
		// addChildResourceTypes replaces it.
		this.childResourceTypes = childResourceTypes;
		this.resourceFormId = resourceFormId;
		this.resourceTypeDesc = resourceTypeDesc;
		this.resourceTypePluralDesc = resourceTypePluralDesc;
		this.canBeAddedToMenu = canBeAddedToMenu;
		this.isPermissionControlled = isPermissionControlled;
	}

	/** Adds the child types not yet among this type's children. */
	public void addChildResourceTypes(String[] types) {
		// The array is copied into an ArrayList because Arrays.asList gives a fixed-size list.
		// Existing types keep their order and new ones are appended in the given order.
		ArrayList all = new ArrayList(Arrays.asList(childResourceTypes));
		for (int i = 0; i < types.length; i++) {
			// Each type is checked against the growing list, so duplicates inside types are
			// dropped too. For example, {A,B} plus {B,C,C} gives {A,B,C}.
			if (!all.contains(types[i]))
				all.add(types[i]);
		}
		// A new array replaces the old one, so arrays handed out earlier keep the old types.
		childResourceTypes = (String[]) all.toArray(new String[all.size()]);
	}

	public String[] getChildResourceTypes() {
		return childResourceTypes;
	}
}
