/*
 * Writes the Java source of an abstract base class, named after the entity with a "Base" suffix,
 * that declares the persistence, XML and copy contract a concrete entity class must implement.
 * generate() opens the class through the inherited startJavaClass, then calls the private emitters
 * in a fixed order, so the generated members appear in that order, and finally closes the class
 * body and the stream. Most emitters print a single abstract signature; the few that print bodies
 * are the DB home accessor, the DB operation methods, the readXML dispatcher, getAttributeType,
 * clone and getNewCopy. Which members appear depends on the entity's flags: views get no write
 * methods, history entities get no clone, and only cacheable entities get the DBHK field hooks.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;

/**
 * One instance writes the base class for the single entity passed to the constructor, using the
 * entity, entityRepository and out members inherited from EntityClassGenerator.
 */
public class EntityAbstractClassGenerator extends EntityClassGenerator {    
		
	public EntityAbstractClassGenerator(EntityRepository gen, Entity anEntity) {
		super(gen, anEntity);
	}

	public void generate() throws IOException {
		try {
			// The superclass is resolved in steps: the entity's own superclass, then the
			// repository-wide default when the entity's is void, then YFCEntity only if the
			// repository value is null.
			String superClass = entity.getSuperclass();
			if(YFCCommon.isVoid(superClass)) {
				superClass = entityRepository.getEntitySuperClass();
			}
			superClass = superClass== null ? "YFCEntity" : superClass;
			startJavaClass(entity.getClassName()+"Base",superClass,new String [] {"Cloneable", "com.pelmevel.shared.dbbean.I"+entity.getClassName(), "IObjectSize"},true); 
			this.out.tab();
			this.out.println("public static " + " String getTableCode() { return \"" + entity.getTableCode() + "\"; }");
			this.out.println("public String getTableName() { return \"" + entity.getTableName() + "\"; }");
			generateConstants();
			generateDBHomeInstance();
			for (Iterator i=entity.attributeIterator();i.hasNext();) {
				
				Attribute a = (Attribute) i.next();
				generateAttribute(a);
			}
			
			generateGetPrimaryKey();
			
			// Virtual relationships get no generated members.
			for (Iterator i=entity.relationShipIterator();i.hasNext();) {
				RelationShip rs = (RelationShip) i.next();
				if (!rs.isVirtual()) {
				generateRelationShip(rs);
				}
			}
			generateSetAttributeXML();
			generateSetAttributeExtendedXML();
			generateSetAttribute();
			generateExtendedElementXMLMethods();
				
			generateGetXML();
			
			generateReadXML();			
			
			generateRelationShipReadXMLMethods();
			
			generateGetSetAttrForXMLName();			
			
			generateGetAttributeType();
			
			generateClone();
			
			generateGetBaseCopy();
			
			generateGetObjectSize();
			
			// For views none of the update, insert, delete, delete validation, purge, restore or
			// hang-off change members are emitted.
			if (!entity.isView()) {
				generateUpdate();
				generateInsert();			
				generateDelete();
				generateDeleteValidate();
				generatePurgeCode();
				generateRestoreCode();
				generateHasHangoffChanged();
			}
			generateStringInterns();
			
			
			generateCacheDBHKFieldsMethods();
			
			// The class body and the stream are both closed here, so nothing can be emitted after
			// generateCacheDBHKFieldsMethods.
			this.getToolStream().untab();
			this.getToolStream().println("}");
			this.getToolStream().close();
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}
	
	private void generateStringInterns() {
		this.out.println("public abstract void internStrings();");
	}

	
	private void generateRecordFilter() {
		this.out.println("public abstract " + entity.getClassName() + " applyRecordFilter(YFCDBContext yfcdbcontext, " + entity.getClassName()  +" anObject);");
	}
	
	
	private void generateGetPrimaryKey() {
		this.out.println("public abstract String getPrimaryKey();");
		
	}
	
	/**
	 * Dates become YTimestamp only for entities with no module; entities that have a module keep
	 * YDate. generateAttribute uses this for both the getter and setter types.
	 */
	private String getJavaType(Attribute a) {
		String javaType = a.getJavaType();
		if ( "YDate".equals(javaType) && YFCCommon.isVoid(entity.getModule())) {
			javaType = "YTimestamp";
		}

		return javaType;
	}

	/**
	 * Emits an abstract getter and setter pair per attribute; an attribute named Status of type
	 * String yields getStatus() and setStatus(String aValue).
	 */
	private void generateAttribute(Attribute a) {
		String name = a.getName();
		String javaType = getJavaType(a);

		
		this.out.println("public	abstract	"+ javaType +"	get" + name + "();");
		this.out.println("public	abstract	void	set" + name + "(" + javaType + "	aValue);");
	
	}
	
	private void generateSetAttributeXML() {
		this.out.println("public abstract void setAttributes(YFCElement element);");
	}

	private void generateSetAttributeExtendedXML() {
		this.out.println("public abstract void setExtendedAttributes(YFCElement element);");
	}
		
	private void generateSetAttribute() {
		this.out.println("public abstract void copyFrom(" + entity.getClassName() + "Base other);");
	}

	private void generateReadXML() {
		generateAbstractEntityReadXML();
		this.out.println("public abstract void customReadXML(YFCElement element);");	
	}

	/**
	 * Emits a readXML dispatcher that casts this to the matching subclass and delegates to that
	 * subclass's readXML. The for loop runs its body once: with no subclasses the method body is
	 * only a throw and the method returns early; otherwise it writes an if / else-if chain and
	 * breaks out to add a final else that throws. For subclasses A and B the output reads if A,
	 * else if B, else throw.
	 */
	private void generateAbstractEntityReadXML() {
		this.out.println("public " + entity.getClassName() + " abstractEntityReadXML(YFCElement element) {");
		this.out.tab();
		
		for (Iterator iter = entity.subclassIterator(); ;) {
			if (!iter.hasNext()) {
				this.out.println("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
				this.out.untab();
				this.out.println("}");
				return;
			}
			boolean firstSubclass = true;
			
			while (iter.hasNext()) {
				Entity subclass = (Entity)iter.next();
				spurtDelegateToSubclassReadXML(subclass, firstSubclass);		
				firstSubclass = false;
			}
			
			break;
		}
		this.out.println("else {");
		this.out.println("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
		this.out.println("}");
		this.out.untab();
		this.out.println("}");		
	}

	/**
	 * The else is printed before every subclass but the first, which chains the instanceof tests
	 * into one if / else-if statement.
	 */
	private void spurtDelegateToSubclassReadXML(Entity subclass, boolean firstSubclass) {
		if (!firstSubclass) {
			this.out.println("else");
		}
		this.out.println("if(this instanceof " + subclass.getClassName() + ") {");
		this.out.println("	 return ((" + subclass.getClassName() + ")this).readXML(element);");
		this.out.println("}");
	}
			
	private void generateGetSetAttrForXMLName() {
		this.out.println("public abstract Object getAttrForXMLName(String attrName);");		
		this.out.println("public abstract void setAttrForXMLName(String attrName , Object o);");		

	}

	/**
	 * Emits a concrete no-argument method for one DB operation whose body only resets the cache of
	 * the entity's DBHome for the current DB context; generateInsert, generateDelete and
	 * generateUpdate call it once per operation name.
	 */
	private void generateDbOperationFunction(String operation) {
		this.out.println(1);
		this.out.println("public void " + operation + "() {");
		this.out.tab();
		this.out.println(entity.getClassName() + "DBHome.getInstance().resetCache(getDBContext());");
		this.out.untab();
		this.out.println("}");
	}
	
	private void generateInsert() {
		generateDbOperationFunction("insert");
		generateDbOperationFunction("insertNoKeyGen");		
	}

	
	private void generateDbOperationFunctionForDeleteRecursive() {
		this.out.println("public abstract void deleteRecursive();");
	}	
	
	private void generateDelete() {
		generateDbOperationFunctionForDeleteRecursive();			
		generateDbOperationFunction("deleteNoCheck");		
		generateDbOperationFunction("delete");		
	}
	
	private void generateUpdate() {
		generateDbOperationFunction("update");		
		generateDbOperationFunction("updateRecursive");
		generateDbOperationFunction("updateNoCheck");
	}
	
	/**
	 * History entities get no clone override. The generated clone returns null when
	 * CloneNotSupportedException is thrown.
	 */
	private void generateClone() {
		if (!entity.isHistory()) {
			this.out.println("public Object  clone() {");
			this.out.tab();	
			this.out.println("try {");
			this.out.tab();
			this.out.println("return super.clone();");
			this.out.untab();
			this.out.println("} catch (CloneNotSupportedException ex) {");
			this.out.tab();	
			this.out.println("return null;");
			this.out.untab();		
			this.out.println("}");
			this.out.untab();
			this.out.println("}");
		}
	}
	
	private void generateDBHomeInstance() {	
		this.out.println(1);
		this.out.println("@Override");	
		this.out.println("public YFCEntityDBHome getDBHomeInstance() {");
		this.out.tab();				
		this.out.println("return " + entity.getClassName() + "DBHome.getInstance();");
		this.out.untab();
		this.out.println("}");
	}
	
	/**
	 * Emits a static lookup from an attribute's XML name to its Java class. Extended attributes
	 * are matched under an Extn_ prefix, and the primitives long and double map to their wrapper
	 * classes; every other type name is used as is. An extended long attribute with XML name Qty
	 * gives if ("Extn_Qty".equals(attrName)) return Long.class;. Unknown names fall through to
	 * return null. The type comes straight from the attribute, without the YDate remapping of
	 * getJavaType.
	 */
	private void generateGetAttributeType () {
		this.out.println("public static  Class   getAttributeType(String attrName) {");
		this.out.tab();
		
		for (Iterator j=entity.attributeIterator();j.hasNext();) {
			Attribute attr = (Attribute)j.next();
			String type = attr.getJavaType();
			String name = attr.getName();
			String xmlName = attr.getXMLName();
			if (attr.isExtended()) {
				xmlName = "Extn_" + xmlName;
			}
			this.out.println("if (\"" + xmlName + "\".equals(attrName))");
			this.out.tab();
			if (type.equals("long")){
				this.out.println("return Long.class;");
			}
			else if (type.equals("double")){
				this.out.println("return Double.class;");
			}
			else {
				this.out.println("return " + type +".class;");
			}
			this.out.untab();
			
		}
		this.out.untab();
		this.out.println("return null;");
		this.out.println("}");

	}
	
	private void generateDeleteValidate() {
		ToolStream ts = getToolStream();
		ts.println("public	abstract	void	validateDelete() throws YFCDBException ;");
	}

	private void generatePurgeCode() {
		this.out.println("public abstract void purge(YFCDocument  doc, YFCElement retVal);");
	}
	

	private void generateRestoreCode() {
		this.out.println("public abstract void restore();");
	}

	private void generateHasHangoffChanged() {
		this.out.println();
		this.out.println("public abstract boolean hasAnyHangoffChanged();");	
	}
	
	
	/**
	 * Protected, unlike the other emitters, so a subclass of this generator can replace the
	 * generated getNewCopy, which here only throws UnsupportedOperationException.
	 */
	protected void generateGetBaseCopy() {
		this.out.println("public " + entity.getClassName() + " getNewCopy() {");
		this.out.tab();
		this.out.println("throw new UnsupportedOperationException();");
		this.out.untab();
		this.out.println("}");
	}
    
	private void generateGetObjectSize() {
		this.out.println("public abstract int getObjectSize();");
	}
	
	/**
	 * Only cacheable entities get the two abstract DBHK field hooks.
	 */
	private void generateCacheDBHKFieldsMethods() {
		if (!entity.isCacheable()) {
			return;
		}
		this.out.println("protected abstract void unsetDBHKFields();");
		this.out.println("protected abstract void loadRestIfDBHKFieldsNotSet();");
	}	
}
