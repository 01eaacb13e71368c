package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entities, sequences and procedures read from entity XML files (root element Entities, with
 * Entity, Sequence, SequenceTable and Procedure children; or a DBSchema root with them in an
 * Entities child and their data types in a DataTypes child), plus the settings the code
 * generators share: package, imports, superclasses and output directory.
 */
public class EntityRepository {

	/** Walks the entities of a repository for a report (EntityGenerator -AC report -RC class). */
	public static interface Visitor {
		void init(Map options);

		void visit(Entity entity);

		void end();
	}

	/** Both an Iterator and an Iterable over the entity names, in name order. */
	public static class NameIterator implements Iterator<String>, Iterable<String> {
		/**
		 * This iterator can be used once only. iterator() returns this, so a second for-each over
		 * the same object sees no names.
		 */
		private final Iterator<String> it;

		NameIterator(Iterable<String> names) {
			it = names.iterator();
		}

		public boolean hasNext() {
			return it.hasNext();
		}

		public String next() {
			return it.next();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public Iterator<String> iterator() {
			return this;
		}
	}

	/** True when any entity is a hang-off (custom) entity. */
	public boolean hangOffExist = false;

	private final boolean fromDatabase;
	/**
	 * Entities are kept and walked in name order. A later Entity of the same name replaces the
	 * earlier one.
	 */
	private final Map<String, Entity> entities = new TreeMap<String, Entity>();
	/**
	 * Sequences and procedures keep document order. A repeated name replaces the value but keeps
	 * its first position.
	 */
	private final Map<String, Sequence> sequences = new LinkedHashMap<String, Sequence>();
	/**
	 * Sequence table names are kept in a list, duplicates included.
	 */
	private final List<String> sequenceTables = new ArrayList<String>();
	private final Map<String, Procedure> procedures = new LinkedHashMap<String, Procedure>();
	private boolean ignoreTableNameCase = false;
	private boolean hasTableKey = false;
	private String relativePath;
	private String outputDirectory;
	private String packageName;
	/**
	 * Empty, not null, until setImports is called.
	 */
	private String[] imports = new String[0];
	private String entitySuperClass;
	private String homeSuperClass;

	public EntityRepository() {
		this(false);
	}

	/** fromDatabase: the XML was read back from a database's catalog (no validation of it). */
	public EntityRepository(boolean fromDatabase) {
		this.fromDatabase = fromDatabase;
	}

	/** Reads every *.xml file of the directory (and its subdirectories), in name order. */
	public static EntityRepository getEntityRepositoryFor(String dir) {
		return getEntityRepositoryFor(dir, false);
	}

	public static EntityRepository getEntityRepositoryFor(String dir, boolean fromDatabase) {
		EntityRepository er = new EntityRepository(fromDatabase);
		er.relativePath = dir;
		File root = new File(dir);
		// A missing directory fails. An existing plain file is read only if it ends in .xml;
		// otherwise the repository stays empty.
		if (!root.exists()) {
			throw new YFCException("Entity directory not found: " + dir);
		}
		List<File> files = new ArrayList<File>();
		collect(root, files);
		List<YFCDocument> docs = new ArrayList<YFCDocument>();
		for (File f : files) {
			docs.add(YFCDocument.getDocumentFor(f));
		}
		er.processXML(docs);
		return er;
	}

	private static void collect(File f, List<File> files) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			// Sorting gives a stable order, so a later file's entity of the same name replaces an
			// earlier one on every run.
			Arrays.sort(children);
			for (File c : children) {
				collect(c, files);
			}
		} else if (f.getName().endsWith(".xml")) {
			files.add(f);
		}
	}

	public void processXML(YFCDocument doc) {
		List<YFCDocument> docs = new ArrayList<YFCDocument>();
		docs.add(doc);
		processXML(docs);
	}

	/** Entities first, then their indices and subclasses, once all of them are known. */
	private void processXML(List<YFCDocument> docs) {
		List<Entity> added = new ArrayList<Entity>();
		List<YFCElement> children = new ArrayList<YFCElement>();
		for (YFCDocument doc : docs) {
			for (YFCElement child : doc.getDocumentElement().getChildren()) {
				// a DBSchema document holds its entities in an Entities element
				if ("Entities".equals(child.getNodeName())) {
					for (YFCElement e : child.getChildren()) {
						children.add(e);
					}
				} else {
					children.add(child);
				}
			}
		}
		for (YFCElement child : children) {
			String tag = child.getNodeName();
			if ("DataTypes".equals(tag)) {
				// Data types go into the shared singleton when they are met, so they also hold for
				// other repositories.
				YFCDataTypeRepository.getInstance().parse(child);
			} else if ("Entity".equals(tag)) {
				Entity e = new Entity(this, child);
				entities.put(e.getName(), e);
				added.add(e);
				if (e.isHangOff()) {
					hangOffExist = true;
				}
			} else if ("Sequence".equals(tag)) {
				Sequence s = new Sequence(child);
				sequences.put(s.getName(), s);
			} else if ("SequenceTable".equals(tag)) {
				sequenceTables.add(child.getAttribute("Name"));
			} else if ("Procedure".equals(tag)) {
				Procedure p = new Procedure(child);
				procedures.put(p.getName(), p);
			}
		}
		// Only entities added by this call are linked. Their parent may come from an earlier call,
		// since the map keeps every entity. An unknown parent fails the whole load.
		for (Entity e : added) {
			if (e.isSubclass()) {
				Entity parent = entities.get(e.getParentEntity());
				if (parent == null) {
					throw new YFCException("Unknown parent entity " + e.getParentEntity() + " of " + e.getName());
				}
				parent.addSubclass(e);
			}
		}
		// Indices are read only after all subclass links are made.
		for (Entity e : added) {
			e.readIndices();
		}
		// History entities exist only for schema generation. They go into the map and are walked
		// with the rest, but are not in added, so their indices are not read here.
		if (Entity.forSchemaGeneration) {
			for (Entity e : added) {
				if (e.isHasHistory() || e.isHangOff()) {
					Entity h = e.createHistoryEntity();
					entities.put(h.getName(), h);
				}
			}
		}
	}

	/**
	 * Every relationship must name a known foreign entity with the attributes it joins, and every
	 * valid entity a primary key; each fault is printed to System.err.
	 */
	public boolean validateRepository() {
		// A repository read from a database is accepted without any checks.
		if (fromDatabase) {
			return true;
		}
		boolean ok = true;
		for (Entity e : entities.values()) {
			if (!e.isValid()) {
				System.err.println("Entity " + e.getName() + ": " + e.getLastErrorCode());
				ok = false;
				// An invalid entity skips the remaining checks, which may depend on it being
				// valid.
				continue;
			}
			// Views and subclasses may have no primary key of their own.
			if (!e.isView() && !e.isSubclass() && e.getPrimaryKeyAttributes().length == 0) {
				System.err.println("Entity " + e.getName() + " has no primary key");
				ok = false;
			}
			for (Iterator<RelationShip> i = e.relationShipIterator(); i.hasNext();) {
				RelationShip rs = i.next();
				Entity fe = getEntity(rs.getForeignEntity());
				if (fe == null) {
					System.err.println("Entity " + e.getName() + ": unknown foreign entity " + rs.getForeignEntity());
					ok = false;
					continue;
				}
				for (RelationShip.ColumnMap cm : rs.getColMap()) {
					if (e.getAttribute(cm.getName()) == null || fe.getAttribute(cm.getParentName()) == null) {
						System.err.println("Entity " + e.getName() + ": relationship " + rs.getName()
								+ " joins unknown attributes " + cm.getName() + "/" + cm.getParentName());
						ok = false;
					}
				}
			}
		}
		// Checking goes on after a fault, so every fault is printed in one run.
		return ok;
	}

	public Entity getEntity(String name) {
		// The null check is needed because a TreeMap with natural ordering throws on a null key.
		return name == null ? null : entities.get(name);
	}

	public NameIterator getEntityNames() {
		// The names are copied, so the iterator does not see later changes to the map.
		return new NameIterator(new ArrayList<String>(entities.keySet()));
	}

	/** The entity whose table name or table code is the given one; subclasses included. */
	public Entity getEntityFromTableName(String tableName) {
		for (Entity e : entities.values()) {
			// The first match in name order wins, and the table code matches too. A subclass
			// stored in the same table may be returned ahead of the entity that owns it.
			if (sameTable(e.getTableName(), tableName) || sameTable(e.getTableCode(), tableName)) {
				return e;
			}
		}
		return null;
	}

	/** The entity that owns the table (not a subclass stored in it). */
	public Entity getMainEntityByTableName(String tableName) {
		for (Entity e : entities.values()) {
			if (!e.isSubclass() && sameTable(e.getTableName(), tableName)) {
				return e;
			}
		}
		return null;
	}

	private boolean sameTable(String a, String b) {
		return ignoreTableNameCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** A repository of the entities supporting one of the table types, with all sequences. */
	public EntityRepository getEntityRepositoryForTableTypes(List tableTypes) {
		// Only the path, the case rule and hangOffExist are taken over. Package, imports,
		// superclasses, output directory and hasTableKey start at their defaults.
		EntityRepository er = new EntityRepository(fromDatabase);
		er.copySettings(this);
		for (Entity e : entities.values()) {
			for (TableType t : e.getSupportedTableTypeInfo()) {
				// An entity joins once, at its first matching type. The same Entity objects are
				// shared with this repository.
				if (tableTypes.contains(t.getName())) {
					er.entities.put(e.getName(), e);
					break;
				}
			}
		}
		er.sequences.putAll(sequences);
		er.sequenceTables.addAll(sequenceTables);
		er.procedures.putAll(procedures);
		return er;
	}

	private void copySettings(EntityRepository other) {
		relativePath = other.relativePath;
		ignoreTableNameCase = other.ignoreTableNameCase;
		hangOffExist = other.hangOffExist;
	}

	/** Adds the deprecated entities of the old repository that this one no longer holds. */
	public void importDeprecated(EntityRepository old) {
		for (Entity e : old.entities.values()) {
			// A name still present here keeps this repository's entity.
			if (!entities.containsKey(e.getName()) && e.isDeprecated()) {
				entities.put(e.getName(), e);
			}
		}
	}

	/** Data security: every entity with an OrgColumnName must have that column. */
	public void initializeDataSecurity() {
		for (Entity e : entities.values()) {
			String col = e.getOrgColumnName();
			// An entity without OrgColumnName is not checked.
			if (col != null && e.getAttributeByColumnName(col) == null) {
				throw new YFCException("OrgColumnName " + col + " is no column of " + e.getName());
			}
		}
	}

	public Iterator<Sequence> sequenceIterator() {
		return sequences.values().iterator();
	}

	public Sequence getSequenceBySeqName(String name) {
		return sequences.get(name);
	}

	public Iterator<String> sequenceTableIterator() {
		return sequenceTables.iterator();
	}

	public Iterator<Procedure> procedureIterator() {
		return procedures.values().iterator();
	}

	public Procedure getProcedureByProcName(String name) {
		return procedures.get(name);
	}

	/**
	 * init is never called here; end runs once, after every entity has been visited.
	 */
	public void visit(Visitor visitor) {
		for (Entity e : entities.values()) {
			visitor.visit(e);
		}
		visitor.end();
	}

	public void hasTableKey(boolean b) {
		hasTableKey = b;
	}

	public boolean hasTableKey() {
		return hasTableKey;
	}

	public void setIgnoreTableNameCase(boolean b) {
		ignoreTableNameCase = b;
	}

	public String getRelativePathEntityRepository() {
		return relativePath;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public void setOutputDirectory(String dir) {
		outputDirectory = dir;
	}

	public void setOutputDirectory(File dir) {
		// The path is stored as an absolute path.
		outputDirectory = dir.getAbsolutePath();
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String[] getImports() {
		return imports;
	}

	public void setImports(String[] imports) {
		this.imports = imports;
	}

	public String getEntitySuperClass() {
		return entitySuperClass;
	}

	public void setEntitySuperClass(String entitySuperClass) {
		this.entitySuperClass = entitySuperClass;
	}

	public String getHomeSuperClass() {
		return homeSuperClass;
	}

	public void setHomeSuperClass(String homeSuperClass) {
		this.homeSuperClass = homeSuperClass;
	}
}
