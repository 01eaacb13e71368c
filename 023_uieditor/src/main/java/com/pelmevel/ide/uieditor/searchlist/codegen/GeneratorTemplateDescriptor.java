package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;

public class GeneratorTemplateDescriptor {

  private String type;
  private String id;
  private String name;
  private String description;
  private String screenClass;
  private String behaviorClass;
  private String basebehaviorClass;
  private String previewImageUrl;
  private String hotKeyBindingClass;
  /**
   * Static, so it is shared by every descriptor; getPreviewImage returns it in place of a loaded
   * image when no preview URL is set.
   */
  private static Image PREVIEW_IMAGE_NA = null;

  private String wizardGeneratorClass = null;
  private String wizardPageGeneratorClass = null;
  private String detailsGeneratorClass = null;
  /**
   * Starts empty, so getModifiableProperty works even on a descriptor made with the no-argument
   * constructor; only setModifiableProperties adds to it.
   */
  private List modifiableProperties = new ArrayList();
  private String todoClass = "";

  private String detailsBaseBehaviorGeneratorClass = null;
  private String detailsBehaviorGeneratorClass = null;

  private String actionClassGenerator = null;

  /**
   * Package-private, so other classes in this package can read and change these related-task class
   * names directly without a getter.
   */
  String actionClassForRelatedTask = null;
  String editorClassForRelatedTask = null;
  String wizardClassForRelatedTask = null;
  String wizardBehaviorClassForRelatedTask = null;

  /** Constructor. * */
  public GeneratorTemplateDescriptor() {

  }

  /**
   * Constructor.
   * 
   * @param ele
   */
  public GeneratorTemplateDescriptor(Element ele) {
    if (PREVIEW_IMAGE_NA == null) {
    }

    // Some attribute names differ from the fields they fill, e.g. "hotkeyGeneratorClass" goes to
    // hotKeyBindingClass and "actionGeneratorClass" to actionClassGenerator; edit the XML names
    // here, not the field names.
    this.hotKeyBindingClass = YDEXmlUtils.getAttribute(ele, "hotkeyGeneratorClass");
    this.wizardGeneratorClass = YDEXmlUtils.getAttribute(ele, "wizardGeneratorClass");
    this.detailsGeneratorClass = YDEXmlUtils.getAttribute(ele, "detailsGeneratorClass");

    this.detailsBaseBehaviorGeneratorClass = YDEXmlUtils.getAttribute(ele, "detailsBaseBehaviorGeneratorClass");
    this.detailsBehaviorGeneratorClass = YDEXmlUtils.getAttribute(ele, "detailsBehaviorGeneratorClass");

    this.wizardPageGeneratorClass = YDEXmlUtils.getAttribute(ele, "wizardPageGeneratorClass");
    this.actionClassGenerator = YDEXmlUtils.getAttribute(ele, "actionGeneratorClass");

    this.actionClassForRelatedTask = YDEXmlUtils.getAttribute(ele, "actionClassForRelatedTask");
    this.editorClassForRelatedTask = YDEXmlUtils.getAttribute(ele, "editorClassForRelatedTask");
    this.wizardClassForRelatedTask = YDEXmlUtils.getAttribute(ele, "wizardClassForRelatedTask");
    this.wizardBehaviorClassForRelatedTask = YDEXmlUtils.getAttribute(ele, "wizardBehaviorClassForRelatedTask");

    this.setType(YDEXmlUtils.getAttribute(ele, "type"));
    this.setId(YDEXmlUtils.getAttribute(ele, "id"));
    this.setName(YDEXmlUtils.getAttribute(ele, "name"));
    this.setDescription(YDEXmlUtils.getAttribute(ele, "description"));
    this.setScreenClass(YDEXmlUtils.getAttribute(ele, "screenGeneratorClass"));
    this.setBehaviorClass(YDEXmlUtils.getAttribute(ele, "behaviorGeneratorClass"));
    this.setBasebehaviorClass(YDEXmlUtils.getAttribute(ele, "basebehaviorGeneratorClass"));

    this.setPreviewImageUrl(YDEXmlUtils.getAttribute(ele, "previewImageUrl"));

    this.setTodoClass(YDEXmlUtils.getAttribute(ele, "todoGeneratorClass"));

    // Runs after all attributes are read and appends to the list created by the field initializer.
    this.setModifiableProperties(ele);
  }

  /**
   * Wraps each child of the "Modifiableproperties" element in a ModifiableProperty and adds it to
   * the list in document order.
   */
  private void setModifiableProperties(Element ele) {
    // only if there is node
    Element modPropsEle = YDEXmlUtils.getChildElement(ele, "Modifiableproperties");
    // With no such child element, the list stays empty and every getModifiableProperty lookup
    // returns null.
    if (modPropsEle != null) {
      Iterator iter = YDEXmlUtils.getChildren(modPropsEle);
      while (iter.hasNext()) {
        Element propEle = (Element) iter.next();
        ModifiableProperty modProp = new ModifiableProperty(propEle);
        this.modifiableProperties.add(modProp);
      }
    }
  }

  /**
   * @return Returns the behaviorClass.
   */
  public String getBehaviorClass() {
    return behaviorClass;
  }

  /**
   * @param behaviorClass
   *          The behaviorClass to set.
   */
  private void setBehaviorClass(String behaviorClass) {
    this.behaviorClass = behaviorClass;
  }

  /**
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param desc
   *          The description to set.
   */
  private void setDescription(String desc) {
    this.description = desc;
  }

  /**
   * @return Returns the id.
   */
  public String getId() {
    return id;
  }

  /**
   * @param id
   *          The id to set.
   */
  private void setId(String id) {
    this.id = id;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * @param name
   *          The name to set.
   */
  private void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the screenClass.
   */
  public String getScreenClass() {
    return screenClass;
  }

  /**
   * @param screenClass
   *          The screenClass to set.
   */
  private void setScreenClass(String screenClass) {
    this.screenClass = screenClass;
  }

  /**
   * @return Returns the screenGenerator.
   */
  public IJetGenerator getScreenGenerator() {
    // Class.forName plus newInstance needs an accessible no-argument constructor; a fresh
    // generator is made on each call, so callers may keep or drop it freely.
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(getScreenClass()).newInstance();
      gen = (IJetGenerator) obj;
    } catch (ClassNotFoundException ex) {
      // For these three failures gen stays null, so the caller receives null and must check for
      // it; the number passed is an error code kept with the cause.
      new ToolsException("112", ex);
    } catch (InstantiationException ex) {
      new ToolsException("113", ex);

    } catch (IllegalAccessException ex) {
      new ToolsException("114", ex);
    }
    return gen;
  }

  /**
   * @return Returns the behaviorGenerator.
   */
  public IJetGenerator getBehaviorGenerator() {
    // Same pattern as getScreenGenerator, applied to the behaviorGeneratorClass attribute value.
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(getBehaviorClass()).newInstance();
      gen = (IJetGenerator) obj;
    } catch (ClassNotFoundException ex) {
      new ToolsException("112", ex);
    } catch (InstantiationException ex) {
      new ToolsException("113", ex);

    } catch (IllegalAccessException ex) {
      new ToolsException("114", ex);
    }
    return gen;
  }

  /**
   * @return Returns the baseBehaviorGenerator.
   */
  public IJetGenerator getBaseBehaviorGenerator() {
    // Same pattern as getScreenGenerator, applied to the basebehaviorGeneratorClass attribute
    // value.
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(getBasebehaviorClass()).newInstance();
      gen = (IJetGenerator) obj;
    } catch (ClassNotFoundException ex) {
      new ToolsException("112", ex);
    } catch (InstantiationException ex) {
      new ToolsException("113", ex);

    } catch (IllegalAccessException ex) {
      new ToolsException("114", ex);
    }
    return gen;
  }

  /**
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }

  /**
   * @param type
   *          The type to set.
   */
  private void setType(String type) {
    this.type = type;
  }

  /**
   * @return Returns the previewImage.
   */
  public String getPreviewImageUrl() {
    return previewImageUrl;
  }

  /**
   * @param previewIcon
   *          The previewImage to set.
   */
  private void setPreviewImageUrl(String previewIcon) {
    this.previewImageUrl = previewIcon;
  }

  /**
   * returns the preview image for window wizard page
   */
  public Image getPreviewImage() {
    // A new SWT Image is built from the file path on every call, so the caller owns it and must
    // dispose it to free its system resources.
    return YDEUtils.isVoid(this.previewImageUrl) ? PREVIEW_IMAGE_NA : new Image(
        Display.getDefault(), this.getPreviewImageUrl());
  }

  /**
   * Returns the descriptor's own list, so changes a caller makes to it also change what
   * getModifiableProperty searches.
   */
  public List getModifiableProperties() {
    return modifiableProperties;
  }

  /**
   * Linear scan for the first property whose name equals the argument. Example: with properties
   * named "a" and "b", asking for "b" resets prop to null after "a", then breaks on "b" and
   * returns it; asking for "c" ends with prop null.
   */
  public ModifiableProperty getModifiableProperty(String name) {
    ModifiableProperty prop = null;
    Iterator iter = getModifiableProperties().iterator();
    while (iter.hasNext()) {
      prop = (ModifiableProperty) iter.next();
      if (prop.getName().equals(name)) {
        break;
      } else {
        // Resetting is what makes a failed search return null instead of the last property
        // visited.
        prop = null;
      }
    }
    return prop;
  }

  /**
   * Method getTodoClass.
   * 
   * @return String
   */
  public String getTodoClass() {
    return todoClass;
  }

  /**
   * Method setTodoClass.
   * 
   * @param todoClass
   */
  public void setTodoClass(String todoClass) {
    this.todoClass = todoClass;
  }

  /**
   * @return Returns the todoGenerator.
   */
  public IJetGenerator getTodoGenerator() {
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(getTodoClass()).newInstance();
      gen = (IJetGenerator) obj;
    } catch (ClassNotFoundException ex) {
      new ToolsException("112", ex);
    } catch (InstantiationException ex) {
      new ToolsException("113", ex);

    } catch (IllegalAccessException ex) {
      new ToolsException("114", ex);
    }
    return gen;
  }

  /**
   * @return Returns the bindingGenerator.
   */
  public IJetGenerator getHotKeyGenerator() {
    // Unlike the four methods above, this catches every Exception, including a null class name or
    // a class that is not an IJetGenerator; it logs through YDEUtils and returns null.
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(hotKeyBindingClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the wizardGenerator.
   */
  public IJetGenerator getWizardGenerator() {
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(wizardGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the wizardPageGenerator.
   */
  public IJetGenerator getWizardPageGenerator() {
    IJetGenerator gen = null;
    try {
      Object obj = Class.forName(wizardPageGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the detailsGenerator.
   */
  public IJetGenerator getDetailsGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(detailsGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the detailsBaseBehaviorGenerator.
   */
  public IJetGenerator getDetailsBaseBehaviorGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(detailsBaseBehaviorGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the detailsBehaviorGenerator.
   */
  public IJetGenerator getDetailsBehaviorGenerator() {
    // Catches every Exception like getHotKeyGenerator and returns null after logging.
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(detailsBehaviorGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the detailsBehaviorGenerator.
   */
  public IJetGenerator getdetailsBehaviorGeneratorClass() {
    // Loads the same detailsBehaviorGeneratorClass as getDetailsBehaviorGenerator, so both methods
    // give equal results.
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(detailsBehaviorGeneratorClass).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the actionClassGenerator.
   */
  public IJetGenerator getActionClassGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(actionClassGenerator).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the actionClassForRelatedTask generator.
   */
  public IJetGenerator getActionClassForRelatedTaskGenerator() {
    // The four related-task generators read the package-private fields filled from the matching
    // XML attributes, so a change made to those fields within the package takes effect on the next
    // call.
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(actionClassForRelatedTask).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the editorClassForRelatedTask generator.
   */
  public IJetGenerator getEditorClassForRelatedTaskGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(editorClassForRelatedTask).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the wizardClassForRelatedTask generator.
   */
  public IJetGenerator getWizardClassForRelatedTaskGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(wizardClassForRelatedTask).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the wizardBehaviorClassForRelatedTask generator.
   */
  public IJetGenerator getWizardBehaviorClassForRelatedTaskGenerator() {
    IJetGenerator gen = null;

    try {
      Object obj = Class.forName(wizardBehaviorClassForRelatedTask).newInstance();
      gen = (IJetGenerator) obj;
    } catch (Exception e) {
      YDEUtils.log(e);
    }
    return gen;
  }

  /**
   * @return Returns the basebehaviorClass.
   */
  public String getBasebehaviorClass() {
    return basebehaviorClass;
  }

  /**
   * @param basebehaviorClass
   *          The basebehaviorClass to set.
   */
  public void setBasebehaviorClass(String basebehaviorClass) {
    // Public, so the class name that getBaseBehaviorGenerator loads can be replaced after
    // construction.
    this.basebehaviorClass = basebehaviorClass;
  }

}
