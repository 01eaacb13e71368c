/*
 * Emits Java source through the inherited writer out: a subclass of the entity's DBHome that puts
 * a concurrent map in front of selectWithPK and overrides insert, update and delete to run the
 * parent write and then resetCache. isAbstractHome decides whether the emitted class is declared
 * abstract.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;

/**
 * Writes the "&lt;ClassName&gt;DBCacheHome" of a cacheable entity: its home (the instance
 * getInstance gives) keeps the rows read by primary key, and forgets them when one of the
 * entity's rows is written (resetCache).
 */
public class EntityDBCacheHomeGenerator extends EntityClassGenerator {

	public EntityDBCacheHomeGenerator(EntityRepository gen, Entity anEntity) {
		super(gen, anEntity);
	}

	/**
	 * The abstract variant overrides this to true.
	 */
	protected boolean isAbstractHome() {
		return false;
	}

	public void generate() throws IOException {
		try {
			String cls = entity.getClassName();
			String type = getEntityTypeName();
			startJavaClass(cls + "DBCacheHome", cls + "DBHome", null, isAbstractHome());
			out.tab();
			out.println("private final Map<String, " + type + "> cache = new java.util.concurrent.ConcurrentHashMap<String, "
					+ type + ">();");
			out.println(1);
			out.println("public " + type + " selectWithPK(YFCDBContext ctx, String key) {");
			out.tab();
			// ConcurrentHashMap throws on a null key, so a null key skips the lookup.
			out.println(type + " ret = key == null ? null : cache.get(key);");
			out.println("if (ret == null) {");
			out.println("\tret = super.selectWithPK(ctx, key);");
			// Null results are not stored, so a missing row is read again on each call.
			out.println("\tif (ret != null) cache.put(key, ret);");
			out.println("}");
			out.println("return ret;");
			out.untab();
			out.println("}");
			out.println(1);
			out.println("public void resetCache(YFCDBContext ctx) {");
			out.println("\tcache.clear();");
			out.println("}");
			for (String op : new String[] { "insert", "update", "delete" }) {
				out.println(1);
				out.println("public void " + op + "(YFCDBContext ctx, " + cls + "Base entity) {");
				out.println("\tsuper." + op + "(ctx, entity);");
				// Clearing after the parent write empties the whole map on any row change, not
				// just that key.
				out.println("\tresetCache(ctx);");
				out.println("}");
			}
			out.untab();
			out.println("}");
			out.close();
		} catch (IOException e) {
			// IOException passes through; any other failure is wrapped with the table name
			// attached.
			throw e;
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}
}
