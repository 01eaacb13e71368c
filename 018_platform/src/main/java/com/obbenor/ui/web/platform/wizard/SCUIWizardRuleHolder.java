/*
 * Holds one declarative wizard rule. It reads the rule's declared outputs from its XML element,
 * runs the rule, and checks the result against those outputs. evaluateRule dispatches on the impl
 * prefix: "java:" loads the named class, and "greex:" builds an AdvancedCondition document and
 * hands it to SCUIGreexWizardRule. Both paths copy the rule's namespace models out of the page
 * map, wrap them in an SCUIWizardRuleContext and call the rule instance. That instance is created
 * on first use and kept in javaRule for later evaluations. Failures such as an unloadable class, a
 * missing namespace, an empty greex key or an undeclared output are raised as an SCUIException
 * carrying the rule's details.
 */
package com.obbenor.ui.web.platform.wizard;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;

/** 
 * Java representation of the wizard rule elments defined declaratively. It maintains a 
 * holder for the rule as well for the ID of the rule. Appropriate get/set 
 * methods for these elements are provided.
 * <p>
 * If Wizard Rule is implemented by extending the class com.obbenor.ui.web.platform.wizard.SCUIGreexWizardRule, 
 * SCUIWizardRuleHolder can auto-generate XML representation of input to pass 
 * to it. For that, each declaratively defined Wizard Rule should have at least one 
 * namespace specified.
 * <p>
 * Namespaces of a rule that is not the starting entity should be a subset of
 * the previous wizard page's namespaces.
 */

public class SCUIWizardRuleHolder extends SCUIWizardEntity
implements ISCUIWizardRuleHolder
{
  private final YFCLogCategory logger = YFCLogCategory.instance(SCUIWizardRuleHolder.class);

  private static final String WIZARD_EXIT = "exit";
  private static final String ATTR_OUTPUT_TYPE = "type";

  /**
   * Every declared output value in document order, exit ones included; validateOutput accepts a
   * rule result only if it equals one of these.
   */
  private ArrayList outputs = new ArrayList();
  /**
   * Subset of outputs whose output element has type "exit"; only isOutputExitType reads it.
   */
  private ArrayList<String> wizardExitValues = new ArrayList<String> ();

  public SCUIWizardRuleHolder(Element entity) {
    super(entity);

    // Only direct children named "output" count, and an absent value attribute reads as an empty
    // string under DOM, so it is still recorded. For example, an output with value "done" and type
    // "exit" lands in both lists, while one with value "next" and no type lands only in outputs.
    Iterator itr = SCXmlUtils.getChildren(entity);
    Element ele = null;
    while (itr.hasNext()) {
      ele = (Element)itr.next();
      if (ele.getNodeName().equals("output")) {
        outputs.add(ele.getAttribute("value"));
        if (WIZARD_EXIT.equals(ele.getAttribute(ATTR_OUTPUT_TYPE))) {
          wizardExitValues.add(ele.getAttribute("value"));
        }
      }
    }
  }

  /**
   * Linear match of output against the exit values; a null output never matches because
   * equals(null) is false.
   */
  public boolean isOutputExitType(String output) { 
      ListIterator it = wizardExitValues.listIterator();
      while (it.hasNext()) {
          String exitOutput = (String)it.next();
          if (exitOutput.equals(output)) {
            return true;
          }
      }
      return false;
  }

  public ArrayList getOutputs() {
    return outputs;
  }

  /**
   * Replaces the list that validateOutput checks, so later evaluations accept only the new values.
   */
  public void setOutputs(ArrayList outputs) {
    this.outputs = outputs;
  }

  /**
   * Rule instance built lazily by the first evaluation and reused afterwards; callRule needs it
   * non-null, and both evaluate paths create it before calling.
   */
  private ISCUIWizardRule javaRule = null;

  public String evaluateRule(HashMap namespaceModelMap, SCUIContext uiContext)
  {
    if(logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Evaluating wizard rule " + getId() + "...");
    }
    String retVal = null;

    if(logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Rule implemtaion " + getImpl());
    }
    // The prefix picks the path. An impl with neither prefix leaves retVal null, which
    // validateOutput cannot match, so such a rule always ends in an exception.
    if(getImpl().startsWith("java:")) {
      retVal = evaluateJavaRule(uiContext, namespaceModelMap);
    }
    else 
      if(getImpl().startsWith("greex:")) {
        retVal = evaluateGreexRule(uiContext, namespaceModelMap);
      }
    
    if(logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Rule evaluation done.");
      logger.debug("SCUIWizardRuleHolder: Output is " + retVal);
    }
    // Validation runs after the debug logging, so an undeclared value still appears in the log
    // before the exception is thrown.
    validateOutput(retVal);
    return retVal;
  }

  private void validateOutput(String retVal)
  {
      // Returns on the first equal entry, so duplicate outputs are harmless. For example, with
      // outputs [next, done], retVal "done" passes, while retVal "skip" falls through and throws
      // with the rule ID, impl and value attached.
      ListIterator it = getOutputs().listIterator();
      while(it.hasNext()) {
        String output = (String)it.next();
        if(output.equals(retVal)) {
          return;
        }
      }
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Undeclared output from implementaton."));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing exception."));
      }
      SCUIException ex = new SCUIException(
        "undeclared output from rule implementation class");
      ex.setAttribute("Rule ID", getId());
      ex.setAttribute("Rule Impl", getImpl());
      ex.setAttribute("Output", retVal);
      throw ex;
  }

  /**
   * Evaluate SCUIGreexWizardRule type wizard rules. 
   * At least one namespace should be defined up front.
   * 
   * @param uiContext
   * @param pageNamespaceModelMap namespaces and associated models specified on the page
   * @return output of the rule
   */
  private String evaluateGreexRule(SCUIContext uiContext, HashMap pageNamespaceModelMap) {
    // The AdvancedCondition root becomes the single "greex" entry of the rule's input map; it is
    // created first but filled only after the key and namespace checks pass.
    org.w3c.dom.Document doc = SCXmlUtils.createDocument("AdvancedCondition");
    org.w3c.dom.Element input = doc.getDocumentElement();
    // Greex condition key
    String greexRuleKey = getImpl().replaceAll("greex:", "");
    // replaceAll drops every "greex:" occurrence, so "greex:OrderCheck" yields the key
    // "OrderCheck"; a key that SCUIUtils.isVoid reports void aborts with an exception.
    if(SCUIUtils.isVoid(greexRuleKey)) {
      if(logger.isEnabledFor(YFCLogLevel.ERROR)){
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Empty greex rule key."));
        logger.error(G11N.getString("resources/afc" ,
        "SCUIWizardRuleHolder: Throwing exception."));
      }
      SCUIException ex = new SCUIException("empty greex rule key found");
      ex.setAttribute("Rule ID", getId());
      ex.setAttribute("Rule Impl", getImpl());
      throw ex;
    }
    else 
      if(getNamespaces() != null && getNamespaces().size() != 0) {
        input.setAttribute("ConditionKey", greexRuleKey);
        // Input receives a copy of each namespace model, while Environment and AddInputs are
        // created as empty children.
        org.w3c.dom.Element inputEl = 
          SCXmlUtils.createChild(input, "Input");
        SCXmlUtils.createChild(input, "Environment");
        SCXmlUtils.createChild(input, "AddInputs");
        HashMap namespaceModelMap = new HashMap();
        populateNamespaceModelMap(namespaceModelMap, pageNamespaceModelMap);
        // HashMap iteration order is unspecified, so the imported models under Input do not follow
        // the declared namespace order. Null models, which a starting entity can produce, are
        // skipped.
        Iterator li = namespaceModelMap.keySet().iterator();
        while(li.hasNext()) {
          String namespace = (String)li.next();
          org.w3c.dom.Element el = (org.w3c.dom.Element)namespaceModelMap.get(namespace);
          if(!SCUIUtils.isVoid(namespace) 
            && el != null) {
            SCXmlUtils.importElement(inputEl, el);
          }
        }
        HashMap map = new HashMap();
        map.put("greex", input);
        // Every greex rule runs through the same SCUIGreexWizardRule class; the condition itself
        // travels in the ConditionKey attribute.
        if(javaRule == null) {
          createRuleObject("com.obbenor.ui.web.platform.wizard.SCUIGreexWizardRule");
        }
        String output = callRule(map, uiContext);
        return output;
      }
      else {
        if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
          logger.error(G11N.getString("resources/afc" ,
            "SCUIWizardRuleHolder: At least one namespace needs to be specified in greex rule"));
          logger.error(G11N.getString("resources/afc" ,
            "SCUIWizardRuleHolder: Throwing exception."));
        }
        SCUIException ex = new SCUIException(
          "greex rule should have atleast one input namespace defined");
        ex.setAttribute("Rule ID", getId());
        ex.setAttribute("Rule Impl", getImpl());
        throw ex;
      }
  }

  private String evaluateJavaRule(SCUIContext uiContext, HashMap pageNamespaceModelMap)
  {
    // Rule classname 
    if(javaRule == null) {
      // Everything left after removing "java:" is the class name, so "java:MyRule" gives "MyRule".
      // It is read only on the first evaluation because javaRule is then cached.
      String className = getImpl().replaceAll("java:", "");
      createRuleObject(className);
    }
    HashMap namespaceModelMap = new HashMap();
    // Java rules receive the raw namespace models keyed by namespace, whereas greex rules receive
    // one wrapped document.
    populateNamespaceModelMap(namespaceModelMap, pageNamespaceModelMap);
    String output = callRule(namespaceModelMap, uiContext);
    return output;
  }

/**
 * Copies the models of this rule's namespaces from the page map into the given map.
 *
 * @param namespaceModelMap map to fill
 * @param pageNamespaceModelMap namespaces and associated models specified on the page
 * @return the filled map
 */
  private HashMap populateNamespaceModelMap(
    HashMap namespaceModelMap, HashMap pageNamespaceModelMap) {
    // Void namespaces are skipped. For a rule that is not the starting entity, each namespace must
    // already be a key of the page map, otherwise an exception names the missing one. A starting
    // entity copies whatever is present, so a missing namespace maps to null.
    for (int i = 0 ; i < getNamespaces().size(); ++i)
    {
      String namespace = (String)getNamespaces().get(i);

      if(!SCUIUtils.isVoid(namespace)) {
        if(!isStartingEntity()
          && !pageNamespaceModelMap.containsKey(namespace)) {
          if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
            logger.error(G11N.getString("resources/afc" ,
              "SCUIWizardRuleHolder: Wizard Rule namepspaces should be subset of previous wizard page's namespaces."));
            logger.error(G11N.getString("resources/afc" ,
              "SCUIWizardRuleHolder: Throwing Exception"));
          }
          SCUIException ex = new SCUIException(
            "wizard rule has super-set of namespaces defined for corresponding page");
          ex.setAttribute("Rule ID", getId());
          ex.setAttribute("Namespace", namespace);
          throw ex;
        }
        org.w3c.dom.Element el = 
          (org.w3c.dom.Element)pageNamespaceModelMap.get(namespace);
          namespaceModelMap.put(namespace, el);
      }
    }
    // Returns the same map it was given, filled in place; both callers ignore the return value.
    return namespaceModelMap;
  }

  private String callRule(HashMap namespaceModelMap, SCUIContext uiContext) {
    // The context carries this holder and the selected models; the string the rule returns is
    // passed back as is, and evaluateRule validates it.
    SCUIWizardRuleContext ruleContext = 
      new SCUIWizardRuleContext(this, namespaceModelMap);
    return javaRule.execute(ruleContext, uiContext);
  }

  /**
   * @param  className classname
   */
  private void createRuleObject(String className) {
    // The class is loaded through this holder's class loader and built with its accessible
    // no-argument constructor; a class that does not implement ISCUIWizardRule fails the cast.
    try {
      // Create an instance of the wizard rule class.
      javaRule = (ISCUIWizardRule)
        getClass().getClassLoader().loadClass(className).newInstance();
    } catch (SecurityException ex) {
      // Each catch logs two error lines and rethrows as an SCUIException carrying the class name,
      // so callers see one exception type for these loading failures.
      if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: " +
          "Security exception occurred while instantiating wizard rule impl class"));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing Exception"));
      }
      SCUIException e = new SCUIException(
        "security exception while instantiating wizard class");
      e.setAttribute("Class Name", className);
      throw e;
    } catch (ClassNotFoundException ex) {
      if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: " + 
          "Class not found exception occurred while instantiating wizard rule impl class"));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing Exception"));
      }
      SCUIException e = new SCUIException(
        "classnotfound exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    } catch (InstantiationException ex) {
      if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: " +
          "Instantiation exception occurred while instantiating wizard controller class"));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing Exception"));
      }
      SCUIException e = new SCUIException(
        "instantiation exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    } catch (IllegalAccessException ex) {
      if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: " +
          "Illegal access exception occurred while instantiating wizard rule impl class"));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing Exception"));
      }
      SCUIException e = new SCUIException(
        "illegalaccess exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    } catch (ClassCastException ex) {
      if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Wizard Rule namepspaces should be subset of previous wizard page's namespaces."));
        logger.error(G11N.getString("resources/afc" ,
          "SCUIWizardRuleHolder: Throwing Exception"));
      }
      SCUIException e = new SCUIException(
        "classcast exception while instantiating wizard rule implementation class");
      e.setAttribute("Class Name", className);
      throw e;
    }
  }
}
