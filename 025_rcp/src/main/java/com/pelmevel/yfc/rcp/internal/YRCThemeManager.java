package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Colors and fonts of the themes, read from themes.properties beside this class:
 * "&lt;theme&gt;.background" and ".foreground" as "red,green,blue", ".font" as "bold", "italic" or
 * "normal" (the system font in that style). A theme without an entry gets null, the widget's
 * default.</DD>
 * </DL>
 */
public class YRCThemeManager {

	/**
	 * Created lazily under the class lock of getInstance.
	 */
	private static YRCThemeManager instance = null;

	private Properties themes = new Properties();
	private Map colors = new HashMap();
	private Map fonts = new HashMap();

	private YRCThemeManager() {
		try {
			// A missing file is no error; every lookup then returns null.
			InputStream is = YRCThemeManager.class.getResourceAsStream("themes.properties");
			if (is != null) {
				themes.load(is);
				is.close();
			}
		} catch (Exception e) {
			// A load failure is traced, and properties read before it stay.
			YRCPlatformUI.trace(e);
		}
	}

	public static synchronized YRCThemeManager getInstance() {
		if (instance == null)
			instance = new YRCThemeManager();
		return instance;
	}

	public Color getBackgroundColor(String theme) {
		return getColor(theme + ".background");
	}

	public Color getForegroundColor(String theme) {
		return getColor(theme + ".foreground");
	}

	/**
	 * Colors are made once for the current display and remade after it was disposed.
	 */
	private Color getColor(String key) {
		String rgb = themes.getProperty(key);
		if (rgb == null)
			return null;
		Color color = (Color) colors.get(key);
		// A color already disposed, e.g. with its display, is made again rather than returned.
		if (color == null || color.isDisposed()) {
			String[] parts = rgb.split(",");
			// Display.getCurrent() is null off the UI thread, so ask for colors and fonts on it.
			// "100, 200, 30" gives red 100, green 200, blue 30. Fewer than three numbers throws.
			color = new Color(Display.getCurrent(), Integer.parseInt(parts[0].trim()),
					Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
			colors.put(key, color);
		}
		return color;
	}

	public Font getFont(String theme) {
		String style = themes.getProperty(theme + ".font");
		if (style == null)
			return null;
		// Fonts are cached per theme, colors per full key.
		Font font = (Font) fonts.get(theme);
		if (font == null || font.isDisposed()) {
			Display display = Display.getCurrent();
			int swtStyle = SWT.NORMAL;
			// Any other value, such as "normal", keeps the plain style.
			if ("bold".equals(style.trim()))
				swtStyle = SWT.BOLD;
			else if ("italic".equals(style.trim()))
				swtStyle = SWT.ITALIC;
			// Only the data's style is changed; the font is then made anew from it.
			FontData[] data = display.getSystemFont().getFontData();
			for (int i = 0; i < data.length; i++)
				data[i].setStyle(swtStyle);
			font = new Font(display, data);
			fonts.put(theme, font);
		}
		return font;
	}
}
