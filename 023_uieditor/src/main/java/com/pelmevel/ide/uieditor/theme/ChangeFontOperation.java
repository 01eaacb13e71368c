/*
 * Edits the font of one theme tree node as an undoable step. It works the same way as the color
 * edit: the constructor records the current font, execute deletes the element or asks the user
 * through a font dialog, and undo and redo replay the stored value. Fonts are kept in XML as Name,
 * Height and Style attributes. Style can only be BOLD, ITALIC or NORMAL, so bold italic is reduced
 * to bold. The node's "Element" data is created, read and cleared across these steps, just as in
 * the color edit.
 */
package com.pelmevel.ide.uieditor.theme;

import com.pelmevel.ide.core.YDEResourceRepository;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.editops.IUndoableEditOperation;
import com.pelmevel.ide.core.editops.UndoManager;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;

public class ChangeFontOperation extends ThemeEditOperation implements IUndoableEditOperation {

	/**
	 * Null when the node had no usable font, so undo deletes the element.
	 */
	private FontData oldFont;
	private FontData newFont;

	public ChangeFontOperation(ThemeEditor editor, TreeItem themeNode, UndoManager undoMgr) {
		super(editor, themeNode, undoMgr);
		this.oldFont = getFontData(getThemeElement());
	}
	
	public String getLabel() {
		return UieditorPlugin.getResourceString("themeeditop_change_font");
	}

	public boolean canUndo() {
		return true;
	}

	public void undo() {
		if(oldFont == null) {
			deleteFont();
		} else {
			changeFont(oldFont);
		}
	}

	public boolean canRedo() {
		return true;
	}

	public void redo() {
		if(newFont == null) {
			deleteFont();
		} else {
			changeFont(newFont);
		}
	}

	public IStatus execute() {
		if(isDeleteMode()) {
			deleteFont();
			// In delete mode newFont is set to null, so redo deletes again. The call always
			// returns null.
			newFont = null;
			getUndoManager().registerEdit(this);
		} else {
			FontData fd = askFont();
			if(fd != null) {
				changeFont(fd);
				newFont = fd;
				getUndoManager().registerEdit(this);
			}
		}
		return null;
	}

	private FontData getFontData(Element ele) {
		FontData cd = null;
		if(ele != null) {
			Font fnt = getThemeFont(ele);
			if(fnt != null) {
				// Only the first FontData entry is kept, and this applies to every stored font.
				cd = fnt.getFontData()[0];
			}
		}
		return cd;
	}

	/**
	 * Height falls back to 10 when it is not numeric. Style is matched case-insensitively, and
	 * anything other than BOLD or ITALIC means SWT.NONE. The result is null when the name is void.
	 * Example: Name="Arial" Height="abc" Style="italic" gives Arial, 10, ITALIC.
	 */
	static Font getThemeFont(Element fontEle) {
		Font fnt = null;
		String fontName = YDEXmlUtils.getAttribute(fontEle, "Name");
		int fontHeight = getIntAttribute(fontEle, "Height", 10);
		String fontStyleName = YDEXmlUtils.getAttribute(fontEle, "Style");
		int fontStyle = SWT.NONE;
		if("BOLD".equalsIgnoreCase(fontStyleName)) {
			fontStyle = SWT.BOLD;
		} else if("ITALIC".equalsIgnoreCase(fontStyleName)){
			fontStyle = SWT.ITALIC;
		} 
		if(!YDEUtils.isVoid(fontName)) {
			fnt = YDEResourceRepository.getInstance().getFont(fontName, fontHeight, fontStyle);
		}
		return fnt;
	}
	
	private void changeFont(FontData fd) {
		Element ele = getThemeElement();
		if(fd != null) {
			if(ele == null) {
				ele = createFontElement();
			}
			if(ele != null) {
				setNewFont(fd);
			}
		}
	}

	/**
	 * The dialog is preloaded with the current font. The result is the first entry of the dialog's
	 * font list, or null when that list is null or empty.
	 */
	private FontData askFont() {
		FontDialog dlg = new FontDialog(getEditor().getSite().getShell());
		if(getThemeElement() != null) {
			Font themeFont = getThemeFont(getThemeElement());
			if(themeFont != null) {
				FontData[] fd = themeFont.getFontData();
				dlg.setFontList(fd);
			}
		}
		dlg.open();
		FontData[] fdlist = dlg.getFontList();
		if(fdlist != null && fdlist.length > 0) {
			return fdlist[0];
		}
		return null;
	}

	private Element createFontElement() {
		Element newEle = null;
		TreeItem pitem = getThemeNode().getParentItem();
        if(pitem != null) {
            Element pele = (Element) pitem.getData("Element");
            if(pele != null) {
				// The new child is named Font, which matches the key passed to applyTheme.
				newEle = YDEXmlUtils.createChild(pele, "Font");
                getThemeNode().setData("Element", newEle);
            }
        }
		return newEle;
	}

	private void setNewFont(FontData fd) {
		YDEXmlUtils.setAttribute(getThemeElement(), "Name", fd.getName());
		YDEXmlUtils.setAttribute(getThemeElement(), "Height", fd.getHeight());
		// setStyle changes the FontData that was passed in, so a stored oldFont or newFont given
		// here also becomes bold.
		if((SWT.BOLD | SWT.ITALIC) == fd.getStyle()) {
			YDEUtils.debug("BoldItalic not supported. Resetting to Bold");
			fd.setStyle(SWT.BOLD);
		}
		if(SWT.BOLD == fd.getStyle()) {
			YDEXmlUtils.setAttribute(getThemeElement(), "Style", "BOLD");
		} else if(SWT.ITALIC == fd.getStyle()) {
			YDEXmlUtils.setAttribute(getThemeElement(), "Style", "ITALIC");
		} else {
			YDEXmlUtils.setAttribute(getThemeElement(), "Style", "NORMAL");
		}
		// The font is built from the reduced style, so the label and the editor match the saved
		// attribute.
		Font font = YDEResourceRepository.getInstance().getFont(fd.getName(), fd.getHeight(), fd.getStyle());
		getThemeNode().setFont(font);
		getThemeNode().setText(UieditorPlugin.getResourceString("Font"));
		getEditor().applyTheme(font, getThemeElement(), "Font");
	    getEditor().refreshEditor();
	}

	/**
	 * Does nothing when there is no element. The order matches the color delete: applyTheme(null),
	 * reset the label, clear the data, then detach the element.
	 */
	private void deleteFont() {
		Element ele = getThemeElement();
		if(ele != null) {
			getEditor().applyTheme(null, ele, "Font");
			getThemeNode().setText(UieditorPlugin.getResourceString("FontNotSet"));
			getThemeNode().setFont(null);
			getThemeNode().setData("Element", null);
			ele.getParentNode().removeChild(ele);
			getEditor().refreshEditor();
		}
	}
}
