/*
 * Declares lookup of one value by section and key, or a section's Properties.
 */
package com.obbenor.woodstock.util.frame.interfaces;

import java.util.Properties;

public interface IProperty {
    public String getPropertyFromDB(String section, String key);
    Properties getPropertiesFromDB(String section);
}
