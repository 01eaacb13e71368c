package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The search criteria of a lookup's generic search: for each column of the search form's list an
 * operator (is, starts with, contains) and a value; Search shows the rows that match all of them.
 */
public class YCPGenericSearch extends YFCPanel {
	/**
	 * Ordered like the combo's items (Is, Starts_With, Contains); the selected index indexes this
	 * array.
	 */
	private static final String[] OPERATORS = { "EQ", "FLIKE", "LIKE" };

	private final YFCPanel searchForm;
	private final JPanel pnlCriteria = new JPanel(new GridBagLayout());
	private final List operators = new ArrayList();
	private final List values = new ArrayList();
	public JButton btnSearch = new JButton(YFCFrame.getString("Search"));

	public YCPGenericSearch(YFCPanel searchForm, YFCElement inputElement) {
		this.searchForm = searchForm;
		add(pnlCriteria);
		btnSearch.addActionListener(e -> doSearch());
		JTable table = findTable(searchForm);
		if (table != null) {
			// the search form's behavior gives the list its columns once it has read it
			table.addPropertyChangeListener("model", e -> buildCriteria(table));
			// The criteria are also built for the columns the table already has.
			buildCriteria(table);
		}
	}

	/** A row of criteria for each column of the list. */
	private void buildCriteria(JTable table) {
		// Clearing both lists keeps each index equal to its column index.
		pnlCriteria.removeAll();
		operators.clear();
		values.clear();
		int cols = table.getColumnCount();
		for (int i = 0; i < cols; i++) {
			JComboBox op = new JComboBox(new String[] { YFCFrame.getString("Is"), YFCFrame.getString("Starts_With"),
					YFCFrame.getString("Contains") });
			JTextField value = new JTextField(15);
			operators.add(op);
			values.add(value);
			add(new JLabel(table.getColumnName(i)), 0, i, 0);
			add(op, 1, i, 0);
			add(value, 2, i, 1);
		}
		// The Search button sits on the last criteria row, or on row 0 when there are no columns.
		add(btnSearch, 3, Math.max(cols - 1, 0), 0);
		revalidate();
	}

	private void add(Component c, int x, int y, double weightx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 5, 3, 5);
		pnlCriteria.add(c, gbc);
	}

	/** Filters the search form's list by the criteria given. */
	public void doSearch() {
		JTable table = findTable(searchForm);
		// Only a YFCXMLTableModel can be filtered; any other model is left as it is.
		if (table == null || !(table.getModel() instanceof YFCXMLTableModel))
			return;
		YFCXMLTableModel model = (YFCXMLTableModel) table.getModel();
		// a filter for each column; an empty value matches every row
		YFCXMLTableModel.Filter[] filters = new YFCXMLTableModel.Filter[model.getColumnCount()];
		boolean any = false;
		for (int i = 0; i < filters.length; i++) {
			// A column the model has but the criteria lack counts as empty.
			String value = i < values.size() ? ((JTextField) values.get(i)).getText().trim() : "";
			filters[i] = new YFCXMLTableModel.Filter(i, model.getDataType(i));
			if (value.length() == 0)
				continue;
			filters[i].setOperator(OPERATORS[((JComboBox) operators.get(i)).getSelectedIndex()]);
			filters[i].setValue(value);
			any = true;
		}
		// With no value given, null clears the filtering.
		model.setCurrentFilter(any ? filters : null);
		// The table rereads its rows under the new filter.
		model.fireTableDataChanged();
		table.revalidate();
		table.repaint();
	}

	private static JTable findTable(Container c) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			// Depth-first; a form with several tables gets its first one in component order.
			if (comps[i] instanceof JTable)
				return (JTable) comps[i];
			if (comps[i] instanceof Container) {
				JTable t = findTable((Container) comps[i]);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
