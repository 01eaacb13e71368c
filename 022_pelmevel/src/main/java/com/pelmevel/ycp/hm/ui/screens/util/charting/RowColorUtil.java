package com.pelmevel.ycp.hm.ui.screens.util.charting;

import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;

import java.awt.Color;

/**
 * The line colors of a graph's rows from the look and feel (YHM.line1 to YHM.line10), and the
 * threshold line's color, which is the alert color on the alert background.
 */
public class RowColorUtil {
	private final Color background;
	private final Color[] rows;

	public RowColorUtil(Color background) {
		this.background = background;
		rows = new Color[] { YHMScreenUtils.getLineColor1(), YHMScreenUtils.getLineColor2(), YHMScreenUtils.getLineColor3(),
				YHMScreenUtils.getLineColor4(), YHMScreenUtils.getLineColor5(), YHMScreenUtils.getLineColor6(),
				YHMScreenUtils.getLineColor7(), YHMScreenUtils.getLineColor8(), YHMScreenUtils.getLineColor9(),
				YHMScreenUtils.getLineColor10() };
	}

	public int getMaxRows() {
		return rows.length;
	}

	public Color getRowColor(int row) {
		// Rows past ten wrap round: row 12 gets line color 3, as 12 % 10 = 2.
		Color c = rows[row % rows.length];
		// An unset line color falls back to the default line color.
		return c == null ? YHMScreenUtils.getDefaultLineColor() : c;
	}

	public Color getThresholdColor() {
		// The alert threshold color applies only on the alert background, compared by equals; any
		// other or null background gets the default.
		if (background != null && background.equals(YHMScreenUtils.getGraphAlertBackgroundColor()))
			return YHMScreenUtils.getAlertThresholdLineColor();
		return YHMScreenUtils.getDefaultThresholdLineColor();
	}
}
