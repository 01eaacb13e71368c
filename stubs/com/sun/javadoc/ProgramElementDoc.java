package com.sun.javadoc;

/*
 * Stand-in: the ProgramElementDoc type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public interface ProgramElementDoc extends Doc {

	ClassDoc containingClass();

	PackageDoc containingPackage();

	String qualifiedName();

	String modifiers();

	boolean isStatic();

	boolean isFinal();

	AnnotationDesc[] annotations();
}
