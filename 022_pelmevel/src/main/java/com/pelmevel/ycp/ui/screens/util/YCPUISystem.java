package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.ui.YFCFrame;

/**
 * The configurator screens' access to their application: its main window and its trace.
 */
public class YCPUISystem {
	private static YFCFrame frame;

	public static void setFrame(YFCFrame aFrame) {
		frame = aFrame;
	}

	public static YFCFrame getFrame() {
		return frame;
	}

	public static boolean isTraceOn() {
		return YFCFrame.isTraceOn();
	}

	public static void trace(String message) {
		if (isTraceOn())
			System.out.println("[YCP] " + message);
	}
}
