package com.sun.javadoc;

/*
 * Stand-in: the LanguageVersion type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public enum LanguageVersion {
	JAVA_1_1, JAVA_1_5
}
