package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * Base class of the database entities (the classes the entity generator writes): one row of a
 * table. This holds what the classes in the build call on it; the entity layer adds the rest.
 */
public abstract class YFCEntity {

	/**
	 * The entity as an element of odoc, with the attributes the template names (all of them when
	 * the template is null or has none).
	 */
	public abstract YFCElement getXML(YFCDocument odoc, YFCElement oTemplate);
}
