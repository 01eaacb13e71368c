package com.sun.javadoc;

/*
 * Stand-in: the Type type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public interface Type {

	String typeName();

	String qualifiedTypeName();

	String dimension();

	boolean isPrimitive();

	TypeVariable asTypeVariable();
}
