/*
 * Names the inputs a call's facts can be found in: API parameters, DOM or YFC documents, entity
 * beans or elements, and servlet method inputs; each method hands what it finds to the given
 * appender and returns nothing.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.obbenor.woodstock.util.frame.colony.FactAppender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Method;

import org.w3c.dom.Document;

/** Finds the facts (organization, colony, ...) of a call's input and hands them to an appender. */
public interface FactResolver {

	void resolveFactsForApi(FactAppender factSet, String apiName, Method method, Object[] params);

	void resolveFactsForApi(FactAppender factSet, String apiName, Document inDoc);

	void resolveFactsForApi(FactAppender factSet, String apiName, YFCDocument inDoc);

	void resolveFactsForEntity(FactAppender factSet, String entityName, Object bean);

	void resolveFactsForEntity(FactAppender factSet, String entityName, YFCElement elem);

	/**
	 * Servlet calls are known by their class and method name rather than by an API name.
	 */
	void resolveFactsForServlet(FactAppender factSet, Class<?> servletClass, String methodName, YFCDocument inDoc);
}
