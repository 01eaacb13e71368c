package com.pelmevel.yfc.ui.backend.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart movies of the console's chart tags: a chart type (Column2D, Pie3D, ...) names the
 * movie file under charts/ for single series charts ("SSC", or no scope) and multiple series
 * charts ("MSC"); the chart's name is the movie's file name without folder and extension.
 */
public class YFCChartTypes {

	/**
	 * Lookups lower-case the requested type, so any case of a name here finds its movie: "pie3d"
	 * and "PIE3D" both give charts/FCF_Pie3D.swf.
	 */
	private static final String[] SINGLE = { "Column2D", "Column3D", "Line", "Area2D", "Bar2D", "Pie2D", "Pie3D", "Doughnut2D", "Funnel" };
	private static final String[] MULTIPLE = { "MSColumn2D", "MSColumn3D", "MSLine", "MSArea2D", "MSBar2D", "StackedColumn2D", "StackedColumn3D", "StackedBar2D", "StackedArea2D" };

	private static final YFCChartTypes instance = new YFCChartTypes();

	private final Map<String, String> single = new HashMap<String, String>();
	private final Map<String, String> multiple = new HashMap<String, String>();

	private YFCChartTypes() {
		for (String t : SINGLE) {
			single.put(t.toLowerCase(), "charts/FCF_" + t + ".swf");
		}
		for (String t : MULTIPLE) {
			multiple.put(t.toLowerCase(), "charts/FCF_" + t + ".swf");
		}
		// An extra name for the StackedColumn2D movie, known only in the multiple series scope.
		multiple.put("2d_stacked_column", "charts/FCF_StackedColumn2D.swf");
	}

	public static YFCChartTypes getInstance() {
		return instance;
	}

	/**
	 * The movie of the chart type in the scope ("MSC": multiple series; else single series); an
	 * unknown type gets the scope's first (a column chart).
	 */
	public String getSWFFileName(String chartType, String scope) {
		Map<String, String> types = "MSC".equals(scope) ? multiple : single;
		String movie = chartType == null ? null : types.get(chartType.toLowerCase());
		if (movie == null) {
			// A null or unknown type never gives null: "MSC" falls back to
			// charts/FCF_MSColumn2D.swf, any other scope to charts/FCF_Column2D.swf.
			movie = "charts/FCF_" + ("MSC".equals(scope) ? MULTIPLE[0] : SINGLE[0]) + ".swf";
		}
		return movie;
	}

	public String getChartName(String movieName) {
		// "charts/FCF_Pie3D.swf" gives "FCF_Pie3D"; a name with no slash or no dot keeps that part
		// whole. movieName must not be null.
		String name = movieName.substring(movieName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}
}
