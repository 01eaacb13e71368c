package com.pelmevel.ycp.ui.screens.util;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * The font of the screens for a locale: the look and feel's label font, except for the locales
 * whose script needs a font that has it (Chinese, Japanese, Korean: the logical "Dialog" font).
 */
public class YCPFontManager {

	public static Font getFont(String localeCode) {
		return getFont(localeCode, false);
	}

	/** With bold, the bold face of the font. */
	public static Font getFont(String localeCode, boolean bold) {
		Font base = UIManager.getFont("Label.font");
		// Fallback when the look and feel gives no label font.
		if (base == null)
			base = new Font("Dialog", Font.PLAIN, 12);
		// Locale codes are matched by prefix, so "zh_CN" and "ja" both match. The size is kept: a
		// 13-point label font gives 13-point Dialog.
		if (localeCode != null && (localeCode.startsWith("zh") || localeCode.startsWith("ja") || localeCode.startsWith("ko")))
			base = new Font("Dialog", Font.PLAIN, base.getSize());
		return base.deriveFont(bold ? Font.BOLD : Font.PLAIN);
	}
}
