/*
 * Stand-in for Northwoods JGo (com.nwoods.jgo, a proprietary diagram library served nowhere):
 * a Swing component showing a document at a scale: a click selects, a drag moves the selection
 * or (from a port) draws a new link, a drag near the end of a selected link relinks it, a drag on
 * the background selects in a box; keys go to onKeyEvent and the background click to
 * doBackgroundClick. Elements dragged from other components are dropped through drop.
 */
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class JGoView extends JComponent implements JGoDocumentListener, DropTargetListener {
	private static Color defaultPrimarySelectionColor = Color.green.darker();
	private static Color defaultSecondarySelectionColor = Color.cyan;

	private JGoDocument document;
	private final JGoSelection selection = new JGoSelection(this);
	private double scale = 1.0;
	private final Point viewPosition = new Point();
	private MouseEvent currentMouseEvent;

	// the mouse gesture going on
	private JGoPort linkFrom;
	private JGoLink relinkLink;
	private Point dragPoint;
	private Point dragStart;
	private Map<JGoObject, Point> dragOrigins;
	private Rectangle box;

	public JGoView() {
		this(new JGoDocument());
	}

	public JGoView(JGoDocument doc) {
		setDocument(doc);
		setPreferredSize(new Dimension(600, 400));
		setFocusable(true);
		new DropTarget(this, this);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				onMouseDragged(e);
			}

			public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				onKeyEvent(e);
			}
		});
	}

	public JGoDocument getDocument() {
		return document;
	}

	public void setDocument(JGoDocument doc) {
		if (document != null)
			document.removeDocumentListener(this);
		document = doc;
		doc.addDocumentListener(this);
		repaint();
	}

	public void documentChanged(JGoDocumentEvent e) {
		if (e.getHint() == JGoDocumentEvent.REMOVED && selection.isSelected(e.getJGoObject()))
			selection.toggleSelection(e.getJGoObject());
		repaint();
	}

	public JGoSelection getSelection() {
		return selection;
	}

	public JGoObject selectObject(JGoObject obj) {
		return selection.selectObject(obj);
	}

	public static void setDefaultPrimarySelectionColor(Color c) {
		defaultPrimarySelectionColor = c;
	}

	public static Color getDefaultPrimarySelectionColor() {
		return defaultPrimarySelectionColor;
	}

	public static void setDefaultSecondarySelectionColor(Color c) {
		defaultSecondarySelectionColor = c;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		if (scale > 0)
			this.scale = scale;
		repaint();
	}

	public Point getViewPosition() {
		return new Point(viewPosition);
	}

	public void setViewPosition(int x, int y) {
		viewPosition.setLocation(Math.max(0, x), Math.max(0, y));
		repaint();
	}

	/** The visible part of the document, in document units. */
	public Dimension getExtentSize() {
		return new Dimension((int) (getWidth() / scale), (int) (getHeight() / scale));
	}

	public Rectangle getViewRect() {
		return new Rectangle(viewPosition, getExtentSize());
	}

	public Dimension getDocumentSize() {
		return document.getDocumentSize();
	}

	public Dimension getPrintDocumentSize() {
		Dimension d = document.getDocumentSize();
		return new Dimension(Math.max(1, d.width), Math.max(1, d.height));
	}

	public void convertViewToDoc(Point p) {
		p.setLocation((int) (p.x / scale) + viewPosition.x, (int) (p.y / scale) + viewPosition.y);
	}

	public void convertDocToView(Point p) {
		p.setLocation((int) ((p.x - viewPosition.x) * scale), (int) ((p.y - viewPosition.y) * scale));
	}

	public MouseEvent getCurrentMouseEvent() {
		return currentMouseEvent;
	}

	/** A click on no object. */
	public void doBackgroundClick(int modifiers, Point dc, Point vc) {
	}

	/**
	 * An empty body in this stub, so keys do nothing unless a subclass overrides it; JGo's view
	 * handles keys such as Delete here itself.
	 */
	public void onKeyEvent(KeyEvent evt) {
	}

	public boolean keyMultipleSelect(int modifiers) {
		return (modifiers & (InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) != 0;
	}

	/** Starts drawing a new link from the port. */
	public boolean startNewLink(JGoPort port, Point dc) {
		linkFrom = port;
		dragPoint = dc;
		return true;
	}

	/** Starts moving the end of a link away from oldport. */
	public boolean startReLink(JGoLink oldlink, JGoPort oldport, Point dc) {
		relinkLink = oldlink;
		dragPoint = dc;
		return true;
	}

	/** Makes a plain link between the two ports, as a user drew it. */
	public void newLink(JGoPort from, JGoPort to) {
		document.addObjectAtTail(new JGoLink(from, to));
		document.endTransaction("New Link");
	}

	public void reLink(JGoLink oldlink, JGoPort from, JGoPort to) {
		oldlink.setFromPort(from);
		oldlink.setToPort(to);
		oldlink.calculateStroke();
	}

	/** Stops the mouse gesture going on. */
	public void doCancelMouse() {
		linkFrom = null;
		relinkLink = null;
		dragOrigins = null;
		box = null;
		repaint();
	}

	public void deleteSelection() {
		for (JGoObject obj : selection.getObjects())
			if (obj.getDocument() == document && obj.getParent() == null)
				document.removeObject(obj);
		selection.clearSelection();
	}

	public void selectInBox(Rectangle rect) {
		selection.clearSelection();
		for (JGoObject o : document.getObjects())
			if (o.isVisible() && o.isSelectable() && rect.contains(o.getBoundingRect()))
				selection.extendSelection(o);
	}

	private void onMousePressed(MouseEvent e) {
		requestFocusInWindow();
		currentMouseEvent = e;
		Point vc = e.getPoint();
		Point dc = new Point(vc);
		convertViewToDoc(dc);
		dragStart = dc;
		JGoObject obj = document.pickObject(dc, false);
		JGoObject primary = selection.getPrimarySelection();
		if (primary instanceof JGoLink && document.isModifiable() && !e.isPopupTrigger()) {
			JGoLink link = (JGoLink) primary;
			if (link.getNumPoints() > 0 && link.getToPort() != null
					&& link.getToPort().getSpotLocation(true).distance(dc) < 8) {
				startReLink(link, link.getToPort(), dc);
				return;
			}
		}
		// This stub starts a link from any port under the press while the document is modifiable,
		// without asking isValidSource; JGo starts one only from a port that is a valid source.
		if (obj instanceof JGoPort && document.isModifiable() && !e.isPopupTrigger()) {
			startNewLink((JGoPort) obj, dc);
			return;
		}
		if (obj != null) {
			JGoObject top = obj.getTopLevelObject();
			if (keyMultipleSelect(e.getModifiers()))
				selection.toggleSelection(top);
			else if (!selection.isSelected(top))
				selectObject(top);
			if (e.getClickCount() == 2) {
				if (!obj.doMouseDblClick(e.getModifiers(), dc, vc, this) && obj != top)
					top.doMouseDblClick(e.getModifiers(), dc, vc, this);
			} else if (!obj.doMouseClick(e.getModifiers(), dc, vc, this) && obj != top) {
				top.doMouseClick(e.getModifiers(), dc, vc, this);
			}
			dragOrigins = new HashMap<JGoObject, Point>();
			for (JGoObject s : selection.getObjects())
				if (s.isDraggable() && s.getParent() == null)
					dragOrigins.put(s, s.getLocation());
		} else {
			selection.clearSelection();
			doBackgroundClick(e.getModifiers(), dc, vc);
			if (!e.isPopupTrigger())
				box = new Rectangle(dc);
		}
	}

	private void onMouseDragged(MouseEvent e) {
		currentMouseEvent = e;
		Point dc = e.getPoint();
		convertViewToDoc(dc);
		if (linkFrom != null || relinkLink != null) {
			dragPoint = dc;
		} else if (dragOrigins != null && document.isModifiable()) {
			for (Map.Entry<JGoObject, Point> d : dragOrigins.entrySet())
				d.getKey().setLocation(d.getValue().x + dc.x - dragStart.x, d.getValue().y + dc.y - dragStart.y);
		} else if (box != null) {
			box = new Rectangle(dragStart);
			box.add(dc);
		}
		repaint();
	}

	private void onMouseReleased(MouseEvent e) {
		currentMouseEvent = e;
		Point dc = e.getPoint();
		convertViewToDoc(dc);
		if (linkFrom != null || relinkLink != null) {
			JGoObject target = document.pickObject(dc, false);
			JGoPort from = linkFrom;
			JGoLink link = relinkLink;
			linkFrom = null;
			relinkLink = null;
			if (target instanceof JGoPort && ((JGoPort) target).isValidDestination()) {
				if (from != null && target != from)
					newLink(from, (JGoPort) target);
				else if (link != null)
					reLink(link, link.getFromPort(), (JGoPort) target);
			}
		} else if (dragOrigins != null) {
			boolean moved = false;
			for (Map.Entry<JGoObject, Point> d : dragOrigins.entrySet()) {
				if (!d.getKey().getLocation().equals(d.getValue())) {
					document.recordMove(d.getKey(), d.getValue(), d.getKey().getLocation());
					moved = true;
				}
			}
			if (moved)
				document.endTransaction("Move");
		} else if (box != null && box.width > 2 && box.height > 2) {
			selectInBox(box);
		}
		dragOrigins = null;
		box = null;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(document.getPaperColor());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.scale(scale, scale);
		g2.translate(-viewPosition.x, -viewPosition.y);
		paintView(g2, getViewRect());
		g2.dispose();
	}

	private void paintView(Graphics2D g2, Rectangle clip) {
		paintBackgroundDecoration(g2, clip);
		for (JGoObject o : document.getObjects())
			if (o instanceof JGoLink && o.isVisible())
				o.paint(g2, this);
		for (JGoObject o : document.getObjects())
			if (!(o instanceof JGoLink) && o.isVisible())
				o.paint(g2, this);
		g2.setStroke(new BasicStroke(2));
		for (JGoObject o : selection.getObjects()) {
			g2.setColor(o == selection.getPrimarySelection() ? defaultPrimarySelectionColor : defaultSecondarySelectionColor);
			Rectangle r = o.getBoundingRect();
			g2.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
		}
		g2.setColor(Color.gray);
		if (linkFrom != null && dragPoint != null) {
			Point p = linkFrom.getSpotLocation(true);
			g2.drawLine(p.x, p.y, dragPoint.x, dragPoint.y);
		}
		if (box != null)
			g2.drawRect(box.x, box.y, box.width, box.height);
	}

	/** Paints behind the objects; the base paints nothing. */
	protected void paintBackgroundDecoration(Graphics2D g, Rectangle clipRect) {
	}

	/** Prints the document on the pages of a printer chosen in the print dialog. */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(java.awt.Graphics g, PageFormat pf, int page) {
				// Only one page is printed here, clipped to the imageable area at scale 1, with 1
				// and 1 as page numbers; JGo's view spreads a document too large for one page over
				// several pages.
				if (page > 0)
					return NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) g;
				printBegin(g2, pf);
				printDecoration(g2, pf, 1, 1);
				Rectangle2D.Double r = getPrintPageRect(g2, pf);
				double s = getPrintScale(g2, pf);
				Graphics2D pg = (Graphics2D) g2.create();
				pg.clip(r);
				pg.translate(r.x, r.y);
				pg.scale(s, s);
				paintView(pg, new Rectangle(getPrintDocumentSize()));
				pg.dispose();
				return PAGE_EXISTS;
			}
		});
		try {
			if (job.printDialog())
				job.print();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void printBegin(Graphics2D g2, PageFormat pf) {
	}

	public void printDecoration(Graphics2D g2, PageFormat pf, int hpnum, int vpnum) {
	}

	public Rectangle2D.Double getPrintPageRect(Graphics2D g2, PageFormat pf) {
		return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
	}

	public double getPrintScale(Graphics2D g2, PageFormat pf) {
		return 1.0;
	}

	// drop target: elements dragged from other components
	public boolean isDropFlavorAcceptable(DropTargetDragEvent e) {
		// Always false in this stub, so every drag is rejected and drop rejects it too unless a
		// subclass overrides both; JGo's view accepts JGo objects dragged from another view.
		return false;
	}

	public void dragEnter(DropTargetDragEvent e) {
		if (isDropFlavorAcceptable(e))
			e.acceptDrag(e.getDropAction());
		else
			e.rejectDrag();
	}

	public void dragOver(DropTargetDragEvent e) {
		dragEnter(e);
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void drop(DropTargetDropEvent e) {
		e.rejectDrop();
	}
}
