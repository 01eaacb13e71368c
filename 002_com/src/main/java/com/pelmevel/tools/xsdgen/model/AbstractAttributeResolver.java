/*
 * Finds the relationships through which an entity's attribute points at an attribute of another
 * entity, for subclasses that follow those links. getRelationships scans an entity once per entity
 * name. It builds a map from each local column name to the relationships whose column maps reach
 * an existing attribute of a known foreign entity, and keeps that map in fullCache. AttributeRef
 * identifies an attribute by entity name and attribute name. Both equals(Attribute, Attribute) and
 * the subclasses' visited sets use it.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AbstractAttributeResolver {

    protected final EntityRepository er;

    /**
     * Identity key for an attribute: entity "Order" with attribute "OrderNo" gives
     * "Order|OrderNo", so different Attribute objects with the same two names compare equal and
     * hash alike.
     */
    protected static class AttributeRef {

        private final String key;

        AttributeRef(Attribute attr) {
            this.key = attr.getEntity().getName() + '|' + attr.getName();
        }

        public int hashCode() {
            return key.hashCode();
        }

        public boolean equals(Object oth) {
            if (!(oth instanceof AttributeRef))
                return false;
            else
                return this.key.equals(((AttributeRef) oth).key);
        }

        public String toString() {
            return key;
        }
    }

    protected AbstractAttributeResolver(EntityRepository er) {
        this.er = er;
    }

    /**
     * Maps entity name to a map from local column name to relationships. It is filled lazily and
     * nothing here clears it, so repository changes after the first lookup for an entity are not
     * seen.
     */
    private Map<String, Map<String, List<RelationShip>>> fullCache = new HashMap<>();

    protected List<RelationShip> getRelationships(Entity entity, Attribute matchAttr) {
        Map<String, List<RelationShip>> savedRelMap = fullCache.get(entity.getName());
        if (savedRelMap == null) {            
            savedRelMap = new HashMap<>();
            // read and save all relationships for this entity
            for (Iterator<?> i = entity.relationShipIterator(); i.hasNext();) {
                RelationShip rs = (RelationShip) i.next();
                Entity fe = er.getEntity(rs.getForeignEntity());
                RelationShip.ColumnMap[] cmaparr = rs.getColMap();
                // Skips relationships whose foreign entity is unknown or that have no column maps.
                // A relationship with several resolvable column maps is listed under each of their
                // local names.
                if (fe != null && cmaparr != null && cmaparr.length > 0) {
                    for (RelationShip.ColumnMap cmap : cmaparr) {
                        Attribute othAttr = fe.getAttribute(cmap.getParentName());
                        if (othAttr != null) {
                            List<RelationShip> list = savedRelMap.get(cmap.getName());
                            if (list == null) {
                                list = new ArrayList<>();
                                savedRelMap.put(cmap.getName(), list);
                            }
                            list.add(rs);
                        }
                    }
                }
            }
            fullCache.put(entity.getName(), savedRelMap);
        }
        // now use saved conns, for which this attribute is in the origin entity
        List<RelationShip> ret = savedRelMap.get(matchAttr.getName());
        // An unmatched attribute gets an empty immutable list. A matched one gets the cached list
        // itself, so changes a caller makes to it persist.
        if (ret == null)
            ret = Collections.emptyList();
        return ret;
    }

    protected boolean equals(Attribute attr1, Attribute attr2) {
        AttributeRef r1 = new AttributeRef(attr1);
        AttributeRef r2 = new AttributeRef(attr2);
        return r1.equals(r2);
    }
}
