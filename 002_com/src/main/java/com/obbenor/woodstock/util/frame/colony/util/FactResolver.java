package com.obbenor.woodstock.util.frame.colony.util;

import com.obbenor.woodstock.util.frame.colony.FactAppender;
import com.pelmevel.yfc.dom.YFCDocument;

import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * Finds the facts of an API call in its input.
 */
public interface FactResolver {

	void resolveFactsForApi(FactAppender factSet, String apiName, Method method, Object[] params);

	void resolveFactsForApi(FactAppender factSet, String apiName, Document inDoc);

	void resolveFactsForServlet(FactAppender factSet, Class<?> servletClass, String methodName, YFCDocument inDoc);
}
