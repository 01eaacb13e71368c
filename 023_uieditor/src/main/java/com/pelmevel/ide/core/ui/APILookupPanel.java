package com.pelmevel.ide.core.ui;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.APIModel;

/**
 * Looks up the APIs and services an application server offers and lets the user pick one.
 * <p>
 * The list is asked of the server selected by setSelectedURL (an application server name, whose
 * URL YDEUtils.getAppServerURL gives) with the XML API call getAPIList: the call's input &lt;API/&gt;
 * is posted to &lt;url&gt;/getAPIList and the answer &lt;APIList&gt; holds an &lt;API Name="" Module=""/&gt;
 * for each API. The list is kept for the session (getAPIModelList).
 */
public class APILookupPanel extends Composite {

	/**
	 * Both fields are static: every panel shares one server choice and one list for the whole
	 * session.
	 */
	private static String selectedURL;

	private static ArrayList apiModelList = new ArrayList();

	private Text txtFilter;

	private Table tblAPIs;

	private APIModel selectedAPI;

	public APILookupPanel(Composite parent, int style, String url) {
		super(parent, style);
		// Choosing a different server empties the list, so the check below fetches it again.
		setSelectedURL(url);
		// The server is asked only while the list is empty. A server that answered nothing, or
		// could not be reached, is asked again each time a panel opens.
		if (apiModelList.isEmpty())
			populateAPIAndServiceList();
		createControls();
		fillTable();
	}

	/**
	 * Selects the application server (by name) that later look-ups ask.
	 */
	public static void setSelectedURL(String url) {
		// A null url keeps the current list, but it still clears the selected server.
		if (url != null && !url.equals(selectedURL)) {
			apiModelList = new ArrayList();
		}
		selectedURL = url;
	}

	/**
	 * The APIs the selected server offered at the last look-up.
	 */
	public static ArrayList getAPIModelList() {
		return apiModelList;
	}

	/**
	 * Asks the selected server for its APIs and services. A server that cannot be reached leaves
	 * the list empty and the reason in the log.
	 */
	public static void populateAPIAndServiceList() {
		// The list is filled locally and published at the end. Readers never see half of it, and a
		// failure publishes an empty list.
		ArrayList list = new ArrayList();
		String url = YDEUtils.getAppServerURL(selectedURL);
		if (YDEUtils.isVoid(url)) {
			apiModelList = list;
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.endsWith("/") ? url + "getAPIList" : url + "/getAPIList")
					.openConnection();
			conn.setConnectTimeout(5000);
			// The answer may take up to 15 seconds, which is longer than the 5 seconds allowed to
			// connect.
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write("<API/>".getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			// An answer that cannot be parsed gives a null document. The next line then throws,
			// and the catch below logs it and leaves the list empty.
			Document doc = YDEXmlUtils.createFromStream(in);
			in.close();
			// Only &lt;API&gt; elements directly under the root are read.
			List apis = YDEXmlUtils.getChildElementsByTheSameName(doc.getDocumentElement(), "API");
			for (int i = 0; i < apis.size(); i++) {
				Element api = (Element) apis.get(i);
				// A missing Name or Module attribute reads as "".
				list.add(new APIModel(api.getAttribute("Name"), api.getAttribute("Module")));
			}
		} catch (Exception e) {
			YDEUtils.log(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		apiModelList = list;
	}

	/**
	 * The API the user picked, or null when the dialog was cancelled.
	 */
	public APIModel getSelectedAPI() {
		return selectedAPI;
	}

	private void createControls() {
		setLayout(new GridLayout(2, false));
		Label lblFilter = new Label(this, SWT.NONE);
		lblFilter.setText("API name");
		txtFilter = new Text(this, SWT.BORDER);
		txtFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtFilter.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fillTable();
			}
		});

		tblAPIs = new Table(this, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		tblAPIs.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		tblAPIs.setLayoutData(gd);
		TableColumn colName = new TableColumn(tblAPIs, SWT.LEFT);
		colName.setText("API");
		colName.setWidth(220);
		TableColumn colModule = new TableColumn(tblAPIs, SWT.LEFT);
		colModule.setText("Module");
		colModule.setWidth(120);

		Composite pnlButtons = new Composite(this, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 2;
		pnlButtons.setLayoutData(gd);
		pnlButtons.setLayout(new GridLayout(2, true));
		Button btnOk = new Button(pnlButtons, SWT.PUSH);
		btnOk.setText("OK");
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] items = tblAPIs.getSelection();
				// OK with no row selected leaves selectedAPI null, the same as Cancel.
				if (items.length > 0)
					selectedAPI = (APIModel) items[0].getData();
				// Disposing the shell closes the whole dialog that hosts this panel.
				getShell().dispose();
			}
		});
		Button btnCancel = new Button(pnlButtons, SWT.PUSH);
		btnCancel.setText("Cancel");
		btnCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectedAPI = null;
				getShell().dispose();
			}
		});
	}

	private void fillTable() {
		tblAPIs.removeAll();
		// The filter is a case-insensitive substring match on the API name. For example, "order"
		// matches "getOrderList". An empty filter shows every API.
		String filter = txtFilter.getText().toLowerCase();
		for (int i = 0; i < apiModelList.size(); i++) {
			APIModel api = (APIModel) apiModelList.get(i);
			if (filter.length() > 0 && api.getAPIName().toLowerCase().indexOf(filter) == -1)
				continue;
			TableItem item = new TableItem(tblAPIs, SWT.NONE);
			item.setText(new String[] { api.getAPIName(), api.getModule() });
			// The row keeps its model, so OK can return it without looking it up again.
			item.setData(api);
		}
	}
}
