package com.pelmevel.tools.ydk.config.bucket;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A record of a configuration bucket: its values can be read by attribute name and matched
 * against a filter of names and values.
 */
public interface BucketData extends Serializable {

	/** The values of the named attributes. */
	public Map<String, Object> getData(Set<String> attrs);

	/** Whether every name of the filter has the given value in this record. */
	public boolean matches(Map<String, Object> data);
}
