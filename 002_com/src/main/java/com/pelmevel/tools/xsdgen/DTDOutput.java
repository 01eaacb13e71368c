/*
 * Builds DTD text from a RootModel. getDTD groups the model's entities by tag name and writes one
 * ELEMENT/ATTLIST block per tag, with the root's block first. getElementDeclaration folds every
 * entity sharing a tag into that one block: child lists go through mergeModels, the PCDATA, ANY
 * and ordering flags are OR'ed, and attributes are unioned. An attribute stays required only if
 * each entity has it as required. When the model supports complex queries, the root may take an
 * optional ComplexQuery child, and that query grammar is appended at the end.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DTDOutput {
	private static final String EOL = System.getProperty("line.separator");

	public String getDTD (RootModel model) {
		Map<String, List<EntityModel>> map = model.flattenWithBFS(true);
		String rootName = model.getRoot().getTagName();

		StringBuffer buff = new StringBuffer();
		// The root is written first and told about ComplexQuery; every other tag is written
		// without it.
		getElementDeclaration(buff, map.get(rootName), model.isComplexQuerySupported());

		for (Iterator<String> i=map.keySet().iterator(); i.hasNext();) {
			String tagName = i.next();

			if (!YFCCommon.equals(rootName, tagName)) {
				getElementDeclaration(buff, map.get(tagName), false);
			}
		}

		if (model.isComplexQuerySupported()) {
			appendComplexQueryDef(buff);
		}

		return buff.toString();
	}

	/**
	 * entityList must hold at least one entity, because both do/while loops call next() before
	 * testing hasNext(); the last entity's tag name is the one written.
	 */
	private void getElementDeclaration (StringBuffer buff, List<EntityModel> entityList, boolean isComplexQry) {
		List<RelationModel> relList = null;

		buff.append("<!ELEMENT ");

		Iterator<EntityModel> i = entityList.iterator();
		boolean hasPCData = false;
		boolean allowsAnyElement = false;
		boolean ignoreOrdering = false;
		String tagName = null;

		do {
			EntityModel model = i.next();

			// The first call returns that entity's children list itself, not a copy; later calls
			// return a new merged list.
			relList = mergeModels(relList, model.getChildren());
			hasPCData |= model.containsPCData();
			// A single entity allowing any children turns the whole element into ANY and discards
			// the merged child list.
			allowsAnyElement |= model.getAllowAnyChildren() != 0;
			ignoreOrdering |= model.getIgnoreOrdering();

			tagName = model.getTagName();
		} while (i.hasNext());

		buff.append(tagName).append(' ');

		if (allowsAnyElement) {
			buff.append("ANY");
		} else {
			String childDec = getDeclarationForChildren(relList, hasPCData, isComplexQry, ignoreOrdering);

			// No children, no PCDATA and no ComplexQuery give an empty string, written as EMPTY.
			if (YFCCommon.isVoid(childDec)) {
				buff.append("EMPTY");
			} else {
				buff.append(childDec);
			}
		}

		buff.append('>');
		buff.append(EOL);

		i = entityList.iterator();
		// A TreeMap writes the ATTLIST lines sorted by attribute name; reqSet holds the attributes
		// that are still required in every entity seen so far.
		Map<String, AttributeModel> attrMap = new TreeMap<String, AttributeModel>();
		Set<String> reqSet = new HashSet<String>();
		boolean isFirstEntity = true;

		do {
			EntityModel model = i.next();
			Map<String, AttributeModel> map = model.getAttributeMap();

			for (Iterator<String> attrIter=map.keySet().iterator(); attrIter.hasNext();) {
				String attrName = attrIter.next();

				AttributeModel attrModel;

				if (!attrMap.containsKey(attrName)) {
					// The first model met for a name is cloned, so the later merges and
					// setRequired calls change the clone rather than that entity's own model.
					attrModel = (AttributeModel)map.get(attrName).clone();
					attrMap.put(attrName, attrModel);
				} else {
					AttributeModel existing = attrMap.get(attrName);
					attrModel = map.get(attrName);
					mergeAttributes(existing, attrModel);
				}

				// An attribute that first shows up in a later entity is missing from reqSet, so it
				// is made optional here.
				if (isFirstEntity && attrModel.isRequired()) {
					reqSet.add(attrName);
				} else if (attrModel.isRequired() != reqSet.contains(attrName)) {
					attrModel.setRequired(false);
					reqSet.remove(attrName);
				}
			}

			// Since the attribute is not present in this entity
			// we dont need to consider in "isRequired".
			for (Iterator<String> attrIter=reqSet.iterator(); attrIter.hasNext();) {
				String attrName = attrIter.next();

				if (!map.containsKey(attrName)) {
					AttributeModel attrModel = attrMap.get(attrName);
					attrModel.setRequired(false);
				}
			}

			isFirstEntity = false;
		} while (i.hasNext());

		// As writing out a DTD, let the CDATA be the default data type.
		List<String> dataTypeList = new ArrayList<String>();

		for (Iterator<String> attrIter=attrMap.keySet().iterator(); attrIter.hasNext();) {
			String attrName = attrIter.next();

			AttributeModel attrModel = attrMap.get(attrName);
			buff.append("<!ATTLIST ").append(tagName).append(' ').append(attrName).append(' ');

			if (attrModel.hasOptions() && !attrModel.hasBlankOptions()) {
				buff.append('(');

				for (Iterator<?> optIter=attrModel.getOptions().iterator(); optIter.hasNext();) {
					String opt = (String)optIter.next();

					if (!YFCCommon.isVoid(opt)) {
						buff.append(opt);
						buff.append('|');
					}
				}
				// Drops the trailing '|' after the last option.
				buff.deleteCharAt(buff.length() - 1);
				buff.append(')');
			} else {
				buff.append("CDATA");
			}

			if (attrModel.isRequired()) {
				buff.append(" #REQUIRED>");
			} else {
				buff.append(" #IMPLIED>");
			}

			// Attributes whose type maps to int, decimal or dateTime are collected for the a-dtype
			// attribute below.
			String dtdType = getDTDType(attrModel.getDataType());

			if (!"CDATA".equals(dtdType)) {
				dataTypeList.add(attrName + " " + dtdType);
			}

			buff.append(EOL);
		}

		// Example: tag Order with Qty as int and Ship as dateTime gives an a-dtype NMTOKENS line,
		// then on the next lines "Qty int and Ship dateTime as its quoted default value. Every
		// entry is indented by the width of the ATTLIST prefix, so the entries line up.
		if (dataTypeList.size() > 0) {
			String tmp = "<!ATTLIST " + tagName + " a-dtype";
			buff.append(tmp).append(" NMTOKENS").append(EOL);
			int len = tmp.length();

			boolean isFirst = true;

			for (Iterator<String> dtIter=dataTypeList.iterator(); dtIter.hasNext();) {
				String datatypeStatement = dtIter.next();

				if (!isFirst) {
					buff.append(EOL);
				}

				for (int j=0; j<len; j++) {
					buff.append(' ');
				}

				if (isFirst) {
					buff.append('"');
				} else {
					buff.append(' ');
				}

				buff.append(datatypeStatement);
				isFirst = false;
			}
			buff.append("\">").append(EOL);
		}

		buff.append(EOL);
	}

	/**
	 * Types other than 2, 3 and 4 return no suffix, and in DTD syntax a child with no suffix
	 * occurs exactly once.
	 */
	private String getSuffix(int relationType) {
		String suffix = "";

		switch (relationType) {
			case 2:
				suffix = "?"; break;
			case 3:
				suffix = "*"; break;
			case 4:
				suffix = "+"; break;
			default:
				suffix = "";
		}

		return suffix;
	}

	/**
	 * Options are unioned only when both sides have some. Otherwise they are cleared, and the
	 * attribute is then written as CDATA.
	 */
	private void mergeAttributes(AttributeModel mergeTo, AttributeModel mergeFrom) {
		if (mergeTo.hasOptions() && mergeFrom.hasOptions()) {
			List<?> toOptions = mergeTo.getOptions();

			for (Iterator<?> i=mergeFrom.getOptions().iterator(); i.hasNext();) {
				String opt = (String)i.next();

				if (!toOptions.contains(opt)) {
					mergeTo.addOption(opt);
				}
			}
		} else {
			mergeTo.clearOptions();
		}

		// A flag that differs between the two entities falls back to false.
		if (mergeTo.isRequired() != mergeFrom.isRequired()) {
			mergeTo.setRequired(false);
		}

		if (mergeTo.isConditional() != mergeFrom.isConditional()) {
			mergeTo.setConditional(false);
		}

		// Types are compared after mapping, so two NUMBER types with no decimal digits count as
		// equal. A mismatch clears the type, which maps back to CDATA and leaves the attribute out
		// of a-dtype.
		if (!YFCCommon.equals(getDTDType(mergeTo.getDataType()), getDTDType(mergeFrom.getDataType()))) {
			mergeTo.setDataType("");
		}
	}

	/**
	 * A void name, a name the repository does not know, or any type other than NUMBER, DATE,
	 * DATETIME or TIME all give CDATA.
	 */
	private String getDTDType(String dataType) {
		if (!YFCCommon.isVoid(dataType)) {
			YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(dataType);

			if (dt != null) {
				if ("NUMBER".equals(dt.getType())) {
					if (dt.getDecimalDigits() == 0) {
						return "int";
					} else {
						return "decimal";
					}
				} else if ("DATE".equals(dt.getType())
					|| "DATETIME".equals(dt.getType())
					|| "TIME".equals(dt.getType())) {
					return "dateTime";
				}
			}
		}

		return "CDATA";
	}

	/**
	 * Example: ordered children A (type 3) and B (type 1) with no PCDATA give "A*,B,". The
	 * trailing comma is cut and the result wrapped as "( A*,B )". With ignoreOrdering the same
	 * children give "(A|B)*" with no outer wrap unless ComplexQuery or PCDATA is also present.
	 */
	private String getDeclarationForChildren(List<RelationModel> relModelList, boolean containsPCData, boolean isComplexQry, boolean ignoreOrdering) {
		StringBuffer buff = new StringBuffer();

		boolean needsWrap = false;

		if (isComplexQry) {
			buff.append("ComplexQuery?,");
			needsWrap = true;
		}

		// Unordered children become one repeated choice group, so their per-relation suffixes are
		// dropped.
		if (ignoreOrdering && relModelList.size() > 0) {
			buff.append("(");
		}

		String sep = ignoreOrdering ? "|" : ",";

		for (Iterator<RelationModel> i=relModelList.iterator(); i.hasNext();) {
			if (!ignoreOrdering) {
				needsWrap = true;
			}

			RelationModel relModel = i.next();
			String childTagName = relModel.getToEntity().getTagName();
			String suffix = ignoreOrdering ? "" : getSuffix(relModel.getRelationType());

			buff.append(childTagName).append(suffix).append(sep);
		}

		if (ignoreOrdering && relModelList.size() > 0) {
			buff.deleteCharAt(buff.length()-1);
			buff.append(")*,");
		}

		if (containsPCData) {
			buff.append("#PCDATA,");
			needsWrap = true;
		}

		// Removes the single trailing separator, whether it is ',' or '|'.
		if (buff.length() > 0) {
			buff.deleteCharAt(buff.length()-1);
		}

		if (needsWrap) {
			buff.insert(0,"( ");
			buff.append(" )");
		}

		return buff.toString().trim();
	}

	/**
	 * Merges two ordered child lists into one order that keeps both sequences. Children found in
	 * only one list are combined with type 2, the type getSuffix writes as '?'. Example: [A,B,C]
	 * and [B,D] give A, then B merged from both lists, then C and D, with A, C and D each combined
	 * with type 2.
	 */
	public static List<RelationModel> mergeModels(List<RelationModel> list1, List<RelationModel> list2) {
		if (list1 == null) {
			return list2;
		}

		if (list2 == null) {
			return list1;
		}

		ArrayList<RelationModel> ret = new ArrayList<RelationModel>();

		int pos1 = 0;
		int pos2 = 0;

		// Each step looks for the current head of each list further along in the other list.
		while (pos1<list1.size() && pos2<list2.size()) {
			String name1 = mergeModels_getTagName(list1, pos1);
			int match2 = mergeModels_findEntity(name1, list2, pos2);

			String name2 = mergeModels_getTagName(list2, pos2);
			int match1 = mergeModels_findEntity(name2, list1, pos1);

			// Neither head appears later in the other list, so both are emitted as one-sided
			// children.
			if (match1 == -1 && match2 == -1) {
				mergeModels_addRelationSet(ret, null, list1.get(pos1), -1, -1);
				mergeModels_addRelationSet(ret, null, list2.get(pos2), -1, -1);
				pos1++;
				pos2++;
			} else if (match1 <= match2) {
				mergeModels_addRelationSet(ret, list2, list1.get(pos1), pos2, match2);
				pos1++;
				pos2 = match2+1;
			} else {
				mergeModels_addRelationSet(ret, list1, list2.get(pos2), pos1, match1);
				pos1 = match1+1;
				pos2++;
			}
		}

		// Whatever remains in either list after the other is used up is emitted as one-sided.
		if (pos1 < list1.size()) {
			mergeModels_addRelationSet(ret, list1, null, pos1, list1.size());
		}

		if (pos2 < list2.size()) {
			mergeModels_addRelationSet(ret, list2, null, pos2, list2.size());
		}

		return ret;
	}

	private static String mergeModels_getTagName(List<RelationModel> list, int pos) {
		if (pos < list.size()) {
			return list.get(pos).getToEntity().getTagName();
		}

		return null;
	}

	private static int mergeModels_findEntity (String tagName, List<RelationModel> list, int start) {
		int ret = -1;

		for (int pos=start; pos<list.size(); pos++) {
			if (YFCCommon.equals(tagName, mergeModels_getTagName(list, pos))) {
				ret = pos;
				break;
			}
		}

		return ret;
	}

	/**
	 * With a list, entries from startPos up to endPos are added as one-sided and list[endPos] is
	 * merged with lastModel. Without a list, only lastModel is added, as one-sided.
	 */
	private static void mergeModels_addRelationSet(List<RelationModel> retList, List<RelationModel> list,
			RelationModel lastModel, int startPos, int endPos) {
		if (list != null) {
			for (int i=startPos; i<endPos; i++) {
				RelationModel relModel = list.get(i);
				int relType = RelationModel.mergeTypes(relModel.getRelationType(), 2);
				retList.add(new RelationModel(relModel.getToEntity(), relType));
			}

			if (lastModel != null) {
				RelationModel relModel = list.get(endPos);
				int relType = RelationModel.mergeTypes(relModel.getRelationType(), lastModel.getRelationType());
				retList.add(new RelationModel(relModel.getToEntity(), relType));
			}
		} else {
			int relType = RelationModel.mergeTypes(lastModel.getRelationType(), 2);
			retList.add(new RelationModel(lastModel.getToEntity(), relType));
		}
	}

	/**
	 * Fixed grammar for the optional ComplexQuery child that getDTD adds to the root when complex
	 * queries are supported.
	 */
	private void appendComplexQueryDef(StringBuffer buff) {
		buff.append("<!ELEMENT ComplexQuery (And|Or|Exp)+ >").append(EOL);
		buff.append("<!ATTLIST ComplexQuery Operator (AND|And|and|OR|Or|or) #IMPLIED>").append(EOL);
		buff.append(EOL);
		buff.append("<!ELEMENT And (And|Or|Exp)+ >").append(EOL);
		buff.append(EOL);
		buff.append("<!ELEMENT Or  (And|Or|Exp)+ >").append(EOL);
		buff.append(EOL);
		buff.append("<!ELEMENT Exp EMPTY >").append(EOL);
		buff.append("<!ATTLIST Exp Name  CDATA #REQUIRED").append(EOL);
		buff.append("              Value CDATA #REQUIRED").append(EOL);
		buff.append("              QryType (EQ|LIKE|FLIKE|NE|GE|LE|LT|GT|ISNULL|NOTNULL) #IMPLIED >").append(EOL);
		buff.append(EOL);
	}
}
