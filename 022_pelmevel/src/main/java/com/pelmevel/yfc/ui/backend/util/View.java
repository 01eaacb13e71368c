package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A view of a console entity (search, list, detail, wizard), as its definition names it:
 * &lt;View ID="" Type="search|list|detail|wizard" Name="" JSP="" OutputNode="" IsReport="Y"
 * ShowDetail="Y" TargetViewGroupID=""&gt; with the &lt;API&gt;s it calls; an API of the view is
 * known by the view's ID followed by the API's ID.
 */
public class View implements IDAble {

	private final String id;
	private final String type;
	private final YFCElement element;
	private final List<APICall> apis = new ArrayList<APICall>();

	public View(YFCElement element) {
		this.element = element;
		this.id = element.getAttribute("ID");
		this.type = element.getAttribute("Type");
		for (Iterator<YFCElement> i = element.getChildren("API"); i.hasNext();) {
			YFCElement apiEl = i.next();
			APICall call = new APICall(apiEl);
			// Each API's ID is prefixed with the view's ID, so view "V1" with API "A" gives "V1A".
			// This keeps API IDs distinct across views.
			call.setID(id + call.getID());
			apis.add(call);
		}
	}

	static View create(YFCElement element) {
		// Only Type "detail", in any case, makes a DetailView; any other or missing Type makes a
		// plain View.
		return "detail".equalsIgnoreCase(element.getAttribute("Type")) ? new DetailView(element) : new View(element);
	}

	@Override
	public String getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return element.getAttribute("Name");
	}

	/** The page that shows the view. */
	public String getJSP() {
		return element.getAttribute("JSP");
	}

	public Iterator getAdditionalAPIList() {
		// The iterator runs over the view's own list, so removing through it removes the API from
		// the view.
		return apis.iterator();
	}

	public boolean getIsReport() {
		return element.getBooleanAttribute("IsReport");
	}

	/** The namespace under which the view's input (a search view's criteria) is kept. */
	public String getOutputNode() {
		return element.getAttribute("OutputNode");
	}

	public String getTargetViewGroupID() {
		return element.getAttribute("TargetViewGroupID");
	}

	public String getOpenDetailForSingleRecord() {
		return element.getAttribute("OpenDetailForSingleRecord");
	}

	public String getReturnScreenType() {
		return element.getAttribute("ReturnScreenType");
	}

	public boolean hasShowDetail() {
		return element.getBooleanAttribute("ShowDetail");
	}
}
