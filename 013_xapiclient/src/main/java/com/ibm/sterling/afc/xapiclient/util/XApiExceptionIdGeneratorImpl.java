/*
 * Reads client properties to decide whether a unique id is added to exceptions and where it
 * appears, and creates those ids with a UUIdGenerator. appendUniqueExceptionId is the main switch:
 * the description and XML checks call it and also need a matching display property. If the
 * properties cannot be loaded, the stack trace is printed and each check keeps its default.
 */
package com.ibm.sterling.afc.xapiclient.util;

import com.ibm.sterling.afc.xapiclient.client.XApiClientProperties;
import com.ibm.sterling.afc.xapiclient.client.XApiClientPropertiesNotFoundException;
import com.ibm.sterling.afc.xapiclient.japi.XApiExceptionIdGenerator;

/**
 * OOB implementation of XApiExceptionIdGenerator API
 *
 */
public class XApiExceptionIdGeneratorImpl extends XApiExceptionIdGenerator {

    /*
     * UUIDGenerator instance
     */
    private static UUIdGenerator generator = new UUIdGenerator();

    /*
     * (non-Javadoc)
     * @see com.ibm.sterling.afc.xapiclient.japi.XApiExceptionIdGenerator#appendUniqueExceptionId()
     */
    @Override
    public boolean appendUniqueExceptionId() {
        // Defaults to true, so ids are added unless the disable property holds a value that
        // XApiCommon.isTrue accepts, such as "yes".
        boolean appendUid = true;
        try {
            String uiExProp = XApiClientProperties.getInstance().getProperty("yfs.exception.disable.uniqueExceptionId");
            if (!XApiCommon.isVoid(uiExProp)) {
                if (XApiCommon.isTrue(uiExProp)) {
                    appendUid = false;
                }
            }
        } catch (XApiClientPropertiesNotFoundException e) {
            e.printStackTrace();
        }
        return appendUid;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sterling.afc.xapiclient.japi.XApiExceptionIdGenerator#addUniqueExceptionIdToDesc()
     */
    @Override
    public boolean addUniqueExceptionIdToDesc() {
        boolean addUid = false;
        try {
            String uiExProp = XApiClientProperties.getInstance().getProperty("yfs.exception.display.uniqueExceptionId");

            if (!XApiCommon.isVoid(uiExProp)) {
                // The id is shown only when it is being added at all, so disabling it overrides a
                // display setting of "Description".
                if (appendUniqueExceptionId()) {
                    // The match ignores case; any other value, for example "Xml", leaves this
                    // false.
                    if (uiExProp.equalsIgnoreCase("Description")) {
                        addUid = true;
                    }
                }
            }
        } catch (XApiClientPropertiesNotFoundException e) {
            e.printStackTrace();
        }
        return addUid;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sterling.afc.xapiclient.japi.XApiExceptionIdGenerator#addUniqueExceptionIdToXml()
     */
    @Override
    public boolean addUniqueExceptionIdToXml() {
        boolean addUid = false;
        try {
            String uiExProp = XApiClientProperties.getInstance().getProperty("yfs.exception.display.uniqueExceptionId");

            if (!XApiCommon.isVoid(uiExProp)) {
                if (appendUniqueExceptionId()) {
                    // Only "Xml" in any case turns this on, so one display setting selects the
                    // description or the XML, never both.
                    if (uiExProp.equalsIgnoreCase("Xml")) {
                        addUid = true;
                    }
                }
            }
        } catch (XApiClientPropertiesNotFoundException e) {
            e.printStackTrace();
        }
        return addUid;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sterling.afc.xapiclient.japi.XApiExceptionIdGenerator#generateKey()
     */
    @Override
    public String generateKey() {
        // Uses this class's own UUIdGenerator rather than getInstance(); the counter is static and
        // so still shared with other instances.
        return generator.generateKey();
    }
}
