/*
 * Exposes one platform server as a dynamic JMX MBean. Its attributes are the string properties
 * that PLTJMXServerAdmin reports for the server id, and invoke dispatches its operations by name
 * to the server, cache and trace admin helpers. getMBeanInfo builds the attribute list from the
 * same property map and picks an operation list by the server type passed to the constructor. Once
 * setMbeanServer has supplied an MBeanServer, refreshMBeansList unregisters the names kept in
 * objNames and registers fresh MBeans for every other integration agent or application server.
 * Attribute writes change nothing, and preRegister falls back to the ObjectName given at
 * construction.
 */
package com.ibm.sterling.afc.jmx;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;

/**
 * This class is MBean providing JMX support for Platform Server Mbean.
 */

public abstract class PLTJMXServerMBean implements DynamicMBean, PLTJMXConstants, MBeanRegistration {

	/**
	 * Class name
	 */
	protected String dClassName = this.getClass().getName();

	/**
	 * Description
	 */
	protected String dDescription = null;

	/**
	 * serverId keys every lookup: getAttribute and createMBeanAttributesInfo read its property map
	 * with it, most invoke branches pass it to the admin helpers, and refreshMBeansList skips the
	 * entry with this id so a server never registers an MBean for itself.
	 */
	private String serverId = null;
	private ObjectName mbeanObjectName = null;
	/**
	 * serverType decides which operation list getMBeanInfo advertises; invoke does not consult it,
	 * so every operation name that invoke knows can be called on any instance whatever its type.
	 */
	private String serverType = null;
	/**
	 * Holds the ObjectNames this instance registered during refreshMBeansList, plus any added
	 * through setMbeanObjNames; the next refresh unregisters every one of them and empties the
	 * set, so a name put here is treated as owned by this instance.
	 */
	protected Set<ObjectName> objNames = new HashSet<ObjectName>();
	/**
	 * Stays null until setMbeanServer is called, directly or through the setMbeanServer operation;
	 * while it is null, refreshMBeansList returns at once and unregisterMBeans skips every name.
	 */
	protected MBeanServer mbserver = null;

	public PLTJMXServerMBean(String aServerId, String aServerType, ObjectName mbeanName) {
		// Nothing is registered here; mbeanName is only read by preRegister when the MBean server
		// is asked to register this MBean without a name.
		this.serverId = aServerId;
		this.serverType = aServerType;
		this.mbeanObjectName = mbeanName;
	}

	/**
	 * 
	 * @param attributeName
	 * @return
	 * @throws AttributeNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 */
	@Override
	public synchronized Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException,
			ReflectionException {

		// The property map is fetched before the name checks, so a lookup happens even for a null
		// or empty name that is then rejected.
		Properties serverDetails = PLTJMXServerAdmin.getServerMap(serverId);
		String value;

		// Check attributeName is not null to avoid NullPointerException later
		// on
		//
		if (attributeName == null) {
			throw new IllegalArgumentException("Null or empty attribute name");
		}
		if (attributeName.equals("")) {
			throw new IllegalArgumentException("Null or empty attribute name");
		}

		// Look up the attribute in the server details
		//
		if ((value = serverDetails.getProperty(attributeName)) != null) {
			// Properties.getProperty returns null both for a missing key and for a key whose value
			// is not a String, so either case ends in AttributeNotFoundException rather than a
			// null result.
			return value;
		} else {
			throw (new AttributeNotFoundException("Attribute not found. No such property: " + attributeName));
		}

	}

	/**
	 * getAttributes() -- Get a list of this MBean's attribute values
	 * <p>
	 * Get a list of attribute values to match a list of named attributes
	 * This method AUTOMATICALLY generates an error response if any requested attributes were not found.
	 * 
	 * @param attributeNames - an array of names of attributes to be retrieved.
	 * @return AttributeList for a list of selected attributes
	 **/
	@Override
	public synchronized AttributeList getAttributes(String[] attributeNames) {

		Object value;
		Attribute resultAttribute;
		AttributeList resultList = new AttributeList();

		// Names are read in order, and the first one that getAttribute rejects aborts the whole
		// call with RuntimeMBeanException, so no partial list is returned; for example, asking for
		// an existing key followed by a missing one fails outright. A null array throws
		// NullPointerException from the loop.
		for (String name : attributeNames) {

			try {
				value = getAttribute(name);

				if (value != null) {
					resultAttribute = new Attribute(name, value);
					resultList.add(resultAttribute);
				}
			} catch (Exception e) {
				throw new RuntimeMBeanException(new RuntimeException(e));
			}
		}
		return resultList;
	}

	/**
	 * Set an attribute value on the server
	 * 
	 * @param name attribute name
	 * @param value attribute value
	 */

	public synchronized void setAttribute(String name, String value) {
		// The value is handed to setAttributes, which ignores its list and returns an empty one,
		// so this call changes no server state.
		Attribute attr = new Attribute(name, value);
		AttributeList attrList = new AttributeList();
		attrList.add(attr);
		setAttributes(attrList);
	}

	/**
	 * setAttribute() -- Set an attribute value.
	 * 
	 * @param attribute Attribute to set
	 * @throws InvalidAttributeValueException
	 * @throws MBeanException
	 * @throws AttributeNotFoundException
	 */
	@Override
	public synchronized void setAttribute(Attribute attribute) throws InvalidAttributeValueException, MBeanException,
			AttributeNotFoundException {
	}

	/**
	 * setAttributes() -- Set this MBean's attribute values from a list
	 * <P>
	 * The attributes are read-only, so nothing is set.
	 * 
	 * @param listOfAttributesToSet - AttributeList containing list of input Attribute values
	 * @return an empty AttributeList
	 */
	@Override
	public synchronized AttributeList setAttributes(AttributeList listOfAttributesToSet) {

		// Nothing in the input is read; the empty result tells a JMX client that no attribute was
		// set.
		AttributeList retlist = new AttributeList();
		return retlist;
	}

	/**
	 * @param operationName
	 * @param args
	 * @param sig
	 * @return
	 * @throws MBeanException
	 * @throws ReflectionException
	 */

	@Override
	public Object invoke(String operationName, Object[] args, String[] sig) throws MBeanException, ReflectionException {

		// Check for a valid operation name
		//
		if (operationName == null) {
			throw new IllegalArgumentException("Null or Invalid operation");
		}
		if (operationName.equals("")) {
			throw new IllegalArgumentException("Null or Invalid operation");
		}
		// Each branch below matches a name together with an exact argument count and signature
		// count. When a count is wrong, the branch is skipped and the checks continue, so a known
		// name with the wrong arity ends in the ReflectionException at the bottom; suspendServer
		// with one argument is an example. For zero-argument operations, a null array and an empty
		// one are treated alike.
		if (operationName.equals("suspendServer")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				try {
					// Any failure from the admin helper, checked or unchecked, is wrapped in
					// RuntimeMBeanException so that invoke's declared throws clause is kept.
					PLTJMXServerAdmin.modifyServer(serverId, "Suspend", null, null);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("resumeServer")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				try {
					PLTJMXServerAdmin.modifyServer(serverId, "Resume", null, null);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("modifyThreadNumbers")) {
			if (args != null && args.length == 2 && sig != null && sig.length == 2) {
				try {
					// Both arguments are cast to String, so a non-String argument raises
					// ClassCastException, which the catch wraps like any other failure.
					PLTJMXServerAdmin.modifyServer(serverId, "modifyThreadNumbers", (String) args[0], (String) args[1]);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("modifyCacheLimit")) {
			if (args != null && args.length == 2 && sig != null && sig.length == 2) {
				try {
					// modifyCacheLimit and setDbCacheLimit both reach
					// PLTJMXCacheAdmin.modifyDbCacheLimit; this branch casts its arguments, while
					// setDbCacheLimit calls toString on them.
					PLTJMXCacheAdmin.modifyDbCacheLimit(serverId, (String) args[0], (String) args[1]);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("getTraceList")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				try {
					return PLTJMXTraceAdmin.getTraceList(serverId);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
			}
		}
		if (operationName.equals("resetAllTraces")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				try {
					// Unlike the other trace calls, resetAllTraces is not given serverId.
					PLTJMXTraceAdmin.resetAllTraces();
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("setTraceLevel")) {
			if (args != null && args.length == 3 && sig != null && sig.length == 3) {
				try {
					// toString is called on each argument, so any object type is accepted, but a
					// null argument throws NullPointerException, which is wrapped like other
					// failures; the order is type, traceable name, level, matching the operation
					// info.
					PLTJMXTraceAdmin.setTraceLevel(args[0].toString(), args[1].toString(), args[2].toString(),
							serverId);
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
				return null;
			}
		}
		if (operationName.equals("getApiList")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				try {
					return PLTJMXServerAdmin.getApiList();
				} catch (Exception ex) {
					throw new RuntimeMBeanException(new RuntimeException(ex));
				}
			}
		}
		if (operationName.equals("getServerProperties")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				// From here on the branches have no try block, so an exception thrown by a helper
				// reaches the caller as thrown instead of wrapped in RuntimeMBeanException.
				Properties serverProperties = PLTJMXServerAdmin.getServerProperties(serverId);
				return serverProperties;
			}
		}
		if (operationName.equals("getCachedDetails")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				String cachedDetails = PLTJMXCacheAdmin.getCachedDetails();
				return cachedDetails;
			}
		}
		if (operationName.equals("getCachedGroup")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				String cachedGroup = PLTJMXCacheAdmin.getCachedGroupInfo();
				return cachedGroup;
			}
		}
		if (operationName.equals("clearCache")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				PLTJMXCacheAdmin.clearCacheForDB();
				return null;
			}
		}
		if (operationName.equals("getDbCacheProperties")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				Properties dbcacheProperties = PLTJMXCacheAdmin.getDbCacheProps(serverId);
				return dbcacheProperties;
			}
		}
		if (operationName.equals("setDbCacheLimit")) {
			if (args != null && args.length == 2 && sig != null && sig.length == 2) {
				// toString accepts any non-null argument type; a null argument throws
				// NullPointerException directly.
				PLTJMXCacheAdmin.modifyDbCacheLimit(serverId, args[0].toString(), args[1].toString());
				return null;
			}
		}
		if (operationName.equals("refreshMBeansList")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				// refreshMBeansList works against the MBeanServer set through setMbeanServer, so
				// calling it before that does nothing.
				refreshMBeansList();
				return null;
			}
		}

		if (operationName.equals("setMbeanServer")) {
			if (args != null && args.length == 1 && sig != null && sig.length == 1) {
				// Lets a client supply the MBeanServer that refreshMBeansList registers into; the
				// argument is cast, so anything that is not an MBeanServer throws
				// ClassCastException.
				setMbeanServer((MBeanServer) args[0]);
				return null;
			}
		}
		if (operationName.equals("getServerDetails")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				String serverDetails = PLTJMXServerAdmin.getServerDetails(serverId);
				return serverDetails;
			}
		}
		if (operationName.equals("getApiCallCountMap")) {
			if ((args == null || args.length == 0) && (sig == null || sig.length == 0)) {
				Map<String, Long> apiCallCountMap = PLTJMXServerAdmin.getApiCallCountMap();
				return apiCallCountMap;
			}
		}
		if (operationName.equals("setMbeanObjNames")) {
			if (args != null && args.length == 1 && sig != null && sig.length == 1) {
				// The name joins objNames and is therefore unregistered by the next
				// refreshMBeansList.
				setMbeanObjNames((ObjectName) args[0]);
				return null;

			}
		}
		if (operationName.equals("enableSqlProxy")) {
			if (args != null && args.length == 1 && sig != null && sig.length == 1) {
				// The API name is passed on as is, without serverId.
				PLTJMXServerAdmin.enableSqlProxy((String) args[0]);
				return null;
			}
		}
		if (operationName.equals("disableSqlProxy")) {
			if (args != null && args.length == 1 && sig != null && sig.length == 1) {
				PLTJMXServerAdmin.disableSqlProxy((String) args[0]);
				return null;
			}
		}
		// Reached for unknown names and for known names called with the wrong number of arguments
		// or signature entries.
		throw (new ReflectionException(new NoSuchMethodException(operationName),
				"invoke(): ERROR: Unknown operation. Cannot find the operation " + operationName + "!"));
	}

	/**
	 * getMBeanInfo() -- Get the MBean interface info
	 * 
	 * @return MBeanInfo The MBean interface information object
	 **/

	@Override
	public synchronized MBeanInfo getMBeanInfo() {

		// The MBeanInfo is rebuilt on every call, so its attribute list follows the server's
		// property map at the time of the call rather than at registration.
		MBeanConstructorInfo[] constructorInfo = createMBeanConstructorsInfo();
		MBeanAttributeInfo[] attrsInfo = createMBeanAttributesInfo(this.getServerId());
		MBeanOperationInfo[] operationInfo = null;

		String serverType = this.getServerType();
		// Only four type strings get an operation list; any other type, null included, leaves
		// operationInfo null, which MBeanInfo treats as no operations. Each builder checks the
		// type string again and returns null on a mismatch, so the strings here and in the
		// builders must agree.
		if (serverType != null && serverType.equals("IntegrationAgentServer")) {
			operationInfo = createMBeanOperationInfoForIntegServer(serverType);
		} else if (serverType != null && serverType.equals("ApplicationServer")) {
			operationInfo = createMBeanOperationInfoForAppServer(serverType);
		} else if (serverType != null && serverType.equals("MyAgentServer")) {
			operationInfo = createMBeanOperationInfoForCurrentServer(serverType);
		} else if (serverType != null && serverType.equals("MyApplicationServer")) {
			operationInfo = createMBeanOperationInfoForCurrentAppServer(serverType);
		} else {
			operationInfo = null;
		}
		// The null notification array is likewise treated by MBeanInfo as an empty one.
		MBeanNotificationInfo[] notifInfo = createMBeanNotificationInfo();

		// dClassName holds the runtime class name, so a subclass instance reports its own class.
		MBeanInfo mbeanInfo = new MBeanInfo(dClassName, dDescription, 
				attrsInfo, constructorInfo, operationInfo, notifInfo);

		return mbeanInfo;
	}

	/**
	 * Unregisters each name that is still registered, then empties the given set; callers pass the
	 * live objNames set, so this clears the instance's own record. If an unregister fails, the
	 * exception is thrown before clear, so every name stays in the set, and names already removed
	 * are skipped next time by the isRegistered check.
	 */
	private void unregisterMBeans(Set<ObjectName> objName) {
		ObjectName curName;
		MBeanServer mbs = this.getMbeanServer();

		for (Object object : objName) {
			curName = (ObjectName) object;
			try {
				if (mbs != null) {
					if (mbs.isRegistered(curName)) {
						mbs.unregisterMBean(curName);
					}
				}
			} catch (Exception e) {
				throw new RuntimeMBeanException(new RuntimeException(e));
			}
		}
		objName.clear();
	}

	/**
	 * Discover other servers/JVMs and register their corresponding MBeans in
	 * the local JVM/MBean server
	 */

	protected void refreshMBeansList() {

		ObjectName mbObjname;
		String serverId;
		String serverType;
		String curServerId = getServerId();
		Map<String, String> serverTypeMap;
		MBeanServer mbs = this.getMbeanServer();

		// Without an MBean server, nothing is unregistered or registered and objNames is left as
		// it is.
		if (mbs == null) {
			return;
		}
		// Previous registrations are dropped first, so after a successful pass the set holds only
		// the names registered by that pass.
		unregisterMBeans(this.getMbeanObjNames());
		try {
			// The map goes from server id to server type, and each entry yields at most one MBean.
			serverTypeMap = PLTJMXServerAdmin.getServerList();
			// register the MBeans
			for (Map.Entry<String, String> entry : serverTypeMap.entrySet()) {
				serverId = entry.getKey();
				serverType = entry.getValue();
				if (serverId != null) {
					mbObjname = null;
					// The current server is skipped; a null serverType throws NullPointerException
					// here, which the final catch wraps. serverId goes unquoted into the
					// ObjectName, so an id containing a comma, colon or equals sign gives
					// MalformedObjectNameException. For example, id agent1 of type
					// IntegrationAgentServer registers a PLTJMXIntegAgentServerMBean under
					// Type=IntegAgentServerList,name=agent1.
					if (!serverId.equals(curServerId) && serverType.equals("IntegrationAgentServer")) {
						// register the MBean for each element
						mbObjname = new ObjectName("com.ibm.sterling:Domain=OtherServerMBeanList,Type=IntegAgentServerList,name="
								+ serverId);
						// A same-named MBean left by another registrar is removed so that
						// registerMBean does not fail with InstanceAlreadyExistsException.
						if (mbs.isRegistered(mbObjname)) {
							mbs.unregisterMBean(mbObjname);
						}
						mbs.registerMBean(new PLTJMXIntegAgentServerMBean(serverId, "IntegrationAgentServer", mbObjname),
								mbObjname);
						// The name is recorded only after registration succeeds; if a later entry
						// fails, the names registered earlier in this pass stay in objNames, and
						// the next refresh removes them.
						this.getMbeanObjNames().add(mbObjname);
					}
					
					mbObjname = null;
					if (!serverId.equals(curServerId) && serverType.equals("ApplicationServer")) {
						// register the MBean for each element
						mbObjname = new ObjectName("com.ibm.sterling:Domain=OtherServerMBeanList,Type=AppServerList,name="
								+ serverId);
						if (mbs.isRegistered(mbObjname)) {
							mbs.unregisterMBean(mbObjname);
						}
						mbs.registerMBean(new PLTJMXAppServerMBean(serverId, "ApplicationServer", mbObjname), mbObjname);
						this.getMbeanObjNames().add(mbObjname);
					}
					
				}
			}
		} catch (MalformedObjectNameException | NotCompliantMBeanException
				| MBeanRegistrationException | InstanceAlreadyExistsException ex) {
			// Both catches wrap alike, so a caller sees RuntimeMBeanException whatever failed.
			throw new RuntimeMBeanException(new RuntimeException(ex));
		} catch (Exception e) {
			throw new RuntimeMBeanException(new RuntimeException(e));
		}
	}

	public String getServerType() {
		return this.serverType;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setMbeanObjNames(ObjectName objName) {
		// HashSet ignores a duplicate name and accepts null.
		objNames.add(objName);
	}

	/**
	 * Returns the live set, not a copy, so callers that add to it or clear it change what the next
	 * refresh unregisters.
	 */
	public Set<ObjectName> getMbeanObjNames() {

		return objNames;
	}

	public void setMbeanServer(MBeanServer server) {
		this.mbserver = server;
	}

	public MBeanServer getMbeanServer() {
		return mbserver;
	}

	/**
	 * This helper methods will create NotificationInfo (if any)
	 */
	private MBeanNotificationInfo[] createMBeanNotificationInfo() {
		// No notifications are described, and the class does not implement
		// NotificationBroadcaster.
		MBeanNotificationInfo[] notifInfo = null;
		return notifInfo;
	}

	/**
	 * This helper method will create AttributeInfo, which is a collection of
	 * several MBeanAttributeInfo objects describing each attribute (Attribute)
	 * of the MBean.
	 */
	private MBeanAttributeInfo[] createMBeanAttributesInfo(String serverId) {
		// TreeSet sorts the keys, so attributes appear in natural String order; the Type key is
		// left out of the advertised list, though getAttribute still returns it. For example, keys
		// Port, Host and Type give the attributes Host then Port. Every key is cast to String, so
		// a non-String key throws ClassCastException.
		Properties serverDetails = PLTJMXServerAdmin.getServerMap(serverId);
		SortedSet<String> names = new TreeSet<String>();
		for (Object name : serverDetails.keySet()) {
			if (!"Type".equals(name)) {
				names.add((String) name);
			}
		}

		// Sizing the array from names.size() and advancing the iterator once per index keeps the
		// two in step. Every attribute is a readable, non-writable String, which matches
		// getAttribute's String results and setAttributes ignoring writes.
		MBeanAttributeInfo[] attrsInfo = new MBeanAttributeInfo[names.size()];
		Iterator it = names.iterator();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) it.next();
			attrsInfo[i] = new MBeanAttributeInfo(name, "java.lang.String", name, true /*is readable*/, 
					false /*can write to it*/, false /*is boolean type*/);
		}
		return attrsInfo;
	}

	/**
	 * This method will create MbeanConstructorInfo for every constructors for
	 * the class
	 */
	private MBeanConstructorInfo[] createMBeanConstructorsInfo() {
		// Get the Constructors for this class as they must be accessible
		Constructor<?>[] constructors = this.getClass().getConstructors();
		// Array to hold the ConstructorInfo's
		MBeanConstructorInfo[] constructorInfo = new MBeanConstructorInfo[constructors.length];
		// Loop through the Constructors
		for (int ctor = 0; ctor < constructors.length; ctor++) {
			// getConstructors returns only the public constructors of the runtime subclass, since
			// this class is abstract, and each one gets the same description.
			constructorInfo[ctor] = new MBeanConstructorInfo("Constructs a Server MBean.", constructors[ctor]);
		}
		return constructorInfo;
	}

	/**
	 * This helper method will create Operation information object.
	 */
	private MBeanOperationInfo[] createMBeanOperationInfoForCurrentServer(String serverType) {


		// Builds the 14 operations advertised for the MyAgentServer type. The slot numbers only
		// set the order, but the array length must equal the number of filled slots, because an
		// unfilled slot stays null.
		MBeanOperationInfo[] operationInfo = null;

		// MBeanOperationInfo treats a null signature the same as a zero-length parameter array.
		MBeanParameterInfo[] voidSignature = null; // signature for operations without parameters

		if (serverType != null && serverType.equals("MyAgentServer")) {
			operationInfo = new MBeanOperationInfo[14];
			operationInfo[0] = new MBeanOperationInfo(
					"suspendServer",
					"Suspend the server.",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[1] = new MBeanOperationInfo(
					"resumeServer",
					"Resume the server.",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

			// This parameter order must match invoke, which passes args[0] as the first value and
			// args[1] as the second to modifyServer.
			MBeanParameterInfo[] params_sig2 = new MBeanParameterInfo[2];
			params_sig2[0] = new MBeanParameterInfo("numThreads","java.lang.String","Number of threads");
			params_sig2[1] = new MBeanParameterInfo("serviceName","java.lang.String","Service Name");

			operationInfo[2] = new MBeanOperationInfo(
					"modifyThreadNumbers",
					"Modify thread numbers for the server.",
					params_sig2,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

			MBeanParameterInfo[] params_sig3 = new MBeanParameterInfo[2];

			params_sig3[0] = new MBeanParameterInfo("className","java.lang.String","Name of db class whose cache limit to be set.");
			params_sig3[1] = new MBeanParameterInfo("cacheLimit","java.lang.String","Value of Cache Limit that is to be set.");

			operationInfo[3] = new MBeanOperationInfo(
					"modifyCacheLimit",
					"Modify DB Cache Limit for a class to a certain limit",
					params_sig3,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);


			// The three entries match the length check in invoke's setTraceLevel branch, which
			// passes them on in this order.
			MBeanParameterInfo[] params_sig4 = new MBeanParameterInfo[3];
			params_sig4[0] = new MBeanParameterInfo("type","java.lang.String","Trace type to be set. EX: 'API', 'UE', 'AGENTS', 'FLOWS' etc");
			params_sig4[1] = new MBeanParameterInfo("aTraceable","java.lang.String","Tracable Component Name that is to be set.");
			params_sig4[2] = new MBeanParameterInfo("level","java.lang.String","Trace level that is to be set. EX: 'VERBOSE'");

			operationInfo[4] = new MBeanOperationInfo(
					"setTraceLevel",
					"Set Trace level to given level",
					params_sig4,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[5] = new MBeanOperationInfo(
					"clearCache",
					"Cleans cache For database",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);


			operationInfo[6] = new MBeanOperationInfo(
					"getServerProperties",
					"Gets Properties for App Server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[7] = new MBeanOperationInfo(
					"getCachedDetails",
					"Gets Database cache details",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[8] = new MBeanOperationInfo(
					"getCachedGroup",
					"Gets cache group info",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[9] = new MBeanOperationInfo(
					"getTraceList",
					"get Trace List for the server.",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[10] = new MBeanOperationInfo(
					"getDbCacheProperties",
					"Gets DB cache properties For database",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[11] = new MBeanOperationInfo(
					"getServerDetails",
					"Gets the detail properties of a server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[12] = new MBeanOperationInfo(
					"getApiCallCountMap",
					"Gets the API invocation count",
					voidSignature,
					java.util.Map.class.getName(),
					MBeanOperationInfo.ACTION);
			
			operationInfo[13] = new MBeanOperationInfo(
					"refreshMBeansList",
					"Updates the MBEAN list",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

		}
		return operationInfo;
	}

	/**
	 * The MyApplicationServer list leaves out suspendServer, resumeServer and modifyThreadNumbers
	 * and adds enableSqlProxy and disableSqlProxy, giving 13 operations in all.
	 */
	private MBeanOperationInfo[] createMBeanOperationInfoForCurrentAppServer(String serverType) {



		MBeanOperationInfo[] operationInfo = null;

		MBeanParameterInfo[] voidSignature = null; // signature for operations without parameters

		if (serverType != null && serverType.equals("MyApplicationServer")) {
			operationInfo = new MBeanOperationInfo[13];

			MBeanParameterInfo[] params_sig2 = new MBeanParameterInfo[2];

			params_sig2[0] = new MBeanParameterInfo("className","java.lang.String","Name of db class whose cache limit to be set.");
			params_sig2[1] = new MBeanParameterInfo("cacheLimit","java.lang.String","Value of Cache Limit that is to be set.");

			operationInfo[0] = new MBeanOperationInfo(
					"modifyCacheLimit",
					"Modify DB Cache Limit for a class to a certain limit",
					params_sig2,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);


			MBeanParameterInfo[] params_sig3 = new MBeanParameterInfo[3];
			params_sig3[0] = new MBeanParameterInfo("type","java.lang.String","Trace type to be set. EX: 'API', 'UE', 'AGENTS', 'FLOWS' etc");
			params_sig3[1] = new MBeanParameterInfo("aTraceable","java.lang.String","Tracable Component Name that is to be set.");
			params_sig3[2] = new MBeanParameterInfo("level","java.lang.String","Trace level that is to be set. EX: 'VERBOSE'");

			operationInfo[1] = new MBeanOperationInfo(
					"setTraceLevel",
					"Set Trace level to given level",
					params_sig3,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[2] = new MBeanOperationInfo(
					"clearCache",
					"Cleans cache For database",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);


			operationInfo[3] = new MBeanOperationInfo(
					"getServerProperties",
					"Gets Properties for App Server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[4] = new MBeanOperationInfo(
					"getCachedDetails",
					"Gets Database cache details",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[5] = new MBeanOperationInfo(
					"getCachedGroup",
					"Gets cache group info",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[6] = new MBeanOperationInfo(
					"getTraceList",
					"get Trace List for the server.",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[7] = new MBeanOperationInfo(
					"getDbCacheProperties",
					"Gets DB cache properties For database",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[8] = new MBeanOperationInfo(
					"getServerDetails",
					"Gets the detail properties of a server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[9] = new MBeanOperationInfo(
					"getApiCallCountMap",
					"Gets the API invocation count",
					voidSignature,
					java.util.Map.class.getName(),
					MBeanOperationInfo.ACTION);
			
			operationInfo[10] = new MBeanOperationInfo(
					"refreshMBeansList",
					"Updates the MBEAN list",
					voidSignature,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

			// One parameter each, matching invoke's single-argument check for enableSqlProxy and
			// disableSqlProxy, where the argument is cast to String.
			MBeanParameterInfo[] params_sig12 = new MBeanParameterInfo[1];

			params_sig12[0] = new MBeanParameterInfo("type","java.lang.String","API name");

			operationInfo[11] = new MBeanOperationInfo(
					"enableSqlProxy",
					"Enabless SQl Dynamic Proxy for an API call",
					params_sig12,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

			MBeanParameterInfo[] params_sig13 = new MBeanParameterInfo[1];

			params_sig13[0] = new MBeanParameterInfo("type","java.lang.String","API name");

			operationInfo[12] = new MBeanOperationInfo(
					"disableSqlProxy",
					"Disables SQL Dynamic Proxy for an API call",
					params_sig13,
					java.lang.Void.TYPE.getName(),
					MBeanOperationInfo.ACTION);

		}
		return operationInfo;	
	}

	/**
	 * The IntegrationAgentServer type, used for the MBeans that refreshMBeansList registers for
	 * agent servers, is advertised only these six no-argument queries.
	 */
	private MBeanOperationInfo[] createMBeanOperationInfoForIntegServer(String serverType) {


		MBeanOperationInfo[] operationInfo = null;

		MBeanParameterInfo[] voidSignature = null; // signature for operations without parameters

		if (serverType != null && serverType.equals("IntegrationAgentServer")) {
			operationInfo = new MBeanOperationInfo[6];

			operationInfo[0] = new MBeanOperationInfo(
					"getServerProperties",
					"Gets Properties for App Server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[1] = new MBeanOperationInfo(
					"getCachedDetails",
					"Gets Database cache details",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[2] = new MBeanOperationInfo(
					"getCachedGroup",
					"Gets cache group info",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[3] = new MBeanOperationInfo(
					"getTraceList",
					"get Trace List for the server.",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[4] = new MBeanOperationInfo(
					"getDbCacheProperties",
					"Gets DB cache properties For database",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[5] = new MBeanOperationInfo(
					"getServerDetails",
					"Gets the detail properties of a server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

		}
		return operationInfo;	
	}

	/**
	 * The same six operations as for IntegrationAgentServer, checked against the ApplicationServer
	 * type string.
	 */
	private MBeanOperationInfo[] createMBeanOperationInfoForAppServer(String serverType) {

		MBeanOperationInfo[] operationInfo = null;

		MBeanParameterInfo[] voidSignature = null; // signature for operations without parameters

		if (serverType != null && serverType.equals("ApplicationServer")) {
			operationInfo = new MBeanOperationInfo[6];

			operationInfo[0] = new MBeanOperationInfo(
					"getServerProperties",
					"Gets Properties for App Server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[1] = new MBeanOperationInfo(
					"getCachedDetails",
					"Gets Database cache details",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[2] = new MBeanOperationInfo(
					"getCachedGroup",
					"Gets cache group info",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[3] = new MBeanOperationInfo(
					"getTraceList",
					"get Trace List for the server.",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);
			operationInfo[4] = new MBeanOperationInfo(
					"getDbCacheProperties",
					"Gets DB cache properties For database",
					voidSignature,
					java.lang.String.class.getName(),
					MBeanOperationInfo.ACTION);

			operationInfo[5] = new MBeanOperationInfo(
					"getServerDetails",
					"Gets the detail properties of a server",
					voidSignature,
					java.util.Properties.class.getName(),
					MBeanOperationInfo.ACTION);
		}
		return operationInfo;	
	}

	/* implement the MBeanRegistration interface */
	/**
	 * @see javax.management.MBeanRegistration#preRegister(javax.management.MBeanServer,
	 *      javax.management.ObjectName)
	 */

	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name) {
		// Fall back to the name given at construction
		if (name == null) {
			// When the MBean server is asked to register this MBean without a name, the ObjectName
			// given at construction is used instead.
			name = mbeanObjectName;
		}
		return name;

	}

	/**
	 * The remaining registration callbacks do nothing, and no state here is tied to being
	 * registered or deregistered.
	 */
	@Override
	public void postDeregister() {

	}

	@Override
	public void postRegister(Boolean registrationDone) {

	}

	@Override
	public void preDeregister() {

	}

}
