/*
 * Pool key whose identity is all five fields: key, type, config object and both flags must match
 * for two keys to be equal. The config object is compared by reference, not by equals, so keys
 * built on distinct but equal config objects stay apart.
 */
package com.pelmevel.ycp.pool;

/**
 * Key of a keyed object pool: objects made for equal keys are shared. The key holds the object
 * they are made from (for "JMS", the connection the sessions are created on).
 */
public class YCPPoolableObjectKey {

	private String _key;

	private String _type;

	private Object _configObj;

	private boolean _isTransacted = false;

	private boolean _isExternal = false;

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		_key = key;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public Object getConfigObj() {
		return _configObj;
	}

	public void setConfigObj(Object configObj) {
		_configObj = configObj;
	}

	public boolean getIsTransacted() {
		return _isTransacted;
	}

	public void setIsTransacted(boolean isTransacted) {
		_isTransacted = isTransacted;
	}

	public boolean getIsExternal() {
		return _isExternal;
	}

	public void setIsExternal(boolean isExternal) {
		_isExternal = isExternal;
	}

	public boolean equals(Object o) {
		if (!(o instanceof YCPPoolableObjectKey)) {
			return false;
		}
		YCPPoolableObjectKey other = (YCPPoolableObjectKey) o;
		// Using == on _configObj matches the System.identityHashCode term in hashCode, so equal
		// keys always hash alike.
		return same(_key, other._key) && same(_type, other._type) && _configObj == other._configObj
				&& _isTransacted == other._isTransacted && _isExternal == other._isExternal;
	}

	public int hashCode() {
		return (_key == null ? 0 : _key.hashCode()) * 31 + (_type == null ? 0 : _type.hashCode())
				+ System.identityHashCode(_configObj) + (_isTransacted ? 1 : 0) + (_isExternal ? 2 : 0);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		// The config object is left out of the text, so two keys that differ only in it print the
		// same.
		return "[" + _key + "," + _type + "," + _isTransacted + "," + _isExternal + "]";
	}
}
