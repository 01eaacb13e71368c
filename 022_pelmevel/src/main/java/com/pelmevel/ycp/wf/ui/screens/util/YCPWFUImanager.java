/*
 * Supplies the fonts, colors, icon resource paths and input dialogs used by a workflow diagram
 * editor built on JGo. Each color and font getter looks up a named key in the current Swing
 * look-and-feel defaults. When the key is absent, it falls back to a hard-coded value or to
 * another getter. A static initializer copies the node text font into the JGoText defaults when
 * the class loads. The input helpers show modal dialogs owned by the application frame, parse the
 * answer through a locale-aware convertor, and prompt again by recursion until the value is valid
 * or the user cancels.
 */
package com.pelmevel.ycp.wf.ui.screens.util;

import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.ui.util.YFCDataTypeConvertor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class YCPWFUImanager {

	static {
		// Runs once, on first use of the class, so the look and feel must already be installed by
		// then. Otherwise the node font key is missing and the Metal fallback font is pushed into
		// JGo instead.
		init();
	}
	
	/**
	 * Only the face name and point size are copied into the JGoText defaults. The font's style
	 * (bold or italic) is not carried over.
	 */
	private static void init()
	{
		Font font = getNodeTextFont();
		JGoText.setDefaultFontFaceName(font.getFontName());
		JGoText.setDefaultFontSize(font.getSize());
	}

	public static Font getNodeTextFont() {
		// UIDefaults.getFont yields null both when the key is missing and when its value is not a
		// Font, so either case takes the fallback.
		Font fnt = getFont("NodeTextFont");
		if( fnt == null )
		{
			return getDefaultTextFont();
		}
		return fnt;
	}

	public static Font getSwimLaneLabelFont() {
		Font fnt = getFont("SwimLaneLabelFont");
		if( fnt == null )
		{
			return getDefaultTextFont();
		}
		return fnt;
	}
	
	public static Color getHighlightColor() {
		Color clr = getColor("HighlightColor");
		if( clr == null )
		{
			// Without a configured key, the highlight matches JGo's own primary selection color,
			// so highlighted and selected objects look alike.
			return JGoView.getDefaultPrimarySelectionColor();
		}
		return clr;
	}

	public static Color getPaperColor() {
		Color clr = getColor("PaperColor");
		if( clr == null )
		{
			return Color.white;
		}
		return clr;
	}

	public static Color getProtectedPaperColor() {
		Color clr = getColor("ProtectedPaperColor");
		if( clr == null )
		{
			// Protected paper and the grid share the light gray fallback. Without configured keys,
			// the grid blends into protected paper.
			return getDefaultBackgroundColor();
		}
		return clr;
	}

	public static Color getServicesButtonSelectedColor() {
		Color clr = getColor("ServicesButtonSelected");
		if( clr == null )
		{
			return Color.blue;
		}
		return clr;
	}

	public static Color getGridColor() {
		Color clr = getColor("GridColor");
		if( clr == null )
		{
			return getDefaultBackgroundColor();
		}
		return clr;
	}
	
	public static Color getPrintBorderColor() {
		Color clr = getColor("PrintBorderColor");
		if( clr == null )
		{
			return getDefaultForgroundColor();
		}
		return clr;
	}

	public static Color getPrintHeaderFooterColor() {
		Color clr = getColor("PrintHeaderFooterColor");
		if( clr == null )
		{
			return getDefaultForgroundColor();
		}
		return clr;
	}
	
	public static Font getPrintHeaderFooterFont() {
		Font fnt = getFont("PrintHeaderFooterFont");
		if( fnt == null )
		{
			return getDefaultTextFont();
		}
		return fnt;
	}
	
	private static Font getFont(String key)
	{
		// Reads only the look-and-feel table, not the developer-level table that UIManager.put
		// writes to. Keys must therefore come from the installed look and feel or be placed in
		// this table.
		return javax.swing.UIManager.getLookAndFeelDefaults().getFont(key);
	}

	private static Color getColor(String key)
	{
		return javax.swing.UIManager.getLookAndFeelDefaults().getColor(key);
	}
	
	/**
	 * Returns the menu text font from a static Metal call, whatever the current look and feel.
	 */
	private static Font getDefaultTextFont()
	{ 
	  return MetalLookAndFeel.getMenuTextFont ();
	}
	
	private static Color getDefaultForgroundColor()
	{
		return Color.black;
	}

	private static Color getDefaultBackgroundColor()
	{
		return Color.lightGray;
	}
	
	public static Color getNodeShadowColor() {
		Color clr = getColor("NodeShadowColor");
		if( clr == null )
		{
			return Color.gray;
		}
		return clr;
	}
	

	public static Color getPipelineNodeColor() {
		Color clr = getColor("PipelineNodeColor");
		if( clr == null )
		{
			// Pipeline, system and Yantra nodes share the same fallback (209,209,163), so they are
			// only told apart when the look and feel defines separate keys.
			return new Color(209,209,163);
		}
		return clr;
	}
	public static Color getConnectorNodeColor() {
		Color clr = getColor("ConnectorNodeColor");
		if( clr == null )
		{
			return new Color(180,180,180);
		}
		return clr;
	}
	public static Color getSystemNodeColor() {
		Color clr = getColor("SystemNodeColor");
		if( clr == null )
		{
			return new Color(209,209,163);
		}
		return clr;
	}
	public static Color getYantraNodeColor() {
		Color clr = getColor("YantraNodeColor");
		if( clr == null )
		{
			return new Color(209,209,163);
		}
		return clr;
	}
	
	public static Color getCommentNodeColor() {
		Color clr = getColor("CommentNodeColor");
		if( clr == null )
		{
			return new Color(255,255,204);
		}
		return clr;
	}
	
	public static Color getStatusMonitorNodeColor() {
		Color clr = getColor("StatusMonitorNodeColor");
		if( clr == null )
		{
			return new Color(180,180,180);
		}
		return clr;
	}
	
	/**
	 * @return the transaction node color.
	 */
	public static Color getTransactionNodeColor() {
		Color clr = getColor("TransactionNodeColor");
		if( clr == null )
		{
			return new Color(206,206,255);
		}
		return clr;
	}
	
	/**
	 * @return the extended transaction node color.
	 */
	public static Color getExtendedTransactionNodeColor() {
		Color clr = getColor("ExtendedTransactionNodeColor");
		if( clr == null )
		{
			// Falls back through getTransactionNodeColor. An unset extended key therefore follows
			// whatever transaction color is in effect, including its own (206,206,255) fallback.
			return getTransactionNodeColor();
		}
		return clr;
	}
	
	/**
	 * @return the flow condition node color.
	 */
	public static Color getConditionNodeColor() {
		Color clr = getColor("ConditionNodeColor");
		if( clr == null )
		{
			return new Color(254,255,204);
		}
		return clr;
	}
	
	/**
	 * @return the action node color.
	 */
	public static Color getActionNodeColor() {
		Color clr = getColor("ActionNodeColor");
		if( clr == null )
		{
			return new Color(196,255,196);
		}
		return clr;
	}

	/**
	 * @return the flowlink color.
	 */
	public static Color getFlowLinkColor() {
		// The key read is "FlowServiceLinkColor". A look and feel that sets a key named after this
		// method has no effect here.
		Color clr = getColor("FlowServiceLinkColor");
		if( clr == null )
		{
			clr = new Color(250,234,82);
		}
		return clr;
	}
		

	/**
	 * Maps numeric node type codes onto a small set of look-and-feel keys: start, end, async
	 * transport, sync transport, flow node and flow adapter node. Types not listed, such as 130 or
	 * 140, and listed types whose key is unset both end with light green (196,255,196). For
	 * example, type 250 with no "SyncTransportNodeColor" key returns (196,255,196).
	 */
	public static Color getNodeColor(int nodeType)
	{		
		Color clr = null;
		switch( nodeType )
		{
			case 1:
				clr = getColor("StartNodeColor" );			
				break;
			case 2:
				clr = getColor("EndNodeColor" );
				break;
			case 210:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 220:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 230:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 240:
				clr = getColor("AsyncTransportNodeColor" );			
				break;
			case 245:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 250:
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 260:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 270:
				clr = getColor("AsyncTransportNodeColor" );			
				break;
			case 280:
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 285:
				clr = getColor("SyncTransportNodeColor" );			
				break;
			case 290:				
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 300:
				clr = getColor("SyncTransportNodeColor" );			
				break;
			case 310:				
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 320:				
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 330:
				clr = getColor("FlowNode" );			
				break;
			case 335:				
				clr = getColor("FlowNode" );
				break;
			case 340:				
				clr = getColor("FlowNode" );
				break;
			case 350:				
				clr = getColor("FlowNode" );
				break;
			case 360:				
				clr = getColor("FlowNode" );
				break;
			case 400:
				clr = getColor("FlowAdapterNode" );			
				break;
			case 410:
				clr = getColor("FlowNode" );			
				break;
			case 420:
				clr = getColor("FlowNode" );			
				break;
			case 430:
				clr = getColor("FlowNode" );			
				break;
			case 440:
				clr = getColor("FlowNode" );			
				break;	
			case 450:
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 460:
				clr = getColor("SyncTransportNodeColor" );
				break;
			case 480:
				// pass-through nodes have no color
				clr = null;
				break;
			case 490:
				clr = getColor("FlowNode");
				break;
			case 500:
				clr = getColor("FlowNode");
				break;
			case 510:
				clr = getColor("FlowNode");
				break;
			case 520:
				clr = getColor("AsyncTransportNodeColor" );
				break;
			case 530:
				clr = getColor("SyncTransportNodeColor" );
				break;			
			case 600:
				clr = getColor("AsyncTransportNodeColor" );			
				break;
			}

		if( clr == null )
		{
			// Type 480 is exempt from the fallback, so this method returns null for it whether or
			// not any key is set.
			if(nodeType != 480)
			return new Color(196,255,196);
		}
		return clr;
	}

	/**
	 * Maps node type codes to classpath resource paths under the icons folder. Any code not
	 * listed, including negative ones, gets flow.gif, so the result is never null. Several codes
	 * share an icon: 540 and 550 both map to start.gif, 500, 560 and 570 to datasecurity.gif, 580
	 * and 590 to adapter.gif, and 520 and 600 to gjms.gif.
	 */
	public static String getIconResourceForNodeType(int nodeType)
	{
		String iconResource = null;
		switch( nodeType )
		{
			case 1:
				iconResource = "/com/pelmevel/ycp/ui/icons/redo.gif";
				break;
			case 2:
				iconResource = "/com/pelmevel/ycp/ui/icons/undo.gif";
				break;
			case 130:
				iconResource = "/com/pelmevel/ycp/ui/icons/documenttype.gif";
				break;
			case 140:
				iconResource = "/com/pelmevel/ycp/ui/icons/processtypes.gif";
				break;
			case 210:
				iconResource = "/com/pelmevel/ycp/ui/icons/wljms.gif";
				break;
			case 220:
				iconResource = "/com/pelmevel/ycp/ui/icons/mqjms.gif";
				break;
			case 230:
				iconResource = "/com/pelmevel/ycp/ui/icons/msmq.gif";
				break;
			case 240:	
				iconResource = "/com/pelmevel/ycp/ui/icons/db.gif";
				break;
			case 245:	
				iconResource = "/com/pelmevel/ycp/ui/icons/dbinfc.gif";
				break;
			case 250:
				iconResource = "/com/pelmevel/ycp/ui/icons/smtp.gif";
				break;
			case 260:	
				iconResource = "/com/pelmevel/ycp/ui/icons/ftp.gif";
				break;
			case 270:	
				iconResource = "/com/pelmevel/ycp/ui/icons/file.gif";
				break;
			case 280:	
				iconResource = "/com/pelmevel/ycp/ui/icons/http.gif";
				break;
			case 285:	
				iconResource = "/com/pelmevel/ycp/ui/icons/httprest.gif";
				break;
			case 290:	
				iconResource = "/com/pelmevel/ycp/ui/icons/com.gif";
				break;
			case 300:
				iconResource = "/com/pelmevel/ycp/ui/icons/swljms.gif";
				break;
			case 310:	
				iconResource = "/com/pelmevel/ycp/ui/icons/smqjms.gif";
				break;
			case 320:	
				iconResource = "/com/pelmevel/ycp/ui/icons/ejb.gif";
				break;
			case 330:	
				iconResource = "/com/pelmevel/ycp/ui/icons/texttranslator.gif";
				break;
			case 335:	
				iconResource = "/com/pelmevel/ycp/ui/icons/xsltranslator.gif";
				break;
			case 340:	
				iconResource = "/com/pelmevel/ycp/ui/icons/api.gif";
				break;
			case 350:	
				iconResource = "/com/pelmevel/ycp/ui/icons/flowcondition.gif";
				break;
			case 360:	
				iconResource = "/com/pelmevel/ycp/ui/icons/dte.gif";
				break;
			case 400:
				iconResource = "/com/pelmevel/ycp/ui/icons/" ;
				break;
			case 410:
				iconResource = "/com/pelmevel/ycp/ui/icons/flowrouter.gif";		
				break;
			case 420:
				iconResource = "/com/pelmevel/ycp/ui/icons/compositeflow.gif";		
				break;
			case 430:
				iconResource = "/com/pelmevel/ycp/ui/icons/flowalert.gif";		
				break;
			case 440:
				iconResource = "/com/pelmevel/ycp/ui/icons/flowaction.gif";		
				break;
			case 450:
				iconResource = "/com/pelmevel/ycp/ui/icons/webservice.gif";		
				break;
			case 460:
				iconResource = "/com/pelmevel/ycp/ui/icons/local.gif";		
				break;
			case 480:
				iconResource = "/com/pelmevel/ycp/ui/icons/passthrough.gif";
				break;
			case 490:
				iconResource = "/com/pelmevel/ycp/ui/icons/defaultingcomp.gif";
				break;
			case 500:
				iconResource = "/com/pelmevel/ycp/ui/icons/datasecurity.gif";		
				break;
			case 510:
			    iconResource = "/com/pelmevel/ycp/ui/icons/jasperprint.gif";			
				break;
			case 520:
				iconResource = "/com/pelmevel/ycp/ui/icons/gjms.gif";
				break;
			case 530:
				iconResource = "/com/pelmevel/ycp/ui/icons/sgjms.gif";
				break;
			case 540:
				iconResource = "/com/pelmevel/ycp/ui/icons/start.gif";
				break;
			case 550:
				iconResource = "/com/pelmevel/ycp/ui/icons/start.gif";
				break;
			case 560:
				iconResource = "/com/pelmevel/ycp/ui/icons/datasecurity.gif";		
				break;
			case 570:
				iconResource = "/com/pelmevel/ycp/ui/icons/datasecurity.gif";		
				break;	
			case 580:
				iconResource = "/com/pelmevel/ycp/ui/icons/adapter.gif";
				break;	
			case 590:
				iconResource = "/com/pelmevel/ycp/ui/icons/adapter.gif";
				break;
			case 600:
				iconResource = "/com/pelmevel/ycp/ui/icons/gjms.gif";
				break;	
			default:
				iconResource = "/com/pelmevel/ycp/ui/icons/flow.gif";						
		}
		return iconResource;
	}
	
	public static Color getAdapterNodeColor(){
		Color clr = getColor("AdapterNodeColor");
		if( clr == null )
		{
			return new Color(255,196,196);
		}
		return clr;
	}
	
	public static Color getSwimLaneBorderColor() {
		Color clr = getColor("SwimLaneBorderColor");
		if( clr == null )
		{
			return new Color(175,175,175);
		}
		return clr;
	}

	public static Color getSwimLaneLabelColor() {
		Color clr = getColor("SwimLaneLabelColor");
		if( clr == null )
		{
			return getDefaultForgroundColor();
		}
		return clr;
	}

	public static Color getEvenSwimLaneFillColor() {
		Color clr = getColor("EvenSwimLaneFillColor");
		if( clr == null )
		{
			return new Color(220,220,220);
		}
		return clr;
	}

	/**
	 * Only an ImageIcon exposes an Image this way. Any other Icon implementation, or null, yields
	 * null.
	 */
	public static Image getImageFromIcon(Icon ico) {
		if(ico instanceof ImageIcon)
			return ((ImageIcon)ico).getImage();
		return null;
	}
	
	public static Image getImage(String iconName)
	{
		// The icon comes from the application frame's icon lookup. If that lookup finds nothing,
		// the null passes through and the result is null.
		return getImageFromIcon(YCPUISystem.getFrame().getIcon(iconName));			
	}

	/**
	 * Returns null when the user cancels, because showInputDialog does. An empty string comes back
	 * when OK is pressed with no text.
	 */
	public static String getStringInput(String message, boolean trimBeforeReturning ) {
		String val = JOptionPane.showInputDialog(YCPUISystem.getFrame(),
				message,
				YCPUISystem.getFrame().getString("Scenario_Modeling"),
				JOptionPane.QUESTION_MESSAGE);
		if( trimBeforeReturning && val != null )
		{
			return val.trim();
		}
		return val;
	}
	
	public static int getPositiveIntegerInput(String message, int minAllowed) {
		// A null title makes the dialog use the default "Scenario_Modeling" title.
		return getPositiveIntegerInput(message, minAllowed, null);
	}

	public static int getPositiveIntegerInput(	String message,
												int minAllowed, String title) {
		String titleString = YCPUISystem.getFrame().getString("Scenario_Modeling");
		// A non-void title is treated as a key and resolved through the frame's string lookup, not
		// shown literally.
		if(!YFCCommon.isVoid(title))
			titleString = YCPUISystem.getFrame().getString(title);
		String val = JOptionPane.showInputDialog(YCPUISystem.getFrame(),
				message,
				titleString,
				JOptionPane.QUESTION_MESSAGE);
		try 
		{ 
			// Cancel or a blank entry returns the sentinel -1 without showing an error. If
			// minAllowed is negative, an entered -1 looks the same to the caller.
			if( val == null || (val.trim()).length() == 0 )
			{
				return -1;
			}							
			YFCLocale locale = YFCLocale.getYFCLocale(YCPUISystem.getLocaleCode());		
			// The text is converted to its XML form and back to a native Number, both using the
			// user's locale, so locale-specific digit grouping is accepted. A
			// NumberFormatException from either step goes to the error branch below.
			YFCDataTypeConvertor.Convertor c = YFCDataTypeConvertor.getInstance().getConvertor("Integer");
			String xml = c.convertToXML(val, locale);
			Number b = (Number) c.getNativeFromXML(xml, locale);
						
			if(b == null)
				throw new NumberFormatException();
			 
			int input = b.intValue();

			// For example, with minAllowed 1, an entry of "0" converts to 0, fails this check,
			// shows the error dialog and prompts again.
			if( input < minAllowed )
			{
				throw new NumberFormatException();
			}
			return input;
		} catch(NumberFormatException nfex ) 
		{			
			String msgKey = YCPUISystem.getFrame().
						getString("Input_must_be_a_positive_integer_greater_than_or_equal_to_0"); 
			// The message template from the frame gets minAllowed substituted in, so the shown
			// bound matches the actual limit rather than the 0 in the key name.
			msgKey = YCPScreenUtils.getFormatedString(msgKey, String.valueOf(minAllowed));			
						
			JOptionPane.showMessageDialog(YCPUISystem.getFrame(), msgKey,
					YCPUISystem.getFrame().getString("Scenario_Modeling"),
					JOptionPane.ERROR_MESSAGE);
					
			// The retry calls the two-argument overload, so every dialog after the first shows the
			// default title instead of a custom one. Each invalid answer adds one stack frame
			// until the user enters a valid value or cancels.
			return getPositiveIntegerInput( message, minAllowed );
		}		
	}
	
	public static double getPositiveDoubleInput(String message, double minAllowed) {
		return getPositiveDoubleInput(message, minAllowed, null);
	}
	
	public static double getPositiveDoubleInput(	String message,
			double minAllowed, String title) {
		String titleString = YCPUISystem.getFrame().getString("Scenario_Modeling");
		if(!YFCCommon.isVoid(title))
			titleString = YCPUISystem.getFrame().getString(title);
		
		String val = JOptionPane.showInputDialog(YCPUISystem.getFrame(),
		message,
		titleString,
		JOptionPane.QUESTION_MESSAGE);
		try 
		{
			if( val == null || (val.trim()).length() == 0 )
			{
				return -1;
			}
			YFCLocale locale = YFCLocale.getYFCLocale(YCPUISystem.getLocaleCode());			
			// Uses the "Number" convertor instead of "Integer", so fractional values such as 2.5
			// are accepted.
			YFCDataTypeConvertor.Convertor c = YFCDataTypeConvertor.getInstance().getConvertor("Number");
			String xml = c.convertToXML(val, locale);
			Number b = (Number) c.getNativeFromXML(xml, locale);
			if(b == null)
				throw new NumberFormatException();
			double input = b.doubleValue();	
			// Written as a negated >= so that NaN, for which every comparison is false, is also
			// rejected. With minAllowed 0.5, an entry of 0.4 fails here and leads to a retry.
			if( !(input >= minAllowed) )
			{
				throw new NumberFormatException();
			}
			return input;
		} catch(NumberFormatException nfex )
		{
			String msgKey = YCPUISystem.getFrame().
							getString("Input_must_be_a_positive_number_greater_than_or_equal_to_0");
			msgKey = YCPScreenUtils.getFormatedString(msgKey, String.valueOf(minAllowed));
			
			JOptionPane.showMessageDialog(YCPUISystem.getFrame(), msgKey,
					YCPUISystem.getFrame().getString(title),
					JOptionPane.ERROR_MESSAGE);
			
			// As in the integer version, the retry drops the caller's title and recurses until
			// valid input or cancel.
			return getPositiveDoubleInput( message, minAllowed);
	}
		
	}

	public static Color getColorInput() 
	{		
		// No initial color is passed to the chooser, and the result is null when the user cancels
		// the dialog.
		return JColorChooser.showDialog(YCPUISystem.getFrame(),
				YCPUISystem.getFrame().getString("Scenario_Modeling"),
				null);
	}
}
