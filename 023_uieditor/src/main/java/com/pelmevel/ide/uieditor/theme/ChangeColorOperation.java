/*
 * Edits the foreground or background color of one theme tree node as an undoable step. The
 * constructor records the node's current RGB. execute either removes the color element when delete
 * mode is set, or asks the user for a color, writes it, and stores it. A step is registered with
 * the undo manager only after a change has actually been applied. Undo and redo replay the stored
 * color, with null meaning the element is deleted. The node's "Element" data is the shared state:
 * createColorElement sets it, deleteColor clears it, and the other steps read it through
 * getThemeElement.
 */
package com.pelmevel.ide.uieditor.theme;

import com.pelmevel.ide.core.YDEResourceRepository;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.editops.IUndoableEditOperation;
import com.pelmevel.ide.core.editops.UndoManager;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;

public class ChangeColorOperation extends ThemeEditOperation implements IUndoableEditOperation {

	/**
	 * Null when the node had no complete color at construction, so undo deletes the element
	 * instead of restoring a color.
	 */
	private RGB oldColor;
	private RGB newColor;
	private boolean foreGround;
	
	public ChangeColorOperation(ThemeEditor editor, TreeItem themeNode, UndoManager undoMgr, boolean foreGround) {
		super(editor, themeNode, undoMgr);
		this.foreGround = foreGround;
		// Must be taken before execute changes the element, because it is the undo baseline.
		this.oldColor = getColorData();
	}
	
	public String getLabel() {
		return UieditorPlugin.getResourceString("themeeditop_change_color");
	}

	public boolean canUndo() {
		return true;
	}

	public void undo() {
		if(oldColor == null) {
			deleteColor();
		} else {
			changeColor(oldColor);
		}
	}

	public boolean canRedo() {
		return true;
	}

	public void redo() {
		if(newColor == null) {
			deleteColor();
		} else {
			changeColor(newColor);
		}
	}

	/**
	 * Always returns null. In delete mode newColor is set to null, so redo deletes again.
	 */
	public IStatus execute() {
		if(isDeleteMode()) {
			deleteColor();
			newColor = null;
			getUndoManager().registerEdit(this);
		} else {
			// A null from askColor skips both the change and the registration, leaving the undo
			// history untouched.
			RGB clr = askColor();
			if(clr != null) {
				changeColor(clr);
				newColor = clr;
				getUndoManager().registerEdit(this);
			}
		}
		return null;
	}

	private RGB getColorData() {
		RGB cd = null;
		if(getThemeElement() != null) {
			Color clr = getThemeColor(getThemeElement());
			if(clr != null) {
				cd = clr.getRGB();
			}
		}
		return cd;
	}

	/**
	 * Returns a color only when Red, Green and Blue are all present. A present but non-numeric
	 * value falls back to 0, so Red="x" Green="10" Blue="20" yields (0,10,20).
	 */
	static Color getThemeColor(Element clrEle) {
		if(YDEXmlUtils.hasAttribute(clrEle, "Red") && YDEXmlUtils.hasAttribute(clrEle, "Green") && YDEXmlUtils.hasAttribute(clrEle, "Blue")) {
			int red = getIntAttribute(clrEle, "Red", 0);
			int green = getIntAttribute(clrEle, "Green", 0);
			int blue = getIntAttribute(clrEle, "Blue", 0);
			return YDEResourceRepository.getInstance().getColor(red, green, blue);
		}
		return null;
	}
	
	/**
	 * If the node has no element, one is created under the parent item's element. If the parent
	 * has none either, nothing changes.
	 */
	private void changeColor(RGB rgb) {
		Element ele = getThemeElement();
		if(rgb != null) {
			if(ele == null) {
				ele = createColorElement(this.foreGround);
			}
			if(ele != null) {
				// setNewColor reads getThemeElement again, which works only because
				// createColorElement stored the new element in the node's data.
				setNewColor(rgb);
			}
		}
	}

	private RGB askColor() {
		Color color = getThemeColor(getThemeElement());
		// The dialog is preselected with the current color when the element holds all three
		// components.
		ColorDialog dlg = new ColorDialog(getEditor().getSite().getShell());
		if(color != null) {
			dlg.setRGB(color.getRGB());
		}
		dlg.open();
		return dlg.getRGB();
	}

	private Element createColorElement(boolean foreGround) {
		Element newEle = null;
		TreeItem pitem = getThemeNode().getParentItem();
        if(pitem != null) {
            Element pele = (Element) pitem.getData("Element");
            if(pele != null) {
				// The child's tag, ForegroundColor or BackgroundColor, is the same key used later
				// for labels and applyTheme.
				String name = foreGround ? "ForegroundColor" : "BackgroundColor";
				newEle = YDEXmlUtils.createChild(pele, name);
                getThemeNode().setData("Element", newEle);
            }
        }
		return newEle;
	}

	private final static RGB WHITE_COLOR = new RGB(255,255,255);
	/**
	 * For exactly (255,255,255) the label gets the RGB text appended and the default text color.
	 * Any other color is shown by painting the label text in it.
	 */
	private void setNewColor(RGB rgb) {
		YDEXmlUtils.setAttribute(getThemeElement(), "Red", rgb.red);
		YDEXmlUtils.setAttribute(getThemeElement(), "Green", rgb.green);
		YDEXmlUtils.setAttribute(getThemeElement(), "Blue", rgb.blue);
		String name = this.foreGround ? "ForegroundColor" : "BackgroundColor";
		Color color = YDEResourceRepository.getInstance().getColor(rgb.red, rgb.green, rgb.blue);
		if(rgb.equals(WHITE_COLOR)) {
			getThemeNode().setText(UieditorPlugin.getResourceString(name) + " (" + rgb + ")");
			getThemeNode().setForeground(null);
		} else {
			getThemeNode().setText(UieditorPlugin.getResourceString(name));
			getThemeNode().setForeground(color);
		}
		getEditor().applyTheme(color, getThemeElement(), this.foreGround ? "ForegroundColor" : "BackgroundColor");
	    getEditor().refreshEditor();
	}

	/**
	 * Does nothing when the node has no element. applyTheme(null) runs while the element is still
	 * attached, then the node's data is cleared and the element is removed from its parent.
	 */
	private void deleteColor() {
		Element ele = getThemeElement();
		if(ele != null) {
			getEditor().applyTheme(null, ele, this.foreGround ? "ForegroundColor" : "BackgroundColor");
			if(this.foreGround)
				getThemeNode().setText(UieditorPlugin.getResourceString("ForegroundColorNotSet"));
			else
				getThemeNode().setText(UieditorPlugin.getResourceString("BackgroundColorNotSet"));
			getThemeNode().setForeground(null);
			getThemeNode().setData("Element", null);
			ele.getParentNode().removeChild(ele);
			getEditor().refreshEditor();
		}
	}
}
