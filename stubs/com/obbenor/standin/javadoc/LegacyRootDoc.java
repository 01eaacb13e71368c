/*
 * Builds the old com.sun.javadoc RootDoc for a LegacyDoclet run out of a jdk.javadoc.doclet
 * DocletEnvironment. The docs map keeps one wrapper per class, member and package element, so
 * asking twice gives the same object. Types, parameters and annotations get a new wrapper on each
 * call. A doc comment is split into text and block tags only on the first call of commentText,
 * tags or tags(String).
 */
package com.obbenor.standin.javadoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.DocTree;
import com.sun.source.doctree.SeeTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.util.DocTreePath;
import com.sun.source.util.DocTrees;
import com.sun.source.util.TreePath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

/**
 * Stand-in: the old doclet API's RootDoc and the Doc, Type, Tag and annotation objects it hands
 * out (com.sun.javadoc, see LegacyDoclet), read from the jdk.javadoc.doclet environment. Comments
 * are split as the old tool did: the text up to the first line starting with a block tag is the
 * comment text ({@name ...} inline tags in it), each block tag runs up to the next; both trimmed.
 */
public class LegacyRootDoc implements RootDoc {

	private final DocletEnvironment env;
	private final DocTrees trees;
	private final Reporter reporter;
	private final String[][] options;
	private final Map<Element, Object> docs = new HashMap<Element, Object>();

	LegacyRootDoc(DocletEnvironment env, Reporter reporter, String[][] options) {
		this.env = env;
		this.trees = env.getDocTrees();
		this.reporter = reporter;
		this.options = options;
	}

	public String[][] options() {
		return options;
	}

	public ClassDoc[] classes() {
		List<TypeElement> types = new ArrayList<TypeElement>(ElementFilter.typesIn(env.getIncludedElements()));
		types.sort(Comparator.comparing(t -> t.getQualifiedName().toString()));
		return classDocs(types);
	}

	public void printError(String msg) {
		reporter.print(Diagnostic.Kind.ERROR, msg);
	}

	public void printWarning(String msg) {
		reporter.print(Diagnostic.Kind.WARNING, msg);
	}

	public void printNotice(String msg) {
		reporter.print(Diagnostic.Kind.NOTE, msg);
	}

	// --- wrappers, one per element

	private ClassDocImpl classDoc(TypeElement e) {
		return e == null ? null : (ClassDocImpl) docs.computeIfAbsent(e, k -> e.getKind() == ElementKind.ANNOTATION_TYPE
				? new AnnotationTypeDocImpl(e) : new ClassDocImpl(e));
	}

	private ClassDoc[] classDocs(List<? extends TypeElement> list) {
		ClassDoc[] ret = new ClassDoc[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = classDoc(list.get(i));
		}
		return ret;
	}

	private MemberDoc memberDoc(Element e) {
		if (e instanceof VariableElement) {
			return (MemberDoc) docs.computeIfAbsent(e, k -> new FieldDocImpl((VariableElement) e));
		}
		if (e instanceof ExecutableElement) {
			ExecutableElement x = (ExecutableElement) e;
			return (MemberDoc) docs.computeIfAbsent(e, k -> x.getKind() == ElementKind.CONSTRUCTOR
					? new ConstructorDocImpl(x) : new MethodDocImpl(x));
		}
		return null;
	}

	private <T> List<T> included(List<? extends Element> list, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		for (Element e : list) {
			if (env.isIncluded(e)) {
				ret.add(type.cast(e instanceof TypeElement ? classDoc((TypeElement) e) : memberDoc(e)));
			}
		}
		return ret;
	}

	private Type type(TypeMirror t) {
		if (t == null || t.getKind() == TypeKind.NONE) {
			return null;
		}
		if (t.getKind() == TypeKind.TYPEVAR) {
			return new TypeVariableImpl((javax.lang.model.type.TypeVariable) t);
		}
		return new TypeImpl(t);
	}

	private Type[] types(List<? extends TypeMirror> list) {
		Type[] ret = new Type[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = type(list.get(i));
		}
		return ret;
	}

	private AnnotationDesc[] annotations(Element e) {
		List<? extends AnnotationMirror> list = e.getAnnotationMirrors();
		AnnotationDesc[] ret = new AnnotationDesc[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new AnnotationDescImpl(list.get(i));
		}
		return ret;
	}

	// --- types

	private class TypeImpl implements Type {
		final TypeMirror t;

		TypeImpl(TypeMirror t) {
			this.t = t;
		}

		private Element element() {
			return env.getTypeUtils().asElement(env.getTypeUtils().erasure(t));
		}

		public String typeName() {
			TypeMirror c = t;
			while (c.getKind() == TypeKind.ARRAY) {
				c = ((javax.lang.model.type.ArrayType) c).getComponentType();
			}
			Element e = env.getTypeUtils().asElement(c);
			return e instanceof TypeElement ? classDoc((TypeElement) e).name() : c.toString();
		}

		public String qualifiedTypeName() {
			Element e = element();
			return e instanceof TypeElement ? ((TypeElement) e).getQualifiedName().toString() : typeName();
		}

		public String dimension() {
			StringBuilder sb = new StringBuilder();
			for (TypeMirror c = t; c.getKind() == TypeKind.ARRAY; c = ((javax.lang.model.type.ArrayType) c).getComponentType()) {
				sb.append("[]");
			}
			return sb.toString();
		}

		public boolean isPrimitive() {
			return t.getKind().isPrimitive() || t.getKind() == TypeKind.VOID;
		}

		public TypeVariable asTypeVariable() {
			return null;
		}

		public String toString() {
			return t.toString();
		}
	}

	private class TypeVariableImpl extends TypeImpl implements TypeVariable {

		TypeVariableImpl(javax.lang.model.type.TypeVariable t) {
			super(t);
		}

		public String typeName() {
			return t.toString();
		}

		public TypeVariable asTypeVariable() {
			return this;
		}

		/** With its bounds other than Object, as the old API wrote a type variable. */
		public String toString() {
			TypeParameterElement p = (TypeParameterElement) ((javax.lang.model.type.TypeVariable) t).asElement();
			StringBuilder sb = new StringBuilder(typeName());
			String sep = " extends ";
			for (TypeMirror b : p.getBounds()) {
				if (!"java.lang.Object".equals(b.toString())) {
					sb.append(sep).append(b);
					sep = " & ";
				}
			}
			return sb.toString();
		}
	}

	// --- comments and tags

	private class TagImpl implements Tag {
		final String text;
		String name = "Text";

		TagImpl(String text) {
			this.text = text;
		}

		public String name() {
			return name;
		}

		public String text() {
			return text;
		}

		public String toString() {
			return text;
		}
	}

	private class ParamTagImpl extends TagImpl implements ParamTag {
		ParamTagImpl(String text) {
			super(text);
		}

		public String parameterName() {
			return text.split("\\s+", 2)[0];
		}

		public String parameterComment() {
			String[] parts = text.split("\\s+", 2);
			return parts.length > 1 ? parts[1].trim() : "";
		}
	}

	private class SeeTagImpl extends TagImpl implements SeeTag {
		final Element holder;
		final int index;

		/** index: the place among the holder's block @see tags; -1 for an inline link. */
		SeeTagImpl(String text, Element holder, int index) {
			super(text);
			this.holder = holder;
			this.index = index;
		}

		public MemberDoc referencedMember() {
			DocCommentTree dc = trees.getDocCommentTree(holder);
			TreePath path = trees.getPath(holder);
			// An inline {@link} (index -1) gives null here, whereas the old tool resolved the
			// member named by an inline link just as it did for a block @see tag.
			if (index < 0 || dc == null || path == null) {
				return null;
			}
			int i = 0;
			for (DocTree block : dc.getBlockTags()) {
				if (block.getKind() == DocTree.Kind.SEE && i++ == index) {
					List<? extends DocTree> ref = ((SeeTree) block).getReference();
					if (ref.isEmpty() || ref.get(0).getKind() != DocTree.Kind.REFERENCE) {
						return null;
					}
					DocTreePath see = new DocTreePath(new DocTreePath(path, dc), block);
					return memberDoc(trees.getElement(new DocTreePath(see, ref.get(0))));
				}
			}
			return null;
		}
	}

	private abstract class DocImpl implements Doc {
		final Element e;
		private String text;
		private List<Tag> blockTags;

		DocImpl(Element e) {
			this.e = e;
		}

		private void parse() {
			if (text != null) {
				return;
			}
			String raw = env.getElementUtils().getDocComment(e);
			StringBuilder body = new StringBuilder();
			List<StringBuilder> blocks = new ArrayList<StringBuilder>();
			StringBuilder cur = body;
			for (String line : (raw == null ? "" : raw).split("\n", -1)) {
				if (line.trim().startsWith("@")) {
					cur = new StringBuilder(line.trim().substring(1));
					blocks.add(cur);
				} else {
					cur.append(cur.length() > 0 || cur != body ? "\n" : "").append(line);
				}
			}
			text = body.toString().trim();
			blockTags = new ArrayList<Tag>();
			int see = 0;
			for (StringBuilder block : blocks) {
				String[] nameText = block.toString().split("\\s", 2);
				String tagText = nameText.length > 1 ? nameText[1].trim() : "";
				if ("param".equals(nameText[0])) {
					blockTags.add(new NamedTag("param", new ParamTagImpl(tagText)));
				} else if ("see".equals(nameText[0])) {
					blockTags.add(new NamedTag("see", new SeeTagImpl(tagText, e, see++)));
				} else {
					// Tags such as @throws, @exception and @serialField become plain Tag objects
					// here, whereas the old tool made ThrowsTag and SerialFieldTag objects for
					// them.
					blockTags.add(new NamedTag(nameText[0], new TagImpl(tagText)));
				}
			}
		}

		public String commentText() {
			parse();
			return text;
		}

		public Tag[] tags() {
			parse();
			List<Tag> ret = new ArrayList<Tag>();
			for (Tag t : blockTags) {
				ret.add(((NamedTag) t).tag);
			}
			return ret.toArray(new Tag[0]);
		}

		public Tag[] tags(String tagname) {
			parse();
			List<Tag> ret = new ArrayList<Tag>();
			for (Tag t : blockTags) {
				if (((NamedTag) t).name.equals(tagname)) {
					ret.add(((NamedTag) t).tag);
				}
			}
			return ret.toArray(new Tag[0]);
		}

		/** The comment text cut into text and {@name ...} tags; a tag's text is what follows its name. */
		public Tag[] inlineTags() {
			String s = commentText();
			List<Tag> ret = new ArrayList<Tag>();
			int pos = 0;
			int start;
			while ((start = s.indexOf("{@", pos)) >= 0) {
				int depth = 0;
				int end = start;
				for (; end < s.length(); end++) {
					char c = s.charAt(end);
					depth += c == '{' ? 1 : c == '}' ? -1 : 0;
					if (depth == 0) {
						break;
					}
				}
				if (end >= s.length()) {
					break;
				}
				if (start > pos) {
					ret.add(new TagImpl(s.substring(pos, start)));
				}
				String[] nameText = s.substring(start + 2, end).split("\\s", 2);
				String tagText = nameText.length > 1 ? nameText[1].trim() : "";
				// Inline tags other than links keep the name "Text" here, so {@code x} cannot be
				// told from plain text by its name, unlike the old tool, where such a tag's name()
				// is "@code".
				ret.add(nameText[0].startsWith("link") ? new SeeTagImpl(tagText, e, -1) : new TagImpl(tagText));
				pos = end + 1;
			}
			if (pos < s.length()) {
				ret.add(new TagImpl(s.substring(pos)));
			}
			return ret.toArray(new Tag[0]);
		}

		public String name() {
			return e.getSimpleName().toString();
		}

		public boolean isMethod() {
			return false;
		}
	}

	/** A block tag with its name, for tags(String). */
	private class NamedTag implements Tag {
		final String name;
		final Tag tag;

		NamedTag(String name, TagImpl tag) {
			this.name = name;
			this.tag = tag;
			tag.name = "@" + name;
		}

		public String name() {
			return tag.name();
		}

		public String text() {
			return tag.text();
		}
	}

	private class PackageDocImpl extends DocImpl implements PackageDoc {
		PackageDocImpl(PackageElement e) {
			super(e);
		}

		public String name() {
			return ((PackageElement) e).getQualifiedName().toString();
		}
	}

	private abstract class ProgramElementDocImpl extends DocImpl implements ProgramElementDoc {
		ProgramElementDocImpl(Element e) {
			super(e);
		}

		public ClassDoc containingClass() {
			Element outer = e.getEnclosingElement();
			return outer instanceof TypeElement ? classDoc((TypeElement) outer) : null;
		}

		public PackageDoc containingPackage() {
			PackageElement p = env.getElementUtils().getPackageOf(e);
			return (PackageDoc) docs.computeIfAbsent(p, k -> new PackageDocImpl(p));
		}

		public String qualifiedName() {
			return containingClass().qualifiedName() + "." + name();
		}

		int modifierFlags() {
			int flags = 0;
			for (Modifier m : e.getModifiers()) {
				switch (m) {
				case PUBLIC: flags |= java.lang.reflect.Modifier.PUBLIC; break;
				case PROTECTED: flags |= java.lang.reflect.Modifier.PROTECTED; break;
				case PRIVATE: flags |= java.lang.reflect.Modifier.PRIVATE; break;
				case ABSTRACT: flags |= java.lang.reflect.Modifier.ABSTRACT; break;
				case STATIC: flags |= java.lang.reflect.Modifier.STATIC; break;
				case FINAL: flags |= java.lang.reflect.Modifier.FINAL; break;
				case TRANSIENT: flags |= java.lang.reflect.Modifier.TRANSIENT; break;
				case VOLATILE: flags |= java.lang.reflect.Modifier.VOLATILE; break;
				case SYNCHRONIZED: flags |= java.lang.reflect.Modifier.SYNCHRONIZED; break;
				case NATIVE: flags |= java.lang.reflect.Modifier.NATIVE; break;
				case STRICTFP: flags |= java.lang.reflect.Modifier.STRICT; break;
				default: break;
				}
			}
			return flags;
		}

		public String modifiers() {
			return java.lang.reflect.Modifier.toString(modifierFlags());
		}

		public boolean isStatic() {
			return e.getModifiers().contains(Modifier.STATIC);
		}

		public boolean isFinal() {
			return e.getModifiers().contains(Modifier.FINAL);
		}

		public AnnotationDesc[] annotations() {
			return LegacyRootDoc.this.annotations(e);
		}
	}

	private class ClassDocImpl extends ProgramElementDocImpl implements ClassDoc {
		final TypeElement te;

		ClassDocImpl(TypeElement te) {
			super(te);
			this.te = te;
		}

		/** Nested classes are named with their outer classes: Outer.Inner. */
		public String name() {
			ClassDoc outer = containingClass();
			return (outer == null ? "" : outer.name() + ".") + te.getSimpleName();
		}

		public String qualifiedName() {
			return te.getQualifiedName().toString();
		}

		public String modifiers() {
			int flags = modifierFlags();
			if (isInterface()) {
				flags = (flags & ~java.lang.reflect.Modifier.ABSTRACT) | java.lang.reflect.Modifier.INTERFACE;
			}
			return java.lang.reflect.Modifier.toString(flags);
		}

		public boolean isInterface() {
			return te.getKind() == ElementKind.INTERFACE;
		}

		public boolean isSerializable() {
			TypeElement ser = env.getElementUtils().getTypeElement("java.io.Serializable");
			return env.getTypeUtils().isAssignable(env.getTypeUtils().erasure(te.asType()), ser.asType());
		}

		public TypeVariable[] typeParameters() {
			List<? extends TypeParameterElement> list = te.getTypeParameters();
			TypeVariable[] ret = new TypeVariable[list.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (TypeVariable) type(list.get(i).asType());
			}
			return ret;
		}

		public ClassDoc superclass() {
			Type t = superclassType();
			return t == null ? null : classDoc((TypeElement) env.getTypeUtils().asElement(te.getSuperclass()));
		}

		public Type superclassType() {
			return type(te.getSuperclass());
		}

		public Type[] interfaceTypes() {
			return types(te.getInterfaces());
		}

		public FieldDoc[] fields() {
			List<VariableElement> list = new ArrayList<VariableElement>();
			for (VariableElement f : ElementFilter.fieldsIn(te.getEnclosedElements())) {
				if (f.getKind() == ElementKind.FIELD) {
					list.add(f);
				}
			}
			return included(list, FieldDoc.class).toArray(new FieldDoc[0]);
		}

		/** The fields written by default serialization: neither static nor transient. */
		public FieldDoc[] serializableFields() {
			List<FieldDoc> ret = new ArrayList<FieldDoc>();
			for (VariableElement f : ElementFilter.fieldsIn(te.getEnclosedElements())) {
				Set<Modifier> mods = f.getModifiers();
				if (f.getKind() == ElementKind.FIELD && !mods.contains(Modifier.STATIC) && !mods.contains(Modifier.TRANSIENT)) {
					ret.add((FieldDoc) memberDoc(f));
				}
			}
			return ret.toArray(new FieldDoc[0]);
		}

		public MethodDoc[] serializationMethods() {
			List<MethodDoc> ret = new ArrayList<MethodDoc>();
			for (ExecutableElement m : ElementFilter.methodsIn(te.getEnclosedElements())) {
				if (m.getSimpleName().toString().matches("readObject|writeObject|readObjectNoData|writeReplace|readResolve")) {
					ret.add((MethodDoc) memberDoc(m));
				}
			}
			return ret.toArray(new MethodDoc[0]);
		}

		public MethodDoc[] methods() {
			return included(ElementFilter.methodsIn(te.getEnclosedElements()), MethodDoc.class).toArray(new MethodDoc[0]);
		}

		public ConstructorDoc[] constructors() {
			return included(ElementFilter.constructorsIn(te.getEnclosedElements()), ConstructorDoc.class)
					.toArray(new ConstructorDoc[0]);
		}

		public ClassDoc[] innerClasses() {
			return included(ElementFilter.typesIn(te.getEnclosedElements()), ClassDoc.class).toArray(new ClassDoc[0]);
		}

		/** The classes of the single-type imports of the source file. */
		public ClassDoc[] importedClasses() {
			TreePath path = trees.getPath(te);
			List<TypeElement> ret = new ArrayList<TypeElement>();
			if (path != null) {
				for (ImportTree imp : path.getCompilationUnit().getImports()) {
					String name = imp.getQualifiedIdentifier().toString();
					TypeElement t = imp.isStatic() || name.endsWith(".*") ? null : env.getElementUtils().getTypeElement(name);
					if (t != null) {
						ret.add(t);
					}
				}
			}
			return classDocs(ret);
		}

		public String typeName() {
			return name();
		}

		public String qualifiedTypeName() {
			return qualifiedName();
		}

		public String dimension() {
			return "";
		}

		public boolean isPrimitive() {
			return false;
		}

		public TypeVariable asTypeVariable() {
			return null;
		}

		public String toString() {
			return qualifiedName();
		}
	}

	private class AnnotationTypeDocImpl extends ClassDocImpl implements AnnotationTypeDoc {
		AnnotationTypeDocImpl(TypeElement te) {
			super(te);
		}
	}

	private abstract class ExecutableMemberDocImpl extends ProgramElementDocImpl implements ExecutableMemberDoc {
		final ExecutableElement x;

		ExecutableMemberDocImpl(ExecutableElement x) {
			super(x);
			this.x = x;
		}

		public String modifiers() {
			int flags = modifierFlags();
			if (containingClass().isInterface()) {
				flags &= ~java.lang.reflect.Modifier.ABSTRACT;
			}
			return java.lang.reflect.Modifier.toString(flags);
		}

		public Parameter[] parameters() {
			List<? extends VariableElement> list = x.getParameters();
			Parameter[] ret = new Parameter[list.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = new ParameterImpl(list.get(i));
			}
			return ret;
		}

		public Type[] thrownExceptionTypes() {
			return types(x.getThrownTypes());
		}

		public ParamTag[] paramTags() {
			List<ParamTag> ret = new ArrayList<ParamTag>();
			for (Tag t : tags("param")) {
				if (!((ParamTag) t).parameterName().startsWith("<")) {
					ret.add((ParamTag) t);
				}
			}
			return ret.toArray(new ParamTag[0]);
		}

		public String toString() {
			List<String> params = new ArrayList<String>();
			for (VariableElement p : x.getParameters()) {
				params.add(p.asType().toString());
			}
			return qualifiedName() + "(" + String.join(", ", params) + ")";
		}
	}

	private class MethodDocImpl extends ExecutableMemberDocImpl implements AnnotationTypeElementDoc {
		MethodDocImpl(ExecutableElement x) {
			super(x);
		}

		public Type returnType() {
			return type(x.getReturnType());
		}

		public boolean isMethod() {
			return true;
		}
	}

	private class ConstructorDocImpl extends ExecutableMemberDocImpl implements ConstructorDoc {
		ConstructorDocImpl(ExecutableElement x) {
			super(x);
		}

		public String name() {
			return containingClass().name();
		}
	}

	private class FieldDocImpl extends ProgramElementDocImpl implements FieldDoc {
		FieldDocImpl(VariableElement v) {
			super(v);
		}

		public Type type() {
			return LegacyRootDoc.this.type(e.asType());
		}

		public Object constantValue() {
			return ((VariableElement) e).getConstantValue();
		}

		/** The constant as Java source: "text", 'c', 5L, 1.0f. */
		public String constantValueExpression() {
			Object value = constantValue();
			return value == null ? null : env.getElementUtils().getConstantExpression(value);
		}
	}

	private class ParameterImpl implements Parameter {
		final VariableElement v;

		ParameterImpl(VariableElement v) {
			this.v = v;
		}

		public Type type() {
			return LegacyRootDoc.this.type(v.asType());
		}

		public String name() {
			return v.getSimpleName().toString();
		}

		public AnnotationDesc[] annotations() {
			return LegacyRootDoc.this.annotations(v);
		}
	}

	// --- annotations

	private class AnnotationDescImpl implements AnnotationDesc {
		final AnnotationMirror a;

		AnnotationDescImpl(AnnotationMirror a) {
			this.a = a;
		}

		public AnnotationTypeDoc annotationType() {
			return (AnnotationTypeDoc) classDoc((TypeElement) a.getAnnotationType().asElement());
		}

		/** The elements written in the annotation; defaults are left out. */
		public ElementValuePair[] elementValues() {
			List<ElementValuePair> ret = new ArrayList<ElementValuePair>();
			a.getElementValues().forEach((k, v) -> ret.add(new ElementValuePair() {
				public AnnotationTypeElementDoc element() {
					return (AnnotationTypeElementDoc) memberDoc(k);
				}

				public AnnotationValue value() {
					return new AnnotationValueImpl(v);
				}
			}));
			return ret.toArray(new ElementValuePair[0]);
		}
	}

	private class AnnotationValueImpl implements AnnotationValue {
		final javax.lang.model.element.AnnotationValue v;

		AnnotationValueImpl(javax.lang.model.element.AnnotationValue v) {
			this.v = v;
		}

		public Object value() {
			Object o = v.getValue();
			if (o instanceof VariableElement) {
				return memberDoc((VariableElement) o);
			}
			if (o instanceof TypeMirror) {
				return type((TypeMirror) o);
			}
			if (o instanceof AnnotationMirror) {
				return new AnnotationDescImpl((AnnotationMirror) o);
			}
			if (o instanceof List) {
				List<?> list = (List<?>) o;
				AnnotationValue[] ret = new AnnotationValue[list.size()];
				for (int i = 0; i < ret.length; i++) {
					ret[i] = new AnnotationValueImpl((javax.lang.model.element.AnnotationValue) list.get(i));
				}
				return ret;
			}
			return o;
		}

		public String toString() {
			return v.toString();
		}
	}
}
