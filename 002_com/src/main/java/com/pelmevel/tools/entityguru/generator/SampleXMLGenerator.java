package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes a sample XML of an entity: its element with every attribute holding a value of the
 * attribute's type, and one sample child in each relationship list.
 */
public class SampleXMLGenerator {

	private final EntityRepository er;

	public SampleXMLGenerator(EntityRepository er) {
		this.er = er;
	}

	public void generate(String entityName, OutputStream out) throws IOException {
		Entity e = er.getEntity(entityName);
		if (e == null) {
			throw new YFCException("Unknown entity " + entityName);
		}
		YFCDocument doc = YFCDocument.createDocument(e.getXMLName());
		fill(doc.getDocumentElement(), e, true);
		// Only the document element is serialized, as UTF-8; the stream is closed here, so the
		// caller cannot write to it afterwards.
		out.write(doc.getDocumentElement().getString(true).getBytes("UTF-8"));
		out.close();
	}

	private void fill(YFCElement elem, Entity e, boolean withChildren) {
		for (Iterator<Attribute> i = e.attributeIterator(); i.hasNext();) {
			Attribute a = i.next();
			elem.setAttribute(a.getXMLName(), sampleValue(a));
		}
		if (!withChildren) {
			return;
		}
		for (Iterator<RelationShip> i = e.relationShipIterator(); i.hasNext();) {
			RelationShip rs = i.next();
			Entity fe = er.getEntity(rs.getForeignEntity());
			if (rs.isVirtual() || fe == null) {
				continue;
			}
			YFCElement list = elem.createChild(rs.isOneToOne() ? rs.getName() : rs.getName() + "List");
			// Children are filled with withChildren false, so the sample stops one level down and
			// relationships that lead back to the entity cannot recurse. OneToOne puts the foreign
			// attributes on the relationship element itself.
			fill(rs.isOneToOne() ? list : list.createChild(fe.getXMLName()), fe, false);
		}
	}

	/** A value of the attribute's type: digits for numbers, a date or time, else its name. */
	static String sampleValue(Attribute a) {
		String type = a.getJavaType();
		if ("long".equals(type) || "int".equals(type)) {
			return "1";
		}
		if ("double".equals(type)) {
			return "1.0";
		}
		if ("YTimestamp".equals(type)) {
			return "2000-01-01T00:00:00";
		}
		if ("YTime".equals(type)) {
			return "00:00:00";
		}
		String v = a.getXMLName();
		int size = a.getSize();
		// Text values are the XML name cut to the attribute's size, e.g. "OrderNo" with size 4
		// gives "Orde"; size 0 means no cut.
		return size > 0 && v.length() > size ? v.substring(0, size) : v;
	}
}
