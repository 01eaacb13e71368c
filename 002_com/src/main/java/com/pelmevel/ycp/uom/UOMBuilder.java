package com.pelmevel.ycp.uom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The unit of measure conversions of this JVM; initialize starts them empty (they are read as
 * they are asked for).
 */
public class UOMBuilder {

	private static final UOMBuilder instance = new UOMBuilder();

	private final Map<String, Double> conversions = new ConcurrentHashMap<String, Double>();

	public static UOMBuilder getInstance() {
		return instance;
	}

	public void initialize() {
		// Only empties the map. Nothing is loaded here, so every conversion is read again on its
		// next use.
		conversions.clear();
	}
}
