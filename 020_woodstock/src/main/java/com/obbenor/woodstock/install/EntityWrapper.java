/*
 * Builds a command-line style argument array for an entity deployer and runs that deployer's
 * execute method through reflection. Settings come from the installation Properties (PROP_DIR,
 * JAR_DIR, DB_POOL, INSTALL_DIR) and from the jdbc.properties file in the properties directory,
 * where connection values are looked up under the pool name. Each setting becomes a "-Dkey=value"
 * string, and the build file and target are passed as "-x" and "-t" options. The deployer is
 * started through InstallSIBootstrapper, or through the loader set by setClassLoader when there is
 * one.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.util.frame.DBProps;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class will wrap EAI deployment functionality without the direct need for
 * Ant dependencies.
 */
public class EntityWrapper {
	/**
	 * Created eagerly, so every caller shares this one instance and the class loader stored on it.
	 */
	private static EntityWrapper entityWrapper = new EntityWrapper();

	/**
	 * Empty, private constructor as this is a singleton class.
	 */
	private EntityWrapper() {

	}

	/**
	 * Returns the singleton <code>EntityWrapper</code> instance.
	 * 
	 * @return the singleton <code>EntityWrapper</code> instance
	 */
	public static EntityWrapper getInstance() {
		return entityWrapper;
	}
	
	/**
	 * While null, the four-argument processEntities starts the deployer through
	 * InstallSIBootstrapper; once set, this loader resolves the deployer class instead. The
	 * two-argument overload ignores it.
	 */
	private ClassLoader classloader = null;
	public void setClassLoader( ClassLoader cl ) {
		this.classloader = cl;
	}

	/**
	 * Passes an empty map, so no extra "-D" arguments are appended.
	 */
	public void processEntities(Properties pProperties, String pBaseDirectory, String pTarget) throws ServiceInstallException {
		processEntities(pProperties, pBaseDirectory, pTarget, new HashMap<String,String>());
	}
	
	/**
	 * Runs the entity deployer build file without the Ant dependencies.
	 * 
	 * @param pProperties
	 *            the installation properties
	 * @param pBaseDirectory
	 *            the base directory
	 * @param pTarget
	 *            the target to deploy
	 * @param extraProps
	 *            additional properties passed on to the deployer
	 */
	public void processEntities(Properties pProperties, String pBaseDirectory, String pTarget, Map<String,String> extraProps) throws ServiceInstallException {
		// A key missing from pProperties yields null, which StringBuffer.append writes as the text
		// "null" in the built paths and arguments.
		String propDir = (String) pProperties.get("PROP_DIR");
		String jarDir = (String) pProperties.get("JAR_DIR");
		String dbPool = (String) pProperties.get("DB_POOL");
		String entityJarName = "entities.jar";
		String installDir = (String) pProperties.get("INSTALL_DIR");
		DBProps jdbcProperties = getDBProps(propDir);

		// Order matters to the deployer: "-x" and "-t" come before the "-D" entries. With DB_POOL
		// "main", the db.url value is read from the key "main.url".
		String[] arguments = {
				"-x", getBuildFile(propDir),
				"-t", pTarget,
				getWrappedProperty("basedir", pBaseDirectory),
				getWrappedProperty("dir.jarTarget", getJarTarget(jarDir)),
				getWrappedProperty("dir.lib", jarDir),
				getWrappedProperty("db.vendor", getProperty(jdbcProperties,
						dbPool, "dbvendor")),
				getWrappedProperty("db.driver", getProperty(jdbcProperties,
						dbPool, "driver")),
				getWrappedProperty("db.url", getProperty(jdbcProperties,
						dbPool, "url")),
				getWrappedProperty("db.userid", getProperty(jdbcProperties,
						dbPool, "user")),
				getWrappedProperty("db.password", getProperty(jdbcProperties,
						dbPool, "password")),
				getWrappedProperty("jar.file", entityJarName),

				getWrappedProperty("dir.install", installDir),
				getWrappedProperty("dir.properties", propDir) };
		
		// Extra entries go after the fixed ones, in the map's iteration order. copyOf pads the
		// array with nulls, and the loop fills those slots starting at the old length.
		if( !extraProps.isEmpty() ) {
			int i = arguments.length;
			arguments = Arrays.copyOf(arguments, arguments.length+extraProps.size());
			for( Map.Entry<String, String> entry : extraProps.entrySet() ) {
				arguments[i++] = getWrappedProperty(entry.getKey(), entry.getValue());
			}
		}
		
		if( classloader == null ) {
			try {
				// The helper first looks for an execute method with one String parameter per
				// element. If none exists, it falls back to a single String[] parameter, then
				// calls the method on a new instance.
				InstallSIBootstrapper.instanciateAndRun(
					"com.obbenor.woodstock.install.deployer.AntDeployer",
					"execute", arguments);
			} catch (Exception e) {
				throw new ServiceInstallException("Failed processing entities.",
					e);
			}
		} else {
			try {
				// Initializes the class through the given loader. invoke uses a null target, so
				// execute must be static. The array is wrapped in Object[] so it arrives as the
				// one String[] parameter instead of being spread out as varargs.
				Class<?> deployerClass = Class.forName("com.obbenor.woodstock.install.deployer.AntDeployer", true, classloader);
				Method m = deployerClass.getMethod("execute", String[].class);
				m.invoke(null, new Object[]{arguments});
			} catch (Exception e) {
				throw new ServiceInstallException("Failed processing entities.",
						e);
			}
		}

	}

	/**
	 * Sends no "-t" option, so the build file's default target runs. This overload always uses the
	 * bootstrapper, whatever class loader is set.
	 */
	public void processEntities(Properties pProperties, String pBaseDirectory) throws ServiceInstallException {
		String propDir = (String) pProperties.get("PROP_DIR");
		String jarDir = (String) pProperties.get("JAR_DIR");
		String dbPool = (String) pProperties.get("DB_POOL");
		String entityJarName = "entities.jar";
		String installDir = (String) pProperties.get("INSTALL_DIR");
		DBProps jdbcProperties = getDBProps(propDir);

		String[] arguments = {
				"-x", getBuildFile(propDir),
				getWrappedProperty("basedir", pBaseDirectory),
				getWrappedProperty("dir.jarTarget", getJarTarget(jarDir)),
				getWrappedProperty("dir.lib", jarDir),
				getWrappedProperty("db.vendor", getProperty(jdbcProperties,
						dbPool, "dbvendor")),
				getWrappedProperty("db.driver", getProperty(jdbcProperties,
						dbPool, "driver")),
				getWrappedProperty("db.url", getProperty(jdbcProperties,
						dbPool, "url")),
				getWrappedProperty("db.userid", getProperty(jdbcProperties,
						dbPool, "user")),
				getWrappedProperty("db.password", getProperty(jdbcProperties,
						dbPool, "password")),
				getWrappedProperty("jar.file", entityJarName),

				getWrappedProperty("dir.install", installDir),
				getWrappedProperty("dir.properties", propDir) };
		
		try {
			InstallSIBootstrapper.instanciateAndRun(
				"com.obbenor.woodstock.install.deployer.AntDeployer",
				"execute", arguments);
		} catch (Exception e) {
			throw new ServiceInstallException("Failed processing entities.",
					e);
		}	
	}

	/**
	 * Joins prefix and key with a dot; "pool1" and "user" give the lookup key "pool1.user".
	 */
	protected String getProperty(DBProps pProperties, String pKeyPrefix,
			String pKey) {
		StringBuffer sb = new StringBuffer();

		sb.append(pKeyPrefix);
		sb.append('.');
		sb.append(pKey);

		return pProperties.getProperty(sb.toString());
	}

	protected String getWrappedProperty(String pKey, String pValue) {
		return getWrappedProperty(pKey, pValue, "-D");
	}
	
	/**
	 * ("db.url", "x") gives "-Ddb.url=x". An empty key drops the "key=" part, so ("", "x") gives
	 * "-Dx".
	 */
	protected String getWrappedProperty(String pKey, String pValue,
			String pPropertyType) {
		StringBuffer toReturn = new StringBuffer();

		toReturn.append(pPropertyType);

		if (!"".equals(pKey)) {
			toReturn.append(pKey);
			toReturn.append('=');
		}

		toReturn.append(pValue);

		return toReturn.toString();
	}

	/**
	 * The deployer build file is expected at <PROP_DIR>/entityDeployer.xml.
	 */
	protected String getBuildFile(String pPropertiesDir) {
		StringBuffer toReturn = new StringBuffer(128);

		toReturn.append(pPropertiesDir);
		toReturn.append(File.separator);
		toReturn.append("entityDeployer.xml");

		return toReturn.toString();
	}

	protected String getJarTarget(String pJarDir) {
		StringBuffer toReturn = new StringBuffer(128);

		toReturn.append(pJarDir);
		toReturn.append(File.separator);
		toReturn.append("entities");

		return toReturn.toString();
	}

	/**
	 * Reads <PROP_DIR>/jdbc.properties again on every processEntities call.
	 */
	protected DBProps getDBProps(String pPropertiesDir) {
		StringBuffer sb = new StringBuffer(128);

		sb.append(pPropertiesDir);
		sb.append(File.separator);
		sb.append("jdbc.properties");

		return new DBProps(CommonUtils.LoadPropertiesFile(sb.toString()));
	}	
}
