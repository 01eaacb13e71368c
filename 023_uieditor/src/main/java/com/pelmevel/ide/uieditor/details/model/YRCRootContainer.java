/*
 * Models the top-level container of a details screen, holding the ordered child composites and the
 * screen data used to write them. writeXml writes its own state, then emits each child: nested
 * root containers go to the screen data's createCompositesForJSP. Every other child gets a
 * Composite element beside elementToWrite, filled by the writer matching its type code.
 * setScreenData must be called before writeXml.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class YRCRootContainer extends YRCComposite  {
  /**
   * Ordered children; writeXml emits them in list order.
   */
  private List children = new ArrayList();
  /**
   * Used by writeXml both to build nested containers and to look up each child's screen data.
   */
  private SearchListScreen screenData = null;

  public SearchListScreen getScreenData() {
    return screenData;
  }
  /**
   * Type 1 marks a root container.
   */
  public YRCRootContainer() {
    this.setType(1);
  }
  public YRCRootContainer(int numRows, int numColumns) {
    this.setType(1);
    this.setNumColumns(1);
    this.setNumRows(1);
  }
  
  /**
   * @return children
   */
  public List getChildren() {
    return children;
  }
  
  /**
   * @param children The children to set.
   */
  public void setChildren(List children) {
    this.children = children;
  }
  
  public void readXml(Element elementToRead, String productType){
    super.readXml(elementToRead, productType);
  }
  
  public void writeXml(Element elementToWrite,String productType){
  	super.writeXml(elementToWrite, productType);
  	List childs = getChildren();
	for(int i = 0 ; i < childs.size() ; i++)
	{
		YRCComposite child = (YRCComposite)childs.get(i);
		int type = child.getType();
                if (child instanceof YRCRootContainer)
                {
                    screenData.createCompositesForJSP (getName(),(YRCRootContainer)child, (Element)elementToWrite.getParentNode());
                }
                else
                {    
                    // Child screen data is looked up in the details screen map keyed by the child
                    // object itself and attached before the child writes, because the child
                    // writers read it.
                    SearchListScreen childScreenData = (SearchListScreen)screenData.getDetailsScreenData().getDetailsScreenMap().get(child);	

                    child.setChildScreenData(childScreenData);
                    child.setContainer(getName());

                    // Composites are added to elementToWrite's parent, so they sit beside it
                    // rather than inside; elementToWrite must therefore have a parent node.
                    Element childComposite = (Element) YDEXmlUtils.createChild((Element)elementToWrite.getParentNode(),"Composite");
                    if(type == 4)
                    {	
                            YRCForm form = (YRCForm)child;
                            form.writeXml(childComposite,productType);
                    }
                    if(type == 5)
                    {	
                            YRCDetailsList dtlsList = (YRCDetailsList)child;
                            dtlsList.writeXml(childComposite,productType);
                    }
                    if(type == 6)
                    {	
                            ((YRCNote)child).writeXml(childComposite,productType);
                    }
                    // Type 7 has no composite writer of its own; each button configured in the
                    // child's screen data writes itself into the composite, and a type matching
                    // none of these checks leaves the Composite empty.
                    if(type == 7)
                    {	
                            
                            Iterator listIterator = childScreenData.getListofButtonsConfigured().iterator();
                            while(listIterator.hasNext())
                            {
                                ButtonModel model = (ButtonModel)listIterator.next();
                                model.writeXml(childComposite,productType);
                            }

                    }
                    if(type == 8)
                    {
                            YRCSpecialPanel sPanel = (YRCSpecialPanel)child;
                            sPanel.writeXml(childComposite,productType);
                    }
                }    

	}
  }
  public void setScreenData(SearchListScreen screenData) {
    this.screenData = screenData;
  }
}
