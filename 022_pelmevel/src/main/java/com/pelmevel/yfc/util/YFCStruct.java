/*
 * Converts Java objects to YFC XML elements and back by reflection over each class's public
 * declared fields. getXML handles the object by kind. A String becomes a one-attribute element,
 * and arrays and lists become a "<Tag>List" element with one child per member. A map becomes
 * attributes, a YFCEntity subclass hands off to its own getXML, and any other object maps each
 * public field to an attribute or child element, recursing for nested values. getInstance reverses
 * this: it instantiates the class, fills fields from attributes and child elements, and recurses
 * the same way. The tags and names tables hold a two-way field-name/tag mapping that getTag and
 * resolveTag consult, and an optional template element limits which fields getXML emits.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class YFCStruct extends YFCObject {
	/**
	 * Field name (or fully qualified class name) to XML tag, filled only by registerTag; as a
	 * Hashtable it rejects null keys and values.
	 */
	public Hashtable tags = new Hashtable();
	/**
	 * Reverse of tags, XML tag to field name, used by resolveTag when rebuilding objects.
	 */
	public Hashtable names = new Hashtable();

	/**
	 * In order to over-ride the default tag names, use this method to register
	 * XML names for the java variables
	 */

	public void registerTag(String sFieldName, String sTag) {
		// Re-registering a field with a new tag replaces its tags entry but leaves the earlier tag
		// still mapped to the field in names.
		if (null != tags.get(sFieldName))
			tags.remove(sFieldName);
		tags.put(sFieldName, sTag);
		if (null != names.get(sTag))
			names.remove(sTag);
		names.put(sTag, sFieldName);
	}

	public String getTag(String sFieldName) {
		String tag = (String) tags.get(sFieldName);
		// Unregistered names fall back to their last dotted segment, so the class name
		// "com.x.Order" gets the tag "Order".
		if (YFCObject.isVoid(tag)) {
			tag = basename(sFieldName);
		}
		return tag;
	}

	public String resolveTag(String sTag) {
		String fieldName = (String) names.get(sTag);
		// An unregistered tag is returned unchanged, so getInstance then tries it directly as a
		// class name for Class.forName.
		if (YFCObject.isVoid(fieldName)) {
			fieldName = sTag;
		}
		return fieldName;
	}

	public YFCElement getXML(YFCDocument odoc, YFCElement oTemplate) {
		return getXML(this, odoc, oTemplate, "");
	}

	public YFCElement getXML(Object o, YFCDocument odoc,
			YFCElement oTemplate, String sPrimitiveElementName) {
		if (o == null)
			return null;

		// With no template, or one with no attributes, every public field passes the template
		// filter further down.
		boolean includeAll = false;

		Map amap = (oTemplate == null) ? null : oTemplate.getAttributes();
		if (amap == null || amap.size() == 0)
			includeAll = true;

		try {
			Class c = o.getClass();
			// o.getClass() is never a primitive class, so only String objects take this branch; a
			// value "5" named "Item" gives <Item Item="5"/>.
			if (isPrimitive(c)) {
				YFCElement root = odoc.createElement(sPrimitiveElementName);
				root.setAttribute(sPrimitiveElementName, o.toString());
				return root;
			} else if (c.isArray()) {
				YFCElement root = null;
				Class componentType = null;
				String sComponentType = null;
				YFCElement childTemplate = null;

				// The member type and tag come from the first element only; later elements reuse
				// that tag as their primitive element name.
				if (Array.getLength(o) > 0) {
					componentType = Array.get(o, 0).getClass();
					sComponentType = getTagForClass(componentType,
							sPrimitiveElementName);
					if (oTemplate != null) {
						childTemplate = oTemplate
								.getChildElement(sComponentType);
					}
				}

				// A template with attributes must itself be named after the member tag plus
				// "List", otherwise the array is dropped.
				if (!includeAll) {
					if (!oTemplate.getTagName().equals(sComponentType + "List"))
						return null;
				}

				root = odoc.createElement(sComponentType + "List");

				// A template without a child element for the member tag yields an empty list
				// element.
				if (oTemplate != null && childTemplate == null)
					return root;

				for (int i = 0; i < Array.getLength(o); i++) {
					YFCElement child = getXML(Array.get(o, i), odoc,
							childTemplate, sComponentType);
					if (child != null)
						root.appendChild(child);
				}

				return root;
			} else if (hasListInterface(c)) {
				// Lists are converted to arrays and take the array path with the same template and
				// name.
				List l = (List) o;
				return getXML(l.toArray(), odoc, oTemplate,
						sPrimitiveElementName);
			} else if (hasMapInterface(c)) {
				Map m = (Map) o;
				YFCElement root = null;
				String mapElementName = "Map";
				if (!YFCObject.isVoid(sPrimitiveElementName))
					mapElementName = sPrimitiveElementName;
				root = odoc.createElement(mapElementName);

				Set set = m.keySet();
				for (Iterator it = set.iterator(); it.hasNext();) {
					Object key = it.next();
					// Entries with null values are skipped; each key becomes an attribute name
					// through toString.
					if (m.get(key) != null)
						root.setAttribute(key.toString(), m.get(key).toString());
				}
				return root;
			} else if (isDBClass(c)) {
				// Entity subclasses serialise themselves with the template; no field reflection
				// happens here.
				return invokeGetXML(o, odoc, oTemplate);
			} else {
				YFCElement root = odoc
						.createElement(getTagForClass(c, sPrimitiveElementName));
				// Only fields declared on this exact class are seen, so inherited fields never
				// appear in the output.
				Field[] f = c.getDeclaredFields();

				for (int i = 0; i < f.length; i++) {

					// If field is not public then we should not use reflection.
					if (!Modifier.isPublic(f[i].getModifiers()))
						continue;

					if (!includeAll) {
						if (!(oTemplate.hasAttribute(getTag(f[i].getName())) || (oTemplate
								.getChildElement(getTag(f[i].getName())) != null)))
							continue;
					}

					Class cType = f[i].getType();
					// int, long and short are all widened to long for setAttribute.
					if (cType == int.class || cType == long.class
							|| cType == short.class) {
						root.setAttribute(getTag(f[i].getName()), f[i]
								.getLong(o));
					} else if (boolean.class == cType) {
						root.setAttribute(getTag(f[i].getName()), f[i]
								.getBoolean(o));
					} else if (double.class == cType || float.class == cType) {
						root.setAttribute(getTag(f[i].getName()), f[i]
								.getDouble(o));
					} else if (String.class == cType) {
						root.setAttribute(getTag(f[i].getName()), (String) f[i]
								.get(o));
					} else if (YTimestamp.class == cType) {
						root.setAttribute(getTag(f[i].getName()),
								(YTimestamp) f[i].get(o));
					} else if (YDate.class == cType) {
						root.setAttribute(getTag(f[i].getName()), (YDate) f[i]
								.get(o));
					} else if (YTime.class == cType) {
						root.setAttribute(getTag(f[i].getName()), (YTime) f[i]
								.get(o));
					} else if (YFCDate.class == cType) {
						root.setAttribute(getTag(f[i].getName()),
								(YFCDate) f[i].get(o));
					} else if (char.class == cType) {
						root.setAttribute(getTag(f[i].getName()),
								new Character(f[i].getChar(o)).toString());
					} else {
						// Nested objects, arrays, lists and maps are emitted only when there is no
						// template or the template has a matching child element.
						YFCElement childTemplate = null;
						if (oTemplate != null)
							childTemplate = oTemplate
									.getChildElement(getTag(f[i].getName()));
						if (oTemplate == null || childTemplate != null) {
							String sFieldTag = getTag(f[i].getName());
							String sChildPrimitiveTag = null;
							// A field tag such as "ItemList" gives members named "Item", so a
							// String list becomes <Item Item="..."/> children.
							if (sFieldTag.endsWith("List"))
								sChildPrimitiveTag = sFieldTag.substring(0,
										(sFieldTag.length() - 4));
							YFCElement attribute = odoc.createElement(sFieldTag);
							// The child's attributes and children are copied into an element named
							// by the field tag, replacing the child's own root name; a null value
							// still leaves an empty element.
							YFCElement child = getXML(f[i].get(o), odoc,
									childTemplate, sChildPrimitiveTag);
							if (null != child) {
								attribute
										.setAttributes((Map) (child
												.getAttributes()));
								if (child.hasChildNodes()) {
									for (Iterator it = child.getChildren(); it
											.hasNext();) {
										attribute
												.appendChild((YFCElement) it
														.next());
									}
								}
							}
							root.appendChild(attribute);
						}
					}
				}
				return root;
			}
		} catch (Exception ex) {
			// Any reflection or DOM failure surfaces as an unchecked YFCException.
			throw new YFCException(ex);
		}
	}

	/**
	 * Creates the array with componentType as its component type, so that the
	 * result can be cast to an array of that type.
	 */

	public Object[] getArray(Class componentType, YFCDocument oDoc) {
		List l = getList(componentType, oDoc);
		// Array.newInstance gives a runtime array of componentType, which is what lets callers
		// cast the result.
		Object[] array = (Object[]) Array.newInstance(componentType, l.size());
		for (int i = 0; i < l.size(); i++) {
			array[i] = l.get(i);
		}
		return array;
	}

	public List getList(Class componentType, YFCDocument oDoc) {
		// Matches elements with the class's tag at any depth in the document, in document order;
		// each is converted independently.
		YFCNodeList nl = oDoc.getElementsByTagName(getTag(componentType
				.getName()));
		ArrayList oAL = new ArrayList();
		for (int i = 0; i < nl.getLength(); i++) {
			oAL.add(getInstance(componentType, (YFCElement) nl.item(i)));
		}
		return oAL;
	}

	public Object getInstance(Class componentType, YFCDocument inpDoc) {

		return getInstance(componentType, inpDoc.getDocumentElement());
	}

	/**
	 * Builds an instance from an element whose tag must match the class tag; returns null on a
	 * mismatch.
	 */
	public Object getInstance(Class componentType, YFCElement root) {
		try {

			/* Default XML tags for String objects are special case */
			if (componentType == String.class) {
				// Mirrors getXML's String format, where the value sits in an attribute named like
				// the element.
				return root.getAttribute(root.getTagName());
			}

			if (isDBClass(componentType)) {
				return invokeReadXML(componentType, root);
			}

			String sClassTagName = getTagForClass(componentType, "");
			// A root named differently from the class tag gives null rather than a partly filled
			// object.
			if (!root.getTagName().equals(sClassTagName)) {
				return null;
			}

			/* Identify the fields to be created and note their names */
			/*
			 * Dig into the document and get the XML string for these elements
			 */
			Object o = componentType.newInstance();
			Field[] f = componentType.getDeclaredFields();

			for (int i = 0; i < f.length; i++) {

				// If field is not public then we should not use reflection.
				if (!Modifier.isPublic(f[i].getModifiers()))
					continue;

				// Fields with neither a matching attribute nor a child element are left untouched.
				if (!(root.hasAttribute(getTag(f[i].getName())) || (root
						.getChildElement(getTag(f[i].getName())) != null)))
					continue;

				Class cType = f[i].getType();
				if (cType == int.class) {
					f[i]
							.setInt(o, new Long(root
									.getLongAttribute(getTag(f[i].getName())))
									.intValue());
				} else if (cType == long.class) {
					f[i].setLong(o, root.getLongAttribute(getTag(f[i].getName())));
				} else if (cType == short.class) {
					// The long value is narrowed, so an attribute of 70000 becomes the short 4464
					// (70000 minus 65536).
					f[i]
							.setShort(o, new Long(root
									.getLongAttribute(getTag(f[i].getName())))
									.shortValue());
				} else if (boolean.class == cType) {
					f[i].setBoolean(o, root.getBooleanAttribute(getTag(f[i]
							.getName())));
				} else if (double.class == cType) {
					f[i].setDouble(o, root.getDoubleAttribute(getTag(f[i]
							.getName())));
				} else if (float.class == cType) {
					f[i].setFloat(o, new Double(root.getDoubleAttribute(getTag(f[i]
							.getName()))).floatValue());
				} else if (String.class == cType) {
					f[i].set(o, root.getAttribute(getTag(f[i].getName())));
				} else if (YTimestamp.class == cType) {
					f[i].set(o, root.getYTimestampAttribute(getTag(f[i]
							.getName())));
				} else if (YDate.class == cType) {
					f[i].set(o,
							root.getYDateAttribute(getTag(f[i].getName())));
				} else if (YTime.class == cType) {
					f[i].set(o, root.getTimeAttribute(getTag(f[i].getName())));
				} else if (YFCDate.class == cType) {
					f[i].set(o,
							root.getDateAttribute(getTag(f[i].getName())));
				} else if (char.class == cType) {
					// An empty attribute makes charAt throw, which is wrapped as YFCException
					// below.
					f[i].setChar(o, root.getAttribute(
							getTag(f[i].getName())).charAt(0));
				}

				/* Arrays and lists are rebuilt from the child elements */
				else if (cType.isArray() || hasListInterface(cType)) {
					ArrayList al = new ArrayList();
					Iterator it = root.getChildElement(
							getTag(f[i].getName())).getChildren();
					Class memberType = null;
					while (it.hasNext()) {
						YFCElement memberElement = (YFCElement) it.next();
						if (memberType == null) {
							try {
								// The member class is resolved once from the first child's tag and
								// reused for every later member.
								memberType = Class.forName(resolveTag(memberElement
												.getTagName()));
							} catch (Exception ex) {
								/*
								 * If memberType not found, default to the declared member
								 * type when the tag is its default one, else to String
								 */
								Type declared = cType.isArray() ? cType
										.getComponentType() : f[i].getGenericType();
								if (declared instanceof ParameterizedType)
									declared = ((ParameterizedType) declared)
											.getActualTypeArguments()[0];
								// For example, a List<Item> field whose children are tagged "Item"
								// uses the declared Item class when "Item" is not loadable as a
								// class name; a non-matching tag falls back to String.
								memberType = declared instanceof Class
										&& getTagForClass((Class) declared, "").equals(
												memberElement.getTagName()) ? (Class) declared
										: String.class;
							}
						}
						al.add(getInstance(memberType, memberElement));
					}
					if (cType.isArray()) {
						// With no children memberType stays null, so the declared component type
						// sizes an empty array.
						Object member = Array.newInstance(
								memberType != null ? memberType : cType
										.getComponentType(), al.size());
						for (int j = 0; j < al.size(); j++) {
							Array.set(member, j, al.get(j));
						}
						f[i].set(o, member);
					} else if (cType.isInstance(al)) {
						f[i].set(o, al);
					} else {
						List l = (List) cType.newInstance();
						l.addAll(al);
						f[i].set(o, l);
					}
				} else if (hasMapInterface(cType)) {
					// Interface-typed maps get a HashMap; concrete map types are instantiated,
					// then filled from the child element's attributes.
					Map m = cType.isInterface() ? new HashMap() : (Map) cType
							.newInstance();
					root.getChildElement(getTag(f[i].getName()))
							.getAttributes(m);
					f[i].set(o, m);
				} else {
					// Nested objects recurse; a child whose tag differs from the field type's tag
					// leaves the field null.
					Object member = getInstance(cType, root
							.getChildElement(getTag(f[i].getName())));
					f[i].set(o, member);
				}
			}
			return o;
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Returns the text after the last dot, for example "a.b.C" gives "C"; a name with no tokens is
	 * returned as given.
	 */
	private String basename(String ClassName) {
		String baseName = null;
		StringTokenizer t = new StringTokenizer(ClassName, ".");
		while (t.hasMoreTokens()) {
			baseName = t.nextToken();
		}

		if (baseName != null)
			return baseName;
		else
			return ClassName;
	}

	private boolean hasListInterface(Class c) {
		return List.class.isAssignableFrom(c);
	}

	private boolean hasMapInterface(Class c) {
		return Map.class.isAssignableFrom(c);
	}

	private boolean isPrimitive(Class c) {
		return (c.isPrimitive() || c == String.class);
	}

	private String getTagForClass(Class c, String sPrimitiveElementName) {
		// Primitive values or Strings use the given element name when one is supplied; every other
		// case uses the class tag.
		if (isPrimitive(c) && !YFCObject.isVoid(sPrimitiveElementName)) {
			if (!YFCObject.isVoid(sPrimitiveElementName)) {
				return sPrimitiveElementName;
			} else {
				return getTag(c.getName());
			}
		} else {
			return getTag(c.getName());
		}
	}

	/**
	 * Walks the superclass chain, so YFCEntity and any subclass count; interfaces and Object end
	 * the walk with false.
	 */
	private boolean isDBClass(Class c) {
		if (c == null || c == Object.class)
			return false;
		if (c == YFCEntity.class)
			return true;
		return isDBClass(c.getSuperclass());
	}

	private YFCElement invokeGetXML(Object aCustomDBObject, YFCDocument odoc,
			YFCElement oTemplate) {
		YFCEntity oEntity = (YFCEntity) aCustomDBObject;
		return oEntity.getXML(odoc, oTemplate);
	}

	/**
	 * Calls the public readXML(YFCElement) on a new instance; unlike getInstance, any failure
	 * returns null instead of throwing.
	 */
	private Object invokeReadXML(Class aEntity, YFCElement root) {
		try {
			Method readXML = aEntity.getMethod("readXML",
					new Class[] { YFCElement.class });
			YFCEntity oEntity = (YFCEntity) aEntity.newInstance();
			readXML.invoke(oEntity, new Object[] { root });
			return oEntity;
		} catch (Exception ex) {
			return null;
		}
	}

}
