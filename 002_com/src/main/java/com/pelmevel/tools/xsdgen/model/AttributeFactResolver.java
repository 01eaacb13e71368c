/*
 * Works out a fact name for an entity attribute and looks up common fact names by attribute name.
 * getEffectiveFactName tries four sources in order: the attribute's own fact name, the entity's
 * colony map, the fact names of attributes it references through relationships, and finally
 * "PrimaryKey" for keys of entities whose table types identify a colony by key. getCommonFactName
 * loads commonfactlookup.xml on first use, from the first given directory that holds it or else
 * from the classpath. It then answers from the attribute-to-name map built from that file.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.ColonyMap;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.tools.entityguru.generator.TableType;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttributeFactResolver extends AbstractAttributeResolver {

    /**
     * Searched in array order for commonfactlookup.xml; the first directory that has the file
     * wins.
     */
    private final File[] inDirs;

    public AttributeFactResolver(EntityRepository er, File... dirs) {
        super(er);
        this.inDirs = dirs;
    }

    public String getEffectiveFactName(Attribute attr) {
        return getEffectiveFactName(attr, new HashSet<>());
    }

    /**
     * Depth-first walk over relationship references. visitedSet is shared by every branch of one
     * call, so each attribute is examined at most once, and a cycle such as A referencing B
     * referencing A ends in null instead of endless recursion.
     */
    private String getEffectiveFactName(Attribute attr, Set<AttributeRef> visitedSet) {
        AttributeRef ar = new AttributeRef(attr);
        if (!visitedSet.add(ar))
            return null;
        if (attr.hasFactName())
            return attr.getFactName();
        ColonyMap colonyMap = attr.getEntity().getColonyMap();
        // The map type becomes the fact name only when this attribute is the colony map's own
        // attribute.
        if (colonyMap != null && equals(attr, colonyMap.getAttribute()))
            return colonyMap.getMapType();
        // The first referenced attribute that resolves to a non-null name decides, and the
        // remaining relationships are not tried.
        for (RelationShip rs : getRelationships(attr.getEntity(), attr)) {
            Entity fe = er.getEntity(rs.getForeignEntity());
            for (RelationShip.ColumnMap cmap : rs.getColMap()) {
                if (YFCCommon.equals(attr.getName(), cmap.getName())) {
                    Attribute othAttr = fe.getAttribute(cmap.getParentName());
                    if (othAttr != null) {
                        String effectiveName = getEffectiveFactName(othAttr, visitedSet);
                        if (effectiveName != null)
                            return effectiveName;
                    }
                }
            }
        }
        // Checked last, so a primary key that also references another attribute takes that
        // attribute's fact name first.
        if (attr.isPrimaryKey() && keyMayDetermineColony(attr.getEntity())) {
            return "PrimaryKey";
        }
        return null;
    }

    /**
     * True when at least one supported table type is marked as a key colony identifier; a null
     * entity or an empty type array gives false.
     */
    private boolean keyMayDetermineColony(Entity entity) {
        if (entity == null)
            return false;
        TableType[] types = entity.getSupportedTableTypeInfo();
        if (types.length == 0)
            return false;
        for (TableType type : types) {
            if (type.isKeyColonyIdentifier())
                return true;
        }
        return false;
    }

    /**
     * Attribute name to fact name; null until checkAttrMap first runs.
     */
    private Map<String, String> commonAttrMap = null;

    private void checkAttrMap() {
        // The map is assigned before loading, so later calls never reload. If this load throws or
        // finds nothing, the map stays empty or partly filled for good.
        if (commonAttrMap == null) {
            commonAttrMap = new HashMap<>();
            InputStream in = null;
            File commonFile = null;
            for (File dir : inDirs) {
                File inFile = new File(dir, "commonfactlookup.xml");
                if (inFile.exists()) {
                    commonFile = inFile;
                    break;
                }
            }
            String fileName = null;
            try {
                if (commonFile == null) {
                    // Fallback when no directory holds the file. If the resource is absent, in
                    // stays null and the map stays empty.
                    fileName = "/template/resource/commonfactlookup.xml";
                    in = getClass().getResourceAsStream(fileName);
                } else {
                    fileName = commonFile.getAbsolutePath();
                    in = new BufferedInputStream(new FileInputStream(commonFile));
                }
                if (in != null) {
                    YFCDocument doc = YFCDocument.parse(in);
                    for (YFCElement eFact : doc.getElementsByTagName("Fact")) {
                        String val = eFact.getAttribute("Path", "");
                        // Only paths naming an attribute count: "@OrderNo" stores the key
                        // "OrderNo". A bare "@" or a path without the leading "@" is ignored, and
                        // a repeated key keeps the last Name read.
                        if(val.startsWith("@") && val.length() > 1) {
                            commonAttrMap.put(val.substring(1), eFact.getAttribute("Name"));
                        }
                    }
                    in.close();
                }
            } catch (Exception e) {
                YFCException yex = new YFCException(e);
                if(fileName != null)
                    yex.setAttribute("LookupFile", fileName);
                throw yex;
            }
        }
    }

    public String getCommonFactName(String attrName) {
        checkAttrMap();
        String ret = commonAttrMap.get(attrName);
        // Values that YFCCommon.isVoid treats as void come back as null, the same as names missing
        // from the file.
        if(!YFCCommon.isVoid(ret))
            return ret;
        return null;
    }
}
