/*
 * Lets the user reorder the children of an element and, on OK, writes that order back into the
 * element. The constructor copies the children into a list model, the Up and Down buttons move the
 * selected entry one place, and OK rewrites the element's children before closing the form.
 */
package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Puts the child elements of an element in another order: a child moves up or down the list and
 * OK writes the order back into the element.
 */
public class YCPElementSorter extends YFCPanel {
	public JList lstElements;
	public JButton btnUp = new JButton(YFCFrame.getString("Move_Up"));
	public JButton btnDown = new JButton(YFCFrame.getString("Move_Down"));
	public JButton btnOK = new JButton(YFCFrame.getString("OK"));
	private final YFCElement element;
	/**
	 * Holds the children in their displayed order; until OK, the element itself keeps its old
	 * order.
	 */
	private final DefaultListModel items = new DefaultListModel();

	public YCPElementSorter(YFCElement element) {
		this.element = element;
		for (Iterator i = element.getChildren(); i.hasNext();)
			items.addElement(i.next());
		lstElements = new JList(items);
		add(new JScrollPane(lstElements), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(3, 1));
		buttons.add(btnUp);
		buttons.add(btnDown);
		buttons.add(btnOK);
		add(buttons, BorderLayout.EAST);
		btnUp.addActionListener(e -> move(-1));
		btnDown.addActionListener(e -> move(1));
		btnOK.addActionListener(e -> {
			// The order is written before the form closes, so the element already has the new
			// order once the form is gone.
			writeOrder();
			close();
		});
	}

	private void move(int by) {
		int i = lstElements.getSelectedIndex();
		// Moves off either end are ignored: with three entries, Up at index 0 gives -1 and Down at
		// index 2 gives 3, so both return.
		if (i < 0 || i + by < 0 || i + by >= items.size())
			return;
		Object o = items.remove(i);
		items.add(i + by, o);
		// The moved entry stays selected, so repeated clicks keep moving the same child.
		lstElements.setSelectedIndex(i + by);
	}

	/** Children are taken out and appended again in the list's order. */
	void writeOrder() {
		List children = new ArrayList();
		for (int i = 0; i < items.size(); i++)
			children.add(items.get(i));
		for (Iterator i = children.iterator(); i.hasNext();)
			element.removeChild((YFCElement) i.next());
		for (Iterator i = children.iterator(); i.hasNext();)
			element.appendChild((YFCElement) i.next());
	}
}
