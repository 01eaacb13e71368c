package com.obbenor.woodstock.util.frame.colony.util;

/**
 * Gives the fact resolver.
 */
public class FactResolverFactory {

	private static final FactResolverFactory instance = new FactResolverFactory();

	public static FactResolverFactory getInstance() {
		return instance;
	}

	public FactResolver getFactResolver() {
		return FactResolverImpl.getInstance();
	}
}
