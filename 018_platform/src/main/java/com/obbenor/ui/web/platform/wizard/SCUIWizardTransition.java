/*
 * Resolves one declarative transition element into wizard entities. The constructor looks up the
 * source entity and registers this transition on it, then maps each output value to its target,
 * both by target name and by resolved entity. The two maps are read back through getTarget and
 * getTargetObj, keyed by output value.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/** 
 * Java representation of the wizard <transition> elments defined declaratively. 
 * It maintains a holder for the id, source wizard entity as well as target wizard entity. 
 * Appropriate get/set methods for these elements are provided.
 */

public class SCUIWizardTransition
implements ISCUIWizardTransition 
{
  private String id;
  private String source;
  /**
   * Maps each output value to its target name as written in the XML; only output children fill it.
   */
  private HashMap outputMap = new HashMap();
  private Object sourceObj;
  /**
   * Maps each output value to its resolved target entity; a transition-level target attribute is
   * stored here under the transition id.
   */
  private HashMap outputObjMap = new HashMap();

  public Object getSourceObj()
  {
    return sourceObj;
  }

  public ISCUIWizardEntity getTargetObj(String value)
  {
    return (ISCUIWizardEntity)outputObjMap.get(value);
  }
  
  public ISCUIWizardEntity getTargetObj()
  { 
    // Takes whichever entry HashMap iteration yields first, which is predictable only with a
    // single entry; an empty map throws NoSuchElementException.
    return (ISCUIWizardEntity)outputObjMap.values().iterator().next();
  }

  public void setSourceObj(Object sourceObj)
  {
    this.sourceObj = sourceObj;
  }

  public void setTargetObj(String value, ISCUIWizardEntity targetObj)
  {
    outputObjMap.put(value, targetObj);
  }

  public SCUIWizardTransition(Element transition, SCUIWizardMetaData wizardMetaData)
  {
    if(transition != null) {
      id = transition.getAttribute("id");
      source = transition.getAttribute("source");
      // The source must resolve to an entity, because setTargetTransition is called on it below.
      ISCUIWizardEntity sourceEntity = wizardMetaData.getWizardEntity(source);
      setSourceObj(sourceEntity);
      boolean hasTargetSpecified = false;
      if(transition.hasAttribute("target")) {
        String targetAttribute = transition.getAttribute("target");
        ISCUIWizardEntity target = wizardMetaData.getWizardEntity(targetAttribute);
        setTargetObj(id, target);
      }
      if(sourceEntity instanceof ISCUIWizardPageHolder
        && hasTargetSpecified) {
        sourceEntity.setTargetTransition(this);
      }
      else {
         sourceEntity.setTargetTransition(this);
      }
      // Map each <output> value to its target entity.
      if(transition.hasChildNodes()) {
        Iterator itr = (SCXmlUtil.getChildren(transition, "output")).iterator();
        Element output = null;
        while(itr.hasNext()) {
          output = (Element)itr.next();
          String targetAttribute = output.getAttribute("target");
          String outputValue = output.getAttribute("value");
          // A later output with the same value overwrites the earlier one in both maps.
          outputMap.put(outputValue, targetAttribute);
          ISCUIWizardEntity target = wizardMetaData.getWizardEntity(targetAttribute);
          setTargetObj(outputValue, target);
        }
      }
    }
  }

  public String getId()
  {
    return id;
  }

  public String getSource()
  {
    return source;
  }

  public String getTarget(String value)
  {
    return (String)outputMap.get(value);
  }

  public String getTarget()
  {
    // Follows the same first-entry rule as getTargetObj(); a transition with only a target
    // attribute leaves outputMap empty, so this throws.
    return (String)outputMap.values().iterator().next();
  }

 public HashMap getOutputMap()
 {
     return outputMap;
 }

 public HashMap getOutputObjMap()
 {
     return outputObjMap;
 }
}
