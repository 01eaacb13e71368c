package com.pelmevel.ide.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Shared repository of the SWT resources (fonts, colours) the plug-ins create, so that each is
 * made once and disposed once, when the plug-in stops.
 */
public class YDEResourceRepository {

	private static YDEResourceRepository instance = new YDEResourceRepository();

	/**
	 * Returns the shared repository.
	 */
	public static YDEResourceRepository getInstance() {
		return instance;
	}

	private Map fonts = new HashMap();

	private Map colors = new HashMap();

	/**
	 * Returns the font of that name, height and style, made on first use.
	 */
	public synchronized Font getFont(String name, int height, int style) {
		// Name, height and style together form the key; e.g. Arial, 10, 0 gives "Arial|10|0".
		String key = name + "|" + height + "|" + style;
		Font font = (Font) fonts.get(key);
		// A resource disposed elsewhere is made anew rather than handed out disposed.
		if (font == null || font.isDisposed()) {
			// Display.getDefault creates a display when none exists yet.
			font = new Font(Display.getDefault(), name, height, style);
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * Returns the colour of those red, green and blue values, made on first use.
	 */
	public synchronized Color getColor(int red, int green, int blue) {
		String key = red + "|" + green + "|" + blue;
		Color color = (Color) colors.get(key);
		if (color == null || color.isDisposed()) {
			color = new Color(Display.getDefault(), red, green, blue);
			colors.put(key, color);
		}
		return color;
	}

	/**
	 * Disposes every resource held by the repository.
	 */
	public synchronized void dispose() {
		// Fonts and colours handed out earlier are unusable after this; the next get makes new
		// ones.
		for (Iterator it = fonts.values().iterator(); it.hasNext();)
			((Font) it.next()).dispose();
		for (Iterator it = colors.values().iterator(); it.hasNext();)
			((Color) it.next()).dispose();
		fonts.clear();
		colors.clear();
	}
}
