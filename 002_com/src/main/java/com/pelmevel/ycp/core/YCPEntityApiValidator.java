/*
 * Checks an incoming XML element against an entity's metadata before an API operation runs. Every
 * public validate method first requires the element's tag to equal the entity's XML name. Create
 * then requires all key attributes of every unique index. Get, modify and delete need any one
 * unique index filled, or else the non-nullable primary key attributes. Failures throw a
 * YFCException with an error code, and attributes echo the key names and values found on the
 * input.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class YCPEntityApiValidator {
  /**
   * Manage and list only check the tag; no key attributes are required.
   */
  public static void validateManage(YFCDBContext ctx, Entity entity, YFCElement root) {
    validateTag(entity, root);
  }

  public static void validateList(YFCDBContext ctx, Entity entity, YFCElement root) {
    validateTag(entity, root);
  }

  public static void validateDelete(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    validateTag(entity, root);
    validateHasUniqueId(ctx, entity, root, validateNulls);

  }

  /**
   * With validateNulls set, modify also rejects a unique-key attribute that is sent but void,
   * since that would blank out a key field.
   */
  public static void validateModify(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    validateTag(entity, root);
    validateHasUniqueId(ctx, entity, root, validateNulls);
    if (validateNulls)
      validateNonVoidIds(ctx, entity, root);
  }

  public static void validateCreate(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    validateTag(entity, root);
    validateHasAllIds(ctx, entity, root, validateNulls);
  }

  public static final void validateGet(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    validateTag(entity, root);
    validateHasUniqueId(ctx, entity, root, validateNulls);
  }

  private static final List<Index> getIndices(Entity entity) {
    return entity.getIndices();
  }

  /**
   * An attribute that is absent from the element is accepted; only one that is present with a void
   * value fails. No unique index gives no check at all.
   */
  private static final void validateNonVoidIds(YFCDBContext ctx, Entity entity, YFCElement root) {
    List<Index> indices = getIndices(entity);
    boolean hasValidIds = true;
    for (Index index : indices) {
      if (index.isUnique()) {
        for (Attribute attr : index.getAttributes()) {
          if (root.hasAttribute(attr.getXMLName()) && YFCCommon.isVoid(root.getAttribute(attr.getXMLName())))
            hasValidIds = false;
        }
      }
    }
    if (!hasValidIds) {
      throwKeyFieldModification(entity, root);
    }
  }

  /**
   * An attribute is checked when validateNulls is set or it is not nullable. For example, with a
   * unique index (A nullable, B not) and validateNulls false, A="" passes but B="" fails.
   */
  private static final void validateHasAllIds(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    List<Index> indices = getIndices(entity);
    boolean hasAllIds = true;
    for (Index index : indices) {
      if (index.isUnique()) {
        for (Attribute attr : index.getAttributes()) {
          if ((validateNulls || !attr.isNullable())
              && YFCCommon.isVoid(root.getAttribute(attr.getXMLName()))) {
            hasAllIds = false;
            // This break leaves only the inner loop; the flag is already false, so the outer
            // loop's later indices cannot change the outcome.
            break;
          }
        }
      }
    }
    if (!hasAllIds) {
      throwMissingParameters(indices, root);
    }
  }

  /**
   * The first unique index whose checked attributes are all non-void is enough. Otherwise the
   * fallback checks only the non-nullable primary key attributes, ignoring validateNulls. If the
   * entity has no such attributes, the fallback passes.
   */
  private static final void validateHasUniqueId(YFCDBContext ctx, Entity entity, YFCElement root,
      boolean validateNulls) {
    List<Index> indices = getIndices(entity);
    boolean hasUniqueId = false;
    for (Index index : indices) {
      if (index.isUnique()) {
        boolean satisfiesIndex = true;
        for (Attribute attr : index.getAttributes()) {
          if ((validateNulls || !attr.isNullable())
              && YFCCommon.isVoid(root.getAttribute(attr.getXMLName()))) {
            satisfiesIndex = false;
            break;
          }
        }
        if (satisfiesIndex) {
          hasUniqueId = true;
          break;
        }
      }
    }
    if (!hasUniqueId) {
      boolean satisfiesPK = true;
      for (Attribute attr : entity.getPrimaryKeyAttributes()) {
        if (!attr.isNullable()) {
          if (YFCCommon.isVoid(root.getAttribute(attr.getXMLName()))) {
            satisfiesPK = false;
            break;
          }
        }
      }
      hasUniqueId = satisfiesPK;
    }
    if (!hasUniqueId) {
      // The error lists unique-index attributes only, even when the failure came from the primary
      // key fallback.
      throwMissingParameters(indices, root);
    }
  }

  private static final void throwMissingParameters(Iterable<Index> indices, YFCElement root) {
    YFCException ex = new YFCException("YFS10364");
    // Several unique indices can share an attribute, so the set makes each name go onto the
    // exception once.
    Set<String> attrs = new HashSet<String>();
    for (Index index : indices) {
      if (index.isUnique()) {
        for (Attribute attr : index.getAttributes()) {
          if (attrs.add(attr.getXMLName())) {
            ex.setAttribute(attr.getXMLName(), root.getAttribute(attr.getXMLName()));
          }
        }
      }
    }
    throw ex;
  }

  private static final void validateTag(Entity entity, YFCElement root) {
    if (!YFCCommon.equals(entity.getXMLName(), root.getTagName())) {
      YFCException ex = new YFCException("Invalid Element");
      ex.setAttribute("Expected", entity.getXMLName());
      ex.setAttribute("TagName", root.getTagName());
      throw ex;
    }
  }

  public static void throwRecordNotFound(Entity entity, YFCElement root) {
    YFCException ex = new YFCException("YFC0002");
    throw applyIndices(entity, root, ex);
  }

  public static void throwKeyFieldModification(Entity entity, YFCElement root) {
    YFCException ex = new YFCException("YFS10415");
    throw applyIndices(entity, root, ex);
  }

  /**
   * Unique-index attributes are added first. Non-nullable primary key attributes follow, but only
   * if the element carries them and they were not already added. The exception is returned so
   * callers can write "throw applyIndices(...)".
   */
  private static YFCException applyIndices(Entity entity, YFCElement root, YFCException ex) {
    Set<String> attrs = new HashSet<String>();
    for (Index index : getIndices(entity)) {
      if (index.isUnique()) {
        for (Attribute attr : index.getAttributes()) {
          if (attrs.add(attr.getXMLName())) {
            ex.setAttribute(attr.getXMLName(), root.getAttribute(attr.getXMLName()));
          }
        }
      }
    }
    for (Attribute attr : entity.getPrimaryKeyAttributes()) {
      if (!attr.isNullable()) {
        if (root.hasAttribute(attr.getXMLName()) && attrs.add(attr.getXMLName()))
          ex.setAttribute(attr.getXMLName(), root.getAttribute(attr.getXMLName()));
      }
    }
    return ex;
  }

}
