package com.obbenor.woodstock.util.frame.colony.util;

/** the facts of the Java beans an API takes, by class name (/beanfactlookup.xml). */
public class BeanFactLookup extends XMLFactLookup {

	private static final BeanFactLookup instance = new BeanFactLookup();

	/**
	 * Private constructor: getInstance gives the one instance, and its file is loaded once.
	 */
	private BeanFactLookup() {
		super("/beanfactlookup.xml");
	}

	public static BeanFactLookup getInstance() {
		return instance;
	}
}
