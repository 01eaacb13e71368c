package com.pelmevel.ycp.api;

import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.customdb.YFS_LocaleImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/** The locale APIs of the platform module. */
public class YCPLocaleApiImpl {

	private static final YFCEntityApiImpl locales = new YFCEntityApiImpl(YFS_LocaleDBHome.getInstance(), YFS_LocaleImpl.class);

	/**
	 * getLocaleList: the locales of the installation (YFS_LOCALE) that match the input's
	 * attributes (Localecode, Language, Country, Variant; MaximumRecords, OrderBy); output
	 * &lt;LocaleList&gt;&lt;Locale .../&gt;&lt;/LocaleList&gt; shaped by the API's template.
	 */
	public Document getLocaleList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = (YFSContext) env;
		YFCDocument in = YFCDocument.getDocumentFor(inDoc);
		YFCDocument template = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getLocaleList", in);
		YFCDocument out = YFCDocument.createDocument();
		// Without a template for getLocaleList, null is passed on for the template element.
		out.appendChild(locales.list(ctx, in.getDocumentElement(), template == null ? null : template.getDocumentElement(), out, null));
		return out.getDocument();
	}
}
