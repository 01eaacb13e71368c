package com.obbenor.woodstock.util.frame.colony.util;

/** Hands out the fact resolver of the installation. */
public class FactResolverFactory {

	private static final FactResolverFactory instance = new FactResolverFactory();

	public static FactResolverFactory getInstance() {
		return instance;
	}

	public FactResolver getFactResolver() {
		// Hands out whatever FactResolverImpl.getInstance returns; the factory keeps no state.
		return FactResolverImpl.getInstance();
	}
}
