/*
 * Turns API inputs, entity beans or elements, and servlet request documents into facts appended to
 * a FactAppender, using a lookup chosen per entry point. Every path ends in resolveFacts, which
 * runs three passes over the input: the common "Default" rules, the rules for the given key, then
 * the common "Override" rules. When enabled and no facts were found, or checks are forced,
 * Name/Value pairs from a ComplexQuery child are copied onto a temporary element that runs through
 * the same three passes. The class is a singleton, and the shared common lookup is loaded once in
 * the static initializer.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.obbenor.woodstock.util.frame.colony.FactAppender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.lang.reflect.Method;
import java.util.List;

import org.w3c.dom.Document;

public class FactResolverImpl implements
		FactResolver {
	private static final String TABLE_TYPE = "TableType";

	private static final YFCLogCategory cat = YFCLogCategory.instance(FactResolverImpl.class);

	private static FactResolverImpl instance = new FactResolverImpl();

	private FactResolverImpl() {
	}

	public static FactResolverImpl getInstance() {
		return instance;
	}

	private static final XMLFactLookup commonLookup = new CommonFactLookup();

	public void resolveFactsForApi(FactAppender factSet, String apiName,
			Method method, Object[] params) {
		// Parameters are matched by position, so params must line up with the method's parameter
		// types; Document arguments use the API lookup keyed by apiName, and any other argument
		// uses the bean lookup keyed by its declared class name.
		for (int i = 0; i < method.getParameterTypes().length; i++) {
			Class<?> c = method.getParameterTypes()[i];
			if (Document.class.isAssignableFrom(c)) {
				resolveFactsForApi(factSet, apiName, (Document) params[i]);
			} else {
				resolveFacts(factSet, c.getName(), params[i],
						BeanFactLookup.getInstance());
			}
		}
	}

	public void resolveFactsForApi(FactAppender factSet, String apiName,
			Document inDoc) {
		if (inDoc == null) {
			if (cat.isVerboseEnabled())
				cat.verbose("Ignoring null input for fact lookup of " + apiName);
			return;
		}
		// The null check is needed before wrapping; a null YFCDocument passed to the next overload
		// becomes a null root, which resolveFacts then ignores.
		resolveFactsForApi(factSet, apiName, YFCDocument.getDocumentFor(inDoc));
	}

	public void resolveFactsForApi(FactAppender factSet, String apiName,
			YFCDocument inDoc) {
		resolveFacts(factSet, apiName, getRoot(inDoc),
				ApiFactLookup.getInstance());
	}

	public void resolveFactsForEntity(FactAppender factSet, String entityName,
			Object bean) {
		resolveFacts(factSet, entityName, bean, EntityFactLookup.getInstance());
	}

	public void resolveFactsForEntity(FactAppender factSet, String entityName,
			YFCElement elem) {
		resolveFacts(factSet, entityName, elem, EntityFactLookup.getInstance());
	}

	public void resolveFactsForServlet(FactAppender factSet,
			Class<?> servletClass, String methodName, YFCDocument inDoc) {
		if (inDoc == null)
			return;
		
		// TableType is added straight from the root attribute, ahead of and independent of the
		// servlet lookup rules.
		if(inDoc.getDocumentElement().hasAttribute(TABLE_TYPE))
		{
			String sTableType = inDoc.getDocumentElement().getAttribute(TABLE_TYPE);
			factSet.addFact(TABLE_TYPE, sTableType);
		}
		// Lookup key is the servlet class name plus method, for example "pkg.MyServlet.list".
		String key = servletClass.getName() + "." + methodName;
		resolveFacts(factSet, key, getRoot(inDoc),
				ServletFactLookup.getInstance());
	}

	private final YFCElement getRoot(YFCDocument doc) {
		return doc == null ? null : doc.getDocumentElement();
	}

	/**
	 * Both flags are read once, when the singleton is built; the per-API force property is instead
	 * read on each call.
	 */
	private final boolean enableComplexQueryChecks = YFCConfigurator
			.getInstance().getBooleanProperty(
					"colonyfact.complexquery.enabled", true);
	private final boolean forceComplexQueryChecks = YFCConfigurator
			.getInstance().getBooleanProperty("colonyfact.complexquery.force",
					false);

	/**
	 * Simple helper that returns the ComplexQuery element when complex query
	 * checks are enabled and either no facts were found or the checks are
	 * forced.
	 */
	private final YFCElement getComplexQueryElem(String apiName, int factCount,
			Object obj) {
		// Example: with defaults (enabled, not forced), two facts found and no per-API force
		// property set, this returns null; with zero facts it returns the ComplexQuery child, if
		// present.
		if (enableComplexQueryChecks
				&& obj instanceof YFCElement
				&& (factCount == 0
						|| forceComplexQueryChecks || 
						YFCConfigurator
							.getInstance().getBooleanProperty("colonyfact.complexquery.force." + apiName, false))
				) {
			return ((YFCElement) obj).getChildElement("ComplexQuery");
		}
		return null;
	}

	public void resolveFacts(FactAppender factSet, String apiName, Object obj,
			XMLFactLookup lookup) {
		// The timer is closed in the finally block, so it also ends on the early return and on
		// exceptions from the lookups.
		cat.beginTimer("resolveFactsForApi");
		try {
			cat.verbose("Finding facts for " + apiName);
			if (obj == null || apiName == null) {
				cat.verbose("Ignoring null input");
				return;
			}
			int count = 0;
			// Pass order fixes the order facts are appended: Default, then key-specific, then
			// Override.
			count += addFacts(factSet, "Default", commonLookup, obj);
			count += addFacts(factSet, apiName, lookup, obj);
			count += addFacts(factSet, "Override", commonLookup, obj);

			YFCElement eComplexQuery = getComplexQueryElem(apiName, count, obj);
			if (eComplexQuery != null) {
				/*
				 * Create a temp element and transfer the Name/Value pairs of
				 * the value expressions to it as attributes.
				 */
				YFCElement tmpElem = YFCDocument.createDocument(
						((YFCElement) obj).getTagName()).getDocumentElement();
				for (YFCElement eExp : eComplexQuery
						.getElementsByTagName("Exp")) {
					String name = eExp.getAttribute("Name");
					String val = eExp.getAttribute("Value");
					// Void names or values are skipped, and when several Exp elements share a
					// Name, the first one's value is kept.
					if (!YFCCommon.isVoid(name) && !YFCCommon.isVoid(val)
							&& !tmpElem.hasAttribute(name))
						tmpElem.setAttribute(name, val);
				}
				count += addFacts(factSet, "Default", commonLookup, tmpElem);
				count += addFacts(factSet, apiName, lookup, tmpElem);
				count += addFacts(factSet, "Override", commonLookup, tmpElem);
			}
		} finally {
			cat.endTimer("resolveFactsForApi");
		}
	}

	private int addFacts(FactAppender factSet, String apiName,
			XMLFactLookup lookup, Object obj) {
		int count = 0;
		List<ApiFact> apiFactList = lookup.getApiFactList(apiName);
		// Only entries whose value is not void are added and counted; for example, two rules where
		// one yields an empty value add one fact and return 1.
		for (ApiFact factLookup : apiFactList) {
			String value = factLookup.getValue(obj);
			if (!YFCCommon.isVoid(value)) {
				if (cat.isVerboseEnabled())
					cat.verbose("Adding fact: " + factLookup.getFactName()
							+ " = " + value);
				count++;
				factSet.addFact(factLookup.getFactName(), value);
			}
		}
		return count;
	}

	static {
		commonLookup.load();
	}
}
