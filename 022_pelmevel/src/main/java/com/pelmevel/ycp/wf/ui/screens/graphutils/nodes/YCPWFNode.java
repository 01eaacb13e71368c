package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPNodeText;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.ports.YCPPort;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a workflow graph: a box with its label and a port on each side, standing for a model
 * element of the repository (its user object). The kinds say their type code, the attribute that
 * holds their key and the text of their label.
 */
public abstract class YCPWFNode extends JGoArea {
	/**
	 * The order matters: layoutChildren places port 0 on the left edge, 1 right, 2 top and 3
	 * bottom by index, not by id.
	 */
	public static final String[] PORT_IDS = {"Left", "Right", "Top", "Bottom"};

	protected static final int DEFAULT_WIDTH = 110;
	protected static final int DEFAULT_HEIGHT = 46;

	private YFCElement userObject;
	private long uniqueIndex;
	private String oldKeyInfo;
	private YCPNodeText label;
	private final List ports = new ArrayList();
	private boolean initialized;

	protected YCPWFNode() {
	}

	protected YCPWFNode(YFCElement ele, long uniqueIndex) {
		this.userObject = ele;
		this.uniqueIndex = uniqueIndex;
	}

	/** The node type code saved in the graph's UI XML. */
	public abstract int getType();

	/** The attribute of the user object that holds the repository key, or null. */
	protected String getKeyAttribute() {
		return null;
	}

	/** The text shown on the node. */
	protected String getLabelString() {
		return null;
	}

	protected Color getNodeColor() {
		return YCPWFUImanager.getNodeColor(getType());
	}

	protected String getIconResource() {
		return null;
	}

	/** Makes the label and the ports; the graph calls it once before adding the node. */
	public void init() {
		// A second call would add a second set of ports and a second label; the flag makes it do
		// nothing instead.
		if (initialized)
			return;
		initialized = true;
		// Subclasses that set their own size do so after this call returns.
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		for (int i = 0; i < PORT_IDS.length; i++) {
			YCPPort port = new YCPPort(PORT_IDS[i]);
			ports.add(port);
			addObjectAtTail(port);
		}
		String text = getLabelString();
		// The old key of a missing element stands in for a void label; with neither, the label is
		// empty.
		if (YFCObject.isVoid(text) && oldKeyInfo != null)
			text = oldKeyInfo;
		label = new YCPNodeText(text == null ? "" : text);
		addObjectAtTail(label);
		layoutLabel();
	}

	/** Widens the node to its label and puts the label in the middle and the ports on the sides. */
	public void layoutLabel() {
		// Keeps 6 units of margin on each side: a label 120 wide widens a 110 node to 132. When
		// the label fits, the children are only placed again.
		if (label != null && label.getWidth() + 12 > getWidth())
			setSize(label.getWidth() + 12, getHeight());
		else
			layoutChildren();
	}

	protected void layoutChildren() {
		if (label != null)
			label.setLocation(getLeft() + (getWidth() - label.getWidth()) / 2,
					getTop() + (getHeight() - label.getHeight()) / 2);
		for (int i = 0; i < ports.size(); i++) {
			YCPPort p = (YCPPort) ports.get(i);
			// Each port starts at the center and moves to one edge; its own center lands on that
			// edge, so ports stick out by half their size.
			int cx = getLeft() + getWidth() / 2;
			int cy = getTop() + getHeight() / 2;
			if (i == 0)
				cx = getLeft();
			else if (i == 1)
				cx = getLeft() + getWidth();
			else if (i == 2)
				cy = getTop();
			else
				cy = getTop() + getHeight();
			p.setLocation(cx - p.getWidth() / 2, cy - p.getHeight() / 2);
		}
	}

	/**
	 * Draws the shadow offset by 3 first, then the body, its outline and the icon, and the
	 * children (label, ports) last so they stay on top.
	 */
	public void paint(Graphics2D g, JGoView view) {
		RoundRectangle2D shape = new RoundRectangle2D.Double(getLeft(), getTop(), getWidth(), getHeight(), 12, 12);
		g.setColor(YCPWFUImanager.getNodeShadowColor());
		g.fill(new RoundRectangle2D.Double(getLeft() + 3, getTop() + 3, getWidth(), getHeight(), 12, 12));
		// A node whose element is missing is drawn light gray instead of its kind's color.
		g.setColor(isNull() ? Color.lightGray : getNodeColor());
		g.fill(shape);
		g.setColor(Color.darkGray);
		g.setStroke(new BasicStroke(1));
		g.draw(shape);
		if (getIconResource() != null) {
			Image img = YCPWFUImanager.getImage(getIconResource());
			if (img != null)
				g.drawImage(img, getLeft() + 3, getTop() + 3, null);
		}
		super.paint(g, view);
	}

	public YFCElement getUserObject() {
		return userObject;
	}

	public void setUserObject(YFCElement ele) {
		userObject = ele;
		// A void new label keeps the old text, so an old key shown for a missing element stays.
		if (label != null && !YFCObject.isVoid(getLabelString()))
			label.setText(getLabelString());
		update();
	}

	public String getKey() {
		// Null when there is no element or the kind names no key attribute.
		if (userObject == null || getKeyAttribute() == null)
			return null;
		return userObject.getAttribute(getKeyAttribute());
	}

	public String getUIKey() {
		return userObject == null ? null : userObject.getAttribute("UIKey");
	}

	public YCPNodeText getLabel() {
		return label;
	}

	public long getUniqueIndex() {
		return uniqueIndex;
	}

	public void setUniqueIndex(long uniqueIndex) {
		this.uniqueIndex = uniqueIndex;
	}

	/** The key of a model element the repository no longer has; shown instead of its name. */
	public void setOldKeyInfo(String oldKeyInfo) {
		this.oldKeyInfo = oldKeyInfo;
		// Only fills an empty label; a label that already has text keeps it.
		if (label != null && YFCObject.isVoid(label.getText()))
			label.setText(oldKeyInfo);
	}

	public String getOldKeyInfo() {
		return oldKeyInfo;
	}

	/** True when the node stands for a model element that is missing. */
	public boolean isNull() {
		return userObject == null;
	}

	/** A node of an element owned by another organization than the calling one is read only. */
	public boolean isReadOnly() {
		// A node without an element is never read only.
		if (userObject == null)
			return false;
		String owner = userObject.getAttribute("OwnerKey");
		// A void OwnerKey also means editable; otherwise the owner must equal the element's
		// CallingOrganizationCode.
		return !YFCObject.isVoid(owner)
				&& !owner.equals(userObject.getAttribute("CallingOrganizationCode"));
	}

	public YCPPort getPort(String id) {
		for (int i = 0; i < ports.size(); i++) {
			YCPPort p = (YCPPort) ports.get(i);
			if (p.getId().equals(id))
				return p;
		}
		return null;
	}

	/** The links leaving this node (outgoing true) or ending here (false). */
	public List getLinks(boolean outgoing) {
		List links = new ArrayList();
		for (int i = 0; i < ports.size(); i++) {
			List portLinks = ((YCPPort) ports.get(i)).getLinks();
			for (int j = 0; j < portLinks.size(); j++) {
				JGoLink l = (JGoLink) portLinks.get(j);
				// A link sits in the port lists of both its ends; testing which end belongs to
				// this node keeps outgoing and incoming apart. Links of other classes are left
				// out.
				if (l instanceof YCPWFLink && (outgoing ? l.getFromPort() : l.getToPort()).getParent() == this)
					links.add(l);
			}
		}
		return links;
	}

	public YCPWFLink getLinkAt(int index, boolean outgoing) {
		List links = getLinks(outgoing);
		// An index past the end gives null rather than throwing; a negative index still throws.
		return index < links.size() ? (YCPWFLink) links.get(index) : null;
	}

	/** The nodes this node links to. */
	public List getChildNodes() {
		List nodes = new ArrayList();
		List links = getLinks(true);
		for (int i = 0; i < links.size(); i++)
			nodes.add(((YCPWFLink) links.get(i)).getToNode());
		return nodes;
	}

	public boolean hasAtleastOneIncomingLink() {
		return !getLinks(false).isEmpty();
	}
}
