/*
 * Holds the shared screen helpers for the monitoring UI: the application frame and backend locale
 * set at startup, locale-aware number formatting and parsing, look-and-feel colours and fonts, and
 * HTML label text for Swing components. Most methods go through getFrame, so setFrame must run
 * first. Label text flows from formatLabelText or formatAndTruncateLabelText into
 * htmlFormattedText, which wraps it in a centred HTML font block. Trace options come from a
 * backend call made through the frame, and threshold units map statistic names to unit labels.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

/*
 * Collection of Screen related utilities.
 */

public class YHMScreenUtils {

	/**
	 * Shared by every frame-dependent method here and in YHMDateUtils. getTraceOptions also casts
	 * it to YHMMain, so the frame must be of that type.
	 */
	private static YFCFrame frame;
	private static YFCLocale backendLocale;
	/**
	 * Characters allowed on one label line before the width of any bracketed group text is
	 * subtracted.
	 */
	private static int LABEL_BUFFER = 13;
	/**
	 * Truncated labels span at most this many lines; reaching the limit triggers the ellipsis.
	 */
	private static int NUMBER_OF_LINES = 2;
	
	public static final String YHM_THRESHOLD_UNIT_TASKS="Tasks";
	public static final String YHM_THRESHOLD_UNIT_MESSAGES="Messages";
	public static final String YHM_THRESHOLD_UNIT_MS="ms";

	public static void setFrame(YFCFrame newFrame) {
		frame = newFrame;
	}

	public static YFCFrame getFrame() {
		return frame;
	}

	public static List getTraceOptions(String filterOutTraceLevel) {
		List outList = new ArrayList();
		YFCDocument traceLevelInputDoc = YFCDocument
				.createDocument("TraceLevels");
		// The reply's root children each carry Level and Name attributes, and the list keeps them
		// in reply order.
		YFCDocument traceLevelOutDoc = ((YHMMain) getFrame()).callExposedAPI(
				"getTraceLevels", traceLevelInputDoc);

		// With no reply, the list holds only the OFF entry, or nothing if OFF is the filtered
		// level.
		if (null != traceLevelOutDoc) {

			YFCElement traceLevelOutElem = traceLevelOutDoc
					.getDocumentElement();
			Iterator levels = traceLevelOutElem.getChildren();
			while (levels.hasNext()) {
				YFCElement singleTraceLevel = (YFCElement) levels.next();
				// need to filter out the trace level passed in.
				if (!YFCCommon.equals(filterOutTraceLevel, singleTraceLevel
						.getAttribute("Level"))) {
					YHMTraceOption traceOption = new YHMTraceOption(
							singleTraceLevel.getAttribute("Level"),
							singleTraceLevel.getAttribute("Name"));
					outList.add(traceOption);
				}
			}
		}

		// add "OFF" to the list of trace levels if "OFF" is not passed in as the
		// filtered level.
		if (!YFCCommon.equals(filterOutTraceLevel, "OFF")) {
			// OFF goes last, with its display name taken from the frame's string resources.
			outList.add(new YHMTraceOption("OFF", getFrame().getString("OFF")));
		}

		return outList;

	}

	public static String getFormattedLong(long longValue) {
		return YFCI18NUtils.getFormattedLong(getFrame().getYFCLocale(),
				longValue);
	}

	public static String getFormattedDouble(double doubleValue) {
		return YFCI18NUtils.getFormattedDouble(getFrame().getYFCLocale(),
				doubleValue);

	}

	public static String getSingleDecimalPlaceFormattedDouble(double doubleValue) {
		// Fixing both fraction limits at 1 always prints exactly one decimal. For example, in an
		// English locale 1234.56 becomes "1,234.6" and 2 becomes "2.0".
		NumberFormat nf = NumberFormat
				.getInstance(getFrame().getYFCLocale().getLocale());
		// We only want to allow 1 decimal place
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);

		if (nf instanceof DecimalFormat) {
		}

		return nf.format(doubleValue);
	}

	public static String getLocalizedDecimalPattern() {
		NumberFormat nf = NumberFormat
				.getInstance(getFrame().getYFCLocale().getLocale());
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		String pattern = "#,##0.0";
		// The localized pattern uses the locale's own grouping and decimal symbols. The literal is
		// kept only when the format is not a DecimalFormat.
		if (nf instanceof DecimalFormat) {
			pattern = (((DecimalFormat) nf).toLocalizedPattern());
		}

		return pattern;

	}

	public static String convertMillisToRoundedSeconds(String ms) {
		// Null gives the plain string "0", without the decimal place the formatted path adds.
		if (ms == null)
			return "0";

		// Parsed with Double.valueOf, so the input must use '.' and not the locale's separator;
		// other text throws NumberFormatException. For example, "1260" becomes 1.26 seconds and
		// prints as "1.3".
		double millis = Double.valueOf(ms);

		double seconds = millis / 1000;

		return YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(seconds);
	}

	public static Double getLocallyParsedDouble(String number) {
		NumberFormat nf = NumberFormat
				.getInstance(getFrame().getYFCLocale().getLocale());
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		try {
			// Parses locale-formatted text, so "1,5" reads as 1.5 in a locale that uses a comma
			// decimal. Text that cannot be parsed raises an unchecked YFCException wrapping the
			// ParseException.
			return new Double(nf.parse(number).doubleValue());
		}

		catch (ParseException e) {
			throw new YFCException(e);
		}

	}

	public static String getFormattedInt(int intValue) {
		return YFCI18NUtils.getFormattedInt(getFrame().getYFCLocale(), intValue);
	}

	public static YHMGradientPanel createGradientPanel(Color start, Color end) {
		return new YHMGradientPanel(start, end);
	}

	public static Color getGradientStart() {
		// These colour and font getters read named keys from the current look-and-feel defaults; a
		// key that is absent or not a Color or Font gives null.
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.gradient.start");
	}

	public static Color getGradientEnd() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.gradient.end");
	}

	public static Color getThemeBackground() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.background");
	}

	public static Color getThemeForeground() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.foreground");
	}

	public static Color getGood() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.good");
	}

	public static Color getWarning() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.warning");
	}

	public static Color getBad() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.bad");
	}

	public static Color getLineBorderColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.line.border");
	}

	public static Color getGraphAlertBackgroundColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.graph.alert.background");
	}

	public static Color getGraphDefaultBackgroundColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.graph.default.background");
	}

	public static Color getLineColor1() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line1");
	}

	public static Color getLineColor2() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line2");
	}

	public static Color getLineColor3() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line3");
	}

	public static Color getLineColor4() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line4");
	}

	public static Color getLineColor5() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line5");
	}

	public static Color getLineColor6() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line6");
	}

	public static Color getLineColor7() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line7");
	}

	public static Color getLineColor8() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line8");
	}

	public static Color getLineColor9() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line9");
	}

	public static Color getLineColor10() {
		return UIManager.getLookAndFeelDefaults().getColor("YHM.line10");
	}

	public static Color getDefaultLineColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.default.line");
	}

	public static Color getDefaultThresholdLineColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.default.threshold.line");
	}

	public static Color getAlertThresholdLineColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.alert.threshold.line");
	}

	public static Color getDisabledTextColor() {
		return UIManager.getLookAndFeelDefaults().getColor(
				"YHM.disabled.text");
	}

	public static Font getTitleFont() {
		return UIManager.getLookAndFeelDefaults().getFont("YHM.title");
	}

	public static Font getLabelFont() {
		return UIManager.getLookAndFeelDefaults().getFont("YHM.normal");
	}

	public static Font getGraphErrorFont() {
		return UIManager.getLookAndFeelDefaults().getFont(
				"YHM.graph.error");
	}

	public static Icon getIcon(String name) {
		return getFrame().getIcon(name);
	}

	public static String formatLabelText(String text, Font font) {
		// Puts every space-separated word on its own line. For example, "Queue Depth" becomes
		// "Queue<BR>Depth"; runs of spaces produce no empty lines.
		StringTokenizer st = new StringTokenizer(text, " ");
		StringBuffer formatted = new StringBuffer(st.nextToken()); // this line
		// would throw
		// an exception
		// if we gave
		// an empty
		// string.
		while (st.hasMoreTokens()) {
			formatted.append("<BR>");
			formatted.append(st.nextToken());
		}
		return htmlFormattedText(formatted.toString(), font);
	}

	/*
	 * Return a formatted string. This string will have substituted in a buffer
	 * within it in the event that there is a bracketed item included to which
	 * an alert is attached. In the event that the bracketed item happens to
	 * occur on a second line, a second line will be included to display it.
	 * Note that in this case, we have to eliminate the standalone text by
	 * truncating very heavily.
	 */
	public static String formatAndTruncateLabelText(String labelText,
			String activeInGroup) {
		// Builds at most NUMBER_OF_LINES lines, each within maxAllowed characters, then picks a
		// resource pattern by whether words were dropped and whether a group name is attached.
		StringBuffer massagedOutput = new StringBuffer();
		int numUsed = 0;
		int lineNumber = 1;
		// numUsed counts the characters on the current line, spaces included; lineNumber is
		// 1-based.
		int maxAllowed = LABEL_BUFFER;

		int sizeOfActiveInGroup = 0;

		// get the size of the activeInGroup once
		// we've formatted it.
		if (activeInGroup != null) {
			sizeOfActiveInGroup = YCPScreenUtils.getFormatedString(
					"YHM_arg0_bracketed", activeInGroup).length();
			// The bracketed group text shares the line budget. For example, a 4-character
			// bracketed result leaves 9 characters for words.
			maxAllowed -= sizeOfActiveInGroup;
		}

		boolean needEllipsis = false;
		String ellipsis = getFrame().getString("YHM_ellipsis");
		StringTokenizer st = new StringTokenizer(labelText, " ");
		String token = st.nextToken(); // this line will throw an exception if
		// we
		// gave an empty string.
		int tokenLength = token.length();

		// if this token by itself is longer than
		// the maximum allowed for the line,
		// we need to do some really brutal truncation.
		if (tokenLength > maxAllowed) {
			// output will be
			// {truncated}ellipsisbracketed(arg2)
			int allowedLength = (maxAllowed + sizeOfActiveInGroup - ellipsis
					.length());
			// allowedLength works out to LABEL_BUFFER minus the ellipsis length, because the group
			// size cancels. With a 3-character ellipsis, a 15-character first word is cut to 10
			// characters.
			if ((token.length() - 1) >= allowedLength) {
				token = token.substring(0, allowedLength);
			}
			massagedOutput.append(token);
			String finalOutput = null;
			if (activeInGroup != null) {
				String[] args = { massagedOutput.toString(), ellipsis,
						activeInGroup };
				finalOutput = (YCPScreenUtils.getFormatedString(
						"YHM_arg0_ellipsis_arg1_break_bracketed_arg2", args));
			} else {
				finalOutput = YCPScreenUtils.getFormatedString(
						"YHM_ellipsis_arg0_arg1", massagedOutput.toString(),
						ellipsis);
			}
			// Finally, we need to output as HTML.
			return htmlFormattedText(finalOutput, getLabelFont());
		}

		massagedOutput.append(token);
		numUsed += tokenLength;

		while (st.hasMoreTokens()) {

			token = st.nextToken();
			tokenLength = token.length();
			String delim = " ";
			numUsed += (delim.length() + tokenLength);
			if (numUsed < maxAllowed) {
				massagedOutput.append(delim).append(token);
			} else {
				// started next line.
				if (lineNumber == NUMBER_OF_LINES) {
					needEllipsis = true;
					break;
				}

				// when we're going to run off to a new line, we need to leave a
				// space
				// for the trailing 3 ellipsis periods.

				massagedOutput.append("<BR>");
				lineNumber++;
				// On the new line the ellipsis length is reserved. A word longer than the
				// remainder is cut to fit and ends the label.
				int allowedOnThisLine = maxAllowed - ellipsis.length();

				if (token.length() > allowedOnThisLine) {
					// we can only put part of the last item on
					// this line...
					token = token.substring(0, allowedOnThisLine);
					massagedOutput.append(token);
					needEllipsis = true;
					break;
				}
				// The new line's count restarts at the word just placed.
				numUsed = token.length();
				massagedOutput.append(token);

				// leave room for the ellipsis on the last line, once, as it starts
				if (lineNumber == NUMBER_OF_LINES)
					maxAllowed -= ellipsis.length();
			}
		}

		String finalOutput = null;
		// we break out and finish up in one of these conditions:
		if (st.hasMoreTokens()) {
			// Tokens remain only after the loop breaks, so words were dropped and the ellipsis
			// pattern is used whether or not needEllipsis is set.
			if (activeInGroup != null) {
				String[] args = { massagedOutput.toString(), ellipsis,
						activeInGroup };
				finalOutput = YCPScreenUtils
						.getFormatedString(
								"YHM_arg0_ellipsis_arg1_bracketed_arg2", args);

			} else {
				finalOutput = YCPScreenUtils.getFormatedString(
						"YHM_ellipsis_arg0_arg1", massagedOutput.toString(),
						ellipsis);
			}
		} else {
			// All tokens were consumed, so only needEllipsis shows whether the last word was
			// dropped or cut.
			if (activeInGroup != null) {
				if (needEllipsis) {
					String[] args = { massagedOutput.toString(), ellipsis,
							activeInGroup };
					finalOutput = YCPScreenUtils.getFormatedString(
							"YHM_arg0_ellipsis_arg1_bracketed_arg2", args);

				} else {
					finalOutput = YCPScreenUtils.getFormatedString(
							"YHM_arg0_arg1_bracketed", massagedOutput
									.toString(), activeInGroup);
				}
			} else {
				if (needEllipsis) {
					finalOutput = YCPScreenUtils.getFormatedString(
							"YHM_ellipsis_arg0_arg1", massagedOutput
									.toString(), ellipsis);
				} else {
					finalOutput = massagedOutput.toString();
				}
			}
		}
		// Finally, we need to output as HTML.
		return htmlFormattedText(finalOutput, getLabelFont());
	}

	/**
	 * The size is fixed at '2', and style is the Font's integer style constant (PLAIN 0, BOLD 1,
	 * ITALIC 2), not a CSS style. Each result is also traced.
	 */
	private static String htmlFormattedText(String content, Font font) {
		StringBuffer htmlBuffer = new StringBuffer(
				"<HTML><BODY><CENTER><FONT ");
		String fontString = "face='" + font.getFontName() + "'" + " size='"
				+ "2" + "'" + " style='" + font.getStyle() + "'";
		htmlBuffer.append(fontString);
		htmlBuffer.append(">");
		htmlBuffer.append(content);
		htmlBuffer.append("</FONT></CENTER></BODY></HTML>");

		YCPUISystem.trace("The formatted label text is: "
				+ htmlBuffer.toString());
		return htmlBuffer.toString();
	}

	public static void setBackendLocale(YFCLocale backendLocale) {
		// A second locale kept alongside the frame's user locale; nothing in this class reads it.
		YHMScreenUtils.backendLocale = backendLocale;
	}

	public static YFCLocale getBackendLocale() {
		return backendLocale;
	}
	
	public static String getThresholdUnitsForStatType(String statDesc){
		// Maps a statistic name to its threshold unit label. Unknown or null names give null,
		// since the literal is the receiver of equals.
		if("Average".equals(statDesc))
			return YHM_THRESHOLD_UNIT_MS;
		else if("PendingJobs".equals(statDesc))
			return YHM_THRESHOLD_UNIT_TASKS;
		else if("QueueDepth".equals(statDesc))
			return YHM_THRESHOLD_UNIT_MESSAGES;
		else return null;
	}

}
