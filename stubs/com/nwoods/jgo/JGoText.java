/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a text of one or more lines; editing asks for the new text in a dialog over the view.
 */
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

public class JGoText extends JGoObject {
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	private static String defaultFontFaceName = "SansSerif";
	private static int defaultFontSize = 10;

	private String text = "";
	private Font font = new Font(defaultFontFaceName, Font.PLAIN, defaultFontSize);
	private Color textColor = Color.black;
	private boolean editable;
	private boolean autoResize = true;
	private int alignment = ALIGN_CENTER;

	public JGoText() {
		setDraggable(false);
	}

	public JGoText(String text) {
		this();
		setText(text);
	}

	public static void setDefaultFontFaceName(String name) {
		defaultFontFaceName = name;
	}

	public static void setDefaultFontSize(int size) {
		defaultFontSize = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		if (autoResize)
			fitSize();
		update();
	}

	public void setFont(Font font) {
		this.font = font;
		if (autoResize)
			fitSize();
	}

	public Font getFont() {
		return font;
	}

	public void setTextColor(Color c) {
		textColor = c;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isAutoResize() {
		return autoResize;
	}

	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
		if (autoResize)
			fitSize();
	}

	private void fitSize() {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
		String[] lines = text.split("\n", -1);
		int w = 0;
		for (String l : lines)
			w = Math.max(w, fm.stringWidth(l));
		super.setSize(w + 4, lines.length * fm.getHeight() + 2);
	}

	/** Starts editing: the new text is asked for in a dialog over the view. */
	public void doStartEdit(JGoView view, Point loc) {
		if (!editable)
			return;
		// A modal input dialog stands in for JGo's in-place text editor over the view; cancelling
		// it gives null and leaves the text as it was.
		Object val = JOptionPane.showInputDialog(view, null, "", JOptionPane.PLAIN_MESSAGE, null, null, text);
		if (val != null)
			setText(val.toString());
	}

	public void paint(Graphics2D g, JGoView view) {
		g.setFont(font);
		g.setColor(textColor);
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\n", -1);
		int y = getTop() + fm.getAscent() + 1;
		for (String l : lines) {
			int x = getLeft() + 2;
			if (alignment == ALIGN_CENTER)
				x = getLeft() + (getWidth() - fm.stringWidth(l)) / 2;
			else if (alignment == ALIGN_RIGHT)
				x = getLeft() + getWidth() - fm.stringWidth(l) - 2;
			g.drawString(l, x, y);
			y += fm.getHeight();
		}
	}
}
