package com.sun.javadoc;

/*
 * Stand-in: the Doc type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public interface Doc {

	String name();

	String commentText();

	Tag[] tags();

	Tag[] tags(String tagname);

	Tag[] inlineTags();

	boolean isMethod();
}
