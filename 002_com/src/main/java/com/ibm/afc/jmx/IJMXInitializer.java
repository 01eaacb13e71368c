package com.ibm.afc.jmx;

/**
 * class implementing this interface will be initialized by the PLTJMXUtils initializer
 */
public interface IJMXInitializer {
    /**
     * initializes the JMX resources for Sterling
     */
    void registerMBeans();


}
