package com.pelmevel.yfc.entityapi;

import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

/**
 * The entity API of one entity: list, get, create, modify, delete and manage on the rows of its
 * home, with the entity's XML (root element = the home's XML name) as input and output. A list
 * is the "&lt;XMLName&gt;List" element; its input attributes are the conditions (equal), an
 * OrderBy child orders it and MaximumRecords caps it. Modify, delete and get find the row by its
 * primary key or one of its unique keys.
 */
public class YFCEntityApiImpl {

	/** Rows of a list when the input gives no MaximumRecords. */
	public static final int DEFAULT_MAX_RECORDS = 5000;

	private final YFCEntityDBHome dbHome;

	/**
	 * entityClass is not kept; only the home is used.
	 */
	public YFCEntityApiImpl(YFCEntityDBHome dbHome, Class<? extends YFCEntity> entityClass) {
		this.dbHome = dbHome;
	}

	public YFCEntityDBHome getDBHome() {
		return dbHome;
	}

	public YFCElement list(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc,
			String additionalWhereClause) {
		PLTQueryBuilder qb = dbHome.getWhereClausePS(input);
		if (!YFCCommon.isVoid(additionalWhereClause)) {
			// AND is added only when the input already gave conditions, so an extra clause on its
			// own does not start with AND.
			if (qb.hasQueryAdded()) {
				qb.appendAND();
			}
			qb.append(additionalWhereClause);
		}
		// The order is applied before the row cap, so the cap keeps the first rows of that order.
		qb.appendOrderBy(dbHome.getOrderByClause(ctx, input.getChildElement("OrderBy")));
		// With no MaximumRecords a list stops at 5000 rows.
		int max = input.getIntAttribute("MaximumRecords", DEFAULT_MAX_RECORDS);
		List<? extends YFCEntity> rows = dbHome.listWithWhere(ctx, qb, max);
		// The template's child named after the entity shapes each row; with no template at all,
		// each row gets null.
		YFCElement listTemplate = (template == null) ? null : template.getChildElement(dbHome.getXMLName());
		YFCElement list = outDoc.createElement(dbHome.getXMLName() + "List");
		for (YFCEntity e : rows) {
			list.appendChild(e.getXML(outDoc, listTemplate));
		}
		return list;
	}

	/** The row of the input's key, or null when there is none. */
	public YFCElement get(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
		YFCEntity entity = dbHome.selectWithKey(ctx, input);
		return (entity == null) ? null : entity.getXML(outDoc, template);
	}

	public YFCElement create(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
		YFCEntity entity = dbHome.newEntityInstance(ctx);
		// The check runs before readXML, so it sees the new entity before any input value is
		// applied.
		manageCheck(ctx, input, entity, "Create");
		entity.readXML(input);
		entity.updateRecursive();
		return entity.getXML(outDoc, template);
	}

	public YFCElement modify(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
		YFCEntity entity = dbHome.selectWithKey(ctx, input);
		// Unlike get, modifying a missing key fails, with the entity name and input attached to
		// the exception.
		if (entity == null) {
			throw recordNotFound(input);
		}
		manageCheck(ctx, input, entity, "Modify");
		entity.readXML(input);
		entity.updateRecursive();
		return entity.getXML(outDoc, template);
	}

	public void delete(YFCDBContext ctx, YFCElement input) {
		YFCEntity entity = dbHome.selectWithKey(ctx, input);
		if (entity == null) {
			// Overridable; by default a missing row makes delete do nothing.
			deleteRecordNotFound(input);
			return;
		}
		manageCheck(ctx, input, entity, "Delete");
		entity.deleteRecursive();
	}

	/**
	 * Operation "Delete" deletes the row; otherwise the row is modified when it exists and created
	 * when it does not. Gives the row (null after a delete).
	 */
	public YFCElement manage(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
		// Only the exact value Delete deletes; any other or missing Operation falls through to
		// create-or-modify.
		if ("Delete".equals(input.getAttribute("Operation"))) {
			delete(ctx, input);
			return null;
		}
		YFCEntity entity = dbHome.selectWithKey(ctx, input);
		if (entity == null) {
			// create runs its own manageCheck with Create, so no check is done here.
			return create(ctx, input, template, outDoc);
		}
		// The same steps as modify, on the row already read, so the key is not selected twice.
		manageCheck(ctx, input, entity, "Modify");
		entity.readXML(input);
		entity.updateRecursive();
		return entity.getXML(outDoc, template);
	}

	/** Checks an input before the operation (Create, Modify, Delete) runs; any input passes here. */
	protected void manageCheck(YFCDBContext ctx, YFCElement input, YFCEntity entity, String operation) {
	}

	/** A delete of a row that is not there changes nothing. */
	protected void deleteRecordNotFound(YFCElement input) {
	}

	private YFCException recordNotFound(YFCElement input) {
		YFCException ex = new YFCException("Record not found");
		ex.setAttribute("EntityName", dbHome.getEntityName());
		ex.setAttribute("Input", input.toString());
		return ex;
	}
}
