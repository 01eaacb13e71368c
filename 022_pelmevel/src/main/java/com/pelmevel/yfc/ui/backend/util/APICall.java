/*
 * Holds one API call definition read from an XML element: its name or flow name, input, output
 * template, input and output nodes and several flags. Both constructors end in initializeAPICall,
 * so an element from configuration and one built from arguments are parsed the same way. The input
 * is kept as a DynamicXML and resolved against the request only when getInput is called.
 * getMergedInput combines that resolved input with a runtime input, then checks the result against
 * a whitelist template only when a configuration property keyed by this call's ID enables it.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import javax.servlet.http.HttpServletRequest;

public class APICall implements IDAble {

  private String          outputNode;

  private String          name;

  private String          flowName;

  private DynamicXML      input;

  private YFCElement      template;

  private String          inputNode;

  private boolean         ignoreException = false;

  private YFCElement      apiElement;

  private boolean         loopAPI         = false;

  private boolean         rollbackOnly    = false;

  private String          paginationStrategy;

  private boolean         sortOutput;

  private String          ID;

  public APICall(YFCElement element) {
    initializeAPICall(element);
  }

  private void initializeAPICall(YFCElement element) {
    // A null element leaves every field at its default, including ID, which then stays null rather
    // than empty.
    if (element != null) {
      name = element.getAttribute("Name");
      flowName = element.getAttribute("FlowName");

      YFCElement e = element.getChildElement("Input");
      if (e != null) {
        // Only the first child element under Input is kept, wrapped so that getInput can resolve
        // it against each request.
        input = new DynamicXML(e.getFirstChildElement());
      }

      e = element.getChildElement("Template");
      if (e != null) {
        // Only the first child element under Template is kept.
        template = e.getFirstChildElement();
      }

      outputNode = element.getAttribute("OutputNode");
      inputNode = element.getAttribute("InputNode");

      ignoreException = element.getBooleanAttribute("IgnoreException");

      paginationStrategy = element.getAttribute("PaginationStrategy");

      sortOutput = element.getBooleanAttribute("SortOutput");

      boolean loop = element.getBooleanAttribute("LoopAPI");
      if (loop) {
        loopAPI = true;
      }
      else {
        loopAPI = false;
      }
      rollbackOnly = element.getBooleanAttribute("RollbackOnlyMode");
      // The source element is kept whole so callers can reach attributes not copied into fields.
      apiElement = element;
      ID = element.getAttribute("ID");
      // A missing ID becomes empty, so the property key built in
      // isValidationAgainstWhitelistInputTemplateEnabled never contains the text null.
      if (ID == null) {
        ID = "";
      }
    }
  }

  public APICall(String apiName, YFCElement inputElem, YFCElement templateElem, String inputNode,
      String outputNode, boolean ignoreException, boolean loopAPI) {
    this(apiName, inputElem, templateElem, inputNode, outputNode, ignoreException, loopAPI, false);
  }

  /**
   * isFlow decides whether apiName is written as Name or as FlowName, so only one of getName and
   * getFlowName is filled from it.
   */
  public APICall(String apiName, YFCElement inputElem, YFCElement templateElem, String inputNode,
      String outputNode, boolean ignoreException, boolean loopAPI, boolean isFlow) {

    YFCDocument newAPIDefn = YFCDocument.createDocument("API");

    YFCElement newAPIElement = newAPIDefn.getDocumentElement();

    // Set the Element attributes
    if (!isFlow) {
      newAPIElement.setAttribute("Name", apiName);
    }
    else {
      newAPIElement.setAttribute("FlowName", apiName);
    }

    // Set the input
    if (null != inputElem) {
      YFCElement apiInputChildElem = newAPIElement.createChild("Input");
      // The input element goes under a new Input child, where initializeAPICall finds it as the
      // first child element.
      apiInputChildElem.importNode(inputElem);
    }
    // Set the template
    if (null != templateElem) {
      YFCElement apiTemplateChildElem = newAPIElement.createChild("Template");
      apiTemplateChildElem.importNode(templateElem);
    }
    // Set the InputNode if it is not void
    if (!YFCCommon.isVoid(inputNode)) {
      // Void node names are left off, so their attributes are never written to the element.
      newAPIElement.setAttribute("InputNode", inputNode);
    }

    // Set the OutputNode if it is not void
    if (!YFCCommon.isVoid(outputNode)) {
      newAPIElement.setAttribute("OutputNode", outputNode);
    }
    // The flags are written as attributes so that initializeAPICall reads them back like any
    // configured element.
    newAPIElement.setAttribute("IgnoreException", ignoreException);
    newAPIElement.setAttribute("LoopAPI", loopAPI);
    initializeAPICall(newAPIElement);
  }

  public boolean isValidationAgainstWhitelistInputTemplateEnabled() {
    // With ID "orderList" the key is "console.input.template.orderList.enabled"; if the property
    // is absent, the default false turns validation off.
    return YFCConfigurator.getInstance()
        .getBooleanProperty("console.input.template." + getID() + ".enabled", false);
  }

  private YFCDocument getWhitelistInputTemplateForValidation() {
    return YCPTemplateManager.getInstance().getWhitelistTemplateForConsoleApiInput(getID());
  }

  private void validateInputAgainstWhitelistTemplate(YFCElement runtimeInput) {
    YFCDocument whitelist = getWhitelistInputTemplateForValidation();
    // Without a whitelist template for this ID there is nothing to check against, so validation is
    // skipped.
    if (YFCCommon.isVoid(whitelist)) {
      return;
    }
    Util.validateInputAgainstTemplate(runtimeInput, whitelist.getDocumentElement());
  }

  public YFCElement getMergedInput(HttpServletRequest request, YFCElement runtimeInput) {
    // The merge runs before validation, so the whitelist check covers the runtime values together
    // with the configured input.
    YFCElement merged = Util.mergeInput(runtimeInput, getInput(request));

    if (isValidationAgainstWhitelistInputTemplateEnabled()) {
      validateInputAgainstWhitelistTemplate(merged);
    }
    return merged;
  }

  public String getName() {
    return name;
  }

  public String getFlowName() {
    return flowName;
  }

  public YFCElement getInput(HttpServletRequest request) {
    // Returns null when the definition had no Input element.
    return input != null ? input.getElement(request) : null;
  }

  public YFCElement getTemplate() {
    return template;
  }

  public String getOutputNode() {
    return outputNode;
  }

  public String getInputNode() {
    return inputNode;
  }

  public void setInputNode(String inputNode) {
    this.inputNode = inputNode;
  }

  public boolean hasIgnoreException() {
    return ignoreException;
  }

  public void setIgnoreException(boolean ignoreException) {
  }

  public YFCElement getApiElement() {
    return apiElement;
  }

  public void setApiElement(YFCElement apiElement) {
    this.apiElement = apiElement;
  }

  public boolean isLoopAPI() {
    return loopAPI;
  }

  public void setLoopAPI(boolean loopAPI) {
    this.loopAPI = loopAPI;
  }

  public boolean isRollbackOnlyMode() {
    return rollbackOnly;
  }

  public void setRollbackOnlyMode(boolean rollbackOnlyMode) {
    this.rollbackOnly = rollbackOnlyMode;
  }

  /**
   * @return Returns the ID.
   */
  @Override
  public String getID() {
    return ID;
  }

  /**
   * @param id
   *          The id to set.
   */
  public void setID(String id) {
    ID = id;
  }

  /**
   * @param paginationStrategy
   *          The paginationStrategy to set.
   */
  public void setPaginationStrategy(String paginationStrategy) {
    this.paginationStrategy = paginationStrategy;
  }

  /**
   * @return Returns the paginationStrategy.
   */
  public String getPaginationStrategy() {
    return paginationStrategy;
  }

  /**
   * @param sortOutput
   *          The sortOutput to set.
   */
  public void setSortOutput(boolean sortOutput) {
    this.sortOutput = sortOutput;
  }

  /**
   * @return Returns the sortOutput.
   */
  public boolean isSortOutput() {
    return sortOutput;
  }
}
