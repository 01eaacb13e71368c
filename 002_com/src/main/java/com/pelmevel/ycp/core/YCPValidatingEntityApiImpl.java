/*
 * Wraps the generic entity API so that each operation first checks its input XML against the
 * entity's metadata, then hands off to the superclass. The constructor resolves the entity's
 * metadata name once, and every later call looks the metadata up again by that name before
 * validating. The validateNulls flag is passed to the create, modify, delete and get checks, but
 * not to the list or manage checks.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Method;

/**
 * This is an EntityApi implementation which validates XML against 
 * the underlying IEntity before doing an operation
 * 
 */
public class YCPValidatingEntityApiImpl extends YFCEntityApiImpl {
	
	/**
	 * Set only in the constructor; getEntity uses it to fetch metadata from the repository on each
	 * call.
	 */
	private String entityName;
	private final boolean validateNulls;

	public YCPValidatingEntityApiImpl(YFCEntityDBHome dbHome,
			Class<? extends YFCEntity> entityClass) throws NoSuchMethodException {
		this(dbHome, entityClass, false);

	}

	public YCPValidatingEntityApiImpl(YFCEntityDBHome dbHome,
			Class<? extends YFCEntity> entityClass, boolean validateNulls) throws NoSuchMethodException {
		super(dbHome, entityClass);
		this.validateNulls = validateNulls;
		try {
			// newInstance is invoked with a null receiver, so the entity class must have a public
			// static no-arg newInstance; any failure here is rethrown as a YFCException.
			Method newMethod = entityClass.getMethod("newInstance", (Class[])null);
			YFCEntity entity = (YFCEntity)newMethod.invoke(null, (Object[])null);
			this.entityName = entity.getEntityMetaName();
		}catch(Exception e) {
			throw new YFCException(e);
		}

	}

	private final Entity getEntity() {
		return (Entity) YFCEntityRepositoryImpl.getInstance().getIEntity(entityName);
	}
	
	/**
	 * Dispatches on the operation string; an operation other than Create, Modify or Delete passes
	 * with no validation.
	 */
	@Override
	protected void manageCheck(YFCDBContext ctx, YFCElement input, YFCEntity entity, String operation) {
		Entity e = getEntity();
		if("Create".equals(operation)) {
			YCPEntityApiValidator.validateCreate(ctx, e,input,validateNulls);
		} else if("Modify".equals(operation)) {
			YCPEntityApiValidator.validateModify(ctx, e,input, validateNulls);
		} else if("Delete".equals(operation)) {
			YCPEntityApiValidator.validateDelete(ctx, e,input, validateNulls);
		}
	}

	@Override
	public void delete(YFCDBContext ctx, YFCElement input) {
		// Validation runs before super.delete, so bad input fails before any record is touched.
		YCPEntityApiValidator.validateDelete(ctx, getEntity(), input, validateNulls);
		super.delete(ctx, input);
	}

	@Override
	protected void deleteRecordNotFound(YFCElement input) {
		YCPEntityApiValidator.throwRecordNotFound(getEntity(), input);
	}
	@Override
	public YFCElement get(YFCDBContext ctx, YFCElement input,
			YFCElement template, YFCDocument outDoc) {
		YCPEntityApiValidator.validateGet(ctx, getEntity(), input, validateNulls);
		YFCElement details = super.get(ctx, input, template, outDoc);
		// A null result from the superclass becomes a record-not-found exception, so callers never
		// receive null.
		if(details == null) {
			YCPEntityApiValidator.throwRecordNotFound(getEntity(), input);
		}
		return details;
	}

	@Override
	public YFCElement list(YFCDBContext ctx, YFCElement input,
			YFCElement template, YFCDocument outDoc,
			String additionalWhereClause) {
		YCPEntityApiValidator.validateList(ctx, getEntity(), input);
		return super.list(ctx, input, template, outDoc, additionalWhereClause);
	}

	@Override
	public YFCElement modify(YFCDBContext ctx, YFCElement input,
			YFCElement template, YFCDocument outDoc) {
		YCPEntityApiValidator.validateModify(ctx, getEntity(), input, validateNulls);
		return super.modify(ctx, input, template, outDoc);
	}

	@Override
	public YFCElement manage(YFCDBContext ctx, YFCElement input,
			YFCElement template, YFCDocument outDoc) {
		YCPEntityApiValidator.validateManage(ctx, getEntity(), input);
		return super.manage(ctx, input, template, outDoc);
	}

}
