package com.sun.javadoc;

/*
 * Stand-in: the ClassDoc type of the old doclet API (com.sun.javadoc), which JDK 17 no longer ships.
 * Only the members that the project's doclets call; com.obbenor.standin.javadoc.LegacyDoclet
 * implements it on jdk.javadoc.doclet.
 */
public interface ClassDoc extends ProgramElementDoc, Type {

	boolean isInterface();

	boolean isSerializable();

	TypeVariable[] typeParameters();

	ClassDoc superclass();

	Type superclassType();

	Type[] interfaceTypes();

	FieldDoc[] fields();

	FieldDoc[] serializableFields();

	MethodDoc[] serializationMethods();

	MethodDoc[] methods();

	ConstructorDoc[] constructors();

	ClassDoc[] innerClasses();

	ClassDoc[] importedClasses();
}
