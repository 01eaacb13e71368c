/*
 * A process-wide property store. While standalone, it keeps properties in a local Properties;
 * otherwise it delegates to Manager under a category, "yfs" by default. Incoming property sets
 * pass through decryptProperties, which adds a plain entry for each key ending in ".encrypted"
 * when an encrypter is set. The encrypter must therefore be set before addProperties for
 * decryption to happen. Every typed getter reads through getInternalProperty, which also reports
 * the lookup to a recorder registered for the current thread.
 */
package com.pelmevel.yfc.util;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.ISCPropertyManager;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;
import com.pelmevel.yfc.log.transactiontracing.ITransactionPropertyRecorder;

import java.util.Iterator;
import java.util.Properties;

public class YFCConfigurator implements ISCPropertyManager {

	private static final String YFS = "yfs";
	private static YFCConfigurator _instance = new YFCConfigurator();

	private SCIPropertyEncrypter _encrypter;

	/**
	 * Starts true, so properties collect in _localProps until setStandalone(false) hands them to
	 * Manager.
	 */
	private boolean _isStandalone = true;

	private boolean _isAbortOnIntializationFailure = false;
	public static YFCConfigurator getInstance() {
			return _instance;
	}
	
	private Properties _localProps = new Properties(); 


	private YFCConfigurator() {
	}

	public void setStandalone(boolean b)
	{
		// Copying happens only on the switch from standalone to managed mode. Switching back does
		// not copy Manager's properties into _localProps, which still holds whatever it held
		// before the switch.
		if (_isStandalone && b == false)
		{
			Manager.getProperty(YFS, "FORCE_LOADING", true);
			
			
			// If Manager has no "yfs" properties yet, the local set becomes its vendor properties;
			// otherwise it is merged into the existing ones.
			if (Manager.getProperties("yfs") == null)
			{				
				Manager.setVendorProperties(YFS,_localProps);
			}
			else
			{
			Manager.addProperties(YFS, _localProps);
			}
		}

		_isStandalone = b;
	}

	public void setAbortOnIntializationFailure(boolean b) {
		this._isAbortOnIntializationFailure = b;
	}

	public boolean getAbortOnIntializationFailure() {
		return this._isAbortOnIntializationFailure;
	}
	
	public void setPropertyEncrypter(YFCEncrypter encrypter) {
		this._encrypter = encrypter;
	}

	public void setPropertyEncrypter(SCIPropertyEncrypter encrypter) {
		this._encrypter = encrypter;
	}

	
	public void addProperties(Properties aprops) {
		this.addProperties(YFS, aprops);
	}

	public void addProperties(String category, Properties props) {

		if(this._isStandalone)
		{
			// Stores a decrypted copy, so the caller's Properties object is not modified.
			this._localProps.putAll(decryptProperties(props));
		}
		else
		{
			Manager.addProperties(category, decryptProperties(props));
		}

	}

	public String getProperty(String key) {
		String p = getInternalProperty(YFS, key);

		// Unlike getProperty(key, default), a blank value comes back trimmed to "" rather than
		// replaced, and a missing key gives null.
		return (p == null)? null : p.trim();
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {

		return getVendorBooleanProperty(YFS, key, defaultValue);
	}
	

	public boolean getVendorBooleanProperty(String vendor, String key,
			boolean defaultValue) {

		String temp = getInternalProperty(vendor, key);

		// Missing or blank values give the default; anything else is trimmed and judged by
		// Utils.isTrue.
		if (YFCCommon.isVoid(temp)) {
			return defaultValue;
		}
		
		temp = temp.trim();

		return Utils.isTrue(temp);
	}
	
	public int getIntProperty(String key, int defaultValue) {
		return getVendorIntProperty(YFS, key, defaultValue);

	}

	public int getVendorIntProperty(String vendor, String key,
			int defaultValue) {
		int retVal = 0;

		String temp = getInternalProperty(vendor, key);

		if (YFCCommon.isVoid(temp)) {
			return defaultValue;
		}

		try {
			// The value is not trimmed before parsing, so " 5" fails and is rethrown as a
			// YFCException naming the key. The long variant below behaves the same way.
			retVal = Integer.parseInt(temp);

		} catch (NumberFormatException e) {
			throw new YFCException(e, "Exception reading property: " + key);
		}

		return retVal;

	}

	public long getLongProperty(String key, long defaultValue) {

		return getVendorLongProperty(YFS, key, defaultValue);
	}
	

	public long getVendorLongProperty(String vendor, String key,
			long defaultValue) {
		long retVal = 0;

		String temp = getInternalProperty(vendor, key);

		if (YFCCommon.isVoid(temp)) {
			return defaultValue;
		}

		try {
			retVal = Long.parseLong(temp);

		} catch (NumberFormatException e) {
			throw new YFCException(e, "Exception reading property: " + key);
		}

		return retVal;

	}

	public String getProperty(String key, String defaultValue) {

		return getVendorProperty(YFS, key, defaultValue);

	}

	public String getVendorProperty(String vendor, String key,
			String defaultValue) {
		String p = getInternalProperty(vendor, key);

		if (YFCCommon.isVoid(p)) {
			return defaultValue;
		}

		return p.trim();

	}
	

	/**
	 * Sets a property in the local properties when standalone, otherwise
	 * through the Manager.
	 */
	public void setProperty(String name, String value) {
		if(this._isStandalone)
		{
			// Stored as given: a ".encrypted" key set here is not decrypted.
			this._localProps.setProperty(name,value);
		}
		else
		{
			Manager.setProperty(YFS, name, value);
		}

	}

	public java.util.Properties getProperties() {
		return getProperties(YFS);
	}

	public java.util.Properties getProperties(String category) {
		Properties oProp = new Properties();
		
		// In standalone mode the category is ignored and all local properties are returned. Either
		// way the caller receives a copy.
		if(this._isStandalone)
		{
			oProp.putAll(this._localProps);
		}
		else
		{
			Properties managerProps = Manager.getProperties(category);
			if (managerProps != null)
			{
				oProp.putAll(managerProps);
			}
		}
		
		return oProp;
	}
	
	private Properties decryptProperties(Properties aprops)  {
		String key, actualKey;
		Properties decryptedProperties = new Properties();

		// The ".encrypted" entries are kept, and each one also produces a decrypted entry under
		// the key without the suffix, for example "db.password.encrypted" adds "db.password". If
		// decryption fails, the stack trace is printed and the loop stops, keeping the entries
		// decrypted so far.
		decryptedProperties.putAll(aprops);

		if (null == _encrypter) {
			return decryptedProperties;
		}

		try {
			for (Iterator it = aprops.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				if (key.endsWith(".encrypted")) {
					actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
					decryptedProperties.put(actualKey, _encrypter
							.decrypt((String) aprops.get(key)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedProperties;
	}
	
	public void validatePropertyEncryption() {
		String key,actualKey,actualVal;
		boolean encryptedExists = false;
	
		String sClassName ;
		Properties prop = null;
		
		if(this._isStandalone)
		{
			prop =  this._localProps ;
		}
		else
		{
			prop = Manager.getProperties(YFS);
		}
		
		for (Iterator it = prop.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			if (key.endsWith(".encrypted")) {
				encryptedExists = true;
				break;
			}
		}
		if (encryptedExists) {
			// The encrypter is created on demand only when some ".encrypted" key exists; the class
			// named by yfs.propertyencrypter.class must be a YFCEncrypter. Any failure here
			// becomes YFC0008.
			if(_encrypter == null){
				try {
					sClassName = getProperty("yfs.propertyencrypter.class");
					if (YFCCommon.isVoid(sClassName))
						throw new YFCException("YFC0008", "Encrypter not setup.");
					_encrypter = (YFCEncrypter) Class.forName(sClassName)
							.newInstance();
				} catch (Exception ex) {
					throw new YFCException("YFC0008", "Encrypter not setup.");
				}
			}

			// The loop iterates over a copy because in standalone mode prop is _localProps itself,
			// which the loop writes to.
			Properties propCopy = new Properties();
			propCopy.putAll(prop);
		try {
			for (Iterator it = propCopy.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				if (key.endsWith(".encrypted")) {
					actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
					actualVal = _encrypter.decrypt(propCopy.getProperty(key));
					
					if(this._isStandalone)
					{
						
						this._localProps.setProperty(actualKey,actualVal);
					}
					else
					{
						Manager.setProperty(YFS, actualKey, actualVal);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	
	private String getDecryptedProperty(String vendor, String key) {
		// An encrypter is required, but this method does not call it: it returns the plain value
		// stored earlier under the key without the ".encrypted" suffix. The vendor argument is
		// ignored, and "yfs" is always used.
		if (_encrypter == null) {
			throw new YFCException("YFC0008");
		}
		
		String actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
		if(_isStandalone)
		{
			return _localProps.getProperty(actualKey);
		}
		return Manager.getProperty(YFS, actualKey);
	}

	private String getInternalProperty(String vendor, String key) {
		String ret = null;
		if (null != key  && key.endsWith(".encrypted")) {
			ret = getDecryptedProperty(vendor, key);	
		} else {
			if(_isStandalone)
			{
				ret = this._localProps.getProperty(key);
			}
			else
			{
				ret = Manager.getProperty(vendor, key);
			}
		}
		// Every lookup, including misses reported with a null value, goes to this thread's
		// recorder under "vendor.key", for example "yfs.api.outputLocalizedDecimals".
		sendPropertyToRecorder(vendor, key, ret);
		return ret;
	}

	public boolean getBooleanProperty(String category, String key, boolean defaultValue){
		
		return getVendorBooleanProperty(category, key, defaultValue);
	}
	
	public int getIntProperty(String category, String key, int defaultValue){
		
		return getVendorIntProperty(category, key, defaultValue);
	}
	
	public long getLongProperty(String category, String key, long defaultValue){
		
		return getVendorLongProperty(category, key, defaultValue);
	}
	
	public String getProperty(String category, String key, String defaultValue){
		
		return getVendorProperty(category, key, defaultValue);
	}
	
	
	/**
	 * Each thread has its own recorder, so a registration on one thread is not seen by others;
	 * unRegister removes only the calling thread's entry.
	 */
	private static ThreadLocal<ITransactionPropertyRecorder> recorderStore = new ThreadLocal<ITransactionPropertyRecorder>();
	
	public static void registerTransactionPropertyRecorder(ITransactionPropertyRecorder recorder) {
		recorderStore.set(recorder);
	}
	
	public static void unRegisterTrasactionConfigurationRecorder() {
		recorderStore.remove();
	}
	
	
	private void sendPropertyToRecorder(String prefix , String name , String val) {
		if (recorderStore.get() != null) {
			recorderStore.get().recordProperty(prefix+"."+name, val);
		}
	}
}
