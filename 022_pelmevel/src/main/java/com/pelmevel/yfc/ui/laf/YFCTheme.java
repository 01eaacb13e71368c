/*
 * Builds a Metal theme from theme elements by filling two name-keyed maps, one of colours and one
 * of fonts. The primary, secondary and font getters that Metal calls look up fixed names in those
 * maps and fall back to the DefaultMetalTheme value when a name is absent, so a theme only lists
 * what it changes.
 */
package com.pelmevel.yfc.ui.laf;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal theme read from a theme XML:
 * &lt;Theme Name&gt;&lt;Color Name Value="#RRGGBB"/&gt;&lt;Font Name Family Style Size/&gt;&lt;/Theme&gt;.
 * The colours primary1-3 and secondary1-3 and the fonts Control, System, User, Menu, Window
 * and SubText replace those of the default Metal theme; all names can be read with getColor and
 * getFont. A later theme appended on top replaces entries of the same name.
 */
public class YFCTheme extends DefaultMetalTheme {
	private String name = "YFC";
	private Map colors = new HashMap();
	private Map fonts = new HashMap();

	public YFCTheme(YFCElement theme) {
		appendTheme(theme);
	}

	public void appendTheme(YFCElement theme) {
		// A theme without a Name keeps the earlier name, which is YFC at first.
		if (theme.getAttribute("Name") != null)
			name = theme.getAttribute("Name");
		for (Iterator i = theme.getChildren(); i.hasNext();) {
			YFCElement e = (YFCElement) i.next();
			// Children other than Color and Font are ignored. A Font without Family or Size gets
			// Dialog and 12. A malformed Color Value makes Color.decode throw
			// NumberFormatException, which stops the loop with only the earlier children stored.
			if ("Color".equals(e.getNodeName()))
				colors.put(e.getAttribute("Name"), new ColorUIResource(Color.decode(e.getAttribute("Value"))));
			else if ("Font".equals(e.getNodeName()))
				fonts.put(e.getAttribute("Name"), new FontUIResource(e.getAttribute("Family", "Dialog"),
						style(e.getAttribute("Style")), e.getIntAttribute("Size", 12)));
		}
	}

	/**
	 * The match ignores case and takes only one word. "bold" gives BOLD, but "BOLD ITALIC", null
	 * or any other text gives PLAIN.
	 */
	private static int style(String s) {
		if ("BOLD".equalsIgnoreCase(s))
			return Font.BOLD;
		if ("ITALIC".equalsIgnoreCase(s))
			return Font.ITALIC;
		return Font.PLAIN;
	}

	public Color getColor(String name) {
		return (Color) colors.get(name);
	}

	public Font getFont(String name) {
		return (Font) fonts.get(name);
	}

	public String getName() {
		return name;
	}

	/**
	 * dflt is the superclass value, computed by the caller, so the Metal colour is used whenever
	 * the theme omits the name.
	 */
	private ColorUIResource color(String name, ColorUIResource dflt) {
		ColorUIResource c = (ColorUIResource) colors.get(name);
		return c != null ? c : dflt;
	}

	private FontUIResource font(String name, FontUIResource dflt) {
		FontUIResource f = (FontUIResource) fonts.get(name);
		return f != null ? f : dflt;
	}

	/**
	 * Only these six colour names feed Metal's palette; a Color with any other Name is reachable
	 * only through getColor.
	 */
	protected ColorUIResource getPrimary1() {
		return color("primary1", super.getPrimary1());
	}

	protected ColorUIResource getPrimary2() {
		return color("primary2", super.getPrimary2());
	}

	protected ColorUIResource getPrimary3() {
		return color("primary3", super.getPrimary3());
	}

	protected ColorUIResource getSecondary1() {
		return color("secondary1", super.getSecondary1());
	}

	protected ColorUIResource getSecondary2() {
		return color("secondary2", super.getSecondary2());
	}

	protected ColorUIResource getSecondary3() {
		return color("secondary3", super.getSecondary3());
	}

	public FontUIResource getControlTextFont() {
		return font("Control", super.getControlTextFont());
	}

	public FontUIResource getSystemTextFont() {
		return font("System", super.getSystemTextFont());
	}

	public FontUIResource getUserTextFont() {
		return font("User", super.getUserTextFont());
	}

	public FontUIResource getMenuTextFont() {
		return font("Menu", super.getMenuTextFont());
	}

	/**
	 * The font named Window becomes the window title font.
	 */
	public FontUIResource getWindowTitleFont() {
		return font("Window", super.getWindowTitleFont());
	}

	public FontUIResource getSubTextFont() {
		return font("SubText", super.getSubTextFont());
	}
}
