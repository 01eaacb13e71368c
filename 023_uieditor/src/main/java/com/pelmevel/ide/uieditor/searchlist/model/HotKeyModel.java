package com.pelmevel.ide.uieditor.searchlist.model;

/**
 * A screen action and the function key bound to it, such as "Search" on "F7".
 */
public class HotKeyModel {

	private String name = null;
	private String binding = null;

	public HotKeyModel(String name, String binding) {
		this.name = name;
		this.binding = binding;
	}

	public String getName() {
		return name;
	}

	public String getBinding() {
		return binding;
	}

	/**
	 * The action name is fixed; only the key bound to it can change.
	 */
	public void setBinding(String binding) {
		this.binding = binding;
	}
}
