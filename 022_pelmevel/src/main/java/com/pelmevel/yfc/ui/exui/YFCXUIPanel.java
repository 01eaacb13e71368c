/*
 * Base Swing panel for applet-hosted forms, built on the XML-model panel it extends. init stores
 * the form input, binds Enter and Ctrl+M on the panel, and creates the container monitor that
 * hasError walks, so init must run before hasError or close. Requests go out through post, which
 * shows a wait cursor on the applet's glass pane and turns an "Errors" reply into a message box.
 * Other members validate mandatory fields before closing, route DOM attribute changes on the model
 * to overridable hooks, call browser JavaScript, and create other forms named by applet
 * parameters. The applet, theme, strings and status bar all come from the shared YFCXUIUtils
 * instance.
 */
package com.pelmevel.yfc.ui.exui;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCXMLPanel;
import com.pelmevel.yfc.ui.laf.YFCButtonUI;
import com.pelmevel.yfc.ui.util.YFCContainerMonitor;
import com.pelmevel.yfc.ui.util.YFCTextXMLBinder;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.ui.util.YFCXMLComboModel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import netscape.javascript.JSObject;

import org.w3c.dom.events.Event;

public class YFCXUIPanel extends YFCXMLPanel implements org.w3c.dom.events.EventListener, FocusListener
{
    /**
     * Bound to Enter in init with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires when any
     * descendant of the panel has focus and hands off to the onEnterKeyPressed hook.
     */
    ActionListener enterListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ev)
        {
            onEnterKeyPressed();
        }
    };

    /**
     * Bound to Ctrl+M in init; prints this panel's class name and its serialized model through
     * G11N.
     */
    ActionListener modelListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ev)
        {
            ctrlMKeyPressed();
        }
    };


    /**
     * Set only by init and read back through getFormInput; subclasses read it when the form opens.
     */
    private Object formInput = null;
    /**
     * Set by subclasses through setFormOutput so a caller can read a result after the panel
     * closes.
     */
    private Object formOutput = null;
    /**
     * Kept as a field rather than a local so the anonymous visitor in hasError can assign it; it
     * holds the first component found in error.
     */
    JComponent componentInError = null;
    /**
     * Created in init and used by hasError to visit the panel's components, so hasError fails if
     * init has not run.
     */
    private YFCContainerMonitor  monitor = null;

    /**
     * Keyboard bindings are registered on this panel, not on its children, which is why they need
     * the ancestor-of-focused-component condition to reach fields nested inside.
     */
    public void init(Object formInput)
    {
        debug("YFCXUIPanel.init called");
        this.formInput = formInput;
        registerKeyboardAction(enterListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(modelListener, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        monitor = new YFCContainerMonitor(this);
    }

    /**
     * Passing true adds this panel as focus listener to every leaf component, and false removes
     * it; focusGained uses the removal after its first run.
     */
    void initializeFocusListener(boolean add)
    {
        processRecursive(this,add);
    }
    /**
     * Descends through plain containers and attaches or detaches the listener only on leaves. For
     * a JScrollPane holding a JTable, the scroll pane is descended and the table gets the
     * listener. A JLabel is a Container with no children, so it receives nothing.
     */
    private void processRecursive(Component c, boolean add)
    {
        if (isContainer(c))
        {
            Container cont = (Container) c;
            Component [] comps = cont.getComponents();
            for (int i = 0; i < comps.length; i++)
            {
                processRecursive(comps[i], add);
            }
        }
        else
        {
            if (add)
            {
                c.addFocusListener(this);
            }
            else
            {
                c.removeFocusListener(this);
            }
        }
    }

    /**
     * Editable Swing widgets and nested YFCXUIPanels count as leaves even though they are AWT
     * Containers, so their internals are never walked. This panel itself is excluded from the
     * nested-panel test, so the walk can start here.
     */
    private boolean isContainer(Component c)
    {
        if (c instanceof JTable || c instanceof JTree || c instanceof JTextComponent || c instanceof JComboBox || c instanceof JList || c instanceof AbstractButton)
        {
            return false;
        }
        if (c != this && (c instanceof YFCXUIPanel))
        {
            return false;
        }
        if (c instanceof Container)
        {
            return true;
        }
        return false;
    }
    /**
     * Only attribute modifications on the model are observed; handleEvent then splits them into
     * added, modified and removed. Nothing is registered when the model is null.
     */
    protected void registerDomListener()
    {
        YFCElement model = getModel();
        if (model != null)
        {
            model.addEventListener("DOMAttrModified", this, false);
        }
    }
    protected Object getFormInput()
    {
        return formInput;
    }
    /**
     * Empty hook, left for subclasses to override.
     */
    public void start()
    {

    }
    protected void onEnterKeyPressed()
    {
        //Override in sub classes.
    }
    private void ctrlMKeyPressed()
    {
        G11N.printString("resources/afc", "Model for panel {1} follows:{2}", new Object[] { getClass().getName(), this.getModel().getString() });
    }
    protected void setFormOutput(Object formOutput)
    {
        this.formOutput = formOutput;
    }
    public Object getFormOutput()
    {
        return formOutput;
    }

    /**
     * The target is the string form of the base URL with the ActionUrl applet parameter appended,
     * so that parameter must supply the rest of the path.
     */
    protected YFCDocument callAPIAction(String actionName, YFCDocument inDoc)
    {
        return post(getBaseUrl() + getActionUrl(),actionName, inDoc);
    }
    /**
     * Uses the default error handling: an "Errors" reply is shown to the user and null is
     * returned.
     */
    protected YFCDocument post(String aUrl, String actionName, YFCDocument doc)
    {
        return post(aUrl, actionName, doc, false);
    }
    /**
     * Returns null when the call throws, when the reply is null, or when the reply root is named
     * "Errors" (ignoring case) and bIsCustomizedError is false. With bIsCustomizedError true, the
     * Errors document is returned untouched for the caller to interpret, and no status is shown.
     * Only a non-error reply sets the "Done" status. The cursor is reset in both the catch and the
     * finally, so the glass pane is released even if showing the error throws.
     */
    protected YFCDocument post(String aUrl, String actionName, YFCDocument doc, boolean bIsCustomizedError)
    {
        YFCDocument outDoc = null;
        try
        {
            setWaitCursor();
            outDoc = YFCXUIUtils.getInstance().post(aUrl, actionName, doc);
            setDefaultCursor();
            if (outDoc != null)
            {
                if ("Errors".equalsIgnoreCase(outDoc.getDocumentElement().getNodeName()))
                {
                    if (!bIsCustomizedError)
                    {
                        showExceptionMessage(outDoc);
                        outDoc = null;
                    }
                }
                else
                    showStatus(getString("Done"));
            }
        }
        catch (YFCException yex)
        {
            setDefaultCursor();
            showException(yex);
        }
        finally
        {
            bIsCustomizedError = false;
            setDefaultCursor();
        }
        return outDoc;
    }
    /**
     * Making the glass pane visible lets it cover the applet's content, so its wait cursor shows
     * over the whole applet during a request.
     */
    public void setWaitCursor()
    {
        YFCXUIUtils.getInstance().getApplet().getGlassPane().setVisible(true);
        YFCXUIUtils.getInstance().getApplet().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
	/**
	 * Hides the glass pane again, which restores the cursor and normal input to the components
	 * underneath.
	 */
	public void setDefaultCursor()
	{
        YFCXUIUtils.getInstance().getApplet().getGlassPane().setVisible(false);
        YFCXUIUtils.getInstance().getApplet().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    protected void showException(YFCException yex)
    {
        if (yex != null)
            showExceptionMessage(yex.getXML());
    }
    /**
     * Shows "ErrorCode : ErrorDescription" from the first Error child of the root element, or a
     * localized generic text if there is none, then prints the full document to standard output so
     * the console holds the details.
     */
    protected void showExceptionMessage(YFCDocument exDoc)
    {
        YFCElement topError = exDoc.getDocumentElement().getChildElement("Error");
        String errMsg = getString("Exception_occured._See_Java_console_for_details.");
        if (topError != null)
            errMsg = topError.getAttribute("ErrorCode") + " : " + topError.getAttribute("ErrorDescription");
        showErrorMessage(errMsg);
        System.out.println(exDoc.getString());
    }
    /**
     * Returns null when no applet is available, so callers get the same null as for a missing
     * parameter.
     */
    protected String getAppletParam(String name)
    {
        JApplet aplt = YFCXUIUtils.getInstance().getApplet();
        if (aplt != null)
            return aplt.getParameter(name);
        return null;
    }
    protected boolean isVoid(String inStr)
    {
        return YFCXUIUtils.getInstance().isVoid(inStr);
    }
    protected String getString(String key)
    {
        return YFCXUIUtils.getInstance().getString(key);
    }
   protected void showStatus(String status)
    {
        YFCXUIUtils.getInstance().showStatus(status);
    }

    /**
     * messageType is passed through unchanged; showErrorMessage supplies
     * JOptionPane.ERROR_MESSAGE.
     */
    protected void showMessage(String message, int messageType)
    {
        YFCXUIUtils.getInstance().showMessage(this, message, messageType);
    }

   protected void showErrorMessage(String message)
    {
        YFCXUIUtils.getInstance().showMessage(this, message, javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    protected String getActionUrl()
    {
        return getAppletParam("ActionUrl");
    }
    protected URL getBaseUrl()
    {
        return YFCXUIUtils.getInstance().getBaseUrl();
    }

    /**
     * Defaults to a 600 by 400 dialog with no title; the overloads that take left and top pass a
     * position as well, and the last one also forwards addWindowListener. This panel is passed as
     * the dialog's owner in each case.
     */
    protected void showDialog(YFCXUIPanel panel)
    {
        showDialog(panel, 600, 400);
    }
    protected void showDialog(YFCXUIPanel panel, int width, int height)
    {
        showDialog(panel, width, height, (String)null);
    }
    protected void showDialog(YFCXUIPanel panel, int width, int height, String title)
    {
        YFCXUIUtils.getInstance().showDialog(this, panel, width, height, title);
    }
    protected void showDialog(YFCXUIPanel panel, int width, int height, int left, int top)
    {
        showDialog(panel, width, height, left, top, (String)null);
    }
    protected void showDialog(YFCXUIPanel panel, int width, int height, int left, int top, String title)
    {
        YFCXUIUtils.getInstance().showDialog(this, panel, width, height, left, top, title);
    }

    protected void showDialog(YFCXUIPanel panel, int width, int height, int left, int top, String title,boolean addWindowListener)
    {
        YFCXUIUtils.getInstance().showDialog(this, panel, width, height, left, top, title, addWindowListener);
    }

   /**
    * Each line carries the date, the raw millisecond clock and the message, and is written only
    * when the shared utilities report debug mode.
    */
   protected void debug(String debugMessage)
    {
        if (YFCXUIUtils.getInstance().isDebugEnabled())
            System.out.println(new Date((System.currentTimeMillis())) + "::" + System.currentTimeMillis() + ":" + debugMessage);
    }

    /**
     * Deep-imports the element into a new document, so edits to the returned element leave the
     * source document unchanged.
     */
    protected YFCElement getCopy(YFCElement inEle)
    {
        YFCDocument doc = YFCDocument.createDocument();
        doc.appendChild(doc.importNode(inEle, true));
        return doc.getDocumentElement();
    }

    /**
     * Overwrites toEle in place: attributes first, then every child removed from the last index
     * down, then copies of fromEle's children imported. toEle keeps its identity, so existing
     * references to it remain valid. Nothing happens if either argument is null.
     */
    protected void replaceElement(YFCElement toEle, YFCElement fromEle)
    {
        if (toEle != null && fromEle != null)
        {
            toEle.setAttributes(fromEle.getAttributes());
            YFCNodeList list = toEle.getChildNodes();
            for (int i = list.getLength() - 1; i >= 0; i--)
            {
                toEle.removeChild(list.item(i));
            }

            Iterator itr = fromEle.getChildren();
            while (itr.hasNext())
            {
                toEle.importNode((YFCElement) itr.next());
            }
        }
    }
    /**
     * Falls back to black when the theme has no color under that name; fonts have no such
     * fallback.
     */
    protected Color getThemeColor(String name)
    {
        Color clr = YFCXUIUtils.getInstance().getTheme().getColor(name);
        if (clr == null)
            clr = Color.black;
        return clr;
    }
    protected Font getThemeFont(String name)
    {
        return YFCXUIUtils.getInstance().getTheme().getFont(name);
    }

    public static Icon getIcon(String name)
    {
        return YFCXUIUtils.getInstance().getIcon(name);
    }
    /**
     * Adds the title at WEST, so titlePanel is expected to use BorderLayout; any toolbar the
     * caller has already placed in titlePanel is restyled to match the title background.
     */
    protected void initInnerPanel(JPanel innerPanel, JPanel titlePanel, String title)
    {
        innerPanel.setBorder(BorderFactory.createLineBorder(getThemeColor("InnerPanel.border")));
        titlePanel.setBackground(getThemeColor("InnerPanel.titleBackground"));
        JLabel lblTitle = new JLabel("   " + title);
        lblTitle.setForeground(getThemeColor("InnerPanel.titleForeground"));
        lblTitle.setFont(getThemeFont("InnerPanel.title"));

        titlePanel.add(lblTitle, BorderLayout.WEST);
        // Fixes the title bar's minimum and preferred size at 50 by 25 pixels.
        Dimension dim = new Dimension(50, 25);
        titlePanel.setMinimumSize(dim);
        titlePanel.setPreferredSize(dim);

        JToolBar tlb = getPanelToolbar(titlePanel);
        setToolbarLF(tlb);
    }
    /**
     * Returns only the first JToolBar directly inside the panel, or null; nested toolbars are not
     * searched.
     */
    private JToolBar getPanelToolbar(JPanel panel)
    {
        JToolBar tlb = null;
        Component [] comps = panel.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof JToolBar)
            {
                tlb = (JToolBar) comps[i];
                break;
            }
        }
        return tlb;
    }

    /**
     * Removes borders and floating and gives the toolbar the title background. Buttons get the
     * action-button look only when this panel's class name equals the TransactionClass applet
     * parameter.
     */
    private void setToolbarLF(JToolBar tlb)
    {
        if (tlb != null)
        {
            debug("setting toolbar LF");
            tlb.setBorder(null);
            tlb.setBorderPainted(false);
            tlb.setFloatable(false);
            tlb.setBackground(getThemeColor("InnerPanel.titleBackground"));
            if (getClass().getName().equals(getAppletParam("TransactionClass")))
            {
                Component [] comps = tlb.getComponents();
                for (int i = 0; i < comps.length; i++)
                {
                    if (comps[i] instanceof JButton)
                    {
                        JButton btn = (JButton) comps[i];
                        YFCButtonUI.setActionButtonLF(btn);
                    }
                }
            }
        }
    }
    /**
     * Non-mutation events are ignored; for mutation events the attrChange code selects which of
     * the three hooks receives the node, attribute name, new value and previous value.
     */
    public void handleEvent(Event event)
    {
        if (!(event instanceof org.w3c.dom.events.MutationEvent))
            return;

        org.w3c.dom.events.MutationEvent me = (org.w3c.dom.events.MutationEvent) event;
        String attrName = me.getAttrName();
        if (org.w3c.dom.events.MutationEvent.ADDITION == me.getAttrChange())
            attributeAdded(me.getRelatedNode(), attrName, me.getNewValue(), me.getPrevValue());
        else if (org.w3c.dom.events.MutationEvent.MODIFICATION == me.getAttrChange())
            attributeModified(me.getRelatedNode(), attrName, me.getNewValue(), me.getPrevValue());
        else if (org.w3c.dom.events.MutationEvent.REMOVAL == me.getAttrChange())
            attributeRemoved(me.getRelatedNode(), attrName, me.getNewValue(), me.getPrevValue());
    }
    /**
      *  Not implemented
      */
    protected void attributeAdded(org.w3c.dom.Node node, String attrName, String newValue, String prevValue)
    {

    }
    /**
      *  Not implemented
      */
    protected void attributeModified(org.w3c.dom.Node node, String attrName, String newValue, String prevValue)
    {

    }
    /**
      *  Not implemented
      */
    protected void attributeRemoved(org.w3c.dom.Node node, String attrName, String newValue, String prevValue)
    {

    }
    /**
     * A panel can close only when hasError finds nothing; subclasses can override this to add
     * conditions.
     */
    protected boolean isClosable()
    {
        return !hasError();
    }

    /**
     * Accepts the client property as a Boolean or as a string parsed by Boolean.valueOf; an absent
     * property parses as false, so the field is not mandatory.
     */
    private boolean isMandatory(JComponent j)
    {
        Object o = j.getClientProperty("YFCXMLBinding.isMandatory");
        Boolean b =null;
        if (o instanceof Boolean)
        {
           b= (Boolean)o;
        }
        else
        {
            b = Boolean.valueOf((String)o);
        }
        return (b == null ? false:b.booleanValue());
    }

    /**
     * Stops checking once a component is in error, so only the first such component in visiting
     * order is reported and focused. A component counts as in error if YFC.HasError is already
     * Boolean.TRUE, or if it is a text field or combo box that is mandatory and has a void value.
     * In the second case all three error properties are set. A text or combo component that passes
     * has only its mandatory marker cleared.
     */
    protected boolean hasError()
    {
      componentInError = null;
      YFCContainerMonitor.Visitor v = new YFCContainerMonitor.Visitor()
      {
        public void visitComponent(Component c)
        {
          debug("hasError: component is:" + c);
          if ((c instanceof JComponent))
          {
            JComponent jc = (JComponent)c;
            if (componentInError == null)
            {
              if (jc.getClientProperty("YFC.HasError") == Boolean.TRUE)
              {
                componentInError = jc;
              }
              else if (((jc instanceof JTextComponent)) || ((jc instanceof JComboBox)))
              {
                String value = getValueOfComponent(jc);
                debug("hasError: component value is:" + value);
                if ((isMandatory(jc)) && (isVoid(value)))
                {
                  debug("hasError: setting mandatoryError");
                  jc.putClientProperty("YFC.MandatoryError", Boolean.TRUE);
                  jc.putClientProperty("YFC.HasError", Boolean.TRUE);
                  jc.putClientProperty("YFC.ErrorMessage", getMandatoryMessage(jc));
                  componentInError = jc;
                }
                else
                {
                  jc.putClientProperty("YFC.MandatoryError", null);
                }
              }
            }
          }
        }
      };
      debug("hasError: ready to monitor container");
      // Runs the visitor over the components the monitor tracks; componentInError is reset above
      // so a result from an earlier call cannot leak into this one.
      monitor.visit(v);
      if (componentInError != null)
      {
        debug("some component is in error");
        showErrorMessage((String)componentInError.getClientProperty("YFC.ErrorMessage"));
        componentInError.requestFocus();
      }
      boolean retVal = componentInError != null;
      debug("hasError returning:" + retVal);
      return retVal;
    }

    /**
     * Falls back to an empty label when no label is bound to the component, and fills it into the
     * localized Mandatory_ErrorMessage pattern.
     */
    private String getMandatoryMessage(JComponent tc)
    {
        JLabel l = YFCTextXMLBinder.getComponentLabel(tc);
        String label = l == null ?"":l.getText();
        return YFCUIUtils.getFormattedString("Mandatory_ErrorMessage", label);
    }
    /**
     * Combo boxes yield the selected code only when their model is a YFCXMLComboModel; any other
     * model gives "", which isVoid treats as empty and so fails a mandatory check.
     */
    private String getValueOfComponent(JComponent jc)
    {
        String retVal = "";
        if (jc instanceof JTextComponent)
        {
            retVal = ((JTextComponent)jc).getText();
        }
        else
        {
            YFCXMLComboModel model;
            ComboBoxModel tmpModel = ((JComboBox)jc).getModel();
            if (tmpModel instanceof YFCXMLComboModel)
            {
                model = (YFCXMLComboModel)tmpModel;
                retVal = model.getSelectedCode();
            }
        }
        return retVal;
    }

    /**
     * Returns false and stays open when validation fails. Otherwise it fires a "visible" change
     * from true to false so property-change listeners can react to the close.
     */
    public boolean close()
    {
        if (!isClosable())
        {
          debug("isClosable returned false");
          return false;
        }
        firePropertyChange("visible", true,false);
        return true;
    }

    protected void setFocus(Component c)
    {
        c.requestFocus();
    }
     /**
      * Makes focusGained act only on the first focus event this panel receives.
      */
     private boolean firstTime = true;
    /**
     * On the first focus event reaching any leaf, focus moves to the component chosen by
     * getFirstComponent2Focus and the leaf listeners are detached. If that method returns null,
     * focus stays put and the listeners stay attached, but firstTime blocks further action.
     */
    public void focusGained(FocusEvent focusEvent)
    {
         if (firstTime)
        {
          firstTime = false;
          Component c = getFirstComponent2Focus();
          if (c != null)
             {
               c.requestFocus();
               initializeFocusListener(false);
            }
       }
    }
    public void focusLost(FocusEvent focusEvent)
    {
    }
     /**
      * Returning null, as here, makes the first-focus handling leave focus where it landed.
      */
     protected Component getFirstComponent2Focus()
    {
        return null;
    }

    protected String invokeJS(String jsFunctionName)
    {
        return invokeJS(jsFunctionName, null, false);
    }
    protected String invokeJS(String jsFunctionName, String inString)
    {
        return invokeJS(jsFunctionName, inString, true);
    }
    protected YFCDocument invokeJSXml(String jsFunctionName)
    {
        return invokeJSXml(jsFunctionName, null, false);
    }
    protected YFCDocument invokeJSXml(String jsFunctionName, YFCDocument inDoc)
    {
        return invokeJSXml(jsFunctionName, inDoc, true);
    }

    /**
     * Builds "name()" without input or "name('arg')" with input, and evaluates it in the browser
     * window that holds the applet. With input, a null argument becomes "" and backslash, quote,
     * CR and LF are escaped, so it's becomes 'it\'s'. Any failure, including a result that is not
     * a string, is shown as an exception, and null is returned.
     */
    private String invokeJS(String jsFunctionName, String inString, boolean useInput)
    {
        String retVal = null;
        try
        {
            JSObject win = JSObject.getWindow(YFCXUIUtils.getInstance().getApplet());
            if (win != null)
            {

                if (useInput && inString == null)
                    inString = "";
                // escape the argument so it stays a single-quoted JavaScript string literal
                if (useInput)
                    inString = inString.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
                String evalStr = useInput ? (jsFunctionName + "('" + inString + "')") : (jsFunctionName + "()");
                retVal = (String) win.eval(evalStr);
            }
        }
        catch (Exception ex)
        {
            showException(new YFCException(ex));
        }
        return retVal;
    }
    /**
     * A missing input document is replaced by one with root element "Dummy" so the function still
     * receives XML. The reply is parsed only when it is not void, so an empty or null reply gives
     * null without an error.
     */
    private YFCDocument invokeJSXml(String jsFunctionName, YFCDocument inDoc, boolean useInput)
    {
        YFCDocument outDoc = null;
        try
        {
            if (useInput && inDoc == null)
                inDoc = YFCDocument.createDocument("Dummy");
            String inStr = useInput ? inDoc.getString() : null;
            String outStr = invokeJS(jsFunctionName, inStr, useInput);

            if (!isVoid(outStr))
                outDoc = YFCDocument.getDocumentFor(outStr);
        }

        catch (Exception ex)
        {
            showException(new YFCException(ex));
        }
        return outDoc;
    }


    /**
     * The applet parameter named by formId holds a class name, which is created through its
     * no-argument constructor. An error message is shown and null returned if the parameter is
     * void, the class is not a YFCXUIPanel, or creation throws.
     */
    public YFCXUIPanel getForm(String formId)
    {
        YFCXUIPanel pnl = null;
        String clsName = getAppletParam(formId);
        if (!isVoid(clsName))
        {
            try
            {
                Object obj = this.getClass().forName(clsName).newInstance();
                if (obj instanceof YFCXUIPanel)
                    pnl = (YFCXUIPanel) obj;
                else
                    showErrorMessage(getString("Form_class_must_be_a_YFCXUIPanel_for_form_id", new String[] { formId, clsName }));
            }
            catch (Exception ex)
            {
                showException(new YFCException(ex));
            }

        }
        else
            showErrorMessage(getString("Form_class_not_defined_for_form_id", formId));
        return pnl;
    }

    public String getString(String key, String arg)
    {
        return getString(key, new String []{arg});
    }

    /**
     * Looks up the localized pattern for key and fills its numbered placeholders with ICU
     * MessageFormat, so args {"A","B"} fill {0} with A and {1} with B.
     */
    public String getString(String key, String[] args)
    {
        return MessageFormat.format(getString(key), (Object[]) args);
    }
}
