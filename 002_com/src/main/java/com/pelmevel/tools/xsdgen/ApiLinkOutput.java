package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * This class outputs information about which APIs allows access to instances of a given entity.<br>
 * Right now, this is limited to finding get* apis whose root entity has a single primary key attribute.<p>
 * 
 * By default, only API output files are recorded. When alwaysOutput is set, the structure of
 * input and other files is recorded as well.
 */
public class ApiLinkOutput extends AbstractSummaryApiOutput {
    private final YFCDocument doc = YFCDocument.createDocument("ApiLinks");
    private final YFCElement entitiesElem = doc.getDocumentElement().createChild("Entities");
    private final YFCElement structureElem = doc.getDocumentElement().createChild("Structure");
    private final boolean alwaysOutput;
    private Map<String,Set<String>> entityToDetailNouns = new HashMap<>();
    
    /**
     * Creates an ApiLinkOutput that only records API output files.
     */
    public ApiLinkOutput() {
        alwaysOutput = false;
    }
    
    /**
     * Creates an ApiLinkOutput that, when alwaysOutput is set, also records
     * input and other files.
     */
    public ApiLinkOutput(boolean alwaysOutput) {
        this.alwaysOutput = alwaysOutput;
    }

    @Override
    public String getSummaryFileName() {
        return "apiLinks.xml";
    }

    @Override
    public String getSummaryData() {
        for(Map.Entry<String, Set<String>> entry : entityToDetailNouns.entrySet()) {
            YFCElement entity = entitiesElem.createChild(entry.getKey());
            for(String apiName : entry.getValue()) {
                entity.createChild(apiName);
            }
        }
        return doc.getString();
    }
    
    /**
     * Returns the root if it names an entity, otherwise the first direct child that does,
     * otherwise null. Only one level is searched.
     */
    private EntityModel findRootEntity(RootModel model) {
        EntityModel root = model.getRoot();
        if(root.getEntityName() != null) {
            return root;
        }
        for(RelationModel rel : root.getChildren()) {
            EntityModel toEntity = rel.getToEntity();
            if(toEntity != null && toEntity.getEntityName() != null) {
                return toEntity;
            }
        }
        return null;
    }

    @Override
    protected void handleApiOutput(String name, String apiName,
            RootModel rootModel) {
        // Record the detail nouns that return each entity.
        if(apiName.startsWith("get") && !apiName.equals(RestMetaOutput.getDetailNoun(apiName))) {
            // Don't trust root to actually have the entity name in it, may need to search a child.
            EntityModel entityModel = findRootEntity(rootModel);
            // Entities with a composite primary key or no primary key are left out.
            if(entityModel != null && getPKAttr(rootModel.getEntityRepository(), entityModel) != null) {
                Set<String> nounSet = entityToDetailNouns.get(entityModel.getEntityName());
                if(nounSet == null) {
                    nounSet = new HashSet<String>();
                    entityToDetailNouns.put(entityModel.getEntityName(), nounSet);
                }
                nounSet.add(RestMetaOutput.getNoun(apiName));
            }            
        }

        // Also record the relations for API output data
        scan(rootModel, structureElem, apiName);

    }

    @Override
    protected void handleApiInput(String name, String apiName,
            RootModel rootModel) {
        handleOtherFile(name, apiName, rootModel);
    }

    @Override
    protected void handleOtherFile(String name, String apiName,
            RootModel rootModel) {
        if(alwaysOutput) {
            // Record the structure of this non-output file as well
            Node comment =
                    doc.getDocument().createComment("This is not an output XML, so this would normally be suppressed.");
            // The comment is appended to the document root, not inside the scanned API element.
            doc.getDocumentElement().appendChild(doc.getYFCObject(comment));
            scan(rootModel, structureElem, apiName);
        }

    }
    
    /**
     * Returns the PK's XML name only for exactly one primary key attribute; otherwise null.
     * Assumes the repository knows every named entity.
     */
    private String getPKAttr(EntityRepository er, EntityModel model) {
        String pkAttr = null;
        if(model.getEntityName() != null) {
            Entity e = er.getEntity(model.getEntityName());
            Attribute[] attr = e.getPrimaryKeyAttributes();
            if(attr.length==1) {
                String pkName = attr[0].getXMLName();
                pkAttr = pkName;
            }
        }
        return pkAttr;
    }

    private YFCElement resolve(YFCElement root, Deque<String> elemPath) {
        YFCElement ret = root;
        for(String child : elemPath) {
            // The true flag creates missing children, so each path is built as it is walked.
            ret = ret.getChildElement(child, true);
        }
        return ret;
    }
    
    /**
     * Scans a rootModel, writing out a mirror of it under a new child of parentElem named after the API.
     * 
     * @param rootModel
     * @param parentElem
     * @param apiName
     */
    private void scan(RootModel rootModel, YFCElement parentElem, String apiName) {
        scan(rootModel.getEntityRepository(),
             rootModel.getRoot(),
             parentElem.createChild(apiName),
             new LinkedList<String>());
    }
    
    /**
     * Scans an entity model. When the entity has a single primary key attribute, the element found by
     * following elemPath from apiroot is marked with the PK name and entity name.<br>
     * The child relations are then scanned with their tag names appended to elemPath.
     * 
     * @param er
     * @param entity
     * @param apiroot
     * @param elemPath
     */
    private void scan(EntityRepository er, EntityModel entity, YFCElement apiroot, Deque<String> elemPath) {
        String pkAttr = getPKAttr(er, entity);
        if(pkAttr != null && entity.getEntityName() != null) {
            YFCElement elem = resolve(apiroot, elemPath);
            elem.setAttribute("PK", pkAttr);
            elem.setAttribute("Entity", entity.getEntityName());
        }
        for(RelationModel rel : entity.getChildren()) {
            EntityModel toEntity = rel.getToEntity();
            if(toEntity != null) {
                // The tag is pushed before recursing and popped after, so elemPath matches the
                // current depth when this call returns.
                elemPath.addLast(toEntity.getTagName());
                scan(er, toEntity, apiroot, elemPath);
                elemPath.removeLast();
            }
        }
    }
}
