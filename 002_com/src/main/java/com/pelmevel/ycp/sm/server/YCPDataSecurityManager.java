package com.pelmevel.ycp.sm.server;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.AQB;

import java.util.ArrayList;
import java.util.List;

/** Which organizations a data security group covers. */
public class YCPDataSecurityManager {

	private static final YCPDataSecurityManager instance = new YCPDataSecurityManager();

	public static YCPDataSecurityManager getInstance() {
		return instance;
	}

	/** The keys of the organization and of the organizations (nodes) whose primary enterprise it is. */
	public List<String> getEnterprisesOrNodeInHierarchy(YFSContext ctx, YFS_Organization org) {
		List<String> keys = new ArrayList<String>();
		String key = org.getOrganization_Key();
		// The organization's own key comes first; the query leaves it out, so it appears only
		// once.
		keys.add(key);
		for (YFS_Organization member : YFS_OrganizationDBHome.getInstance().listWithWhere(ctx,
				AQB.parseWithList("WHERE PRIMARY_ENTERPRISE_KEY=? AND ORGANIZATION_KEY<>?", key, key), Integer.MAX_VALUE)) {
			keys.add(member.getOrganization_Key());
		}
		return keys;
	}
}
