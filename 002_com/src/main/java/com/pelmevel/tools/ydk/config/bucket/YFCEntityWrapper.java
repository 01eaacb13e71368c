/*
 * Wraps a YFCEntity so it can be Java-serialized and compared against filter maps. On write, the
 * entity is exported into an XML record element through the DB proxy for its entity name, and only
 * that XML string is stored. On read, the string is parsed and the entity is rebuilt through the
 * same proxy's readExport. The blob handler given at construction is passed to that export.
 * matches and getData read attributes from the wrapped entity, so setEntity must be called before
 * them and before serializing.
 */
package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.tools.ydk.config.ConfigBlobHandler;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Wrapper class for entity. All easy access methods come from here. */
// FIXME: should it just extend YFCEntity?
public class YFCEntityWrapper implements BucketData {
  private static final long serialVersionUID = 1L;

  private transient YFCEntity entity;
  private transient ConfigContext ctx =
      (ConfigContext) ConfigCommonUtils.getContext();
  private transient ConfigBlobHandler blobHandler;

  public YFCEntityWrapper() {
    this.blobHandler = ctx.getRuntimeParameters().getCachedBlobHandler();
  }

  public YFCEntityWrapper(ConfigBlobHandler blobHandler) {
    this.blobHandler = blobHandler;
  }

  public YFCEntity getEntity() {
    return this.entity;
  }

  public void setEntity(YFCEntity e) {
    this.entity = e;
  }

  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    String sTableName = entity.getTableName();

    YFCDocument doc = YFCDocument.createDocument();

    // The op becomes the root tag name, and readObject reads it back with getTagName. Table and
    // entity names travel as attributes on that same element.
    String op = "U";
    YFCElement oRecEle =
        (YFCElement) doc.appendChild(doc.createElement(op));
    oRecEle.setAttribute("__TableName__", sTableName);
    String sEntityName = entity.getEntityMetaName();
    oRecEle.setAttribute("__EntityName__", entity.getEntityMetaName());
    ConfigDBUtils.getDBProxyForTable(sEntityName).
    writeExport(this.blobHandler,
        oRecEle, op, sTableName, entity, Collections.emptySet()
        );
    String xml =oRecEle.getString();
    out.writeObject(xml);
  }

  private void readObject(java.io.ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    String xml  = (String) in.readObject();
    YFCDocument doc = YFCDocument.getDocumentFor(xml);

    YFCElement root = doc.getDocumentElement();
    String sTableName = root.getAttribute("__TableName__");
    String op = root.getTagName();


    // Field initializers do not run when an object is deserialized, so the context is fetched
    // again here.
    this.ctx = (ConfigContext) ConfigCommonUtils.getContext();

    String entityName = root.getAttribute("__EntityName__");
    entity = ConfigDBUtils.getDBProxyForTable(entityName).readExport(ctx,
        this.blobHandler, root, op);
  }


  /* Methods suited for matching the appropriate to a filter */
  /**
   * Matches a filter.
   */
  @Override
  public boolean matches(Map<String, Object> data) {
    // An empty filter map returns true.
    boolean match = true;
    for (Map.Entry<String, Object> entry : data.entrySet()) {
      Object xmlName = null;
      Object val = ConfigDBUtils.getAttrForXMLName(this.entity,
          entry.getKey());
      if (val != null) {
        // A found value replaces the key. When the entity has no value for the key, the key name
        // itself is compared instead: for the filter {Status: "X"} with no Status value, "Status"
        // is compared to "X", which gives false.
        xmlName = val;
      } else {
        xmlName = entry.getKey();
      }

      if (!YFCCommon.equals(xmlName, entry.getValue())) {
        match = false;
        break;
      }
    }

    return match;
  }

  /**
   * Gets the properties for the filter. Use of a XMLNAME for attribute in lieu
   * of COLNAME is permitted here
   *
   * @param attrs list of attributes to retrieve. Note this can be a XMLNAME or
   *          COLNAME
   * @return Map
   */
  @Override
  public Map<String, Object> getData(Set<String> attrs) {
    Map<String, Object> ret = new HashMap<>(attrs.size());

    for (String attr : attrs) {
      Object val = ConfigDBUtils.getAttrForXMLName(this.entity, attr);
      // Void values become "", so every requested attribute is present in the result.
      if (YFCCommon.isVoid(val)) {
        val = "";
      }

      ret.put(attr, val);
    }

    return ret;
  }

}
