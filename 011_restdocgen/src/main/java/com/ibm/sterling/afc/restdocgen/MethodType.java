/*
 * Names the four HTTP verbs a REST method can use.
 */
package com.ibm.sterling.afc.restdocgen;

public enum MethodType {
    GET, POST, PATCH, DELETE
}
