/*
 * Writes script statements that drive a client-side wizard object held in a local variable named
 * wizard. It reads the wizard metadata, next page holder, instance key and action from UI context
 * attributes. It writes nothing when there is no metadata. The variable is bound first, from the
 * scWizardUIId request parameter or the wizardJSVar tag attribute. On a START action the full
 * wizard configuration follows as JSON: it is built as a wizConfig XML tree of pages, namespaces
 * and categories and then converted. The current page is then registered either as a page object
 * or only by its definition id. Output is buffered and printed in one write, without a surrounding
 * script element.
 */
package com.obbenor.ui.web.platform.taglib;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONException;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardEntity;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardPageCategory;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardPageHolder;
import com.obbenor.ui.web.platform.wizard.SCUIWizardMetaData;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIWizardControllerTag extends TagSupport
{
	private static final YFCLogCategory logger =
		YFCLogCategory.instance(SCUIWizardControllerTag.class);

	/**
	 * Tag attributes, set through the setters below; pageJSVar decides how the current page is
	 * registered.
	 */
	private String wizardJSVar;
	private String pageJSVar;

	private static final long serialVersionUID = 7827654420976555734L;

	private static final String wizardLocalVarName = "wizard";

	public SCUIWizardControllerTag() {
		super();
	}
	public int doStartTag() throws JspException {
		final HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		final HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		final SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		try {
			SCUIWizardMetaData wizardMetaData = (SCUIWizardMetaData)
											uiContext.getAttribute("SCUI_WIZARD_METADATA");
			// Without metadata in the context the tag writes nothing at all.
			if(wizardMetaData == null)
				return Tag.SKIP_BODY;

			// current page and wizard instance key
			ISCUIWizardPageHolder pageHolder = (ISCUIWizardPageHolder)
											uiContext.getAttribute("SCUI_WIZARD_NEXT_PAGE");
			String wizardInstanceKey = (String)
								uiContext.getAttribute("SCUI_WIZARD_INSTANCE_KEY");
			String action = (String) uiContext.getAttribute("SCUI_WIZARD_ACTION");
			
			// Everything is collected in the buffer first, so an SCUIException from
			// constructWizardVariable aborts before any of this tag's output reaches the page. The
			// variable statement must come first because every later statement references wizard.
			StringBuffer buff = new StringBuffer();
			buff.append("\n");
			// local var
			constructWizardVariable(buff, uiContext);
			buff.append("\n");

			// Only START sends the configuration; other actions emit just the variable and page
			// statements.
			if("START".equals(action)) {
				// wizard meta data
				addWizardMetaData(buff, wizardMetaData, wizardInstanceKey, uiContext);
				buff.append("\n");
			}
			
			// With a page JS variable the page object itself is added; without one, only the page
			// definition id is handed over.
			if(pageHolder != null) {
				String pageJSVar = getPageJSVar();
				if(SCUIUtils.isVoid(pageJSVar)) {
					addCurrentPageDefId(buff, pageHolder, uiContext);
				} else {
					addCurrentPage(buff, pageHolder, pageJSVar, uiContext);
				}	
				buff.append("\n");
			}

			JspWriter out = pageContext.getOut();
			out.print(buff);
		} catch(IOException e) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc",
											"SCUIWizardControllerTag: IOException has occurred."));
				logger.error(G11N.getString("resources/afc", 
											"SCUIWizardControllerTag: Throwing Exception"));
			}
			throw new JspException("IOException");
		}
		return Tag.SKIP_BODY;
	}

	private void addCurrentPage(StringBuffer buff,
							ISCUIWizardPageHolder pageHolder,
							String pageJSVar, SCUIContext uiContext) {
		// For pageJSVar "myPage" and page id "p1" this produces wizard.addPage(myPage,'p1',true);
		buff.append("wizard.addPage(" + pageJSVar + ",'");
		buff.append(pageHolder.getId() + "',");
		buff.append("true);");
	}

	private void addCurrentPageDefId(StringBuffer buff, 
							ISCUIWizardPageHolder pageHolder, SCUIContext uiContext) {
		// For page id "p1" this produces wizard.setToBeAddedPageDefId('p1').
		buff.append("wizard.setToBeAddedPageDefId('");
		buff.append(pageHolder.getId()+"')");
	}

	private void addWizardMetaData(StringBuffer buff, 
						SCUIWizardMetaData wizardMetaData, String instanceKey, SCUIContext uiContext) {
		String jsonData = getWizardMetaDataJSON(wizardMetaData, instanceKey, uiContext);
		buff.append("wizard.setWizardConfig(");
		buff.append(jsonData);
		buff.append(");");
	}

	private String getWizardMetaDataJSON(
						SCUIWizardMetaData wizardMetaData, String instanceKey, SCUIContext uiContext) {

		// Element and attribute names here become the JSON keys seen by setWizardConfig after the
		// conversion at the end.
		Document allData = SCXmlUtils.createDocument("wizConfig");
		Element docEl = allData.getDocumentElement();
		docEl.setAttribute("key", instanceKey);
		docEl.setAttribute("indepPages", 
										Boolean.toString(wizardMetaData.isIndependentPages()));
		String finishImpl = wizardMetaData.getFinishImpl();
		if(!SCUIUtils.isVoid(finishImpl)){
			docEl.setAttribute("finish", finishImpl);	
		}
		String cancelImpl = wizardMetaData.getCancelImpl();
		if(!SCUIUtils.isVoid(cancelImpl)){
		    docEl.setAttribute("cancel", cancelImpl);
		}

		
		HashMap entitiesMap = wizardMetaData.getEntitiesMap();
		Iterator entitiesIterator = entitiesMap.keySet().iterator();
		String key = null;
		ISCUIWizardEntity entity = null;
		while(entitiesIterator.hasNext()) {
			key = (String) entitiesIterator.next();
			entity = (ISCUIWizardEntity) entitiesMap.get(key);
			// Entities of any type other than "PAGE" contribute nothing to the configuration.
			if(!"PAGE".equals(entity.getType()))
				continue;
			
			ISCUIWizardPageHolder pageHolder = (ISCUIWizardPageHolder) entity;
			Element pageEl = SCXmlUtils.createChild(docEl, "page");
			pageEl.setAttribute("id", pageHolder.getId());
			ISCUIWizardPageCategory pageCategory = pageHolder.getWizardPageCategory();
			if(pageCategory != null) {
				pageEl.setAttribute("cat", pageCategory.getId());
			}
			// The last and first attributes are added only when true, so their absence stands for
			// false.
			if(pageHolder.isLastEntity()) {
				pageEl.setAttribute("last", 
										"Y");
			}
			if(pageHolder.isStartingEntity()) {
				pageEl.setAttribute("first",
				        "Y");
			}

            ArrayList namespaces = pageHolder.getNamespaces();
            if(namespaces!=null && namespaces.size()> 0 ) {
                ListIterator nsIt = namespaces.listIterator();
                String ns = null;
                while ( nsIt.hasNext() ) {
                    ns = (String) nsIt.next();
                    // Blank namespace entries are dropped rather than written as empty ns
                    // elements.
                    if(SCUIUtils.isVoid(ns))
                        continue;
                    
                    Element nsEl = SCXmlUtils.createChild(pageEl, "ns");
                    nsEl.setAttribute("name", ns);
                }
            }
		}

		HashMap categoriesMap = wizardMetaData.getPageCategoriesMap();
		JSONObject obj = getCategoriesJsonObject(uiContext, docEl, categoriesMap);
		return obj.toString();
   }
   /**
    * Adds one "cat" child per category to the caller's element, mutating it, and then converts
    * that whole element to JSON. It returns the object found under the "wizConfig" key, so it
    * expects docEl to be rooted at that name. Any JSONException is rethrown unchecked as
    * SCUIJSONException.
    */
   public static JSONObject getCategoriesJsonObject(final SCUIContext uiContext,
                                                    final Element docEl,
                                                    final HashMap categoriesMap)
   {
      final Iterator categoriesIterator = categoriesMap.keySet().iterator();
      String key = null;
      while(categoriesIterator.hasNext()) {
        key = (String) categoriesIterator.next();
        ISCUIWizardPageCategory category =
           (ISCUIWizardPageCategory) categoriesMap.get(key);
        Element categoryEl = SCXmlUtils.createChild(docEl,
              "cat");
        categoryEl.setAttribute("id",
                                category.getId());
        categoryEl.setAttribute("desc",
                                category.getDescription());
        categoryEl.setAttribute("style",
                                category.getStyle());
        
     }
      JSONObject obj = SCUIJSONUtils.getJSONObjectFromXML(docEl, uiContext);
      try
      {
         // The converted object is keyed by the root element name; this unwraps it so the caller
         // gets the page and category data directly.
         obj = obj.getJSONObject("wizConfig");
      }
      catch (JSONException e)
      {
         throw new SCUIJSONException(e);
      }
      return obj;
   }
	/**
	 * The request parameter takes precedence over the wizardJSVar attribute; with neither present,
	 * the tag fails.
	 */
	private void constructWizardVariable(StringBuffer buff, SCUIContext uiContext)
	{
		String widgetScreenId = uiContext.getRequest().getParameter(
			"scWizardUIId");
		String jsVar = getWizardJSVar();
		if(widgetScreenId != null) {
			// the request parameter is written into a single-quoted script string
			String safeScreenId = widgetScreenId.replace("\\", "\\\\").replace("'", "\\'")
					.replace("</", "<\\/");
			buff.append("var wizard = ");
			buff.append("sc.plat.WizardMgr.getWizard('" +safeScreenId +"');");
		} else if(jsVar != null) {
			buff.append("var wizard = ");
			buff.append(jsVar + ";");
		} else {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc",
						"SCUIWizardControllerTag: Neither Wizard Screen ID given nor WizardJSVar set."));
				logger.error(G11N.getString("resources/afc", 
						"SCUIWizardControllerTag: Throwing Exception"));
			}
			// Thrown after logging, this ends doStartTag before anything from the buffer is
			// printed.
			throw new SCUIException("Neither Wizard Screen ID given nor WizardJSVar set.");
		}
		
	}


	public int doEndTag() {
		return Tag.EVAL_PAGE;
	}

	public void setWizardJSVar(String wizardJSVar) {
		this.wizardJSVar = wizardJSVar;
	}
	public String getWizardJSVar() {
		return wizardJSVar;
	}

	public void setPageJSVar(String pageJSVar) {
		this.pageJSVar = pageJSVar;
	}
	public String getPageJSVar() {
		return pageJSVar;
	}

}
