package com.pelmevel.yfc.dblayer;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

/**
 * A list of entities that also finds its entities by the value of an indexed attribute. It
 * listens to the entities' attribute changes to keep the index in step.
 */
public interface SCIndexedEntityList<E extends YFCEntity> extends List<E>, PropertyChangeListener {

	/** The XML names of the attributes to index; set before entities are added. */
	void setColumnsToIndex(Set<String> setColumns);

	/**
	 * This tells whether the attribute, given by XML name, is among those passed to
	 * setColumnsToIndex.
	 */
	boolean isIndexed(String colXMLAttr);

	/** Adds the entity to the index of the attribute under the value (not to the list). */
	void add(String colXMLAttr, String colValue, E yfcEntity);

	/** The entities whose attribute has the value. */
	List<E> getList(String colXMLAttr, String colValue);

	/** Adds the entity to the list, and to the index when indexDBObject is true. */
	void add(E object, boolean indexDBObject);
}
