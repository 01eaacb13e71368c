/*
 * Looks up stored API or resource templates in the database. A template reference is either "key:"
 * followed by a primary key, or "id:" followed by an optional organization code, a comma and a
 * template id. findApiTemplate returns null for any other prefix, so getTemplateFromDB then
 * throws. getAllTemplates lists every template for an API name and type, optionally narrowed to
 * one organization. In both paths the isApi flag picks the API or RESOURCE template type.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.shared.dbclasses.PLT_Api_TemplateDBHome;
import com.pelmevel.shared.dbi.PLT_Api_Template;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

public class DBTemplateUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(DBTemplateUtil.class);

	/**
	 * A missing record is an error that carries the reference, API name and flag as attributes. A
	 * record whose data XML is null is not an error: it only logs and returns null. Otherwise it
	 * returns the owner document of the stored element.
	 */
	static YFCDocument getTemplateFromDB(YFSContext env, String apiName, boolean isApi, String templateKey) {

		PLT_Api_Template tplRec = findApiTemplate(env, apiName, isApi, templateKey);
		if (tplRec == null) {
			YFCException ex = new YFCException("YFC0002");
			ex.setAttribute("TemplateRef", templateKey);
			ex.setAttribute("ApiName", apiName);
			ex.setAttribute("IsApi", Boolean.toString(isApi));
			throw ex;
		}

		YFCElement ret = tplRec.getTemplate_DataXML();
		if (ret == null) {
			cat.debug("Found template {" + templateKey + "}, but data was null");
			return null;
		}

		return ret.getOwnerDocument();
	}

	private static PLT_Api_Template findApiTemplate(YFCDBContext ctx, String apiName, boolean isApi,
			String templateKey) {
		PLT_Api_Template tplRec = null;
		if (templateKey.startsWith("key:")) {
			// The rest of the reference, trimmed, is the primary key; for example "key: ABC1 "
			// gives "ABC1".
			String pk = templateKey.substring("key:".length()).trim();
			tplRec = PLT_Api_TemplateDBHome.getInstance().selectWithPK(ctx, pk);
		} else if (templateKey.startsWith("id:")) {
			// fetch the template with given id for the given org code.
			// expected is key ends with format: id:[orgcode,]xyz where xyz is the id. if id:xyz then the
			// org code is DEFAULT

			String keyVal = templateKey.substring("id:".length());
			// The last comma splits the organization from the id. "id:ORG1,T1" gives org "ORG1"
			// and id "T1". "id:A,B,T1" gives org "A,B". "id:T1" has index -1, so the id is the
			// whole value and the org is DEFAULT. A leading comma such as "id:,T1" has index 0 and
			// also falls to DEFAULT.
			int commaIndex = keyVal.lastIndexOf(',');
			String tplId = keyVal.substring(commaIndex + 1).trim();
			String orgCode;

			if (commaIndex > 0) {
				orgCode = keyVal.substring(0, commaIndex).trim();
			} else {
				orgCode = "DEFAULT";
			}

			PLT_Api_Template.TemplateType tplType = getTemplateType(isApi);
			// qry doc contains the filter data, i.e
			// organization_Code
			// template_type
			// template_id
			// etc...
			YFCDocument qryDoc = YFCDocument.createDocument("ApiTemplate");
			qryDoc.getDocumentElement().setAttribute("ApiName", apiName);
			qryDoc.getDocumentElement().setAttribute("TemplateType", tplType.getCode());
			qryDoc.getDocumentElement().setAttribute("OrganizationCode", orgCode);
			qryDoc.getDocumentElement().setAttribute("TemplateId", tplId);
			// selectWithKey matches on all four attributes set on the query element.
			tplRec = PLT_Api_TemplateDBHome.getInstance().selectWithKey(ctx, qryDoc.getDocumentElement());
		}
		return tplRec;
	}

	private static PLT_Api_Template.TemplateType getTemplateType(boolean isApi) {
		return isApi ? PLT_Api_Template.TemplateType.API : PLT_Api_Template.TemplateType.RESOURCE;
	}

	/**
	 * A null orgCode drops the organization clause, so templates of all organizations match.
	 * Otherwise the three values bind to the placeholders in order. The Integer.MAX_VALUE limit
	 * leaves the row count effectively uncapped.
	 */
	public static List<PLT_Api_Template> getAllTemplates(YFCDBContext ctx, String apiName, boolean isApi,
			String orgCode) {
		final String tplType = getTemplateType(isApi).getCode();
		final String sql = "WHERE API_NAME=? AND TEMPLATE_TYPE=?";
		PLTQueryBuilder qb;
		if (orgCode == null) {
			qb = AQB.parseWithList(sql, apiName, tplType);
		} else {
			qb = AQB.parseWithList(sql + " AND ORGANIZATION_CODE=?", apiName, tplType, orgCode);
		}

		return PLT_Api_TemplateDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
	}
}
