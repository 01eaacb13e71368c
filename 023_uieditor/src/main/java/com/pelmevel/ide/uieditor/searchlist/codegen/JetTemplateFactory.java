package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Factory used to lookup all JET templates and generators used in the component UI. The mapping between ID-based lookup
 * is defined in /templates/templates.xml.
 * 
 */
public class JetTemplateFactory {

  /**
   * Created eagerly during class initialization, so templates.xml is read once for the whole JVM.
   */
  private static JetTemplateFactory instance = new JetTemplateFactory();
  private Map templates;

  /**
   * Returns the shared factory instance.
   */
  public static JetTemplateFactory getInstance() {
    return instance;
  }

  /**
   * Constructor.
   */
  private JetTemplateFactory() {
    try {
      // Failures are not rethrown; ToolsException objects are built but discarded, so the factory
      // may hold an empty or partly filled map.
      initFactory();
    } catch (NullPointerException ex) {
      new ToolsException("105", ex);
    } catch (Exception ex) {
      new ToolsException("000", ex);
    }
  }

  /**
   * Loads the template descriptors from the templates resource, keyed by ID.
   */
  private void initFactory() throws FileNotFoundException {
    templates = new HashMap();
    InputStream in = null;

    in = getClass().getResourceAsStream("/templates/templates.xml");
    // A missing resource gives a null stream; the null-pointer handler in the constructor covers
    // the case where that failure surfaces as a NullPointerException.
    Document templXml = YDEXmlUtils.createFromStream(in);
    if (templXml != null) {
      Iterator itr = YDEXmlUtils.getChildren(templXml.getDocumentElement());
      while (itr.hasNext()) {
        Element element = (Element) itr.next();
        GeneratorTemplateDescriptor gt = new GeneratorTemplateDescriptor(element);
        // Descriptors with a duplicate id replace earlier ones, so the last one in the file wins.
        templates.put(gt.getId(), gt);
      }
    }
  }

  /**
   * Fetches a template by its ID.
   * 
   * @param id -
   *          template ID
   * @return - template instance
   */
  public GeneratorTemplateDescriptor getTemplate(String id) {
    return (GeneratorTemplateDescriptor) templates.get(id);
  }

  /**
   * Gets a list of all templates available to the plug-in.
   * 
   * @return - returns a list of available templates.
   */
  public List getTemplates() {
    // Returns a fresh copy in HashMap iteration order, which is not the file order.
    List lst = new ArrayList();
    Iterator itr = templates.values().iterator();
    while (itr.hasNext()) {
      lst.add(itr.next());
    }
    return lst;
  }
}
