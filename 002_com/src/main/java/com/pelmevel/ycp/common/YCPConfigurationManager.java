package com.pelmevel.ycp.common;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Answers configuration questions that depend on the organization model.
 */
public class YCPConfigurationManager {

	private static final YCPConfigurationManager instance = new YCPConfigurationManager();

	public static YCPConfigurationManager getInstance() {
		return instance;
	}

	/**
	 * The organizations whose configuration applies to the calling one (DetermineOrgHierarchy
	 * with CallingOrganizationCode), nearest first: the organization itself, its primary
	 * enterprise, then DEFAULT. Output: &lt;OrgHierarchy&gt;&lt;Organization OrganizationCode/&gt;...
	 * An unknown or void calling organization has no hierarchy: YCP0045.
	 */
	public YFCDocument getOrganizationList(YFSContext oEnv, YFCDocument inDoc) {
		String orgCode = inDoc.getDocumentElement().getAttribute("CallingOrganizationCode");
		// A void code skips the lookup and leads to YCP0045 below, with the void code as the
		// error's OrganizationCode.
		YFS_Organization org = YFCObject.isVoid(orgCode) ? null
				: YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE ORGANIZATION_CODE=?", orgCode));
		if (org == null) {
			YFCException ex = new YFCException("YCP0045");
			ex.setAttribute("OrganizationCode", orgCode);
			throw ex;
		}
		// Keeps the nearest-first order and drops repeats, so an organization that is its own
		// primary enterprise, or DEFAULT itself, is listed once.
		Set<String> codes = new LinkedHashSet<String>();
		codes.add(org.getOrganization_Code());
		String primary = org.getPrimary_Enterprise_Key();
		if (!YFCObject.isVoid(primary)) {
			YFS_Organization ent = YFS_OrganizationDBHome.getInstance().selectWithPK(oEnv, primary);
			// When the key matches no row, the key itself is listed in place of a code.
			codes.add(ent != null ? ent.getOrganization_Code() : primary);
		}
		codes.add("DEFAULT");
		YFCDocument out = YFCDocument.createDocument("OrgHierarchy");
		for (String code : codes) {
			YFCElement e = out.getDocumentElement().createChild("Organization");
			e.setAttribute("OrganizationCode", code);
		}
		return out;
	}

	/**
	 * The name of a configuration group as the code compares it: the stored name without the
	 * blanks a fixed-width column pads it with.
	 */
	public static String resolveActualGroupName(String groupName) {
		// For example, "GRP   " becomes "GRP". Null stays null.
		return groupName == null ? null : groupName.trim();
	}
}
