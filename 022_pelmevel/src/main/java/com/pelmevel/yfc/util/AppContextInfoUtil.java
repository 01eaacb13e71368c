package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class defines utility methods for processing AppContextInfo.
 * 
 * Application context information store an application specific context on
 * behalf of a user.
 * 
 */

public class AppContextInfoUtil
{
	/**
	 * Extension point name under which registered extensions are invoked when application context
	 * keys are missing for a user.
	 */
	public static final String APP_CONTEXT_INFO_EP = "AppContextInfoUtil.APP_CONTEXT_INFO_EP";
	public static final String APP_CONTEXT_INFO_ELEMENT_TAG_NAME = "AppContextInfo";
	private static final YFCLogCategory cat = YFCLogCategory.instance(AppContextInfoUtil.class);
	/**
	 * Null when app.context.keys is unset or void; allowed() then refuses all processing, so
	 * methods guarded by it never iterate a null list.
	 */
	private static List<String> appContextKeys; // list of configured application context keys
	private static boolean appContextEnabled = false;

	private AppContextInfoUtil()
	{
	}

	/**
	 * Use this method to enable processing of application context. By default,
	 * processing is disabled.
	 * 
	 * @param enable
	 *            enables or disables application context processing
	 * 
	 */
	public static void enableAppContext(boolean enable)
	{
		appContextEnabled = enable;
		cat.debug(" enabling app context : " + appContextEnabled);
	}

	/**
	 * Keys are read once at class load; later changes to the property take no effect. The split
	 * keeps surrounding spaces, so "a, b" yields the keys "a" and " b".
	 */
	static
	{
		String sAppContextKeys = Manager.getProperty("yfs", "app.context.keys");
		if (YFCCommon.isStringVoid(sAppContextKeys))
		{
			appContextKeys = null;
		}
		else
		{
			appContextKeys = Arrays.asList(sAppContextKeys.split(","));
		}

	}

	/**
	 * This method reads application context info from the input document and
	 * sets it on the input YFSContext object. Nothing is done if processing is
	 * not enabled or all context keys are already set on the context.
	 * 
	 * @param ctx
	 *            YFSContext object for retrieving the map holding application
	 *            context info
	 * @param inDoc
	 *            input document, may be null
	 * @param userId
	 *            user on whose behalf the context is processed, may be null
	 */
	public static void processAppContextInfo(YFSContext ctx, Document inDoc, String userId)
	{
		// do processing only if its enabled
		if (!allowed())
			return;

		// nothing to do if all keys are already present on the context
		if (areAppContextKeysSet(ctx))
			return;

		// A null document gives a null element, which the private overload treats as "no element
		// supplied".
		YFCElement appContextInfoElem = getAppContextInfoElem(inDoc);
		processAppContextInfo(ctx, appContextInfoElem, userId);
	}

	/**
	 * This method constructs application context info from the incoming service
	 * message. It sets appContextInfo on the input yfsContext object.
	 * 
	 * @param ctx
	 *            YFSContext object for retrieving the map holding application
	 *            context info
	 * @param message
	 *            incoming service message
	 */
	public static void setAppContextInfoFromServiceMessage(YFSContext ctx, ServiceMessage message)
	{
		// do processing only if its enabled
		if (!allowed())
			return;

		// Reads the element from XMLData if present, otherwise from the XML document; null when
		// neither holds an AppContextInfo child.
		YFCElement appContextInfoElem = getAppContextInfoElemFromServiceMessage(message);
		// if service message doesn't specify application context info - nothing
		// to be done
		if (appContextInfoElem == null)
		{
			cat.debug(" AppContextInfo is not specified in service message ");
			return;
		}
		fromElemToMap(ctx.getAppContextInfoMap(), appContextInfoElem);
	}

	/**
	 * This method sets application context information from input YFSContext
	 * object on the outgoing ServiceMessage object.
	 * 
	 * @param ctx
	 *            YFSContext object for retrieving the map holding application
	 *            context info
	 * @param message
	 *            outgoing service message
	 */
	public static void setAppContextInfoOnServiceMessage(YFSContext ctx, ServiceMessage message)
	{
		// do processing only if its enabled
		if (!allowed())
			return;

		Map<String, String> map = ctx.getAppContextInfoMap();

		// nothing to do if the context information map has not been set
		if (map.size() == 0)
		{
			cat.debug(" app context keys not set on context ");
			return;
		}
		// XMLData takes precedence over the Document; if it fails to parse, control falls through
		// and the Document is tried instead.
		String xmlData = message.getXMLData();
		/*
		 * If xmlData is set, the modified XML is set back as xmlData on the
		 * message; otherwise the message's Document is updated.
		 */
		if (xmlData != null)
		{
			try
			{
				YFCElement rootElem = YFCDocument.parse(xmlData).getDocumentElement();
				// Passing true to getChildElement creates the AppContextInfo element when the root
				// lacks it, so a non-null element is expected here.
				YFCElement appContextInfoElem = getAppContextInfoElemFromRoot(rootElem);
				fromMapToElem(map, appContextInfoElem);
				if (cat.isDebugEnabled())
					cat.debug(" Setting XMLData on service message " + rootElem.toString());
				message.setXMLData(rootElem.toString());

				// Returning here keeps the Document branch from also being updated once XMLData
				// has been rewritten.
				return;
			}
			catch (SAXException e)
			{
				cat.warn("Invalid xmlData. Data expected in XML format", e);
			}
			catch (IOException e)
			{
				cat.warn("IOException while reading xmlData", e);
			}

		}
		Document doc = message.getXMLDoc();
		if (doc != null)
		{
			YFCDocument indoc = YFCDocument.getDocumentFor(doc);
			YFCElement rootElem = indoc.getDocumentElement();
			YFCElement appContextInfoElem = getAppContextInfoElemFromRoot(rootElem);
			fromMapToElem(ctx.getAppContextInfoMap(), appContextInfoElem);
			if (cat.isDebugEnabled())
				cat.debug(" Setting XMLDoc on service message " + indoc.getDocument().getDocumentElement());
			message.setXMLDoc(indoc.getDocument());
			return;
		}
		// Reached when XMLData is null or unparseable and there is no Document, so the map is not
		// written anywhere.
		cat.info(G11N.getString("resources/afc", "Service message has invalid data"));

	}

	private static YFCElement getAppContextInfoElemFromServiceMessage(ServiceMessage message)
	{
		String xmlData = message.getXMLData();
		// An empty XMLData string is skipped here, unlike setAppContextInfoOnServiceMessage, which
		// only checks for null.
		if (!YFCCommon.isStringVoid(xmlData))
		{
			cat.debug(" Using XMLData from service message ");
			try
			{
				return YFCDocument.parse(xmlData).getDocumentElement().getChildElement(APP_CONTEXT_INFO_ELEMENT_TAG_NAME);
			}
			catch (SAXException e)
			{
				cat.warn("Invalid xmlData. Data expected in XML format", e);
			}
			catch (IOException e)
			{
				cat.warn("IOException while reading xmlData", e);
			}

		}
		Document doc = message.getXMLDoc();
		if (doc != null)
		{
			cat.debug(" Using XMLDoc from service message ");
			return YFCDocument.getDocumentFor(doc).getDocumentElement().getChildElement(APP_CONTEXT_INFO_ELEMENT_TAG_NAME);
		}
		cat.info(G11N.getString("resources/afc", "Service message has invalid data"));
		return null;
	}

	/**
	 * Both the enable flag and a configured key list are required; every public processing entry
	 * point checks this first.
	 */
	private static boolean allowed()
	{
		if (!appContextEnabled)
		{
			cat.debug(" app context not enabled ");
			return false;
		}
		if (appContextKeys == null)
		{
			cat.debug(" app context keys not configured ");
			return false;
		}
		return true;
	}

	private static YFCElement getAppContextInfoElem(Document inDoc)
	{
		if (inDoc == null)
		{
			return null;
		}
		return YFCDocument.getDocumentFor(inDoc).getDocumentElement().getChildElement(APP_CONTEXT_INFO_ELEMENT_TAG_NAME);
	}

	/**
	 * The extension point runs after the element's values have been copied into the context map,
	 * so it sees what was already supplied.
	 */
	private static void processAppContextInfo(YFSContext ctx, YFCElement appContextInfoElem, String userId)
	{
		cat.debug(" processing app context info ");

		/*
		 * Steps: 1) Process the element and if needed invoke the extension
		 * point. The extension point registered (if at all any) is responsible
		 * for setting the missing keys.
		 * 
		 */

		boolean invokeEP = processElemAndCheckForEP(ctx, appContextInfoElem, userId);
		if (invokeEP)
		{
			invokeExtensionPoint(ctx, appContextInfoElem, userId);
		}

	}

	private static void invokeExtensionPoint(YFSContext ctx, YFCElement appContextInfoElem, String userId)
	{
		cat.debug(" invoking APP_CONTEXT_INFO_EP extension point ");

		AppContextInfoStruct struct = new AppContextInfoStruct(appContextInfoElem, userId);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, AppContextInfoUtil.APP_CONTEXT_INFO_EP, struct);
	}

	/**
	 * Returns true when a user is known and either no element was given or some configured key is
	 * still missing after copying. Without a user id the extension point is never requested.
	 */
	private static boolean processElemAndCheckForEP(YFSContext ctx, YFCElement appContextInfoElem, String userId)
	{
		boolean invokeEP = false;
		Map<String, String> map = ctx.getAppContextInfoMap();

		if (appContextInfoElem == null && userId != null)
		{
			cat.debug(" appContextInfoElem is null & userId is not null ");
			return true;
		}

		// neither element nor user id present -> nothing to process
		if (appContextInfoElem == null)
		{
			return invokeEP;
		}

		// from elem -> context map
		fromElemToMap(map, appContextInfoElem);

		// user id not present
		if (userId == null)
		{

			return invokeEP;
		}

		// user id present -> check if all keys are present in map

		for (String appContextKey : getAppContextKeys())
		{
			if (!map.containsKey(appContextKey))
			{
				cat.debug(" either app context key " + appContextKey + " or its value is not passed in appContextInfoElem ");
				invokeEP = true;
				break;
			}
		}

		return invokeEP;
	}

	/**
	 * This method returns the app context keys configured for this
	 * installation. Context keys are defined as comma separated values in the
	 * yfs properties against name app.context.keys.
	 * 
	 * @return the app context keys configured for this installation
	 */
	public static List<String> getAppContextKeys()
	{
		return appContextKeys;
	}

	/**
	 * This method checks if all the app context keys have been set on the
	 * YFSContext object.
	 * 
	 * @param ctx
	 *            YFSContext object for retrieving the map holding application
	 *            context info
	 * 
	 * @return true if all keys are set, else false
	 */
	public static boolean areAppContextKeysSet(YFSContext ctx)
	{
		Map<String, String> _map = ctx.getAppContextInfoMap();

		for (String appContextKey : appContextKeys)
		{
			if (!_map.containsKey(appContextKey))
			{
				cat.debug(" app context key " + appContextKey + " not present in app context info map ");
				return false;
			}
		}
		cat.debug(" app context keys are set on context ");
		return true;
	}

	/*
	 * Reads data from context info map and populates attributes on element.
	 */
	private static void fromMapToElem(Map<String, String> map, YFCElement appContextInfoElem)
	{
		// Only configured keys are written, so unrelated entries in the map never reach the
		// outgoing message.
		for (String key : map.keySet())
		{
			if (!appContextKeys.contains(key))
			{
				cat.debug(" key " + key + " present in app context info map is not a context key  ");
				continue;
			}

			appContextInfoElem.setAttribute(key, map.get(key));
		}
	}

	private static YFCElement getAppContextInfoElemFromRoot(YFCElement rootElem)
	{
		return rootElem.getChildElement(APP_CONTEXT_INFO_ELEMENT_TAG_NAME, true);
	}

	/*
	 * Reads data from the appContextInfoElem and populates context info map
	 * with this data.
	 */
	private static void fromElemToMap(Map<String, String> map, YFCElement appContextInfoElem)
	{
		if (cat.isDebugEnabled())
		{
			cat.debug(" appContextInfoElem is " + appContextInfoElem);
		}
		Map<String, String> elemMap = appContextInfoElem.getAttributes();

		for (String key : elemMap.keySet())
		{

			if (!appContextKeys.contains(key))
			{
				cat.debug(" key " + key + " specified in appContextInfoEleme is not a context key ");
				continue;
			}
			String value = elemMap.get(key);
			// Empty or void values are dropped so they never overwrite an existing map entry or
			// count as set.
			if (YFCCommon.isStringVoid(value))
			{
				continue;
			}
			map.put(key, value);
		}
	}
}
