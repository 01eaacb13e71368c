package com.sun.javadoc;

/*
 * Stand-in: the SeeTag type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public interface SeeTag extends Tag {

	/** The method, constructor or field a @see names; null for a class, a package or what does not resolve. */
	MemberDoc referencedMember();
}
