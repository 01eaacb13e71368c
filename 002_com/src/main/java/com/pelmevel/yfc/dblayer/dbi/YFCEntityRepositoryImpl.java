package com.pelmevel.yfc.dblayer.dbi;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;

/**
 * The entity model the server runs with: the entity XML shipped on the class path
 * (/entity/ycp_entities.xml), read the first time it is asked for.
 */
public class YFCEntityRepositoryImpl extends EntityRepository {

	private static final String ENTITY_RESOURCE = "/entity/ycp_entities.xml";

	private static YFCEntityRepositoryImpl instance;

	public static synchronized YFCEntityRepositoryImpl getInstance() {
		if (instance == null) {
			YFCEntityRepositoryImpl repo = new YFCEntityRepositoryImpl();
			InputStream is = YFCEntityRepositoryImpl.class.getResourceAsStream(ENTITY_RESOURCE);
			if (is == null) {
				throw new YFCException("Entity XML not found: " + ENTITY_RESOURCE);
			}
			try {
				repo.processXML(YFCDocument.parse(is));
			} catch (Exception e) {
				throw new YFCException(e);
			}
			instance = repo;
		}
		return instance;
	}

	/** The entity of that name, or null. */
	public Object getIEntity(String name) {
		return getEntity(name);
	}
}
