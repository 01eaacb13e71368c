package com.pelmevel.ycp.hm.ui.screens.laf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The metal look and feel (with the current theme) plus the monitor's own colors and fonts, read
 * by YHMScreenUtils under the keys "YHM.*": the gradient, the state colors, the line colors of
 * the graphs and the fonts of titles, labels and graph messages.
 */
public class YHMLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "YHM";
	}

	public String getID() {
		return "YHM";
	}

	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		// The fonts derive from the theme's control text font, so the family follows the current
		// theme; only style and size are fixed here.
		Font base = getControlTextFont();
		// putDefaults takes alternating keys and values; an entry added without its partner shifts
		// every later key onto a value.
		table.putDefaults(new Object[] {
				"YHM.gradient.start", new ColorUIResource(0xFFFFFF),
				"YHM.gradient.end", new ColorUIResource(0xD6E0EC),
				"YHM.background", new ColorUIResource(0x2F4F73),
				"YHM.foreground", new ColorUIResource(0x1A1A1A),
				"YHM.good", new ColorUIResource(0x2E9B3C),
				"YHM.warning", new ColorUIResource(0xE0B000),
				"YHM.bad", new ColorUIResource(0xC62828),
				"YHM.line.border", new ColorUIResource(0x5A7FA8),
				"YHM.graph.alert.background", new ColorUIResource(0xFBE3E3),
				"YHM.graph.default.background", new ColorUIResource(0xFFFFFF),
				"YHM.line1", new ColorUIResource(0x1F5FBF),
				"YHM.line2", new ColorUIResource(0x2E9B3C),
				"YHM.line3", new ColorUIResource(0x8E44AD),
				"YHM.line4", new ColorUIResource(0xE67E22),
				"YHM.line5", new ColorUIResource(0x16A085),
				"YHM.line6", new ColorUIResource(0x7F8C8D),
				"YHM.line7", new ColorUIResource(0xD35400),
				"YHM.line8", new ColorUIResource(0x2C3E50),
				"YHM.line9", new ColorUIResource(0xB03A2E),
				"YHM.line10", new ColorUIResource(0x6C3483),
				"YHM.default.line", new ColorUIResource(Color.darkGray),
				"YHM.default.threshold.line", new ColorUIResource(0xE0B000),
				"YHM.alert.threshold.line", new ColorUIResource(0xC62828),
				"YHM.disabled.text", new ColorUIResource(Color.gray),
				"YHM.title", new FontUIResource(base.deriveFont(Font.BOLD, 14f)),
				"YHM.normal", new FontUIResource(base.deriveFont(Font.PLAIN, 11f)),
				"YHM.graph.error", new FontUIResource(base.deriveFont(Font.BOLD, 12f)) });
	}
}
