package com.pelmevel.yfc.dblayer.dbi;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;

/**
 * The entity model the server runs with: the entity XML shipped on the class path
 * (/entity/ycp_entities.xml), read the first time it is asked for.
 */
public class YFCEntityRepositoryImpl extends EntityRepository implements IEntityRepository {

	private static final String ENTITY_RESOURCE = "/entity/ycp_entities.xml";

	private static YFCEntityRepositoryImpl instance;
	private static String entityResource = ENTITY_RESOURCE;

	/**
	 * The entity XML the repository is read from: a class-path path, the shipped one when void;
	 * read again on the next getInstance.
	 */
	public static synchronized void setInstance(String relativePath) {
		// A null, empty or blank path falls back to the shipped XML.
		entityResource = relativePath == null || relativePath.trim().length() == 0 ? ENTITY_RESOURCE : relativePath;
		// Dropping the instance makes the next getInstance read the new path.
		instance = null;
	}

	public static synchronized YFCEntityRepositoryImpl getInstance() {
		if (instance == null) {
			YFCEntityRepositoryImpl repo = new YFCEntityRepositoryImpl();
			InputStream is = YFCEntityRepositoryImpl.class.getResourceAsStream(entityResource);
			if (is == null) {
				throw new YFCException("Entity XML not found: " + entityResource);
			}
			try {
				repo.processXML(YFCDocument.parse(is));
			} catch (Exception e) {
				throw new YFCException(e);
			}
			// Assigned only after processXML succeeded, so a failed read leaves instance null and
			// the next call reads again.
			instance = repo;
		}
		return instance;
	}

	/** The entity of that name, or null. */
	@Override
	public Object getIEntity(String name) {
		return getEntity(name);
	}
}
