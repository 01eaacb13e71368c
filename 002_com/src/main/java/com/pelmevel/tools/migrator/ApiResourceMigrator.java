/*
 * Creates API-permission resource records for a root entry, for repository APIs and for outgoing
 * flows, and grants user groups access to them. migrate gathers the groups from the Grant children
 * of restartInfo and from an optional text file. It can append those groups to a log file in the
 * same text format, then, unless skipped, runs performMigration. performMigration looks up each
 * resource by name and either inserts it with permission rows or adds the rows missing from the
 * existing record. needsPermission picks the groups for each name from their plain or regex
 * entries, and compiled regexes are cached in patternMap for the instance's lifetime.
 */
package com.pelmevel.tools.migrator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.xapiclient.util.UUIdGenerator;
import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.shared.dbclasses.YFS_FlowBase;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceBase;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionBase;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupBase;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ApiResourceMigrator extends DefaultMigratorImpl {

	/**
	 * Text appended to each name to form the resource description: a string from the resources/afc
	 * bundle when yfs.apiResourceMigrator.resDesc is "true" (any case), otherwise a single space.
	 */
	private static String DESCRIPTION_SUFFIX = " ";
	private static final String PARENT_ID = "API_ROOT";
	private static final String ROOT_DESCRIPTION = "API_Security_Root";
	private static final String PERMISSION_CONTROLLED = "Y";
	/**
	 * Supplies a generated key when neither the requested nor the prefixed resource ID is free.
	 */
	private static UUIdGenerator generator;

	private static final long SEQ_NO = 0;

	/**
	 * Recomputes the static suffix on every construction, so a property change after class loading
	 * applies to all instances from the next constructed one on.
	 */
	public ApiResourceMigrator() {
		if ("true".equalsIgnoreCase(YFSSystem.getProperty("yfs.apiResourceMigrator.resDesc"))) {
			DESCRIPTION_SUFFIX = G11N.getString("resources/afc", "-Full Access");
		} else {
			DESCRIPTION_SUFFIX = " ";
		}
	}

	static {
		if ("true".equalsIgnoreCase(YFSSystem.getProperty("yfs.apiResourceMigrator.resDesc"))) {
			DESCRIPTION_SUFFIX = G11N.getString("resources/afc", "-Full Access");
		} else {
			DESCRIPTION_SUFFIX = " ";
		}
		generator = new UUIdGenerator();
	}

	@Override
	public void migrate(YFSContext env, YFCElement restartInfo) throws Exception {
		// check if already executed
		if (getMigrationStatus(restartInfo)) {
			// The inherited status in restartInfo marks a finished run, so repeated calls make no
			// changes.
			return;
		}
		// Filled in Grant order; within one Grant, the group from its UsergroupId attribute comes
		// before any groups read from its File.
		List<UserGroup> userGroups = new ArrayList<>();
		for (YFCElement grant : restartInfo.getChildren("Grant")) {
			String userGroupId = grant.getAttribute("UsergroupId");
			// A Grant whose UsergroupId matches no user group adds nothing, silently; a Grant may
			// carry both an ID and a File.
			if (!YFCCommon.isStringVoid(userGroupId)) {
				String userGroupKey = getUserGroupKeyFromId(env, userGroupId);
				if (!YFCCommon.isStringVoid(userGroupKey)) {
					UserGroup obj = new UserGroup(userGroupKey, grant);
					userGroups.add(obj);
				}
			}
			String fileNameSpec = grant.getAttribute("File");
			if (!YFCCommon.isVoid(fileNameSpec)) {
				// Only this literal reference is accepted; the real path always comes from the JVM
				// property apiresource.infile.
				if (!fileNameSpec.equals("system:apiresource.infile")) {
					throw new IllegalArgumentException("Expect File to reference system:apiresource.infile");
				}
				String fileName = System.getProperty("apiresource.infile");
				if (YFCCommon.isVoid(fileName)) {
					throw new IllegalArgumentException("Missing apiresource.infile");
				}
				parseGroups(userGroups, (new File(fileName)).toPath());
			}
		}
		// The log is appended in the format parseGroups reads, so it can be fed back as an input
		// file; repeated runs accumulate entries in it.
		String logFileName = System.getProperty("apiresource.logfile");
		if (!YFCCommon.isVoid(logFileName)) {
			writeGroups(userGroups, (new File(logFileName)).toPath());
		}
		// Only the exact lowercase "true" skips the database work; the run is still marked
		// complete and committed.
		if (!"true".equals(System.getProperty("apiresource.skip"))) {
			performMigration(env, userGroups);
		}
		setMigrationStatus(true, restartInfo);
		commit(env);
	}

	/**
	 * Opens with CREATE and APPEND, so a missing log file is created and an existing one is
	 * extended, never truncated.
	 */
	private void writeGroups(List<UserGroup> userGroups, Path logFile) throws IOException {
		try (BufferedWriter out = Files.newBufferedWriter(logFile, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND, StandardOpenOption.WRITE)) {
			for (UserGroup group : userGroups) {
				out.append("group:").append(group.userGroupKey).append('\n');
				output(out, "api", group.apiList);
				output(out, "flow", group.flowList);
			}
		}
	}

	/**
	 * Reads lines such as "group:G1", "  api:getOrderList", "  api.regex:^get", "group:G2". That
	 * input gives G1 two API entries and a null flow list, and gives G2 null lists, which selects
	 * every API and flow. Other lines are ignored. Entry lines placed before the first group line
	 * are not reset and attach to the first group.
	 */
	private void parseGroups(List<UserGroup> retUserGroups, Path path) throws IOException {
		List<UserGroup> userGroups = new ArrayList<>();
		try (BufferedReader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			String line;
			String lastGroupKey = null;
			List<Api> apiList = null;
			List<Api> flowList = null;
			while ((line = in.readLine()) != null) {
				if (YFCCommon.isVoid(line)) { // skip blank lines
					continue;
				}
				if (line.startsWith("group:")) {
					if (lastGroupKey != null) {
						userGroups.add(new UserGroup(lastGroupKey, apiList, flowList));
						apiList = null;
						flowList = null;
						lastGroupKey = null;
					}
					// A new group line closes the previous group with the lists collected so far;
					// the key is trimmed, but entry names are not.
					lastGroupKey = line.substring("group:".length()).trim();
				} else if (line.startsWith("  api")) {
					if (apiList == null) {
						apiList = new ArrayList<>();
					}
					addToApiList(apiList, line);
				} else if (line.startsWith("  flow")) {
					if (flowList == null) {
						flowList = new ArrayList<>();
					}
					addToApiList(flowList, line);
				}
			}
			if (lastGroupKey != null) {
				userGroups.add(new UserGroup(lastGroupKey, apiList, flowList));
				apiList = null;
				flowList = null;
				lastGroupKey = null;
			}
		}

		// Groups with neither list are kept once per key; groups with lists are always kept,
		// duplicates included. Groups already in retUserGroups are not checked.
		Set<String> basicGroups = new HashSet<>();
		for (UserGroup g : userGroups) {
			if (g.apiList == null && g.flowList == null) {
				if (basicGroups.add(g.userGroupKey)) {
					retUserGroups.add(g);
				}
			} else {
				retUserGroups.add(g);
			}
		}
	}

	/**
	 * The name is everything after the first colon, untrimmed. For "  api.regex:get.*" the colon
	 * is at 11 and ".regex" at 5, so the entry is regex "get.*". A line without a colon gives p =
	 * -1, and the whole line becomes a non-regex name.
	 */
	private void addToApiList(List<Api> apiList, String line) {
		int p = line.indexOf(':');
		int regexPos = line.indexOf(".regex");
		if (regexPos >= 0 && regexPos < p) {
			apiList.add(new Api(line.substring(p + 1), true));
		} else {
			apiList.add(new Api(line.substring(p + 1), false));
		}
	}

	/**
	 * A null list writes nothing. On re-parse it is read back as null, which again means every
	 * entry. An empty list writes one entry with an empty name, which matches nothing.
	 */
	private void output(BufferedWriter out, String type, List<Api> apiList) throws IOException {
		if (apiList == null) {
			return;
		}
		if (apiList.isEmpty()) {
			out.append("  ").append(type).append(':').append('\n');
		}
		// The ".regex" marker before the colon lets addToApiList restore the flag on re-parse.
		for (Api api : apiList) {
			out.append("  ").append(type);
			if (api.isRegex) {
				out.append(".regex");
			}
			out.append(':').append(api.name).append('\n');
		}
	}

	/**
	 * Migrate the API Permissions, default permissions and the Flows permissions
	 * 
	 * @param env
	 * @param userGroups
	 * @throws Exception
	 */
	private void performMigration(YFSContext env, List<UserGroup> userGroups) throws Exception {
		YFS_ResourceBase resource = null;
		String apiName = null;

		// The root is handled first. Every inserted resource names PARENT_ID as its parent, and
		// the root is looked up by API_NAME because insertNewResource stores its name there.
		resource = getEntityResource(env, PARENT_ID, true);
		if (YFCCommon.isVoid(resource)) {
			// verifyPerm false: every group receives the root permission, whatever its lists say.
			insertNewResource(env, PARENT_ID, PARENT_ID, ROOT_DESCRIPTION, userGroups, true, false);
		} else {
			if (!resource.getResource_Type().equalsIgnoreCase("APIPERM")
					|| !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")) {
				insertNewResource(env, generator.generateKey(), apiName, apiName + (DESCRIPTION_SUFFIX), userGroups,
						true, false);
			}
			// default parent already exists
			// ensure that all user groups have the permission
			for (UserGroup group : userGroups) {
				String userGroupKey = group.userGroupKey;
				insertPermission(env, userGroupKey, resource.getResource_Key());
			}
		}

		// A null filter takes every repository API name; being a HashSet, the order is
		// unspecified.
		Set<String> apiSet = getApiSet(null);
		Iterator<String> apiIterator = apiSet.iterator();
		while (apiIterator.hasNext()) {
			apiName = apiIterator.next();
			// These four names never get a resource or permission here.
			if ("createEnvironment".equalsIgnoreCase(apiName) || "executeFlow".equalsIgnoreCase(apiName)
					|| "releaseEnvironment".equalsIgnoreCase(apiName) || "invoke".equalsIgnoreCase(apiName)) {
				continue;
			}

			resource = getEntityResource(env, apiName, true);

			if (YFCCommon.isVoid(resource)) {
				// verifyPerm true: only groups whose API list selects this name get a permission.
				insertNewResource(env, apiName, apiName, apiName + (DESCRIPTION_SUFFIX), userGroups, true, true);
				continue;
			}
			if (!resource.getResource_Type().equalsIgnoreCase("APIPERM")
					|| !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")) {
				insertNewResource(env, generator.generateKey(), apiName, apiName + (DESCRIPTION_SUFFIX), userGroups,
						true, true);
			}
			// resource already exists
			// ensure that all user groups have the permission
			for (UserGroup group : userGroups) {
				// Existing resources only gain missing rows for selected groups; rows are never
				// removed or deactivated here.
				if (needsPermission(env, group, apiName, true)) {
					String userGroupKey = group.userGroupKey;
					insertPermission(env, userGroupKey, resource.getResource_Key());
				}
			}
		}

		// The list holds YFS_FlowBase records, and flows are looked up by FLOW_NAME rather than
		// API_NAME.
		List flowList = getFlowList(env);
		Iterator flowIterator = flowList.iterator();
		while (flowIterator.hasNext()) {
			String flowName = ((YFS_FlowBase) flowIterator.next()).getFlowName();
			resource = getEntityResource(env, flowName, false);
			if (YFCCommon.isVoid(resource)) {
				insertNewResource(env, flowName, flowName, flowName + (DESCRIPTION_SUFFIX), userGroups, false, true);
				continue;
			}
			if (!resource.getResource_Type().equalsIgnoreCase("APIPERM")
					|| !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")) {
				insertNewResource(env, generator.generateKey(), flowName, flowName + (DESCRIPTION_SUFFIX), userGroups,
						false, true);
			}
			// resource already exists
			// ensure that all user groups have the permission
			for (UserGroup group : userGroups) {
				if (needsPermission(env, group, flowName, false)) {
					String userGroupKey = group.userGroupKey;
					insertPermission(env, userGroupKey, resource.getResource_Key());
				}
			}
		}
	}

	/**
	 * Get the system API permission Resource Entity for an API or flow name
	 * 
	 * @param env
	 * @param resourceName
	 * @param api
	 * @return
	 */

	protected YFS_Resource getEntityResource(YFSContext env, String resourceName, boolean api) {
		// Builds a raw WHERE clause, so each value goes through fixDBString; only SYSTEM-created
		// APIPERM rows count as existing.
		String resource = "";
		if (api == true) {
			resource = "where ((API_NAME='" + YFS_ResourceDBHome.fixDBString(resourceName)
					+ "' and RESOURCE_CREATE_TYPE='SYSTEM') and RESOURCE_TYPE='"
					+ YFS_ResourceDBHome.fixDBString("APIPERM") + "')";
		} else {
			resource = "where ((FLOW_NAME='" + YFS_ResourceDBHome.fixDBString(resourceName)
					+ "' and RESOURCE_CREATE_TYPE='SYSTEM') and RESOURCE_TYPE='"
					+ YFS_ResourceDBHome.fixDBString("APIPERM") + "')";
		}

		return YFS_ResourceDBHome.getInstance().selectWithWhere(env, resource);
	}

	/**
	 * Checks if a Resourcekey exists in Resource_Permission table
	 * 
	 * @param env
	 * @param userGroup
	 * @param resourceKey
	 * @return
	 */
	private boolean permissionEntityExists(YFSContext env, String userGroup, String resourceKey) {
		// Looks for a row for this exact resource and group pair; any returned record means it
		// exists.
		String resource = "where RESOURCE_KEY='" + YFS_ResourceDBHome.fixDBString(resourceKey) + "' AND USERGROUP_KEY='"
				+ YFS_ResourceDBHome.fixDBString(userGroup) + "'";
		if (YFCCommon.isVoid(YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(env, resource))) {
			return false;
		}
		return true;
	}

	/**
	 * Insert new Resource to the Resource Table
	 * 
	 * @param env
	 * @param reqResourceId
	 * @param resourceName
	 * @param resourceDesc
	 * @param userGroups
	 * @param api
	 * @param verifyPerm
	 */
	private void insertNewResource(YFSContext env, String reqResourceId, String resourceName, String resourceDesc,
			List<UserGroup> userGroups, boolean api, boolean verifyPerm) {
		// The ID is tried as requested, then prefixed, then generated. E.g. API getOrderList with
		// its ID taken becomes "API_getOrderList", and a flow gets "SERVICE_" instead.
		String resourceId = getUniqueResourceId(env, reqResourceId, api);

		YFS_ResourceBase resource = YFS_ResourceBase.newInstance();
		resource.setResource_Id(resourceId);
		resource.setResource_Desc(resourceDesc);
		resource.setResource_Type("APIPERM");
		resource.setResource_Create_Type("SYSTEM");
		resource.setParent_Resource_Id(PARENT_ID);
		resource.setApplication_Name(PARENT_ID);
		resource.setApplication_Code("api");
		resource.setResource_Seq(SEQ_NO);
		resource.setIs_Permission_Controlled(PERMISSION_CONTROLLED);
		// Null when key override is off; the key is then left unset here.
		String resourceKey = getGeneratedResourceKey(env, resourceId);
		if (resourceKey != null) {
			resource.setResource_Key(resourceKey);
		}

		for (UserGroup group : userGroups) {
			// With verifyPerm false every group is granted; with true, groups that needsPermission
			// rejects are skipped.
			if (verifyPerm && (!(verifyPerm && needsPermission(env, group, resourceName, api)))) {
				continue;
			}
			String userGroup = group.userGroupKey;
			YFS_Resource_Permission perm = generatePermissionsForGroup(userGroup);
			perm.setDBContext(env);
			// The user part of the key seed is a single space, since these permissions belong to
			// groups, not users.
			String resourcePermissionKey = getGeneratedResourcePermissionKey(env, resourceKey, userGroup, " ");
			if (resourcePermissionKey != null) {
				perm.setResource_Permission_Key(resourcePermissionKey);
			}
			// Permissions are attached to the resource instead of being inserted on their own, so
			// they depend on the updateRecursive call below.
			resource.addResource_Permission(perm);
		}

		// Add Api and Flow name
		if (api) {
			resource.setApi_Name(resourceName);
		} else {
			resource.setFlow_Name(resourceName);
		}
		YFS_ResourceDBHome.getInstance().updateRecursive(env, resource);
	}

	/**
	 * Each check runs its own query, so this can issue up to two lookups before falling back to a
	 * generated key.
	 */
	private String getUniqueResourceId(YFSContext ctx, String reqResourceId, boolean api) {
		if (isValidResourceId(ctx, reqResourceId)) {
			return reqResourceId;
		}
		String resourceId = ((api ? "API_" : "SERVICE_") + reqResourceId);
		if (isValidResourceId(ctx, resourceId)) {
			return resourceId;
		}
		return generator.generateKey();
	}

	/**
	 * Checks if the Resource_Id is not already in the Resource_Id column
	 * 
	 * @param ctx
	 * @param reqResourceId
	 * @return
	 **/
	private boolean isValidResourceId(YFSContext ctx, String reqResourceId) {
		// Returns true when no resource row has this ID, that is, when the ID is free to use.
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendString("RESOURCE_ID", "=", reqResourceId);
		YFS_Resource res = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, qb);
		return (res == null);
	}

	/**
	 * Insert new Permission column for existing resource
	 * 
	 * @param env
	 * @param userGroup
	 * @param resourceKey
	 */

	private void insertNewPermission(YFSContext env, String userGroup, String resourceKey) {
		// The resource key is set explicitly here because this row is inserted on its own, not
		// through a parent resource.
		YFS_Resource_Permission permission = generatePermissionsForGroup(userGroup);
		permission.setResource_Key(resourceKey);
		String resourcePermissionKey = getGeneratedResourcePermissionKey(env, resourceKey, userGroup, " ");
		if (resourcePermissionKey != null) {
			permission.setResource_Permission_Key(resourcePermissionKey);
		}
		YFS_Resource_PermissionDBHome.getInstance().insert(env, permission);
	}

	/**
	 * New permissions are created active; the caller supplies the resource key or parent.
	 */
	private YFS_Resource_Permission generatePermissionsForGroup(String userGroup) {
		YFS_Resource_Permission resourcePermission = YFS_Resource_PermissionBase.newInstance();
		resourcePermission.setActivate_Flag("Y");
		resourcePermission.setUsergroup_Key(userGroup);
		return resourcePermission;
	}

	/**
	 * Returns null when no group has this ID, which makes migrate skip the Grant.
	 */
	private String getUserGroupKeyFromId(YFSContext env, String userGroupId) {
		YFS_User_GroupBase userGroup = YFS_User_GroupDBHome.getInstance().selectWithWhere(env,
				"WHERE USERGROUP_ID='" + YFCEntityDBHome.fixDBString(userGroupId) + "'");
		if (!YFCCommon.isVoid(userGroup)) {
			return userGroup.getUsergroup_Key();
		}
		return null;
	}

	/**
	 * A null filterSet accepts every name; otherwise only names in the set are kept.
	 */
	private Set<String> getApiSet(Set<String> filterSet) throws Exception {
		// get the apis
		Set<String> classSet = new HashSet<>();
		for (String apiName : ApiRepositoryUtil.getApiNames()) {
			if (filterSet != null) {
				if (!filterSet.contains(apiName)) {
					continue;
				}
			}
			classSet.add(apiName);
		}
		return classSet;
	}

	/**
	 * Get the list of flows
	 * 
	 * @param env
	 * @return
	 * @throws Exception
	 */
	protected List<?> getFlowList(YFSContext env) throws Exception {
		// Selects flows with FLOW_TYPE "00" and IS_OUT_GOING "Y"; the limit of Integer.MAX_VALUE
		// lets the list return all matches.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("FLOW_TYPE", "=", "00");
		pltQryBuilder.appendAND().appendString("IS_OUT_GOING", "=", "Y");
		return YFS_FlowDBHome.getInstance().listWithWhere(env, pltQryBuilder, Integer.MAX_VALUE);
	}

	/**
	 * Method to Generate Key For Resource Table
	 * 
	 * @param ctx
	 * @param resourceId
	 * @return
	 */
	private String getGeneratedResourceKey(YFSContext ctx, String resourceId) {
		// With override off, the caller leaves the resource key unset.
		if (!OVERRIDE_PK_GENERATION) {
			return null;
		}
		// The seed is "YFS_RESOURCE|" plus the ID, e.g. "YFS_RESOURCE|getOrderList", handed to the
		// inherited processString.
		StringBuilder sbuff = new StringBuilder("YFS_RESOURCE");
		sbuff.append('|');
		sbuff.append(resourceId);
		return processString(ctx, sbuff.toString());
	}

	/**
	 * Method to Generate Key For Resource_Permission Table
	 * 
	 * @param ctx
	 * @param resourceKey
	 * @param userGroupKey
	 * @param userKey
	 * @return
	 */
	private String getGeneratedResourcePermissionKey(YFSContext ctx, String resourceKey, String userGroupKey,
			String userKey) {
		if (!OVERRIDE_PK_GENERATION) {
			return null;
		}
		// E.g. keys R1 and G1 give "YFS_RESOURCE_PERMISSION|R1|G1| ", with the single-space user
		// key at the end.
		StringBuilder sbuff = new StringBuilder("YFS_RESOURCE_PERMISSION");
		sbuff.append('|');
		sbuff.append(resourceKey);
		sbuff.append('|');
		sbuff.append(userGroupKey);
		sbuff.append('|');
		sbuff.append(userKey);
		return processString(ctx, sbuff.toString());
	}

	private void insertPermission(YFSContext env, String userGroupKey, String resourceKey) {
		// Checking before inserting keeps at most one row per resource and group pair across
		// reruns.
		if (!permissionEntityExists(env, userGroupKey, resourceKey)) {
			insertNewPermission(env, userGroupKey, resourceKey);
		}
	}

	/**
	 * A null list selects every name of that kind, while an empty list selects none.
	 */
	private static class UserGroup {
		public final String userGroupKey;
		public final List<Api> apiList;
		public final List<Api> flowList;

		private UserGroup(String sUserGroupKey, List<Api> sApiList, List<Api> sFlowList) {
			userGroupKey = sUserGroupKey;
			this.apiList = sApiList;
			this.flowList = sFlowList;
		}

		/**
		 * Reads ApiList/Api and FlowList/Flow children by Name, with IsRegex defaulting to false;
		 * a missing list element leaves that list null.
		 */
		private UserGroup(String sUserGroupKey, YFCElement grant) {
			userGroupKey = sUserGroupKey;
			YFCElement apiListElem = grant.getChildElement("ApiList");
			if (apiListElem == null) {
				this.apiList = null;
			} else {
				apiList = new ArrayList<>();
				for (YFCElement api : apiListElem.getChildren("Api")) {
					String name = api.getAttribute("Name");
					boolean isRegex = api.getBooleanAttribute("IsRegex", false);
					Api obj = new Api(name, isRegex);
					apiList.add(obj);
				}
			}

			apiListElem = grant.getChildElement("FlowList");
			if (apiListElem == null) {
				this.flowList = null;
			} else {
				flowList = new ArrayList<>();
				for (YFCElement api : apiListElem.getChildren("Flow")) {
					String name = api.getAttribute("Name");
					boolean isRegex = api.getBooleanAttribute("IsRegex", false);
					Api obj = new Api(name, isRegex);
					flowList.add(obj);
				}
			}
		}
	}

	private static class Api {
		public final String name;
		public final boolean isRegex;

		private Api(String sName, boolean bIsRegex) {
			this.name = sName;
			this.isRegex = bIsRegex;
		}
	}

	/**
	 * Regex cache keyed by pattern text; an invalid pattern makes Pattern.compile throw
	 * PatternSyntaxException, which ends the migration.
	 */
	private final Map<String, Pattern> patternMap = new HashMap<>();

	private Pattern getPattern(String name) {
		Pattern p = patternMap.get(name);
		if (p == null) {
			p = Pattern.compile(name);
			patternMap.put(name, p);
		}
		return p;
	}

	private boolean needsPermission(YFSContext env, UserGroup group, String apiName, boolean isApi) {
		List<Api> entries;
		if (isApi) {
			entries = group.apiList;
		} else {
			entries = group.flowList;
		}
		// A missing list grants every name, whereas an empty list falls through the loop and
		// returns false.
		if (entries == null) {
			return true;
		}
		for (Api api : entries) {
			String name = api.name;
			boolean regex = api.isRegex;
			if (regex) {
				if (getPattern(name).matcher(apiName).matches()) {
					return true;
				}
				// find accepts a match anywhere, so the regex "Order" selects getOrderList without
				// covering the whole name.
				if (getPattern(name).matcher(apiName).find()) {
					return true;
				}
			} else {
				// Plain entries need an exact, case-sensitive match.
				if (apiName.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
}
