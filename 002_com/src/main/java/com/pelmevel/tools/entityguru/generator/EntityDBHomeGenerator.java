package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the "&lt;ClassName&gt;DBHome" class of an entity: the singleton home describing the
 * table to YFCEntityDBHome (columns, unique keys), making new entities of the Impl class, and the
 * finders the entity's indices name. Cacheable entities get their cache home as the instance.
 */
public class EntityDBHomeGenerator extends EntityClassGenerator {

	protected final boolean generateForUpgrade;

	public EntityDBHomeGenerator(EntityRepository gen, Entity anEntity, boolean generateForUpgrade) {
		super(gen, anEntity);
		this.generateForUpgrade = generateForUpgrade;
	}

	protected String getHomeClassName() {
		return entity.getClassName() + "DBHome";
	}

	protected String getBaseClassName() {
		return entity.getClassName() + "Base";
	}

	/**
	 * The home's new entities are of the Impl class, found by name: the Impl classes are the
	 * entity's own code and may need more than the generated layer does.
	 */
	protected String getNewInstanceExpression() {
		return "newImplInstance(\"" + getImplClassName(entity) + "\")";
	}

	protected boolean isAbstractHome() {
		return false;
	}

	public void generate() throws IOException {
		try {
			String home = getHomeClassName();
			String type = getEntityTypeName();
			String superClass = entityRepository.getHomeSuperClass();
			// With no home superclass configured (void as isVoid sees it), the home extends
			// YFCEntityDBHome.
			superClass = YFCCommon.isVoid(superClass) ? "YFCEntityDBHome" : superClass;
			startJavaClass(home, superClass + "<" + type + ", " + getBaseClassName() + ">", null, isAbstractHome());
			out.tab();
			// Abstract homes get no instance; each subclass's own home supplies one.
			if (!isAbstractHome()) {
				// For a cacheable entity, the static instance is the DBCacheHome subclass, typed
				// as the plain home. The cache home must therefore be generated as well, or the
				// generated code does not compile.
				String instanceClass = entity.isCacheable() ? entity.getClassName() + "DBCacheHome" : home;
				out.println("private static final " + home + " instance = new " + instanceClass + "();");
				out.println(1);
				out.println("public static " + home + " getInstance() {");
				out.println("\treturn instance;");
				out.println("}");
			}
			out.println(1);
			out.println("protected " + home + "() {");
			out.tab();
			for (Iterator<Attribute> i = entity.attributeIterator(); i.hasNext();) {
				Attribute a = i.next();
				// Virtual attributes have no column, so they are not registered with the home.
				if (a.isVirtual()) {
					continue;
				}
				out.println("addAttribute(\"" + a.getName() + "\", \"" + a.getColumnName() + "\", \"" + a.getXMLName()
						+ "\", " + getClassLiteral(javaTypeOf(a)) + ", " + a.isPrimaryKey() + ");");
			}
			for (Index index : entity.getIndices()) {
				if (index.isUnique()) {
					// Unique keys name their attributes by XML name, e.g. "OrderNo", "DocType".
					out.println("addUniqueKey(" + xmlNames(index) + ");");
				}
			}
			// register() comes last, after every attribute and unique key has been added.
			out.println("register();");
			out.untab();
			out.println("}");
			out.println(1);
			out.println("public String getEntityName() { return \"" + entity.getName() + "\"; }");
			out.println("public String getTableName() { return \"" + entity.getTableName() + "\"; }");
			out.println("public String getTableCode() { return \"" + entity.getTableCode() + "\"; }");
			out.println("public String getXMLName() { return \"" + entity.getXMLName() + "\"; }");
			if (isAbstractHome()) {
				// An abstract home leaves the making of entities to its subclasses' homes.
				out.println("protected abstract " + type + " newInstance();");
			} else {
				out.println("protected " + type + " newInstance() { return " + getNewInstanceExpression() + "; }");
			}
			generateTypedWrites();
			// One finder method is written for each index/name pair of getFinders.
			for (Map.Entry<Index, String> finder : entity.getFinders().entrySet()) {
				generateFinder(finder.getKey(), finder.getValue());
			}
			out.untab();
			out.println("}");
			out.close();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}

	/**
	 * The writes with the entity's base class as their type, so that they are found by reflection
	 * with it (the configuration migrator looks them up so).
	 */
	private void generateTypedWrites() {
		String base = getBaseClassName();
		out.println(1);
		out.println("public void update(YFCDBContext ctx, " + base + " entity) { super.update(ctx, entity); }");
		out.println("public void updateRecursive(YFCDBContext ctx, " + base + " entity) { super.updateRecursive(ctx, entity); }");
		out.println("public void delete(YFCDBContext ctx, " + base + " entity, boolean recursive) { super.delete(ctx, entity, recursive); }");
		out.println("public void deleteRecursive(YFCDBContext ctx, " + base + " entity) { super.deleteRecursive(ctx, entity); }");
	}

	private static String xmlNames(Index index) {
		StringBuilder sb = new StringBuilder();
		for (Attribute a : index.getAttributes()) {
			// The separator goes only before the second and later names, so attributes OrderNo and
			// DocType give "OrderNo", "DocType".
			sb.append(sb.length() == 0 ? "" : ", ").append('"').append(a.getXMLName()).append('"');
		}
		return sb.toString();
	}

	/**
	 * selectWith&lt;Finder&gt; for a unique index, listWith&lt;Finder&gt; for another: one argument a
	 * column of the index, compared for equality.
	 */
	private void generateFinder(Index index, String finder) {
		String type = getEntityTypeName();
		StringBuilder params = new StringBuilder("YFCDBContext ctx");
		for (Attribute a : index.getAttributes()) {
			// e.g. an index on ORDER_NO of type String gives "YFCDBContext ctx, String aORDERNO".
			params.append(", ").append(javaTypeOf(a)).append(' ').append(argName(a));
		}
		out.println(1);
		if (index.isUnique()) {
			out.println("public " + type + " selectWith" + finder + "(" + params + ") {");
		} else {
			out.println("public List<" + type + "> listWith" + finder + "(" + params + ") {");
		}
		out.tab();
		out.println("PLTQueryBuilder qb = new PLTQueryBuilder();");
		boolean first = true;
		for (Attribute a : index.getAttributes()) {
			// Columns are joined by AND, with none before the first.
			if (!first) {
				out.println("qb.appendAND();");
			}
			first = false;
			// Every argument is turned into text with String.valueOf. A primitive becomes its
			// decimal text and a null reference becomes "null".
			out.println("qb.appendString(\"" + a.getColumnName() + "\", \"=\", String.valueOf(" + argName(a) + "));");
		}
		if (index.isUnique()) {
			out.println("return selectWithWhere(ctx, qb);");
		} else {
			// A non-unique finder lists every matching row, with no limit.
			out.println("return listWithWhere(ctx, qb, Integer.MAX_VALUE);");
		}
		out.untab();
		out.println("}");
	}

	private static String argName(Attribute a) {
		// Underscores are dropped and "a" is prepended, so ORDER_NO becomes aORDERNO; the prefix
		// keeps it apart from ctx.
		return "a" + a.getName().replace("_", "");
	}
}
