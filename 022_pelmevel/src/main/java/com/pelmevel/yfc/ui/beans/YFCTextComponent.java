package com.pelmevel.yfc.ui.beans;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.ui.util.YFCBoxLayout;
import com.pelmevel.yfc.ui.util.YFCFixedLengthDocument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;

/**
 * Implements an extended TextField that supports optional icon and associated combo box.
 */
public class YFCTextComponent extends YFCComponent {
	/**
	 * Flag used to print out debugging messages to System.out.
	 */
	public static boolean debug = false;

	/**
	 * Loaded once by the static block below; stays null if the resource lookup or icon creation
	 * throws, in which case setShowLookup(true) shows the button with no icon.
	 */
	static ImageIcon SEARCH_ICON = null;

	/**
	 * Forwards "YFCXML*" client properties set on this component to the inner text field.
	 */
	class ClientPropertyListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

			String propName = propertyChangeEvent.getPropertyName();
			// Only properties whose name starts with "YFCXML" are forwarded; other client
			// properties stay on this component only.
			if (propName.startsWith("YFCXML"))
				textField.putClientProperty(propName, propertyChangeEvent.getNewValue());
		}
	}

	/**
	 * Constructor YFCTextComponent.
	 */
	public YFCTextComponent() {

		// Must run first: the statements below dereference textField, button and comboBox, which
		// initComponents creates.
		initComponents();
		// The shared fixed-length document is installed after creation, so any length limit
		// applies to all text typed or set later.
		textField.setDocument(document);
		textField.putClientProperty("YFCXMLBinding.associatedLabel", getComponentLabel());
		// The button stays hidden until setIcon or setShowLookup(true) reveals it.
		button.setVisible(false);
		// 0 = horizontal layout
		setLayout(new YFCBoxLayout(this, 0));
		getComponentLabel().setLabelFor(textField);
		// Hides the combo box and its filler by default, so a plain text field shows until
		// setShowComboBox(true).
		setShowComboBox(false);
		// Registered last, so the client properties set during construction are not forwarded by
		// this listener.
		addPropertyChangeListener(new ClientPropertyListener());
	}

	JPanel myPanel = new JPanel();
	public JTextField textField;
	public JButton button;
	public JComboBox comboBox;
	public Component textFillerArea;

	/**
	 * Method initComponents.
	 */
	private void initComponents() {

		myPanel = new JPanel();
		// The JPanel created just above is discarded; children are added to whatever getPanel()
		// returns, in the order combo, filler, text field, button.
		myPanel = getPanel();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		comboBox = new JComboBox();
		myPanel.add(comboBox);

		// The filler width is fixed here, and setFiller ignores its argument, so the gap between
		// combo and text is always 5 pixels.
		filler = 5;

		// A rigid area is used so the gap keeps its width; it is shown or hidden together with the
		// combo box.
		textFillerArea = Box.createRigidArea(new Dimension(filler, 0));
		// add the area to the text component
		myPanel.add(textFillerArea);
		textField = new JTextField();

		textField.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent ev) {
				if (debug)
					System.out.println("->YFCTextComponent[" + ev.getPropertyName() + ":" + ev.getNewValue() + "]");
			}
		});

		myPanel.add(textField);
		button = new JButton();

		// The empty border adds 5 pixels of left spacing between the text field and the button,
		// outside the raised bevel.
		compoundBorder = new CompoundBorder(new EmptyBorder(0, 5, 0, 0), new BorderUIResource.BevelBorderUIResource(BevelBorder.RAISED));
		button.setBorder(compoundBorder);
		myPanel.add(button);
		// Only the field is set; getTextFormat reads the text field's client property, so the
		// value set here is never returned.
		textFormat = "String";
		verticalGap = 0;
		horizontalGap = 0;

	}

	/**
	 * Method addActionListener.
	 * @param listener ActionListener
	 */
	public void addActionListener(ActionListener listener) {
		button.addActionListener(listener);
	}

	/**
	 * Method removeActionListener.
	 * @param listener ActionListener
	 */
	public void removeActionListener(ActionListener listener) {
		button.removeActionListener(listener);
	}

	/**
	 * Method isEditable.
	 * @return boolean
	 */
	public boolean isEditable() {
		return textField.isEditable();
	}

	/**
	 * Method setEditable.
	 * @param editable boolean
	 */
	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	/**
	 * Method getFocusAccelerator.
	 * @return char
	 */
	public char getFocusAccelerator() {
		return textField.getFocusAccelerator();
	}

	/**
	 * Method setFocusAccelerator.
	 * @param focusAccelerator char
	 */
	public void setFocusAccelerator(char focusAccelerator) {
		textField.setFocusAccelerator(focusAccelerator);
	}

	/**
	 * Method getTextFormat.
	 * @return String
	 */
	public String getTextFormat() {
		return (String) textField.getClientProperty("YFCXMLBinding.textFormat");
	}

	/**
	 * Method setTextFormat.
	 * @param textFormat String
	 */
	public void setTextFormat(String textFormat) {
		textField.putClientProperty("YFCXMLBinding.textFormat", textFormat);
	}

	/**
	 * Method getIcon.
	 * @return Icon
	 */
	public Icon getIcon() {
		return button.getIcon();
	}

	/**
	 * Method setIcon.
	 * @param icon Icon
	 */
	public void setIcon(Icon icon) {
		// Throws NullPointerException for a null icon. The horizontal gap is set to the icon
		// width, for example 16 for a 16x16 icon.
		int i = icon.getIconWidth();
		horizontalGap = i;
		button.setIcon(icon);
		// Setting an icon always shows the button, even if setShowLookup(false) hid it before.
		button.setVisible(true);
	}

	/**
	 * Method getVerticalGap.
	 * @return int
	 */
	public int getVerticalGap() {
		return verticalGap;
	}

	/**
	 * Method setVerticalGap.
	 * @param verticalGap int
	 */
	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	/**
	 * Method getHorizontalGap.
	 * @return int
	 */
	public int getHorizontalGap() {
		return horizontalGap;
	}

	/**
	 * Method setHorizontalGap.
	 * @param horizontalGap int
	 */
	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	/**
	 * Method getShowComboBox.
	 * @return boolean
	 */
	public boolean getShowComboBox() {
		return showCombo;
	}

	/**
	 * Method setShowComboBox.
	 * @param showComboBox boolean
	 */
	public void setShowComboBox(boolean showComboBox) {
		showCombo = showComboBox;
		if (showCombo == true) {
			comboBox.setVisible(true);
			textFillerArea.setVisible(true);
		} else {
			comboBox.setVisible(false);
			textFillerArea.setVisible(false);
		}
	}

	/**
	 * Method getShowLookup.
	 * @return boolean
	 */
	public boolean getShowLookup() {
		return showLookup;
	}

	/**
	 * Method setShowLookup.
	 * @param showLookup boolean
	 */
	public void setShowLookup(boolean showLookup) {
		this.showLookup = showLookup;
		if (showLookup) {
			// Replaces any icon set through setIcon with the shared search icon.
			button.setIcon(SEARCH_ICON);
			button.setVisible(true);
		} else {
			button.setVisible(false);
		}
	}

	/**
	 * Method getText.
	 * @return String
	 */
	public String getText() {
		return textField.getText();
	}

	/**
	 * Sets the text and also stores it as client property YFC.XMLValue,
	 * which represents the unformatted value of the component.
	 */

	public void setText(String text) {
		textField.setText(text);
		// Stores what the field actually holds after setText rather than the argument, so the
		// stored value follows the document's rules.
		this.putClientProperty("YFC.XMLValue", textField.getText());
	}

	/**
	 * Method getActionCommand.
	 * @return String
	 */
	public String getActionCommand() {
		return button.getActionCommand();
	}

	/**
	 * Method setActionCommand.
	 * @param actioncommand String
	 */
	public void setActionCommand(String actioncommand) {
		actionCommand = actioncommand;
		button.setActionCommand(actioncommand);
	}

	/**
	 * Method getFiller.
	 * @return int
	 */
	@Override
	public int getFiller() {
		return filler;
	}

	/**
	 * Method setFiller. Does nothing.
	 * @param f int
	 */
	@Override
	public void setFiller(int f) {
	}

	/********************************************************
	 * Combo Properties
	 ***********************************************************/

	public String getValueString() {
		return comboString1;
	}

	/**
	 * Fills the combo box with the comma separated values of the given string.
	 */
	public void setValueString(String string1) {
		comboString1 = string1;
		// A null string throws here, after comboString1 has already been updated. Empty tokens are
		// skipped, so "A,,B" gives two items.
		StringTokenizer stk = new StringTokenizer(string1, ",");
		comboBox.removeAllItems();
		while (stk.hasMoreTokens()) {
			// Each item is wrapped in a new anonymous object, so two items with the same text are
			// still distinct entries in the combo box.
			comboBox.addItem(makeObj(stk.nextToken()));
		}
	}

	private Object makeObj(final String item) {
		// The wrapper uses identity equality, so selecting by a String value will not match any
		// item.
		return new Object() {
			@Override
			public String toString() {
				return item;
			}
		};
	}

	/**
	 * Method getComponentCombo.
	 * @return JComboBox
	 */
	public JComboBox getComponentCombo() {
		return comboBox;
	}

	/**
	 * Method getComboCodeAttribute.
	 * @return String
	 */
	public String getComboCodeAttribute() {
		return (String) comboBox.getClientProperty("YFCXMLBinding.codeAttribute");
	}

	/**
	 * Method setComboCodeAttribute.
	 * @param comboCodeAttribute String
	 */
	public void setComboCodeAttribute(String comboCodeAttribute) {
		comboBox.putClientProperty("YFCXMLBinding.codeAttribute", comboCodeAttribute);
	}

	/**
	 * Method getComboDescriptionAttribute.
	 * @return String
	 */
	public String getComboDescriptionAttribute() {
		return (String) comboBox.getClientProperty("YFCXMLBinding.descriptionAttribute");
	}

	/**
	 * Method setComboDescriptionAttribute.
	 * @param comboDescriptionAttribute String
	 */
	public void setComboDescriptionAttribute(String comboDescriptionAttribute) {
		comboBox.putClientProperty("YFCXMLBinding.descriptionAttribute", comboDescriptionAttribute);
	}

	/**
	 * Method getComboListName.
	 * @return String
	 */
	public String getComboListName() {
		return (String) comboBox.getClientProperty("YFCXMLBinding.listName");
	}

	/**
	 * Method setComboListName.
	 * @param comboListName String
	 */
	public void setComboListName(String comboListName) {
		comboBox.putClientProperty("YFCXMLBinding.listName", comboListName);
	}

	/**
	 * Method getComboName.
	 * @return String
	 */
	public String getComboName() {
		return comboBox.getName();
	}

	/**
	 * Method setComboName.
	 * @param comboName String
	 */
	public void setComboName(String comboName) {
		comboBox.setName(comboName);
	}

	public CompoundBorder compoundBorder = null;
	/**
	 * The document is created when the fields are initialised, which happens before the
	 * constructor body installs it.
	 */
	private YFCFixedLengthDocument document =
	    new YFCFixedLengthDocument();
	private String textFormat;
	private int verticalGap;
	private int horizontalGap;
	private String comboString1;
	private int filler;
	private String actionCommand; // action command of the lookup button
	private char mnemonic;

	private boolean showCombo;
	private boolean showLookup;

	private String comboCodeAttribute;
	private String comboDescriptionAttribute;
	private String comboListName;
	private String comboName;
	private boolean mandatory;

	static {

		URL imgURL = null;
		try {

			imgURL = YFCTextComponent.class.getResource("search16.gif");
			SEARCH_ICON = new ImageIcon(imgURL);
		} catch (Exception ex) {
			// A failure is only printed; class loading goes on with SEARCH_ICON left null.
			ex.printStackTrace();
		}

	}

	/**
	 * Sets focus on the inner text field instead of the inner panel.
	 * @see java.awt.Component#requestFocus()
	 */
	@Override
	public void requestFocus() {
		// Gives focus to the inner text field, so keyboard focus never rests on the wrapper panel.
		textField.requestFocus();
	}

	/**
	 * Method isMandatory.
	 * @return boolean
	 */
	public boolean isMandatory() {

		Object o = textField.getClientProperty("YFCXMLBinding.isMandatory");
		Boolean b = null;
		if (o instanceof java.lang.Boolean) {
			b = (Boolean) o;
		} else {
			// Any value that is not a Boolean is cast to String; a missing property yields false,
			// and a non-String throws ClassCastException.
			b = Boolean.valueOf((String) o);
		}

		return b == null ? false : b.booleanValue();
	}

	/**
	 * Method setMandatory.
	 * @param mandatory boolean
	 */
	public void setMandatory(boolean mandatory) {
		textField.putClientProperty("YFCXMLBinding.isMandatory", mandatory ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Method getMaxLength.
	 * @return int
	 */
	public int getMaxLength() {
		// Reads the text field's property, while setMaxLength writes to this component; the value
		// reaches the field through ClientPropertyListener because its name starts with "YFCXML".
		Integer i = (Integer) textField.getClientProperty("YFCXMLBinding.maxLength");
		return i == null ? 0 : i.intValue();
	}

	/**
	 * Method setMaxLength.
	 * @param maxLength int
	 */
	public void setMaxLength(int maxLength) {
		// Stored on the wrapper, which the ClientPropertyListener forwards to the text field.
		putClientProperty("YFCXMLBinding.maxLength", new Integer(maxLength));
	}

	/**
	 * @see java.awt.Component#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		// Name, enabled state and the getters go to the inner text field, not to this wrapper.
		textField.setName(name);
	}

	/**
	 * @see java.awt.Component#getName()
	 */
	@Override
	public String getName() {
		return textField.getName();
	}

	/**
	 * Method isEnabled.
	 * @return boolean
	 */
	@Override
	public boolean isEnabled() {
		return textField.isEnabled();
	}

	/**
	 * Method setEnabled.
	 * @param b boolean
	 */
	@Override
	public void setEnabled(boolean b) {
		textField.setEnabled(b);
	}
}
