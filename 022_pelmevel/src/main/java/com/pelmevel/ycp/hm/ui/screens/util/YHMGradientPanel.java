package com.pelmevel.ycp.hm.ui.screens.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel painted with a vertical gradient from the start color at the top to the end color at
 * the bottom.
 */
public class YHMGradientPanel extends JPanel {
	private final Color start;
	private final Color end;

	public YHMGradientPanel(Color start, Color end) {
		this.start = start;
		this.end = end;
	}

	protected void paintComponent(Graphics g) {
		// Without both colors the panel paints as a plain JPanel.
		if (start == null || end == null) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		// The gradient spans the current height, so it stretches as the panel resizes.
		g2.setPaint(new GradientPaint(0, 0, start, 0, getHeight(), end));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
