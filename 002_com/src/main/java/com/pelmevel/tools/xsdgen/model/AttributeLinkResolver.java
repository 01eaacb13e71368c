/*
 * Follows an attribute's relationship references until it reaches a primary key attribute. That
 * key is returned wrapped in PKLink, whose getForeignEntity gives the entity that owns the key;
 * null means no key was reachable.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashSet;
import java.util.Set;

public class AttributeLinkResolver extends AbstractAttributeResolver {

    /**
     * Protected constructor, so only code in this package or subclasses can build one.
     */
    protected AttributeLinkResolver(EntityRepository er) {
        super(er);
    }

    public static class PKLink {
        private final Attribute attr;

        public PKLink(Attribute attr) {
            this.attr = attr;
        }

        public Entity getForeignEntity() {
            return attr.getEntity();
        }
    }

    public PKLink getPKLink(Attribute attr) {
        return getPKLink(attr, new HashSet<>());
    }

    /**
     * A primary key ends the search even if it also references another attribute. Otherwise each
     * referenced attribute is tried depth-first and the first that leads to a key wins. The shared
     * visitedSet returns null for an attribute seen before, which ends reference cycles.
     */
    private PKLink getPKLink(Attribute attr, Set<AttributeRef> visitedSet) {

        AttributeRef ar = new AttributeRef(attr);
        if (!visitedSet.add(ar))
            return null;

        if (attr.isPrimaryKey()) {
            return new PKLink(attr);
        }

        for (RelationShip rs : getRelationships(attr.getEntity(), attr)) {
            Entity fe = er.getEntity(rs.getForeignEntity());
            for (RelationShip.ColumnMap cmap : rs.getColMap()) {
                if (YFCCommon.equals(attr.getName(), cmap.getName())) {
                    // The column map pairs the local column with a parent column of the foreign
                    // entity; a parent column the foreign entity lacks is skipped.
                    Attribute othAttr = fe.getAttribute(cmap.getParentName());
                    if (othAttr != null) {
                        PKLink link = getPKLink(othAttr, visitedSet);
                        if (link != null) {
                            return link;
                        }
                    }
                }
            }
        }
        return null;
    }
}
